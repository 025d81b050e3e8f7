/*
 * Checks in the background whether the fragment's stored Google account still has a working access
 * token, then updates the fragment on the UI thread. doInBackground fetches a token through the
 * fragment and asks the Google userinfo endpoint about it. Only a 200 reply whose JSON has a
 * non-empty "id" sets signedIn. onPostExecute then shows the account as signed in with the Google
 * provider or moves the fragment to SignedOut, which is also the outcome of any exception or
 * missing token.
 */
package com.garmeria.shahrnama;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class LoginCheckTask extends AsyncTask<Void, Void, Void> {

	boolean			signedIn	= false;
	final AccountFragment	fragment;

	LoginCheckTask(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String token = fragment.fetchToken(fragment.accountName);
            if (token != null) {
                HttpURLConnection con = (HttpURLConnection) new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token).openConnection();
                int responseCode = con.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = is.read(buffer, 0, buffer.length)) >= 0) {
                        baos.write(buffer, 0, len);
                    }
                    is.close();
                    JSONObject json = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
                    if (json.getString("id").length() > 0) {
                        this.signedIn = true;
                    }
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 means the cached token is stale, so it is invalidated and the next
                    // fetch asks for a new one.
                    GoogleAuthUtil.invalidateToken(fragment.getActivity(), token);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (signedIn) {
			fragment.showSignedIn(fragment.accountName, AccountProvider.Google);
		} else {
			fragment.setState(LoginState.SignedOut);
		}
	}
}
