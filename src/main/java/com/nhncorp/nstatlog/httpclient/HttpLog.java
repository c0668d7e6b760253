package com.nhncorp.nstatlog.httpclient;

import android.util.Log;

import java.util.Map;

/**
 * Debug lines for requests and responses, written only when the tag is loggable at DEBUG.
 */
final class HttpLog {
	private HttpLog() {
	}

	static void logRequest(String tag, String url, Map<String, Object> headers) {
		if (Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, "Request : " + url + " headers : " + headers);
		}
	}

	static void logResponse(String tag, String url, int statusCode) {
		if (Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, "Response : " + statusCode + " from " + url);
		}
	}
}
