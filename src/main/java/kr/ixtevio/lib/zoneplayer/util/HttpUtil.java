/*
 * with() returns a fresh, stateless HttpUtil. Both GETs build the final URL with withQuery, apply
 * every header, and use a 15-second connect timeout and a 15-second read timeout. get reads the
 * whole body into memory whatever the status code, so a 404 still returns a response carrying the
 * code and the error page. Only an IOException becomes null, after being logged. get2 builds a new
 * OkHttpClient on every call.
 */
package kr.ixtevio.lib.zoneplayer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP GET with the given headers and query parameters: get through HttpURLConnection, get2
 * through OkHttp. Both return null when the request fails.
 */
public class HttpUtil {
	private static final int TIMEOUT = 15000;

	public static HttpUtil with() {
		return new HttpUtil();
	}

	public SimpleHttpResponse get(String url, Map<String, String> headers, Map<String, String> params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int code = connection.getResponseCode();
			// HttpURLConnection throws from getInputStream for 4xx and 5xx codes, so those bodies
			// come from getErrorStream. That stream may be null, in which case the body stays
			// empty.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			return new SimpleHttpResponse(code, body.toByteArray());
		} catch (IOException e) {
			Lib.log("http get failed: " + url + " " + e);
			return null;
		} finally {
			// disconnect runs on both success and failure, after the body has been read.
			if (connection != null) connection.disconnect();
		}
	}

	public OkHttpResponse get2(String url, Map<String, String> headers, Map<String, String> params)
			throws NoSuchAlgorithmException, KeyManagementException {
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(TIMEOUT, java.util.concurrent.TimeUnit.MILLISECONDS)
				.readTimeout(TIMEOUT, java.util.concurrent.TimeUnit.MILLISECONDS)
				.build();
		try {
			Request.Builder request = new Request.Builder().url(withQuery(url, params));
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					request.header(header.getKey(), header.getValue());
				}
			}
			// The response is closed as soon as the OkHttpResponse constructor returns, so
			// everything it keeps must be read inside that constructor.
			try (Response response = client.newCall(request.build()).execute()) {
				return new OkHttpResponse(response);
			}
		} catch (IOException e) {
			Lib.log("http get2 failed: " + url + " " + e);
			return null;
		}
	}

	private static String withQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty()) return url;
		StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
		boolean first = true;
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!first) query.append('&');
			first = false;
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		return query.toString();
	}
}
