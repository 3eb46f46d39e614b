/*
 * Copies the status code, the whole body and, for the older OkHttp client only, the headers out of
 * an HTTP response into plain fields. Callers can then read them after the response is gone. A
 * null response leaves status -1, body null and headers null, and the getters return the stored
 * fields as they are.
 */
package kr.ixtevio.lib.zoneplayer.util;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Serializable;

public class OkHttpResponse implements Serializable {
    public static final int FILE_BUFFER_SIZE = 8192;
    public static final int BYTES_BUFFER_INITIAL_SIZE = 32768;
    public static final int READ_BUFFER_SIZE = 8192;

    private int httpStatusCode = -1;
    private byte[] httpResponseBody = null;
    private Headers headers = null;

    public OkHttpResponse(Response response) {
        if (response != null) {
            httpStatusCode = response.code();

            ResponseBody responseBody = response.body();
            if (responseBody != null) {

                try {
                    // bytes() reads the entire body into memory. If it throws, the stack trace is
                    // printed and the body stays null while the status code is kept.
                    httpResponseBody = responseBody.bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                headers = response.headers();
            }
        } else {
            Lib.log("response is null");
        }
    }

    /**
     * Handles okhttp3 responses the same way but never assigns headers, so getHeaders returns null
     * for objects built here.
     */
    public OkHttpResponse(okhttp3.Response response) {
        if (response != null) {
            httpStatusCode = response.code();

            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody != null) {

                try {
                    httpResponseBody = responseBody.bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Lib.log("response is null");
        }
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public byte[] getHttpResponseBody() {
        return httpResponseBody;
    }

    public Headers getHeaders() {
        return headers;
    }

}
