package com.garmeria.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This helper wraps HTTPClient to perform basic HTTP requests.
 *
 */
public class HttpHelper {

    protected static final Logger logger = LoggerFactory.getLogger(HttpHelper.class);

    /**
     * Sends an HTTP request to specified url with specified method.
     *
     * @param url
     *            the URL.
     * @param method
     *            HTTP method to be used for request.
     * @return Response body in case of success, otherwise <code>null</code>.
     */
    public static String request(String url, HttpMethod method) {
        return request(url, method, null);
    }

    /**
     * Sends an HTTP request to specified url with specified method.
     *
     * @param url
     *            the URL.
     * @param method
     *            HTTP method to be used for request.
     * @param params
     *            Request parameters to be put in the body of request.
     * @return Response body in case of success, otherwise <code>null</code>.
     */
    public static String request(String url, HttpMethod method, String params) {
        return request(url, method, params, true);
    }

    /**
     * Every failure, whether a non-200 status, a timeout or an I/O error, comes back as null, so
     * callers cannot tell them apart.
     */
    public static String request(String url, HttpMethod method, String params,
            boolean sendBrowserHeaders) {
        // A new client is built on every call, so no connections or cookies are shared between
        // requests.
        final HttpParams httpParameters = new BasicHttpParams();
        // Connecting may take at most 10 seconds, and each socket read may wait up to 20 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        final HttpClient httpClient = new DefaultHttpClient(httpParameters);
        final OkStatusResponseHandler responseHandler = new OkStatusResponseHandler();
        try {
            if (method == HttpMethod.Get) {
                HttpGet getMethod = new HttpGet(url);
                applyHeaders(getMethod, method, sendBrowserHeaders);
                return httpClient.execute(getMethod, responseHandler);
            } else if (method == HttpMethod.Post) {
                HttpPost postMethod = new HttpPost(url);
                // Post and Put need a non-null body; a null here throws, and the catch below turns
                // that into null.
                StringEntity entity = new StringEntity(params, "utf-8");
                postMethod.setEntity(entity);
                applyHeaders(postMethod, method, sendBrowserHeaders);
                return httpClient.execute(postMethod, responseHandler);
            } else if (method == HttpMethod.Put) {
                HttpPut putMethod = new HttpPut(url);
                StringEntity entity = new StringEntity(params, "utf-8");
                putMethod.setEntity(entity);
                applyHeaders(putMethod, method, sendBrowserHeaders);
                return httpClient.execute(putMethod, responseHandler);
            }

            // Reached only for a method with no branch above.
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            // Runs on success and on failure, so each call releases the connections of its own
            // client.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Put always sends JSON headers and ignores sendBrowserHeaders; it never gets Accept-Language
     * or the browser headers below.
     */
    private static void applyHeaders(HttpUriRequest request, HttpMethod method, boolean sendBrowserHeaders) {
        if (method == HttpMethod.Put) {
            request.setHeader("Content-Type", "application/json; charset=utf-8");
            request.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
        } else {
            if (method == HttpMethod.Get) {
                // For Get, this flag only adds the X-Requested-With header.
                if (sendBrowserHeaders)
                    request.setHeader("X-Requested-With", "XMLHttpRequest");
            }
            else if (method == HttpMethod.Post) {
                request.setHeader("Content-Type", "application/json; charset=utf-8");
            }
            request.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            request.setHeader("Accept-Language", "en-US");
            // These headers make the request look as if a browser page on that map site sent it.
            if (sendBrowserHeaders) {
                // mimic Internet Explorer 11
                request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
                request.setHeader("Origin", "http://map.tehran.ir");
                request.setHeader("Referer", "http://map.tehran.ir/");
            }
        }
    }

    /**
     * Sends an HTTP request to specified url with specified method.
     *
     * @param url
     *            the URL.
     * @param method
     *            HTTP method to be used for request.
     * @param params
     *            Request parameters to be put in the body of request.
     * @return Response body in case of success otherwise <code>null</code>.
     */
    public static JSONObject requestJson(String url, HttpMethod method, String params) {
        // Browser-like headers are sent by default.
        return requestJson(url, method, params, true);
    }

    /**
     *
     * @param url
     *            the URL to send the request to.
     * @param method
     *            HTTP method to be used for request.
     * @param params
     *            Request parameters to be put in the body of request.
     * @param sendBrowserHeaders
     *            if {@code true} then request will contain headers as if browsers is sending the request, otherwise
     *            request contains minimum headers.
     * @return Response body in case of success otherwise <code>null</code>.
     */
    public static JSONObject requestJson(String url, HttpMethod method, String params,
            boolean sendBrowserHeaders) {
        String httpResponse = request(url, method, params, sendBrowserHeaders);

        if (httpResponse != null) {
            try {
                // An empty body gives null, the same as a failed request or invalid JSON.
                if (httpResponse.length() > 0)
                    return new JSONObject(httpResponse);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
