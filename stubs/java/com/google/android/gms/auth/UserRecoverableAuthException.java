// Stand-in for com.google.android.gms.auth.UserRecoverableAuthException of Google Play services
// (not served by Maven Central), as shahrnama/AccountFragment catches it.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A token request that the user can fix: {@link #getIntent()} opens the screen for it.
 */
public class UserRecoverableAuthException extends Exception {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * The activity that lets the user recover; start it for a result.
     */
    public Intent getIntent() {
        return new Intent(intent);
    }
}
