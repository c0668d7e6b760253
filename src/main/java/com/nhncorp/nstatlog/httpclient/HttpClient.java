/*
 * Each request returns an HttpResponse or throws IOException; post sends a params map, and
 * getWithHeaders adds a headers map to a GET.
 */
package com.nhncorp.nstatlog.httpclient;

import java.io.IOException;
import java.util.Map;

public interface HttpClient {
	HttpResponse post(String url, Map<String, Object> params) throws IOException;

	HttpResponse getWithHeaders(String url, Map<String, Object> headers) throws IOException;

	HttpResponse get(String url) throws IOException;
}
