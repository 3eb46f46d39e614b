/*
 * Stand-in for the lecture content server, which can't be had: JDK only, run by the tests and the
 * start on a loopback port; the app is handed its address in the request URI and names none.
 *
 *   /files/NAME  the media, subtitle and image files of a folder, with byte ranges (resumable)
 *   /info        the info-url reply, built from the folder and the request: the files named in
 *                "data" (comma separated) become lectures; "form=player" gives the play form,
 *                else the download form; site-id, user-id, course-id, course-name and cert (the
 *                lectures' is-cert) come from the info-url's own query; code=0 answers a refusal
 *                with "message"
 *   /down, /lms  record the call and answer success
 *   /drm         a licence server's answer: always refuses
 *   /upload      takes a multipart upload, keeps the file in uploads/ and answers with its size and
 *                SHA-1
 * Every request's path and query is kept in calls().
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
    private final File folder;
    private final HttpServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private ContentServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start(File folder) throws IOException {
        return new ContentServer(folder);
    }

    public String url(String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    public List<String> calls() {
        return calls;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        calls.add(path + (query == null ? "" : "?" + query));
        Map<String, String> params = parse(query);
        try {
            if (path.startsWith("/files/")) {
                file(exchange, new File(folder, path.substring("/files/".length())));
            } else if (path.equals("/info")) {
                reply(exchange, 200, info(params));
            } else if (path.equals("/down")) {
                reply(exchange, 200, "{\"code\":\"1\"}");
            } else if (path.equals("/lms")) {
                reply(exchange, 200, "{\"code\":\"1\"}");
            } else if (path.equals("/drm")) {
                reply(exchange, 200, "{\"code\":\"0\",\"message\":\"인증 서버가 이 기기의 재생을 허가하지 않습니다.\"}");
            } else if (path.equals("/upload")) {
                reply(exchange, 200, upload(exchange));
            } else {
                reply(exchange, 404, "{\"code\":\"0\",\"message\":\"not found\"}");
            }
        } catch (Exception e) {
            reply(exchange, 500, "{\"code\":\"0\",\"message\":\"" + e + "\"}");
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private String info(Map<String, String> params) {
        if ("0".equals(params.get("code"))) {
            return "{\"code\":\"0\",\"message\":" + quote(params.getOrDefault("message", "")) + "}";
        }
        String siteId = params.getOrDefault("site-id", "1");
        String userId = params.getOrDefault("user-id", "user1");
        String courseId = params.getOrDefault("course-id", "C1");
        String courseName = params.getOrDefault("course-name", "강좌 " + courseId);
        StringBuilder contents = new StringBuilder();
        String[] names = params.getOrDefault("data", "").split(",");
        int seq = 0;
        for (String name : names) {
            if (name.isEmpty() || !new File(folder, name).isFile()) continue;
            String lecture = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
            if ("player".equals(params.get("form"))) {
                return "{\"code\":\"1\",\"site-id\":" + quote(siteId) + ",\"user-id\":" + quote(userId)
                        + ",\"mrls\":[{\"url\":" + quote(url("/files/" + name)) + ",\"title\":" + quote(lecture) + "}]"
                        + ",\"play-title\":" + quote(lecture) + ",\"subtitles-list\":" + subtitles(lecture)
                        + ",\"lms-url\":" + quote(url("/lms")) + ",\"lms-time\":\"60\""
                        + ",\"drm-url\":" + quote(url("/drm")) + ",\"course-id\":" + quote(courseId)
                        + ",\"lecture-id\":" + quote(lecture) + "}";
            }
            contents.append(contents.length() == 0 ? "" : ",").append("{\"file-name\":").append(quote(url("/files/" + name)))
                    .append(",\"is-cert\":").append(quote(params.getOrDefault("cert", "0")))
                    .append(",\"course-id\":").append(quote(courseId)).append(",\"course-name\":").append(quote(courseName))
                    .append(",\"teacher-name\":\"선생님\",\"lecture-id\":").append(quote(lecture))
                    .append(",\"lecture-name\":").append(quote(lecture)).append(",\"lecture-seq\":\"").append(++seq).append('"')
                    .append(",\"duration-time\":\"60\",\"published-date\":\"20260101\"")
                    .append(",\"down-url\":").append(quote(url("/down?lecture-id=" + lecture)))
                    .append(",\"lms-url\":").append(quote(url("/lms"))).append(",\"drm-url\":").append(quote(url("/drm")))
                    .append(",\"subtitles-list\":").append(subtitles(lecture)).append('}');
        }
        return "{\"code\":\"1\",\"site-id\":" + quote(siteId) + ",\"user-id\":" + quote(userId)
                + ",\"site-name\":\"ZONE\",\"contents\":[" + contents + "]}";
    }

    /** The folder's subtitle files for a lecture: NAME.smi (Korean, EUC-KR) and NAME.vtt (English). */
    private String subtitles(String lecture) {
        StringBuilder list = new StringBuilder("[");
        if (new File(folder, lecture + ".smi").isFile()) {
            list.append("{\"subtitles-title\":\"한국어\",\"subtitles-url\":").append(quote(url("/files/" + lecture + ".smi")))
                    .append(",\"subtitles-charset\":\"EUC-KR\"}");
        }
        if (new File(folder, lecture + ".vtt").isFile()) {
            list.append(list.length() > 1 ? "," : "").append("{\"subtitles-title\":\"English\",\"subtitles-url\":")
                    .append(quote(url("/files/" + lecture + ".vtt"))).append(",\"subtitles-charset\":\"UTF-8\"}");
        }
        return list.append(']').toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            reply(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of a Range header is read. Any end bound is ignored, so the reply
            // always runs to the last byte, where a standard HTTP server would send just the range
            // asked for.
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(range == null ? 200 : 206, length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Keeps the first file part of a multipart/form-data body. */
    private String upload(HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=");
        if (part < 0) return "{\"resultCd\":\"99\",\"message\":\"no file part\"}";
        int nameEnd = text.indexOf('"', text.indexOf('"', part) + 1);
        String name = new File(text.substring(text.indexOf('"', part) + 1, nameEnd)).getName();
        int dataStart = text.indexOf("\r\n\r\n", part) + 4;
        int dataEnd = text.indexOf("\r\n" + boundary, dataStart);
        byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
        File uploads = new File(folder, "uploads");
        uploads.mkdirs();
        Files.write(new File(uploads, name).toPath(), data);
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sha1.append(String.format("%02x", b));
        return "{\"resultCd\":\"0\",\"fileName\":" + quote(name) + ",\"size\":" + data.length + ",\"sha1\":\"" + sha1 + "\"}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
