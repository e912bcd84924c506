package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the sign-in API that reads the sign-in screen's answer. The screen answers with
 * its request (the scopes asked for) plus the chosen account's name under "authAccount"; a
 * cancelled screen gives no account. A chosen account becomes the signed-in account.
 */
public final class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra("authAccount");
        if (name == null) {
            return new GoogleSignInResult(null);
        }
        String[] uris = data.getStringArrayExtra("scopes");
        Scope[] scopes = new Scope[uris == null ? 0 : uris.length];
        for (int i = 0; i < scopes.length; i++) {
            scopes[i] = new Scope(uris[i]);
        }
        GoogleSignIn.signedIn = new GoogleSignInAccount(name, scopes);
        return new GoogleSignInResult(GoogleSignIn.signedIn);
    }
}
