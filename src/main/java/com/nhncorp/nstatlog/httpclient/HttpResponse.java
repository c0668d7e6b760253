/*
 * Abstracts an HTTP reply so callers can read status, headers and body, then release the
 * connection.
 */
package com.nhncorp.nstatlog.httpclient;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {

	InputStream getInputStream() throws IOException;
	
	String getHeader(String headerName);

	int getResponseCode() throws IOException;

	void closeConnection();
}
