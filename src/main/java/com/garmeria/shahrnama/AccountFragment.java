/*
 * Drives a sign-in screen with four panels (login form, registration form, signed-in user panel
 * and a progress spinner), and setState shows exactly one of them at a time. Input is checked on
 * the UI thread. A valid email sign-in starts an AuthenticateTask and a valid registration starts
 * a RegisterTask. Google sign-in goes through the account picker, then onActivityResult, then
 * LoginCheckTask. The host activity, cast to LoginCallback in onAttach, hears of sign-in through
 * showSignedIn and of sign-out through notifyLogout. The inflated view and its field references
 * are kept across view re-creation, and setState needs them, so it can only run after onCreateView
 * has filled them.
 */
package com.garmeria.shahrnama;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.garmeria.util.Connectivity;

import java.security.MessageDigest;

public class AccountFragment extends android.app.Fragment {
    protected static final String[] demoAccounts = {
            "admin@mapapp.example:PASSWORD",
            "user@mapapp.example:PASSWORD"
    };

    /**
     * Host activity as a LoginCallback. It stays null if the activity does not implement the
     * interface, and onDetach sets it back to null, so every callback site checks for null first.
     */
    protected LoginCallback listener;

    protected View rootView;
    protected View loginForm;
    protected View registrationForm;
    protected EditText emailField;
    protected EditText passwordField;

    protected View userForm;
    protected TextView userIdView;

    protected View progressView;
    /**
     * The panel currently shown. onCreateView sets it to SignedOut when it first inflates the
     * view, and onResume shows it again.
     */
    protected LoginState state;

