/*
 * Fetches a URL with HttpUtil.get, using no headers or parameters, and returns the body text. A
 * null response becomes an IOException naming the URL.
 */
package kr.ixtevio.lib.zoneplayer.network;

import android.content.Context;

import java.io.IOException;

import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;

/**
 * Plain HTTP GET returning the body as text.
 */
public class NetworkManager {
	public NetworkManager(Context context) {
	}

	public String httpGet(String url) throws Exception {
		SimpleHttpResponse response = HttpUtil.with().get(url, null, null);
		if (response == null) throw new IOException("no response from " + url);
		return response.getHttpResponseBodyAsString();
	}
}
