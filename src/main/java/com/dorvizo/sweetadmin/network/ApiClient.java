package com.dorvizo.sweetadmin.network;

import android.os.Handler;
import android.os.Looper;

import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.error.HttpStatusException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client. Each of url/request/get/post starts a fresh request; the terminals run it on a
 * background thread and hand the outcome to the SimpleCallback on the main thread.
 *
 * The Java system property "sweetadmin.server" (e.g. http://127.0.0.1:8080) sends every request
 * to that origin, keeping the URL's own path and query. Unset, the URL goes as written.
 */
public class ApiClient {

    public static final String SERVER_PROPERTY = "sweetadmin.server";

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static ApiClient instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ApiClient");
        thread.setDaemon(true);
        return thread;
    });

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** A POST request: params go in a form body. */
    public Request url(String url) {
        return new Request(url, "POST");
    }

    public Request request(String url) {
        return new Request(url, "POST");
    }

    /** A GET request: params go in the query string. */
    public Request get(String url) {
        return new Request(url, "GET");
    }

    public Request post(String url) {
        return new Request(url, "POST");
    }

    public class Request {

        private final String url;
        private final String method;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private String filePath;

        private Request(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public Request params(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Request param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Request addParam(String key, Object value) {
            return param(key, value);
        }

        /** The local file that upload() sends as the part "file". */
        public Request body(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public void execute(SimpleCallback callback) {
            run(callback, false);
        }

        public void enqueue(SimpleCallback callback) {
            run(callback, false);
        }

        /** Sends the params as form fields and the body() file as the part "file" (multipart). */
        public void upload(SimpleCallback callback) {
            run(callback, true);
        }

        private void run(final SimpleCallback callback, final boolean multipart) {
            executor.execute(() -> {
                String reply;
                try {
                    reply = multipart ? sendMultipart() : sendForm();
                } catch (Exception error) {
                    deliverFailure(callback, error);
                    return;
                }
                deliverSuccess(callback, reply);
            });
        }

        private String sendForm() throws IOException {
            String query = encodeParams();
            if ("GET".equals(method)) {
                String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
                HttpURLConnection connection = open(target);
                connection.setRequestMethod("GET");
                return readReply(connection);
            }
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = query.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return readReply(connection);
        }

        private String sendMultipart() throws IOException {
            String boundary = "----ApiClient" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + valueOf(entry.getValue()) + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                body.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, body);
                }
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            byte[] bytes = body.toByteArray();
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            return readReply(connection);
        }

        private String encodeParams() throws IOException {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(valueOf(entry.getValue()), "UTF-8"));
            }
            return builder.toString();
        }
    }

    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Applies the "sweetadmin.server" setting: its origin with the URL's own path and query. */
    static String resolve(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        URL original = new URL(url);
        String origin = server.trim().replaceAll("/+$", "");
        String path = original.getPath().isEmpty() ? "/" : original.getPath();
        return origin + path + (original.getQuery() == null ? "" : "?" + original.getQuery());
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    private static String readReply(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new HttpStatusException(code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return new String(out.toByteArray(), charsetOf(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                        // an unknown charset falls back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void deliverSuccess(final SimpleCallback callback, final String reply) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            callback.onStart();
            callback.onSuccess(reply);
        });
    }

    private static void deliverFailure(final SimpleCallback callback, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            callback.onStart();
            callback.onError(error);
            callback.onFailure(error);
        });
    }
}
