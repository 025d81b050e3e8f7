/*
 * Tests Google sign-in from the account screen. pick clicks the Google button, answers the
 * account-picker activity the fragment started with a result code and an account name, then runs
 * the looper until the expected LoginState. The test covers a cancelled pick and a successful one.
 * It then revokes the kept token through Google's OAuth revoke endpoint, signs out, and expects a
 * new pick to end SignedOut.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * HTTPS through the JDK's TLS and the stand-ins' trust store: Conscrypt as first provider breaks a
 * JDK TLS context made before (by a plain test in the same JVM).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class GoogleAccountTest {
    /**
     * Kept as a field because pick needs the activity to feed results back.
     */
    MainActivity activity = Host.start();
    AccountFragment fragment = EmailAccountTest.open(activity);

    void pick(int result, LoginState expected) {
        fragment.rootView.findViewById(R.id.sign_in_google).performClick();
        // The same account name goes back whatever the result code, so on a cancel the fragment
        // must ignore the extra.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, result,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "tester@gmail.com"));
        // The timeout is twenty seconds because this path involves network calls. waitFor's result
        // is ignored, and the next assertion reports a timeout.
        Host.waitFor(() -> fragment.state == expected, 20000);
        assertEquals(expected, fragment.state);
    }

    @Test
    public void signsInWithPickedAccount() throws Exception {
        pick(Activity.RESULT_CANCELED, LoginState.SignedOut);
        pick(Activity.RESULT_OK, LoginState.SignedIn);
        assertEquals("tester@gmail.com", fragment.userIdView.getText().toString());
        // The server forgets the kept token: the next profile check gets a 401.
        String token = GoogleAuthUtil.getToken(activity, "tester@gmail.com",
                "oauth2:https://www.googleapis.com/auth/userinfo.profile");
        HttpURLConnection revoke = (HttpURLConnection) new URL("https://www.googleapis.com/oauth2/revoke?token=" + token).openConnection();
        revoke.setRequestMethod("POST");
        // A 200 response confirms the revoke before the sign-out and the next pick.
        assertEquals(200, revoke.getResponseCode());
        fragment.rootView.findViewById(R.id.sign_out).performClick();
        // The pick after the revoke must end SignedOut.
        pick(Activity.RESULT_OK, LoginState.SignedOut);
    }
}
