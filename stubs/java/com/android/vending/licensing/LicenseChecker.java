// Stand-in for the licence library's checker and the licence server behind it. This server refuses
// every app: it answers NOT_LICENSED to each request and never allows. No key is checked or made.
package com.android.vending.licensing;

import android.content.Context;

import java.security.SecureRandom;

import unnamed.LicenseCallback;
import unnamed.LicenseGate;
import unnamed.LicenseResponse;

public class LicenseChecker {
    // The server's last answer, null before the first check.
    public static Object j = null;
    private final LicenseGate policy;

    public LicenseChecker(Context context, LicenseGate policy, String key) {
        this.policy = policy;
    }

    /**
     * Sends a request with a new nonce; the server echoes the nonce and refuses. The policy stores
     * the answer, then the callback hears the refusal.
     */
    public void checkAccess(LicenseCallback callback) {
        int nonce = new SecureRandom().nextInt();
        LicenseResponse answer = new LicenseResponse(nonce, nonce, "");
        j = answer;
        // 2 is NOT_LICENSED.
        policy.applyState(2, answer);
        callback.dontAllow();
    }
}
