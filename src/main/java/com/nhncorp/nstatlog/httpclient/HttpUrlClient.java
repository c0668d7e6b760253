/*
 * Implements HttpClient on HttpURLConnection: each call opens a new connection to the given URL,
 * applies the configured timeouts and optional chunked streaming, and wraps the connection in an
 * HttpUrlResponse without reading anything yet. GET requests copy the non-null headers and follow
 * redirects, while POST requests form-encode their parameters into the body and do not follow
 * redirects.
 */
package com.nhncorp.nstatlog.httpclient;

import com.nhncorp.nstatlog.util.UrlEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class HttpUrlClient implements HttpClient {
	/**
	 * A chunk length of 0 passed to setChunkedStreamingMode lets HttpURLConnection choose its
	 * default chunk length.
	 */
	private static final int DEFAULT_CHUNK_SIZE = 0;
	private int connectTimeout = 0;
	private int readTimeout = 0;
	private int chunkSize = DEFAULT_CHUNK_SIZE;
	private boolean chunked = false;
	
	public HttpUrlClient(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public HttpUrlClient(int connectTimeout, int readTimeout, boolean disableHttpKeepAlive, boolean useChunkedEncoding) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.chunked = useChunkedEncoding;

		if (disableHttpKeepAlive) {
			// This is a JVM-wide system property, so it affects every HttpURLConnection in the
			// process, not only this client.
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 데이터를 쓴 뒤 스트림을 닫습니다. 닫기 실패는 무시합니다.
	 */
	public static void writeAndClose(byte[] data, OutputStream os)
			throws IOException {
		try {
			os.write(data);
		} finally {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	/**
	 * Builds key=value& pairs with both sides URL-encoded and null values skipped, so the result
	 * ends with '&' whenever any pair was written; for example {a=1, b=null} gives "a=1&".
	 */
	private String buildQuery(Map<String, Object> params) {
		StringBuilder builder = new StringBuilder(256);
		for (Map.Entry<String, Object> each : params.entrySet()) {
			Object value = each.getValue();
			if (value == null) {
				continue;
			}
			String key = UrlEncoder.encode(each.getKey());
			String encodedValue = UrlEncoder
					.encode(value.toString());
			builder.append(key);
			builder.append("=");
			builder.append(encodedValue);
			builder.append("&");
		}
		return builder.toString();
	}

	private HttpResponse sendGet(HttpURLConnection conn)
			throws ProtocolException {
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// The connection is configured but not opened here; it is established when the response's
		// status or stream is first read.
		conn.setInstanceFollowRedirects(true);
		applyChunking(conn);
		return new HttpUrlResponse(conn);
	}

	private void applyChunking(HttpURLConnection conn) {
		if(chunked) {
			conn.setChunkedStreamingMode(this.chunkSize);
		}
	}

	@Override
	public HttpResponse post(String url, Map<String, Object> params)
			throws IOException {
		URL uri = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setInstanceFollowRedirects(false);
		applyChunking(conn);

		if (params != null) {
			writeAndClose(buildQuery(params).getBytes(), conn.getOutputStream());
		}

		return new HttpUrlResponse(conn);
	}

	@Override
	public HttpResponse getWithHeaders(String url,
			Map<String, Object> headers) throws IOException {
		URL uri = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		for (Map.Entry<String, Object> header : headers.entrySet()) {
			Object headerValue = header.getValue();
			// Null header values are skipped rather than sent as the text "null".
			if (headerValue == null) {
				continue;
			}
			conn.setRequestProperty(header.getKey(), headerValue.toString());
		}
		return sendGet(conn);
	}

	@Override
	public HttpResponse get(String url) throws IOException {
		URL uri = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		return sendGet(conn);
	}
}
