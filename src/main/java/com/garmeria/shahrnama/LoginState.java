package com.garmeria.shahrnama;

/**
 * The view AccountFragment shows: the user, the login form, the registration form or progress.
 */
public enum LoginState {
    SignedIn, SignedOut, Registration, Busy
}