    private View.OnClickListener signInGoogleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startAccountPicker();
        }
    };

    protected EditText registrationEmail;
    protected EditText registrationPassword;
    protected EditText registrationPasswordRepeat;

    protected EditText registrationFirstName;
    protected EditText registrationLastName;
    protected EditText registrationMobilePhone;

    /**
     * Google account name chosen in the picker. fetchProfile does nothing while it is null, and
     * signOut clears it.
     */
    protected String accountName;

    /**
     * Cleared together with accountName on sign-out.
     */
    protected AccountProvider userInfo;

    private View.OnClickListener signOutClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            signOut();
        }
    };

    private View.OnClickListener registrationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setState(LoginState.Registration);
        }
    };

    private View.OnClickListener registerClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            attemptRegistration();
        }
    };

    private EditText.OnEditorActionListener registerEditorListener = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                attemptRegistration();
                return true;
            }
            return false;
        }
    };

    private EditText.OnEditorActionListener signInEditorListener = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                attemptSignIn();
                return true;
            }
            return false;
        }
    };

    private Button.OnClickListener signInButtonListener = new Button.OnClickListener() {
        @Override
        public void onClick(View view) {
            attemptSignIn();
        }
    };

    public AccountFragment() {
    }

    /**
     * Asks GoogleAuthUtil for an OAuth2 token with the profile scope. This call blocks, so it must
     * not run on the UI thread. On UserRecoverableAuthException it starts the consent screen under
     * request code 1001; an OK result there makes onActivityResult call fetchProfile again. That
     * case and any other failure return null.
     */
    final String fetchToken(String googleAccount) {
        String scope = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
        try {
            return GoogleAuthUtil.getToken(getActivity(), googleAccount, scope);
        } catch (UserRecoverableAuthException userAuthEx) {
            startActivityForResult(userAuthEx.getIntent(), 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    final void startAccountPicker() {
        // The spinner is shown before the picker opens; onActivityResult replaces it with the
        // login form when the picker is cancelled.
        setState(LoginState.Busy);

        // Only "com.google" accounts are offered. Passing false for always-prompt lets the picker
        // skip its screen when there is just one such account.
        Intent pick = AccountPicker.newChooseAccountIntent(null, null,
                new String[] { "com.google" }, false, null, null, null, null);

        // Request code 1000 is matched in onActivityResult, which reads the chosen account name
        // from the result.
        startActivityForResult(pick, 1000);
    }

    private void fetchProfile() {
        // Without a chosen account or a network connection no task starts, and the current state
        // stays as it is.
        if(accountName != null && Connectivity.isAvailable(getActivity()))
            new LoginCheckTask(this).execute((Void)null);
    }

    /**
     * The password is checked before the email, and each failing check overwrites focusView. When
     * both fields fail, focus therefore ends on the email field. Example: email empty and password
     * "ab" gives a required-field error on email and an invalid-password error on the password
     * (length 2 < 3), focus goes to email, and no task starts.
     */
    public void attemptSignIn() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.fragment_login_error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!isValidPassword(password)) {
            passwordField.setError(getString(R.string.fragment_login_error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.fragment_login_error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailField.setError(getString(R.string.fragment_login_error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner
            setState(LoginState.Busy);
            // The Busy spinner set just above stays until setState is called again.
            new AuthenticateTask(this, email, password).execute();
        }
    }

    /**
     * All four panels are hidden first and then only the panel for the new state is shown. The
     * sign-in password field is also cleared on every call, including when onResume shows the
     * current state again. The view fields must already be set by onCreateView.
     */
    protected void setState(LoginState state) {
        this.state = state;
        passwordField.setText("");

        progressView.setVisibility(View.GONE);

        loginForm.setVisibility(View.GONE);
        userForm.setVisibility(View.GONE);
        registrationForm.setVisibility(View.GONE);

        switch (state) {
            case SignedIn:
                userForm.setVisibility(View.VISIBLE);
                break;
            case SignedOut:
                loginForm.setVisibility(View.VISIBLE);
                break;
            case Registration:
                registrationForm.setVisibility(View.VISIBLE);
                break;
            case Busy:
                progressView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the user id and switches to the signed-in panel before passing the id and account to
     * the listener, if one is attached.
     */
    protected void showSignedIn(String userId, AccountProvider account) {
        userIdView.setText(userId);
        setState(LoginState.SignedIn);

        // Copied to a local so that the null check and the call use the same reference.
        LoginCallback listener = this.listener;
        if (listener != null) listener.onLogin(userId, account);
    }

    /**
     * Only checks that "@" and "." both appear somewhere, in any order. "a.b@c" passes and
     * "user@host" fails.
     */
    protected boolean isValidEmail(String email) {
        return email.contains("@") && email.contains(".");
    }

    /**
     * Fields are checked from the bottom up (repeat, then password, then email), so the last
     * failing check, which is the topmost field, gets the focus. Example: email valid, password
     * "abcd", repeat "abce" gives a mismatch error on the repeat field, and focus goes there.
     */
    public void attemptRegistration() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        registrationEmail.setError(null);
        registrationPassword.setError(null);
        registrationPasswordRepeat.setError(null);

        // Store values at the time of the login attempt.
        String email = registrationEmail.getText().toString();
        String password = registrationPassword.getText().toString();
        String passwordRepeat = registrationPasswordRepeat.getText().toString();

        String firstName = registrationFirstName.getText().toString();
        String lastName = registrationLastName.getText().toString();
        String mobilePhone = registrationMobilePhone.getText().toString();

        if (mobilePhone == null) mobilePhone = "";
        if (lastName == null) lastName = "";
        if (firstName == null) firstName = "";

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(passwordRepeat)) {
            registrationPasswordRepeat.setError(getString(R.string.fragment_login_error_field_required));
            focusView = registrationPasswordRepeat;
            cancel = true;
        } else if (!isValidPassword(passwordRepeat)) {
            registrationPasswordRepeat.setError(getString(R.string.fragment_login_error_invalid_password));
            focusView = registrationPasswordRepeat;
            cancel = true;
        } else if (!passwordRepeat.equals(password)) {
            registrationPasswordRepeat.setError(getString(R.string.fragment_login_error_passwords_mismatch));
            focusView = registrationPasswordRepeat;
            cancel = true;
        }

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            registrationPassword.setError(getString(R.string.fragment_login_error_field_required));
            focusView = registrationPassword;
            cancel = true;
        } else if (!isValidPassword(password)) {
            registrationPassword.setError(getString(R.string.fragment_login_error_invalid_password));
            focusView = registrationPassword;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            registrationEmail.setError(getString(R.string.fragment_login_error_field_required));
            focusView = registrationEmail;
            cancel = true;
        } else if (!isValidEmail(email)) {
            registrationEmail.setError(getString(R.string.fragment_login_error_invalid_email));
            focusView = registrationEmail;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            setState(LoginState.Busy);
            // Name and phone values go to the task as typed, possibly empty, with no checks.
            new RegisterTask(this, email, password, firstName, lastName, mobilePhone).execute();
        }
    }

    /**
     * Accepts any string of three or more characters: "abc" passes and "ab" fails.
     */
    protected boolean isValidPassword(String password) {
        return password.length() >= 3;
    }

    /**
     * Account data is cleared and the login form is shown before the listener is told, so the
     * listener sees the signed-out screen.
     */
    public void signOut() {
        accountName = null;
        userInfo = null;
        setState(LoginState.SignedOut);
        notifyLogout();
    }

    /**
     * Computes a SHA-1 digest of the first signing certificate and Base64-encodes it with line
     * breaks removed. The value is logged and returned, and any failure yields null.
     */
    protected String getSignatureHash() {
        String hash = null;
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(info.signatures[0].toByteArray());
            hash = Base64.encodeToString(md.digest(), Base64.DEFAULT).replaceAll("\\n", "");
            Log.i(getActivity().getPackageName(), hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    protected void notifyLogout() {
        LoginCallback listener = this.listener;
        if (listener != null) listener.onLogout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, from either request code, returns to the login form. This
        // includes cancelling the picker.
        if (resultCode == Activity.RESULT_OK) {
            // 1000 comes from the account picker and carries the chosen name. 1001 comes from the
            // consent screen, and the profile fetch is retried with the stored name.
            if (requestCode == 1000) {
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                fetchProfile();
            } else if (requestCode == 1001)
                fetchProfile();
        } else {
            setState(LoginState.SignedOut);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, the error is only printed and listener stays null, so the
            // fragment keeps working without callbacks.
            listener = (LoginCallback) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The kept view may still hang on the parent from the previous creation. A view can have
        // only one parent, so it is detached before being returned. Widgets and listeners are set
        // up once, in the branch below.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_account, container, false);

            progressView = rootView.findViewById(R.id.progress);

            userForm = rootView.findViewById(R.id.user_form);
            userIdView = (TextView) rootView.findViewById(R.id.user_id);

            loginForm = rootView.findViewById(R.id.login_form);

            emailField = (EditText) rootView.findViewById(R.id.email);
            passwordField = (EditText) rootView.findViewById(R.id.password);
            passwordField.setOnEditorActionListener(signInEditorListener);

            final Button mSignInButton = (Button) rootView.findViewById(R.id.sign_in);
            mSignInButton.setOnClickListener(signInButtonListener);

            registrationForm = rootView.findViewById(R.id.registration_form);
            registrationEmail = (EditText) rootView.findViewById(R.id.registration_email);
            registrationPassword = (EditText) rootView.findViewById(R.id.registration_password);
            registrationPasswordRepeat = (EditText) rootView.findViewById(R.id.registration_password_repeat);

            registrationFirstName = (EditText) rootView.findViewById(R.id.registration_first_name);
            registrationLastName = (EditText) rootView.findViewById(R.id.registration_last_name);
            registrationMobilePhone = (EditText) rootView.findViewById(R.id.registration_mobile_phone);
            registrationMobilePhone.setOnEditorActionListener(registerEditorListener);

            final Button mRegisterButton = (Button) rootView.findViewById(R.id.registration_send);
            mRegisterButton.setOnClickListener(registerClick);

            final Button mSignOutButton = (Button) rootView.findViewById(R.id.sign_out);
            mSignOutButton.setOnClickListener(signOutClick);

            final ImageButton signInGoogleButton = (ImageButton) rootView.findViewById(R.id.sign_in_google);
            signInGoogleButton.setOnClickListener(signInGoogleClick);
            final ImageButton signInManButton = (ImageButton) rootView.findViewById(R.id.sign_in_man);
            signInManButton.setOnClickListener(registrationClick);
            ((Button) rootView.findViewById(R.id.sign_in_man_web)).setOnClickListener(new ManSignInClickListener(this));

            // Starting panel for a newly inflated view.
            setState(LoginState.SignedOut);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later callbacks find no listener and are skipped.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored state again, which resets panel visibility and clears the password
        // field.
        setState(state);
    }
}
