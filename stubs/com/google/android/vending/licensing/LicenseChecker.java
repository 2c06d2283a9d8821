/*
 * Stand-in for the Play licensing library's checker. The licensing service lives in the Play Store
 * app, which is not here: this stand-in always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Synchronous here; the library calls back asynchronously.
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
