/*
 * Trades the refresh token in the login redirect for an access token in the background. It then
 * shows the user as signed in with the Man provider, or sets SignedOut when no token came back.
 */
package com.garmeria.shahrnama;

import android.os.AsyncTask;

import org.json.JSONObject;

import com.garmeria.util.HttpHelper;
import com.garmeria.util.HttpMethod;

class TokenExchangeTask extends AsyncTask<Void, Void, String> {

	final LoginWebViewClient	client;
	private final String		callbackUrl;
	String						username;

	TokenExchangeTask(LoginWebViewClient client, String url) {
		this.client = client;
		this.callbackUrl = url;
	}

	protected String exchangeToken(Void... params) {
		String token = null;
		try {
			// The offsets skip "username=" (9 characters) and "refresh_token=" (14). For
			// "...?username=ali&refresh_token=xyz", the username is "ali" and the refresh token is
			// "xyz", everything after it.
			username = callbackUrl.substring(callbackUrl.indexOf("username") + 9, callbackUrl.indexOf("&"));
			String refreshToken = callbackUrl.substring(callbackUrl.indexOf("refresh_token") + 14);
			JSONObject json = new JSONObject();
			json.put("clientId", client.loginTask.clientId);
			json.put("refreshToken", refreshToken);
			json.put("username", username);
			token = HttpHelper.requestJson(client.loginTask.baseUrl + "/getAccessToken", HttpMethod.Put, json.toString())
					.getString("accessToken");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return token;
	}

	protected void onTokenReceived(String token) {
		if (token == null || token.length() == 0) {
			client.loginTask.fragment.setState(LoginState.SignedOut);
		} else {
			client.loginTask.fragment.showSignedIn(username + "@manmail.ir", AccountProvider.Man);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return exchangeToken(params);
	}

	@Override
	protected void onPostExecute(String result) {
        onTokenReceived(result);
	}
}
