/*
 * Watches the login WebView inside the popup and closes the popup on a load error or on the
 * redirect that carries a refresh token.
 */
package com.garmeria.shahrnama;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

class LoginWebViewClient extends WebViewClient {

	private final PopupWindow	window;
	final LoginTask				loginTask;

	LoginWebViewClient(LoginTask loginTask, PopupWindow window) {
		this.loginTask = loginTask;
		this.window = window;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		window.dismiss();
		loginTask.fragment.setState(LoginState.SignedOut);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A "refresh_token=reject" redirect means the login was declined; any other one is handed
		// whole to TokenExchangeTask.
		if (url.indexOf("refresh_token") > -1) {
			window.dismiss();
			if (url.indexOf("refresh_token=reject") > -1) {
				loginTask.fragment.setState(LoginState.SignedOut);
			} else {
                new TokenExchangeTask(this, url).execute((Void) null);
			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
