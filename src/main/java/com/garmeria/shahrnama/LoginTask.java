/*
 * Runs a sign-in for the Man provider in two stages. In the background, fetchLoginKey reads the
 * server's current timestamp and sends an uppercase hex SHA-256 of the client secret followed by
 * that timestamp, getting back a login key. Back on the UI thread, showLoginPopup opens a
 * full-screen popup whose WebView loads the login page for that key. LoginWebViewClient and
 * PopupCloseListener are both given this task; they finish the flow and reach the fragment through
 * it.
 */
package com.garmeria.shahrnama;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import com.garmeria.util.HttpHelper;
import com.garmeria.util.HttpMethod;

public class LoginTask extends AsyncTask<Void, Void, String> {

	final AccountFragment	fragment;
	String					clientId		= "YOUR_CLIENT_ID";
	private String			clientSecret	= "YOUR_CLIENT_SECRET";
	String					baseUrl			= "https://account.manmail.ir/api/client";

	public LoginTask(AccountFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Zero-pads to two digits per byte so leading zero bytes survive: {0x00, 0x0A} gives
	 * BigInteger 10 and format "%04X", hence "000A".
	 */
	private String toHex(byte[] bytes) {
		return String.format("%0" + (bytes.length * 2) + "X", new BigInteger(1, bytes));
	}

	private byte[] sha256(String data) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		digest.reset();
		return digest.digest(data.getBytes());
	}

	protected String fetchLoginKey(Void... params) {
		// Stays empty if any request or parse step fails, and the popup still opens with that
		// empty key.
		String key = "";
		try {
			JSONObject timeResponse = new JSONObject(HttpHelper.request(baseUrl + "/getCurrentTime", HttpMethod.Get));
			long timestamp = timeResponse.getLong("timestamp");
			JSONObject json = new JSONObject();
			json.put("clientId", clientId);
			json.put("hash", toHex(sha256(clientSecret + timestamp)));
			json.put("time", Long.toString(timestamp));
			key = HttpHelper.requestJson(baseUrl + "/loginKey", HttpMethod.Put, json.toString()).getString("loginKey");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return key;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	protected void showLoginPopup(String key) {
		super.onPostExecute(key);
		String loginUrl = "https://account.manmail.ir/oauth2/index.xhtml" + "?permission_token=" + key
				+ "&permission=1";
		View layout = fragment.getActivity().getLayoutInflater().inflate(R.layout.view_account_popup, null);
		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setFocusable(true);
		// The popup must be focusable for the WebView's form fields to take keyboard input.
		popup.setFocusable(true);
		Button closeButton = (Button) layout.findViewById(R.id.cancel);
		closeButton.setOnClickListener(new PopupCloseListener(this, popup));
		WebView webView = (WebView) layout.findViewById(R.id.webview);
		webView.setWebViewClient(new LoginWebViewClient(this, popup));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(loginUrl);
		popup.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchLoginKey(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showLoginPopup(result);
	}
}
