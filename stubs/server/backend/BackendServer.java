// Stand-in for the shop's backend servers (backend.example, shop.example, store.example,
// store.shop.example): one JDK HttpServer on 127.0.0.1 that answers every endpoint the app calls,
// whatever the host, from state seeded by /backend/seed.json. Run: java backend.BackendServer [port]
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String OK = "00000000";
    private static final String SOUND_PATH = "/sound/notice.wav";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Shop shop = new Shop();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh server (fresh seed state) on the port; 0 picks a free one. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on " + s.origin());
    }

    // ---------------------------------------------------------------- test-facing state

    public JsonObject order(int orderBaseId) {
        synchronized (shop) {
            try {
                return shop.order(orderBaseId).deepCopy();
            } catch (Shop.ApiError e) {
                return null;
            }
        }
    }

    /** Sets one field of an order, as the delivery platform moves it on. */
    public void setOrderField(int orderBaseId, String name, String value) {
        synchronized (shop) {
            shop.order(orderBaseId).addProperty(name, value);
        }
    }

    public JsonObject notice(int noticeId) {
        synchronized (shop) {
            try {
                return shop.notice(noticeId).deepCopy();
            } catch (Shop.ApiError e) {
                return null;
            }
        }
    }

    public JsonObject baseInfo() {
        return shop.baseInfo(shop.firstAccount());
    }

    public String passwordOf(String userName) {
        synchronized (shop) {
            JsonObject a = shop.accountNamed(userName);
            return a == null ? null : a.get("Password").getAsString();
        }
    }

    /** The device token last stored by UpdateDeviceToken for the account, or null. */
    public String deviceTokenOf(String userName) {
        synchronized (shop) {
            JsonObject a = shop.accountNamed(userName);
            return a == null || !a.has("DeviceToken") ? null : a.get("DeviceToken").getAsString();
        }
    }

    public void setVersion(String version) {
        shop.setVersion(version);
    }

    public List<String> requestLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** Params of one request: query string, urlencoded body and multipart fields, plus an uploaded file. */
    private static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        String fileName;
        String fileType;
        byte[] file;
        String origin;

        String opt(String key) {
            String v = params.get(key);
            if (v != null) return v;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            }
            return null;
        }

        String str(String key) {
            String v = opt(key);
            if (v == null || v.isEmpty()) throw new Shop.ApiError("01000001", "缺少参数：" + key);
            return v;
        }

        String str(String key, String dflt) {
            String v = opt(key);
            return v == null ? dflt : v;
        }

        int num(String key) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                throw new Shop.ApiError("01000002", "参数格式错误：" + key);
            }
        }

        int num(String key, int dflt) {
            String v = opt(key);
            return v == null || v.trim().isEmpty() ? dflt : num(key);
        }

        boolean bool(String key) {
            String v = str(key).trim();
            if (v.equalsIgnoreCase("true") || v.equals("1")) return true;
            if (v.equalsIgnoreCase("false") || v.equals("0")) return false;
            throw new Shop.ApiError("01000002", "参数格式错误：" + key);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Req req = parse(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            req.origin = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            String params = render(req);
            String line = method + " " + path + (params.isEmpty() ? "" : " " + params);
            log.add(line);
            System.out.println("[backend] " + line);

            if (path.equals(SOUND_PATH)) {
                send(ex, 200, "audio/wav", sound());
                return;
            }
            byte[] image;
            String imageType;
            synchronized (shop) {
                image = shop.images.get(path);
                imageType = shop.imageTypes.get(path);
            }
            if (image != null) {
                send(ex, 200, imageType, image);
                return;
            }
            JsonObject reply;
            try {
                reply = route(path, req);
            } catch (Shop.ApiError e) {
                reply = new JsonObject();
                reply.addProperty("ResultNo", e.code);
                reply.addProperty("ResultRemark", e.getMessage());
                reply.add("Data", JsonNull.INSTANCE);
            }
            if (reply == null) {
                reply = new JsonObject();
                reply.addProperty("ResultNo", "00000404");
                reply.addProperty("ResultRemark", "接口不存在：" + path);
                send(ex, 404, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject reply = new JsonObject();
            reply.addProperty("ResultNo", "00000500");
            reply.addProperty("ResultRemark", "服务器错误：" + e);
            send(ex, 500, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String render(Req req) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (b.length() > 0) b.append('&');
            b.append(e.getKey()).append('=').append(e.getValue().replace("\r", "\\r").replace("\n", "\\n"));
        }
        if (req.file != null) {
            if (b.length() > 0) b.append('&');
            b.append("file=<").append(req.fileName).append(", ").append(req.file.length).append(" bytes>");
        }
        return b.toString();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        urlencoded(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) return req;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            multipart(body, type, req);
        } else {
            urlencoded(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void urlencoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String contentType, Req req) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(end, headerEnd + 4));
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                req.file = content;
                req.fileName = fileName;
                req.fileType = "image/jpeg";
                for (String h : headers.split("\r\n")) {
                    if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) req.fileType = h.substring(13).trim();
                }
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[;\\s]" + key + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A short beep (8 kHz, 8-bit mono WAV) for NoticeSound. */
    private static byte[] sound() {
        int samples = 2400;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        h.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        h.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        out.writeBytes(h.array());
        for (int i = 0; i < samples; i++) out.write((i / 8) % 2 == 0 ? 0xA0 : 0x60);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("ResultNo", OK);
        r.addProperty("ResultRemark", "成功");
        r.add("Data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    private JsonObject route(String path, Req req) {
        switch (path) {
            case "/api/member/login":
                return ok(new com.google.gson.JsonPrimitive(shop.login(req.str("userName"), req.str("password"))));
            case "/api/member/loginout":
                shop.logout(req.str("token"));
                return ok(null);
            case "/api/member/getbaseinfo":
                return ok(shop.baseInfo(shop.account(req.str("token"))));
            case "/api/member/getversion": {
                shop.account(req.str("token"));
                JsonObject v = shop.version();
                String url = v.has("AppUrl") ? v.get("AppUrl").getAsString() : "";
                if (url.startsWith("/")) v.addProperty("AppUrl", req.origin + url);
                return ok(v);
            }
            case "/api/member/updatedevicetoken": {
                JsonObject account = shop.account(req.str("token"));
                shop.setDeviceToken(account, req.str("deviceToken"), req.str("deviceType", "0"));
                return ok(null);
            }
            case "/api/member/updatebase": {
                JsonObject account = shop.account(req.str("token"));
                Map<String, String> values = new LinkedHashMap<>();
                for (String k : new String[]{"Phone", "FullAddress"}) values.put(k, req.str(k));
                for (String k : new String[]{"ProvinceId", "CityId", "DistrictId"}) {
                    int id = req.num(k);
                    if (id <= 0) throw new Shop.ApiError("01000002", "请选择省市区");
                    values.put(k, String.valueOf(id));
                }
                for (String k : new String[]{"ShopHours", "PrinterIP", "ImageUrl"}) {
                    String v = req.opt(k);
                    if (v != null && !v.equals("null")) values.put(k, v);
                }
                shop.updateBase(account, values);
                return ok(null);
            }
            case "/api/member/changepassword": {
                JsonObject account = shop.account(req.str("token"));
                shop.changePassword(account, req.str("OldPassword"), req.str("NewPassword"), req.str("Password"));
                return ok(null);
            }
            case "/api/member/getindexinfo":
                shop.account(req.str("token"));
                return ok(shop.indexInfo());
            case "/common/uploadimage": {
                if (req.file == null || req.file.length == 0) throw new Shop.ApiError("04010001", "请选择要上传的图片");
                String name = req.fileName == null ? "" : req.fileName.toLowerCase(Locale.ROOT);
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
                String path2 = "/upload/images/" + UUID.randomUUID().toString().replace("-", "") + ext;
                synchronized (shop) {
                    shop.images.put(path2, req.file);
                    shop.imageTypes.put(path2, req.fileType);
                }
                JsonObject r = new JsonObject();
                r.addProperty("ResultNo", OK);
                r.addProperty("ResultRemark", "上传成功");
                r.addProperty("Content", req.origin + path2);
                return r;
            }
            case "/api/order/gettake":
                shop.account(req.str("token"));
                return ok(shop.take(req.str("Code").trim()));
            case "/api/order/takehandle":
                shop.account(req.str("token"));
                shop.takeHandle(req.str("Code").trim());
                return ok(null);
            case "/api/order/getprintinfo": {
                JsonObject account = shop.account(req.str("token"));
                return ok(shop.printInfo(account, req.num("OrderBaseId")));
            }
            case "/api/order/getnotice": {
                shop.account(req.str("token"));
                String[] poll = shop.pollNotice();
                boolean news = !poll[0].isEmpty() || !poll[1].equals("0");
                JsonObject d = new JsonObject();
                d.addProperty("NotPrintOrder", poll[0]);
                if (news) {
                    d.addProperty("NoticeSound", req.origin + SOUND_PATH);
                    d.addProperty("NoticeContent", poll[1].equals("0") ? "您有未打印的订单" : "您有" + poll[1] + "条新通知");
                } else {
                    d.add("NoticeSound", JsonNull.INSTANCE);
                    d.add("NoticeContent", JsonNull.INSTANCE);
                }
                return ok(d);
            }
            case "/api/order/list":
                shop.account(req.str("token"));
                return ok(shop.list(Math.max(req.num("Type", 0), 0), req.num("OrderStatus", 0),
                        req.str("Mobile", "").trim(), req.str("OrderCode", "").trim(),
                        req.str("GoodsTitle", "").trim(), req.str("CreateDate", ""),
                        req.num("PageIndex", 1), req.num("PageSize", 20)));
            case "/api/order/cancel":
                shop.account(req.str("token"));
                shop.cancel(req.num("OrderBaseId"), req.bool("isAgreed"), req.str("remark", ""));
                return ok(null);
            case "/api/order/subscribeexpress":
                shop.account(req.str("token"));
                shop.subscribe(req.num("orderBaseId"), req.bool("IsSubscribe"));
                return ok(null);
            case "/api/order/orderdeliverybyself":
                shop.account(req.str("token"));
                shop.deliverBySelf(req.num("OrderBaseId"));
                return ok(null);
            case "/api/order/orderjdzbdelivery":
                shop.account(req.str("token"));
                shop.callCourier(req.num("OrderBaseId"));
                return ok(null);
            case "/api/order/getdadacancelreasons": {
                JsonObject r = new JsonObject();
                r.addProperty("code", "0");
                r.addProperty("msg", "成功");
                r.add("result", shop.cancelReasons());
                return r;
            }
            case "/api/order/formalcancel":
                shop.account(req.str("token"));
                shop.cancelCourier(req.num("OrderBaseId"), req.num("cancel_reason_id"), req.str("cancel_reason", ""));
                return ok(null);
            case "/api/order/takecancel":
                shop.account(req.str("token"));
                shop.takeCancel(req.num("OrderBaseId"), req.str("cancelReason"));
                return ok(null);
            case "/api/order/getbase":
                shop.account(req.str("token"));
                return ok(shop.detail(req.num("OrderBaseId")));
            case "/api/order/setnoticestatus":
                shop.account(req.str("token"));
                shop.handleNotice(req.num("NoticeId"));
                return ok(null);
            case "/api/order/getnoticelist":
                return ok(shop.noticeList(shop.account(req.str("token")), req.num("PageIndex", 1), req.num("PageSize", 10)));
            case "/api/order/getstocklist":
                shop.account(req.str("token"));
                return ok(shop.stock(req.num("type", 0)));
            case "/api/news/getlist":
                shop.account(req.str("token"));
                return ok(shop.guides(req.str("code", "")));
            case "/api/news/get":
                shop.account(req.str("token"));
                return ok(shop.guide(req.str("id")));
            default:
                return null;
        }
    }
}
