/*
 * Holds the status code and the raw body bytes of one HTTP exchange, unchanged; the string form
 * decodes those bytes as UTF-8 on every call.
 */
package kr.ixtevio.lib.zoneplayer.util;

import java.nio.charset.StandardCharsets;

/**
 * Status and body of a plain HttpURLConnection request; the body is null when none was read.
 */
public class SimpleHttpResponse {
	private final int httpStatusCode;
	private final byte[] httpResponseBody;

	public SimpleHttpResponse(int httpStatusCode, byte[] httpResponseBody) {
		this.httpStatusCode = httpStatusCode;
		this.httpResponseBody = httpResponseBody;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public byte[] getHttpResponseBody() {
		return httpResponseBody;
	}

	public String getHttpResponseBodyAsString() {
		// A null body gives null rather than an empty string, and bytes that are not valid UTF-8
		// become replacement characters.
		return httpResponseBody == null ? null : new String(httpResponseBody, StandardCharsets.UTF_8);
	}
}
