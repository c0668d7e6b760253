package com.nhncorp.nstatlog.httpclient;

import java.io.IOException;
import java.util.Map;

public interface HttpClient {
	HttpResponse2 post(String url, Map<String, Object> params) throws IOException;

	HttpResponse2 getWithHeaders(String url, Map<String, Object> headers) throws IOException;

	HttpResponse2 get(String url) throws IOException;
}
