package com.garmeria.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * A {@link org.apache.http.client.ResponseHandler} for performing special actions on responses.
 * {@link com.garmeria.util.HttpHelper} uses this class to check status code.
 */
class OkStatusResponseHandler extends BasicResponseHandler {

    /**
     * Any status other than 200 gives null instead of an exception, including 201 or 204.
     */
    @Override
    public String handleResponse(HttpResponse response) throws IOException {
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return null;
        }
        // Only a 200 response reaches here; the body is returned as a string.
        return super.handleResponse(response);
    }
}
