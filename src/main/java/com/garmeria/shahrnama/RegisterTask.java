package com.garmeria.shahrnama;

import android.os.AsyncTask;

/**
 * Registers a new account. An email that AccountFragment.demoAccounts already holds is refused
 * with an error on the registration email; any other is signed in as a Safa account. There is no
 * account store behind the demo accounts, so only the email is kept.
 */
class RegisterTask extends AsyncTask<Void, Void, Boolean> {

    final AccountFragment fragment;
    private final String email;

    RegisterTask(AccountFragment fragment, String email, String password, String firstName, String lastName, String mobilePhone) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (String account : AccountFragment.demoAccounts)
            if (account.startsWith(email + ":"))
                return false;
        return true;
    }

    @Override
    protected void onPostExecute(Boolean registered) {
        if (registered) {
            fragment.showSignedIn(email, AccountProvider.Safa);
        } else {
            fragment.setState(LoginState.Registration);
            fragment.registrationEmail.setError(fragment.getString(R.string.fragment_login_error_email_registered));
            fragment.registrationEmail.requestFocus();
        }
    }
}
