/*
 * Holds a status code and a body string. A body built by Call is never null and may be "".
 */
package com.solrolin.netgame.arpg.netsdk.utility.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP answer: status code and body text (UTF-8).
 */
public class Response {
    private final int code;
    private final String body;

    Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }

    /** @throws JSONException when the body is not a JSON object */
    public JSONObject asJsonObject() throws JSONException {
        // Parses again on each call. An empty body, as from a missing error stream, throws
        // JSONException.
        return new JSONObject(body);
    }
}
