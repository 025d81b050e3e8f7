/*
 * Drives the account screen's email sign-in and registration forms end to end under Robolectric.
 * Each test instance opens the fragment from a fresh MainActivity through the account menu item.
 * submit fills a form's fields in order, clicks its button and runs the main looper until the
 * fragment leaves Busy, and assertError compares a field's error text with a string resource. The
 * tests then check the error messages, which form is visible and the resulting LoginState.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {
    /**
     * A field initializer, so every test method starts on its own activity and fragment.
     */
    AccountFragment fragment = open(Host.start());

    /**
     * Also used by the other account tests: it clicks the account menu item and idles the main
     * looper so the fragment transaction commits. It then looks up whatever sits in the drawer
     * container, and the cast fails if that is not an AccountFragment.
     */
    static AccountFragment open(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_account);
        shadowOf(Looper.getMainLooper()).idle();
        return (AccountFragment) activity.getFragmentManager().findFragmentById(R.id.container_drawer);
    }

    void submit(int button, String... values) {
        View form = fragment.rootView;
        // The sign-in button selects the two login fields and any other button gets the three
        // registration fields. Values must therefore come in email, password, repeat order, with
        // at least one per field, or the loop throws ArrayIndexOutOfBoundsException.
        int[] fields = button == R.id.sign_in ? new int[] { R.id.email, R.id.password }
                : new int[] { R.id.registration_email, R.id.registration_password, R.id.registration_password_repeat };
        for (int i = 0; i < fields.length; i++)
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(button).performClick();
        // The result of waitFor is ignored, so if the fragment is still Busy after five seconds
        // the caller's next assertions fail instead.
        Host.waitFor(() -> fragment.state != LoginState.Busy, 5000);
    }

    void assertError(int field, int message) {
        // String.valueOf turns a missing error into the text null, so an absent error fails the
        // comparison rather than throwing.
        assertEquals(fragment.getString(message), String.valueOf(((EditText) fragment.rootView.findViewById(field)).getError()));
    }

    @Test
    public void signsInAndOut() {
        submit(R.id.sign_in, "admin@mapapp.example", "abc");
        // A wrong password for a known email is reported on the password field.
        assertError(R.id.password, R.string.fragment_login_error_incorrect_password);
        submit(R.id.sign_in, "admin@mapapp.example", "PASSWORD");
        assertEquals(View.VISIBLE, fragment.userForm.getVisibility());
        assertEquals("admin@mapapp.example", fragment.userIdView.getText().toString());
        fragment.rootView.findViewById(R.id.sign_out).performClick();
        assertEquals(View.VISIBLE, fragment.loginForm.getVisibility());
    }

    @Test
    public void formRejectsBadFields() {
        // With both fields empty, both get the required message and focus lands on the email
        // field.
        submit(R.id.sign_in, "", "");
        assertError(R.id.email, R.string.fragment_login_error_field_required);
        assertError(R.id.password, R.string.fragment_login_error_field_required);
        assertTrue(fragment.emailField.isFocused());
        // An email without a dotted domain and a two-character password are rejected on their own
        // fields, and the state stays SignedOut.
        submit(R.id.sign_in, "admin@mapapp", "ab");
        assertError(R.id.email, R.string.fragment_login_error_invalid_email);
        assertError(R.id.password, R.string.fragment_login_error_invalid_password);
        assertEquals(LoginState.SignedOut, fragment.state);
    }

    @Test
    public void registers() {
        fragment.rootView.findViewById(R.id.sign_in_man).performClick();
        assertEquals(View.VISIBLE, fragment.registrationForm.getVisibility());
        submit(R.id.registration_send, "new@mapapp.example", "abc", "abd");
        assertError(R.id.registration_password_repeat, R.string.fragment_login_error_passwords_mismatch);
        submit(R.id.registration_send, "user@mapapp.example", "abc", "abc");
        // An address that is already registered is reported on the email field and keeps the
        // fragment in Registration rather than signing out.
        assertError(R.id.registration_email, R.string.fragment_login_error_email_registered);
        assertEquals(LoginState.Registration, fragment.state);
        // A successful registration signs the new user in directly and shows their address.
        submit(R.id.registration_send, "new@mapapp.example", "abc", "abc");
        assertEquals(LoginState.SignedIn, fragment.state);
        assertEquals("new@mapapp.example", fragment.userIdView.getText().toString());
    }
}
