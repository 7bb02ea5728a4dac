/*
 * An immutable GET request built by Builder, which rejects a blank url. fullUrl joins the url and
 * the encoded parameters, and Call uses that string and the method.
 */
package com.solrolin.netgame.arpg.netsdk.utility.http;

/**
 * A GET request: url plus the Parameter pairs sent as its query string.
 */
public class Request {
    final String url;
    final Parameter parameter;
    final String method;

    private Request(Builder builder) {
        this.url = builder.url;
        this.parameter = builder.parameter;
        this.method = builder.method;
    }

    /** url with the parameters appended after '?', or after '&' when url already has a query. */
    String fullUrl() {
        // A null parameter or one with no pairs leaves the url exactly as given.
        String query = parameter == null ? "" : parameter.toQuery();
        if (query.isEmpty()) {
            return url;
        }
        // A url already ending in a separator gets the query appended directly, so no doubled '?'
        // or '&' appears.
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        // "s/sdk/node" plus "a=1" gives "s/sdk/node?a=1", while "s/x?k=v" gives "s/x?k=v&a=1".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    public static class Builder {
        private String url;
        private Parameter parameter;
        private String method = "GET";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(Parameter parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder get() {
            this.method = "GET";
            return this;
        }

        public Request build() {
            // The url is checked but not trimmed, so " s" is kept with its space.
            if (url == null || url.trim().isEmpty()) {
                throw new IllegalStateException("url is empty");
            }
            return new Request(this);
        }
    }
}
