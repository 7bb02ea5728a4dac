/*
 * An immutable, ordered list of name/value pairs that Request turns into a query string. Pairs
 * keep insertion order and duplicates are all sent. Encoding happens only in toQuery.
 */
package com.solrolin.netgame.arpg.netsdk.utility.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered name/value pairs of a request; a null value is sent as empty.
 */
public class Parameter {
    private final List<String[]> pairs;

    private Parameter(List<String[]> pairs) {
        this.pairs = pairs;
    }

    /** The pairs URL-encoded in UTF-8: "a=1&b=x+y&c=%E4%BD%A0". */
    String toQuery() {
        StringBuilder query = new StringBuilder();
        for (String[] pair : pairs) {
            if (query.length() > 0) {
                query.append('&');
            }
            // A null name or value is encoded as "". For example, the pairs ("a", null) and ("a",
            // "1") give "a=&a=1".
            query.append(encode(pair[0])).append('=').append(encode(pair[1]));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final List<String[]> pairs = new ArrayList<String[]>();

        public Builder addParameter(String name, String value) {
            pairs.add(new String[]{name, value});
            return this;
        }

        public Parameter build() {
            // Copies the list so pairs added to the builder afterwards do not change this
            // Parameter.
            return new Parameter(new ArrayList<String[]>(pairs));
        }
    }
}
