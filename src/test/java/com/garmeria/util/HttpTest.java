/*
 * Starts a local HttpServer on a free port before each test. Its one handler records the method,
 * headers and body of the latest request and answers {"a":1} with the status code named by the
 * path, so "/500" answers 500. The tests call HttpHelper, then check both its return value and
 * what reached the server.
 */
package com.garmeria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest {

    HttpServer server;
    /**
     * Set by the handler on the server's thread and read by the test after the call returns.
     */
    String url, method, body;
    Headers headers;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            method = x.getRequestMethod();
            headers = x.getRequestHeaders();
            body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "{\"a\":1}".getBytes();
            // The path minus its leading slash is the status: "/201" gives 201.
            x.sendResponseHeaders(Integer.parseInt(x.getRequestURI().getPath().substring(1)), answer.length);
            x.getResponseBody().write(answer);
            // The fields are set before the response is sent, so they already hold once the client
            // has its answer.
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops at once and frees the port before the next test.
        server.stop(0);
    }

    @Test
    public void methodsAndHeaders() throws Exception {
        assertEquals("{\"a\":1}", HttpHelper.request(url + "/200", HttpMethod.Get));
        assertEquals("GET", method);
        assertEquals("XMLHttpRequest", headers.getFirst("X-Requested-With"));
        assertEquals("en-US", headers.getFirst("Accept-Language"));

        // The fourth argument false leaves out the Origin header, and the null check below reads
        // what this latest request sent.
        HttpHelper.request(url + "/200", HttpMethod.Get, null, false);
        assertNull(headers.getFirst("Origin"));

        // requestJson parses the body, so getInt reads 1 from {"a":1}; the non-ASCII query must
        // arrive as UTF-8 for the body check to match.
        assertEquals(1, HttpHelper.requestJson(url + "/200", HttpMethod.Post, "{\"q\":\"میدان\"}").getInt("a"));
        assertEquals("POST", method);
        assertEquals("{\"q\":\"میدان\"}", body);
        assertEquals("application/json; charset=utf-8", headers.getFirst("Content-Type"));
        assertEquals("http://map.tehran.ir", headers.getFirst("Origin"));

        HttpHelper.request(url + "/200", HttpMethod.Put, "{}");
        assertEquals("PUT", method);
        assertEquals("application/json; charset=utf-8", headers.getFirst("Content-Type"));
        // The PUT sends no Accept-Language, unlike the GET above.
        assertNull(headers.getFirst("Accept-Language"));
    }

    @Test
    public void failuresGiveNull() {
        // Only 200 counts as success: 201 still gives null although it is a 2xx code.
        assertNull(HttpHelper.request(url + "/201", HttpMethod.Get));
        assertNull(HttpHelper.requestJson(url + "/500", HttpMethod.Post, "{}"));
        // A POST with a null body also gives null.
        assertNull(HttpHelper.request(url + "/200", HttpMethod.Post, null));
        server.stop(0);
        // With the server stopped the connection fails, and the failure comes back as null rather
        // than as an exception.
        assertNull(HttpHelper.request(url + "/200", HttpMethod.Get));
    }
}
