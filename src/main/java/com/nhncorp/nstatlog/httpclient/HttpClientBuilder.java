/*
 * Both timeouts start at 0 until set; each setter returns this so calls chain, and the getters
 * read the values back.
 */
package com.nhncorp.nstatlog.httpclient;

/**
 * Settings for HttpClientFactory.create; 0 means no time limit.
 */
public class HttpClientBuilder {
	private int connectTimeout = 0;
	private int readTimeout = 0;

	/**
	 * Not checked, so a negative value is stored as given.
	 */
	public HttpClientBuilder connectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public HttpClientBuilder readTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}
}
