/*
 * Blocking HTTP client for GET and form POST. The map overload URL-encodes parameters with
 * parseMap and delegates to the string overload. That overload opens the connection, sends the
 * query or body, and reads the whole response as UTF-8 text. Non-2xx responses do not throw; their
 * error body is returned, so callers must judge the content. Both timeouts are 10 seconds, and the
 * connection is disconnected whether the call returns or throws.
 */
package com.norvofen.union.extend.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 阻塞式HTTP请求，须在工作线程调用
 */
public final class FJHttp {
    private static final String TAG = "FJHttp";
    private static final int TIMEOUT = 10000;

    private FJHttp() {
    }

    public static String request(String url, Map<String, String> params, String method) throws IOException {
        // A null map sends no parameters at all.
        return request(url, params == null ? "" : parseMap(params, "UTF-8"), method);
    }

    /**
     * @param params 已编码的 k=v&amp;… 文本；"get" 时拼到URL上，"post" 时作为表单正文
     * @return 响应正文（UTF-8），无正文时为 ""
     */
    public static String request(String url, String params, String method) throws IOException {
        // The method is matched case-insensitively; anything other than get or post fails before a
        // connection is opened.
        boolean post = "post".equalsIgnoreCase(method);
        if (!post && !"get".equalsIgnoreCase(method)) {
            throw new IllegalArgumentException("unsupported method: " + method);
        }
        String query = params == null ? "" : params;
        String target = url;
        if (!post && query.length() > 0) {
            target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        // Only the base URL is logged, so the query parameters of a GET do not appear in the log.
        Log.d(TAG, (post ? "POST " : "GET ") + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (post) {
                // The body bytes are computed first so that setFixedLengthStreamingMode gets their
                // exact count; a mismatch would make the write fail.
                byte[] body = query.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            // For non-2xx codes getInputStream would throw, so the error stream is read instead.
            // It can be null when the server sent no body, which readAll turns into "".
            InputStream in = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " from " + target);
            }
            return readAll(in);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 把参数拼成URL编码的 k=v&amp;k2=v2，null 值按空串处理
     */
    public static String parseMap(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        // Entries are joined in the map's iteration order. URLEncoder turns a space into '+', so
        // {"a":"x y"} gives "a=x+y".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream, keeping the whole body in memory.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoding happens only after all bytes are read, so a multi-byte UTF-8 character
            // split across two chunks still decodes correctly.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
