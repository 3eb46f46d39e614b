/*
 * Sends a local file to a URL as an HTTP multipart/form-data POST and returns the server's
 * response body as a string, or null if any step throws. The three upload methods share one
 * sequence. Each opens the file, writes a file part named "upload" and streams it in chunks of up
 * to 1024 bytes, reporting whole-percent progress to the listener. Some then add plain-text
 * fields. Each closes the body with the final boundary and reads the response. The static
 * constants supply the CRLF line ending and the boundary used both in the request header and in
 * every part delimiter.
 */
package kr.co.ixtevio.ebsutils.camera.legacy;

import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Set;

import timber.log.Timber;

public class FileUploadLegacy {

    private static final String TAG = "FileUploadLegacy";
    /**
     * Multipart headers and delimiters must end in CRLF, so every line written to the body uses
     * this constant.
     */
    private static final String lineEnd = "\r\n";
    private static final String twoHyphens = "--";
    /**
     * The same boundary appears in the request's Content-Type header and in each delimiter. Parts
     * start with "--*****" and the body ends with "--*****--".
     */
    private static final String boundary =  "*****";

    /** 음성파일 업로드 */
    @Nullable
    public String uploadVoice(@NonNull final String openYn,
                              @NonNull final String playTime,
                              @NonNull final String content,
                              @NonNull final String userId,
                              @NonNull final String url,
                              @NonNull final String subjectId,
                              @NonNull final String fileName,
                              @NonNull final File file,
                              @NonNull final UploadProgressListener progressListener) {
        // Uploads the file plus six text fields, one of them the fixed m_app_yn "Y". The result
        // stays null unless every step through reading the response succeeds.
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        FileInputStream fis = null;
        String result = null;
        try {
            // Caps each chunk, so a 2500-byte file is sent as 1024, 1024 and 452 bytes.
            final int bufferMaxSize = 1024;
            final long fileSize = file.length();
            fis = new FileInputStream(file);
            final HashMap<String, String> map = new HashMap<>();
            map.put("m_app_yn", "Y");
            map.put("play_tm", playTime);
            map.put("tl", content);
            map.put("opn_yn", openYn);
            map.put("user_id", userId);
            map.put("sbjt_id", subjectId);
            final URL connectUrl = new URL(url);
            // Takes the text after the last dot and lowercases it, so "Voice.M4A" gives "m4a".
            // With no dot, lastIndexOf returns -1 and the whole name is used.
            final String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            final String mimeType = file.exists() ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt) : "";
            final String contentType = "Content-Type: " + mimeType + lineEnd;
            // The connect and read timeouts are 8000 ms each. On timeout the exception is caught
            // and the method returns null.
            final HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setReadTimeout(8000);
            conn.setConnectTimeout(8000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The server splits the body on this boundary, so this value and the delimiters
            // written below must match.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            final DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // Opens the file part. DataOutputStream.writeBytes keeps only the low eight bits of
            // each char, so fileName is written byte-per-char.
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"upload\";" + "filename=\"" + fileName + "\"" + lineEnd);
            dos.writeBytes(contentType);
            dos.writeBytes(lineEnd);
            // Each chunk size comes from available(). An empty file gives size 0, the first read
            // returns 0 and the loop is skipped, so no progress is reported and the division below
            // never runs.
            bytesAvailable = fis.available();
            bufferSize = Math.min(bytesAvailable, bufferMaxSize);
            buffer = new byte[bufferSize];
            bytesRead = fis.read(buffer, 0, bufferSize);
            long recvTotalSize = 0;
            int preProgress = 0;
            while (bytesRead > 0) {
                recvTotalSize += bytesRead;
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, bufferMaxSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
                // recvTotalSize is a long, so the product cannot overflow int. For a 2500-byte
                // file this gives 40 after 1024 bytes, 81 after 2048 and 100 after 2500.
                final int percent = (int) ((recvTotalSize * 100) / fileSize);
                // Only changed values reach the listener. Because preProgress starts at 0, a first
                // chunk that still rounds to 0% is not reported.
                if (preProgress != percent) {
                    Timber.tag(TAG).d("percent:%d", percent);
                    progressListener.onProgress(percent);
                    preProgress = percent;
                }
            }
            // The CRLF ends the file's bytes before the next delimiter line.
            dos.writeBytes(lineEnd);
            // HashMap iteration order is not fixed, so the text parts may reach the server in any
            // order.
            final Set<String> keySet = map.keySet();
            for (final String key : keySet) {
                final String value = map.get(key);
                if (value != null) {
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    dos.writeBytes("Content-Type: text/plain" + lineEnd);
                    dos.writeBytes(lineEnd);
                    // Field values are encoded as UTF-8 bytes, unlike the header lines, which go
                    // through writeBytes.
                    dos.write(value.getBytes("utf-8"));
                    dos.writeBytes(lineEnd);
                }
            }
            // The trailing "--" marks the end of the multipart body. No parts may follow it.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            fis.close();
            dos.flush();
            // getInputStream completes the request and waits for the reply. HttpURLConnection
            // throws here for error statuses such as 404, which ends in the catch block and a null
            // result.
            InputStream is = conn.getInputStream();
            final Scanner scanner = new Scanner(is);
            final StringBuilder builder = new StringBuilder();
            // Each line gets a '\n' appended, so a non-empty body always ends with a newline and
            // an empty body gives "".
            while (scanner.hasNextLine()) {
                builder.append(scanner.nextLine());
                builder.append('\n');
            }
            result = builder.toString();
            dos.close();
            is.close();
            Timber.tag(TAG).d("success");
        } catch (final Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Timber.tag(TAG).d("error:%s", e.getMessage());
        }
        return result;
    }

    /** 질문답변 파일 업로드 */
    @Nullable
    public String uploadQa(@NonNull final String url,
                           @NonNull final String fileName,
                           @NonNull final File file,
                           @NonNull final UploadProgressListener progressListener) {
        // Same upload as the voice method, but with the file part only and no text fields. The
        // response is taken as raw bytes.
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        FileInputStream fis = null;
        String result = null;
        try {
            final int bufferMaxSize = 1024;
            final long fileSize = file.length();
            fis = new FileInputStream(file);
            final URL connectUrl = new URL(url);
            final String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            final String mimeType = file.exists() ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt) : "";
            final String contentType = "Content-Type: " + mimeType + lineEnd;
            final HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setReadTimeout(8000);
            conn.setConnectTimeout(8000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            final DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"upload\";" + "filename=\"" + fileName + "\"" + lineEnd);
            dos.writeBytes(contentType);
            dos.writeBytes(lineEnd);
            bytesAvailable = fis.available();
            bufferSize = Math.min(bytesAvailable, bufferMaxSize);
            buffer = new byte[bufferSize];
            bytesRead = fis.read(buffer, 0, bufferSize);
            long recvTotalSize = 0;
            int preProgress = 0;
            while (bytesRead > 0) {
                recvTotalSize += bytesRead;
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, bufferMaxSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
                final int percent = (int) ((recvTotalSize * 100) / fileSize);
                if (preProgress != percent) {
                    Timber.tag(TAG).d("percent:%d", percent);
                    progressListener.onProgress(percent);
                    preProgress = percent;
                }
            }
            // With no text fields, the closing delimiter follows the file part directly.
            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            fis.close();
            dos.flush();
            final InputStream is = conn.getInputStream();
            final ByteArrayOutputStream builder = new ByteArrayOutputStream();
            // Reads the response byte by byte and decodes the collected bytes as UTF-8. Unlike
            // the Scanner path, no newline is added.
            while (true) {
                final int ch = is.read();
                if (ch == -1) {
                    break;
                }
                builder.write(ch);
            }
            result = builder.toString("UTF-8");
            dos.close();
            is.close();
            Timber.tag(TAG).d("success");
        } catch (final Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Timber.tag(TAG).d("error:%s", e.getMessage());
        }
        return result;
    }

    /** 챗봇 파일 업로드 */
    @Nullable
    public String uploadChatbot(@NonNull final String url,
                                @NonNull final String userId,
                                @NonNull final String fileName,
                                @NonNull final File file,
                                @NonNull final UploadProgressListener progressListener) {
        // Same upload as the voice method, with two text fields: the fixed m_app_yn "Y" and
        // user_id.
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        FileInputStream fis = null;
        String result = null;
        try {
            final int bufferMaxSize = 1024;
            final long fileSize = file.length();
            fis = new FileInputStream(file);
            final HashMap<String, String> map = new HashMap<>();
            // Both values are non-null here, so the loop below writes both fields in whatever
            // order HashMap yields.
            map.put("m_app_yn", "Y");
            map.put("user_id", userId);
            final URL connectUrl = new URL(url);
            final String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            final String mimeType = file.exists() ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt) : "";
            final String contentType = "Content-Type: " + mimeType + lineEnd;
            final HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setReadTimeout(8000);
            conn.setConnectTimeout(8000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            final DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"upload\";" + "filename=\"" + fileName + "\"" + lineEnd);
            dos.writeBytes(contentType);
            dos.writeBytes(lineEnd);
            bytesAvailable = fis.available();
            bufferSize = Math.min(bytesAvailable, bufferMaxSize);
            buffer = new byte[bufferSize];
            bytesRead = fis.read(buffer, 0, bufferSize);
            long recvTotalSize = 0;
            int preProgress = 0;
            while (bytesRead > 0) {
                recvTotalSize += bytesRead;
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, bufferMaxSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
                final int percent = (int) ((recvTotalSize * 100) / fileSize);
                if (preProgress != percent) {
                    Timber.tag(TAG).d("percent:%d", percent);
                    progressListener.onProgress(percent);
                    preProgress = percent;
                }
            }
            dos.writeBytes(lineEnd);
            final Set<String> keySet = map.keySet();
            for (final String key : keySet) {
                final String value = map.get(key);
                if (value != null) {
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    dos.writeBytes("Content-Type: text/plain" + lineEnd);
                    dos.writeBytes(lineEnd);
                    dos.write(value.getBytes("utf-8"));
                    dos.writeBytes(lineEnd);
                }
            }
            // Ends the body after the two text parts.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            fis.close();
            dos.flush();
            final InputStream is = conn.getInputStream();
            // Lines are rebuilt with '\n' appended, as in the voice upload, rather than with the
            // byte-by-byte read used for the question-answer upload.
            final Scanner scanner = new Scanner(is);
            final StringBuilder builder = new StringBuilder();
            while (scanner.hasNextLine()) {
                builder.append(scanner.nextLine());
                builder.append('\n');
            }
            result = builder.toString();
            dos.close();
            is.close();
            Timber.tag(TAG).d("success");
        } catch (final Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // The error is logged with its message, and the method falls through to return null.
            Timber.tag(TAG).d("error:%s", e.getMessage());
        }
        return result;
    }

}
