package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for a signed-in Google account and the scopes it granted. */
public final class GoogleSignInAccount {
    final String name;
    final Set<Scope> grantedScopes;

    GoogleSignInAccount(String name, Scope[] grantedScopes) {
        this.name = name;
        this.grantedScopes = new HashSet<>(Arrays.asList(grantedScopes));
    }

    public String getDisplayName() {
        return name;
    }
}
