package com.garmeria.shahrnama;

import android.os.AsyncTask;

/**
 * Signs in with an email and password, checked against AccountFragment.demoAccounts. A match
 * shows the user as a Safa account; otherwise the login form comes back with an error on the
 * password field.
 */
class AuthenticateTask extends AsyncTask<Void, Void, Boolean> {

    final AccountFragment fragment;
    private final String email;
    private final String password;

    AuthenticateTask(AccountFragment fragment, String email, String password) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (String account : AccountFragment.demoAccounts)
            if (account.equals(email + ":" + password))
                return true;
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            fragment.showSignedIn(email, AccountProvider.Safa);
        } else {
            // setState empties the password field, so the error is set after it.
            fragment.setState(LoginState.SignedOut);
            fragment.passwordField.setError(fragment.getString(R.string.fragment_login_error_incorrect_password));
            fragment.passwordField.requestFocus();
        }
    }
}
