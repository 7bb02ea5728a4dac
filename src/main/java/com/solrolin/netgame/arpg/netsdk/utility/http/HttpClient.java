/*
 * Holds the two timeouts and makes a Call for each Request. Builder starts from 10 s each. Calls
 * read the fields directly when they run.
 */
package com.solrolin.netgame.arpg.netsdk.utility.http;

/**
 * Small synchronous HTTP client: holds the timeouts and makes a Call for each Request.
 */
public class HttpClient {
    /**
     * Package-private so Call can pass them to setConnectTimeout and setReadTimeout.
     */
    final int connectTimeout;
    final int readTimeout;

    private HttpClient(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public static class Builder {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        /** @param ms connect timeout in milliseconds */
        public Builder connectTimeout(int ms) {
            this.connectTimeout = ms;
            return this;
        }

        /** @param ms read timeout in milliseconds */
        public Builder readTimeout(int ms) {
            this.readTimeout = ms;
            return this;
        }

        /**
         * No values are checked. 0 means no timeout for HttpURLConnection, and a negative value
         * only fails with IllegalArgumentException when a Call runs.
         */
        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
