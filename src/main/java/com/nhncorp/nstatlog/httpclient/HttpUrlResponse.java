/*
 * Wraps one HttpURLConnection as an HttpResponse; each accessor delegates to it, and closing
 * releases the body stream before disconnecting.
 */
package com.nhncorp.nstatlog.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpUrlResponse implements HttpResponse {
	private HttpURLConnection connection;

	HttpUrlResponse(HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}
	
	@Override
	public String getHeader(String headerName) {
		return connection.getHeaderField(headerName);
	}

	@Override
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	@Override
	public void closeConnection() {
		try {
			// HttpURLConnection throws from getInputStream for error statuses, so the trace is
			// printed and disconnect still runs.
			InputStream stream = connection.getInputStream();
			if(stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		connection.disconnect();
	}
}
