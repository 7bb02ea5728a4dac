/*
 * Runs one Request synchronously over HttpURLConnection and returns status plus the whole body.
 * Timeouts come from the HttpClient that made it. Non-2xx codes are returned as data, not thrown.
 * Only connection and read failures raise IOException.
 */
package com.solrolin.netgame.arpg.netsdk.utility.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request ready to run on the caller's thread (never the main thread).
 */
public class Call {
    private final HttpClient client;
    private final Request request;

    Call(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /** Sends the request and reads the whole answer, whatever its HTTP status. */
    public Response execute() throws IOException {
        // The full URL, query included, comes from Request.fullUrl. openConnection does not
        // contact the server yet.
        HttpURLConnection conn = (HttpURLConnection) new URL(request.fullUrl()).openConnection();
        try {
            conn.setConnectTimeout(client.connectTimeout);
            conn.setReadTimeout(client.readTimeout);
            conn.setRequestMethod(request.method);
            conn.setUseCaches(false);
            // This is where the request is actually sent. Timeouts or unreachable hosts surface
            // here as IOException.
            int code = conn.getResponseCode();
            // For codes of 400 and above, getInputStream would throw, so the error stream is read
            // instead to keep the server's error body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(code, readAll(in));
        } finally {
            // Runs even when reading fails, so the connection is always released.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            // getErrorStream can return null when there is no error body, which gives an empty
            // body rather than an exception.
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
