/*
 * Makes the HttpClient the code uses, an HttpUrlClient built with the builder's connect and read
 * timeouts.
 */
package com.nhncorp.nstatlog.httpclient;

public final class HttpClientFactory {
	private HttpClientFactory() {
	}

	public static HttpClient create(HttpClientBuilder builder) {
		return new HttpUrlClient(builder.getConnectTimeout(), builder.getReadTimeout());
	}
}
