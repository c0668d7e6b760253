/*
 * Performs one GET with headers through an HttpClient, logs the request and resulting status, and
 * releases the response afterwards; CyneMex2.send creates one per log entry and hands it to its
 * executor.
 */
package com.nhncorp.nstatlog.httpclient;

import android.util.Log;

import java.util.Map;

public class HttpRequestTask implements Runnable {
	private static final String DEFAULT_TAG = "HttpGetRequest";
	private final String url;
	private final Map<String, Object> headers;
	private final HttpClient client;
	private final String logTag;
	
	public HttpRequestTask(String url,
			Map<String, Object> headers, HttpClient httpClient) {
		this(url, headers, httpClient, DEFAULT_TAG);
	}
	
	public HttpRequestTask(String url, Map<String, Object> headers, HttpClient client,
			String tag) {
		this.url = url;
		this.headers = headers;
		this.client = client;
		this.logTag = tag;
	}
	
	@Override
    public void run() {
        HttpResponse response = null;

        try {
        	HttpLog.logRequest(logTag, url, headers);
            response = client.getWithHeaders(url, headers);
            int statusCode = response.getResponseCode();
            HttpLog.logResponse(logTag, url, statusCode);
        } catch (Exception e) {
	        Log.w(logTag, "Fail to send request : " + e.getMessage(), e);
        } finally {
            // The response stays null when getWithHeaders threw, leaving nothing to close.
            if(response != null) {
                response.closeConnection();
            }
        }
	}
}
