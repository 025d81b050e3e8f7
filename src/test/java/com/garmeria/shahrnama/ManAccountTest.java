/*
 * Tests sign-in through a web login shown in a popup window on the account screen. popup clicks
 * the web sign-in button and waits for a new popup to appear. callback downloads the page the
 * popup's WebView loaded and pulls the address after url= out of it. follow hands that address to
 * the WebView's client as a navigation, then waits for the fragment to leave Busy. The test checks
 * cancelling, a spent login key and a successful sign-in.
 */
package com.garmeria.shahrnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * HTTPS through the JDK's TLS and the stand-ins' trust store: Conscrypt as first provider breaks a
 * JDK TLS context made before (by a plain test in the same JVM).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ManAccountTest {
    MainActivity activity = Host.start();
    AccountFragment fragment = EmailAccountTest.open(activity);

    @Before
    public void setUp() {
        // Sets one fixed signature on the app's own package info before each test, so code reading
        // it gets the same value in every run.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] { new Signature("0102") };
    }

    PopupWindow popup() {
        fragment.rootView.findViewById(R.id.sign_in_man_web).performClick();
        // The popup present before the click is remembered so the wait can tell a newly shown one
        // apart. The wait ends when the latest popup changes, not when it is showing.
        PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != last, 20000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The address the login page sends the browser to. */
    String callback(WebView web) throws Exception {
        // The pattern captures everything after url= up to the next double quote. The page is
        // fetched with a plain URL stream, outside the WebView.
        Matcher m = Pattern.compile("url=([^\"]+)").matcher(new String(
                new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8"));
        // The result of find is not checked, and with no match group throws IllegalStateException.
        m.find();
        return m.group(1);
    }

    void follow(WebView web, String url) {
        // Calls the client's override hook directly, the way a navigation to url would reach it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        Host.waitFor(() -> fragment.state != LoginState.Busy, 20000);
    }

    @Test
    public void signsInThroughPopup() throws Exception {
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(LoginState.SignedOut, fragment.state);
        WebView web = popup().getContentView().findViewById(R.id.webview);
        // This first fetch's address is thrown away.
        callback(web);
        // The login key is spent: the page now rejects.
        follow(web, callback(web));
        assertEquals(LoginState.SignedOut, fragment.state);
        // A new popup loads a new page, and its callback signs the user in.
        web = popup().getContentView().findViewById(R.id.webview);
        follow(web, callback(web));
        assertEquals(LoginState.SignedIn, fragment.state);
        assertEquals("user@manmail.ir", fragment.userIdView.getText().toString());
    }
}
