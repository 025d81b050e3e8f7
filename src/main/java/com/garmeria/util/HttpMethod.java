package com.garmeria.util;

/**
 * HTTP method to be used with {@link HttpHelper}.
 */
public enum HttpMethod {
    /**
     * HttpHelper.request handles exactly these; any other value yields null.
     */
    Get,
    Post,
    Put
}
