// Stand-in for com.google.android.gms.auth.GoogleAuthUtil of Google Play services (not served by
// Maven Central): a plain OAuth client of https://www.googleapis.com for shahrnama/AccountFragment
// and LoginCheckTask.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets and revokes access tokens for an account. Both calls block, so run them off the main
 * thread.
 */
public final class GoogleAuthUtil {

    private static final String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";
    private static final String REVOKE_URL = "https://www.googleapis.com/oauth2/revoke?token=";

    /** Tokens given out, by account and scope, until invalidateToken drops them. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {
    }

    /**
     * An access token of the account for the scope; the one given before while it is kept. A
     * refusal the user can fix (HTTP 403) throws {@link UserRecoverableAuthException}; any other
     * failure an IOException.
     */
    public static String getToken(Context context, String account, String scope)
            throws IOException, UserRecoverableAuthException {
        // This stub accepts a call on the main thread, unlike the real getToken, which throws
        // IllegalStateException there.
        String token = tokens.get(account + " " + scope);
        if (token != null)
            return token;
        String form = "account=" + URLEncoder.encode(account, "UTF-8")
                + "&scope=" + URLEncoder.encode(scope, "UTF-8");
        HttpURLConnection con = post(TOKEN_URL, form);
        try {
            int status = con.getResponseCode();
            if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT)
                        .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
                throw new UserRecoverableAuthException("Access to " + scope + " needs consent", intent);
            }
            // Every other failure becomes an IOException here, while the real class can also throw
            // GoogleAuthException.
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("Token request answered " + status);
            token = new JSONObject(read(con.getInputStream())).getString("access_token");
            tokens.put(account + " " + scope, token);
            return token;
        } catch (JSONException e) {
            throw new IOException("Bad token answer", e);
        } finally {
            con.disconnect();
        }
    }

    /**
     * Drops and revokes a token, so the next getToken asks for a new one.
     */
    public static void invalidateToken(Context context, String token) throws IOException {
        tokens.values().remove(token);
        // This stub also revokes the token at the server; the real invalidateToken only clears it
        // from the local cache.
        HttpURLConnection con = post(REVOKE_URL + URLEncoder.encode(token, "UTF-8"), "");
        try {
            int status = con.getResponseCode();
            if (status / 100 != 2)
                throw new IOException("Revoke answered " + status);
        } finally {
            con.disconnect();
        }
    }

    private static HttpURLConnection post(String url, String form) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = con.getOutputStream()) {
            os.write(form.getBytes("UTF-8"));
        }
        return con;
    }

    private static String read(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) >= 0)
                out.write(buffer, 0, len);
            return out.toString("UTF-8");
        }
    }
}
