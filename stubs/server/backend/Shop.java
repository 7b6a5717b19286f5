// Stand-in for the shop's server-side data and business rules (accounts, tokens, orders, notices,
// guides, stock, versions, uploads). Used by BackendServer; loaded from /backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Shop {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A business error: answered as {ResultNo: code, ResultRemark: remark}. */
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String remark) {
            super(remark);
            this.code = code;
        }
    }

    static final String CONFLICT = "01010004";

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>(); // userName -> account
    private final Map<String, String> tokens = new HashMap<>();          // live token -> userName
    private final Map<String, String> replaced = new HashMap<>();        // replaced token -> userName
    private final Map<Integer, JsonObject> goods = new TreeMap<>();       // GoodsRelationId -> line
    private final Map<Integer, JsonObject> orders = new TreeMap<>();
    private final Map<Integer, JsonObject> notices = new TreeMap<>();
    private final Set<Integer> announced = new LinkedHashSet<>();        // notices already signalled
    private final Set<Integer> unprinted = new LinkedHashSet<>();
    private final List<JsonObject> guides = new ArrayList<>();
    private final JsonArray cancelReasons;
    private final JsonObject version;
    final Map<String, byte[]> images = new HashMap<>();                  // lower-case path -> bytes
    final Map<String, String> imageTypes = new HashMap<>();

    Shop() {
        JsonObject seed;
        try (InputStream in = Shop.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("UserName").getAsString(), a);
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(g.get("GoodsRelationId").getAsInt(), g);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("CreateTime", resolve(o.remove("Create").getAsString(), now));
            o.addProperty("TakeTime", resolve(o.remove("Take").getAsString(), now));
            JsonArray lines = new JsonArray();
            for (JsonElement l : o.remove("Goods").getAsJsonArray()) {
                JsonObject ref = l.getAsJsonObject();
                JsonObject line = goods.get(ref.get("GoodsRelationId").getAsInt()).deepCopy();
                line.addProperty("GoodsQuantity", ref.get("GoodsQuantity").getAsInt());
                lines.add(line);
            }
            o.add("OrderGoodsList", lines);
            orders.put(o.get("OrderBaseId").getAsInt(), o);
        }
        for (JsonElement e : seed.getAsJsonArray("unprinted")) unprinted.add(e.getAsInt());
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("CreateTime", resolve(n.remove("Create").getAsString(), now));
            notices.put(n.get("NoticeId").getAsInt(), n);
            if (n.get("Status").getAsInt() != 0) announced.add(n.get("NoticeId").getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("guides")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("CreateTime", resolve(g.remove("Create").getAsString(), now));
            guides.add(g);
        }
        cancelReasons = seed.getAsJsonArray("cancelReasons");
        version = seed.getAsJsonObject("version");
    }

    /**
     * "+40m" / "-10m": now plus minutes, kept inside today (00:00:00..23:59:59) so that "today" and
     * "due" hold at any hour. "+1d 10:00": that many days from today at that clock time.
     */
    static String resolve(String spec, LocalDateTime now) {
        Matcher m = Pattern.compile("([+-]\\d+)m").matcher(spec.trim());
        if (m.matches()) {
            LocalDateTime t = now.plusMinutes(Long.parseLong(m.group(1)));
            LocalDateTime start = now.toLocalDate().atStartOfDay();
            LocalDateTime end = now.toLocalDate().atTime(23, 59, 59);
            if (t.isBefore(start)) t = start;
            if (t.isAfter(end)) t = end;
            return TIME.format(t);
        }
        m = Pattern.compile("([+-]\\d+)d (\\d{1,2}):(\\d{2})").matcher(spec.trim());
        if (m.matches()) {
            LocalDate d = now.toLocalDate().plusDays(Long.parseLong(m.group(1)));
            return TIME.format(d.atTime(LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))));
        }
        throw new IllegalArgumentException("bad time spec in seed: " + spec);
    }

    // ---------------------------------------------------------------- accounts and tokens

    synchronized String login(String userName, String password) {
        JsonObject a = accounts.get(userName);
        if (a == null || !a.get("Password").getAsString().equalsIgnoreCase(password)) {
            throw new ApiError("01010001", "用户名或密码错误");
        }
        for (Map.Entry<String, String> t : new ArrayList<>(tokens.entrySet())) {
            if (t.getValue().equals(userName)) {
                tokens.remove(t.getKey());
                replaced.put(t.getKey(), userName);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        return token;
    }

    /** The account of a live token; 01010004 for a replaced one, 01010003 for any other. */
    synchronized JsonObject account(String token) {
        if (token == null || token.isEmpty()) throw new ApiError("01000001", "缺少参数：token");
        String user = tokens.get(token);
        if (user != null) return accounts.get(user);
        if (replaced.containsKey(token)) throw new ApiError(CONFLICT, "您的账号已在其他设备登录，请重新登录");
        throw new ApiError("01010003", "登录已失效，请重新登录");
    }

    synchronized void logout(String token) {
        account(token);
        tokens.remove(token);
    }

    synchronized void changePassword(JsonObject account, String oldPwd, String newPwd, String confirm) {
        if (!account.get("Password").getAsString().equalsIgnoreCase(oldPwd)) {
            throw new ApiError("01010005", "原密码错误");
        }
        if (!newPwd.equals(confirm)) throw new ApiError("01010006", "两次输入的新密码不一致");
        account.addProperty("Password", newPwd.toLowerCase());
        String user = account.get("UserName").getAsString();
        tokens.values().removeIf(user::equals);
    }

    synchronized JsonObject baseInfo(JsonObject account) {
        return account.getAsJsonObject("BaseInfo").deepCopy();
    }

    synchronized void updateBase(JsonObject account, Map<String, String> values) {
        JsonObject info = account.getAsJsonObject("BaseInfo");
        for (Map.Entry<String, String> v : values.entrySet()) {
            if (v.getKey().endsWith("Id")) info.addProperty(v.getKey(), Integer.parseInt(v.getValue()));
            else info.addProperty(v.getKey(), v.getValue());
        }
    }

    synchronized void setDeviceToken(JsonObject account, String deviceToken, String deviceType) {
        account.addProperty("DeviceToken", deviceToken);
        account.addProperty("DeviceType", deviceType);
    }

    synchronized JsonObject firstAccount() {
        return accounts.values().iterator().next();
    }

    synchronized JsonObject accountNamed(String userName) {
        return accounts.get(userName);
    }

    synchronized JsonObject version() {
        return version.deepCopy();
    }

    synchronized void setVersion(String v) {
        version.addProperty("Version", v);
    }

    synchronized JsonArray cancelReasons() {
        return cancelReasons.deepCopy();
    }

    // ---------------------------------------------------------------- orders

    static String sourceName(int source) {
        switch (source) {
            case 0: return "APP/小程序";
            case 1: return "美团";
            case 2: return "饿了么";
            case 3: return "京东到家";
            case 5: return "天猫";
            default: return "其他";
        }
    }

    static String statusName(int status) {
        switch (status) {
            case 2: return "已支付";
            case 5: return "待取消";
            case 7: return "已完成";
            case 8: return "已取消";
            default: return "未知";
        }
    }

    static String typeName(int type) {
        return type == 1 ? "自提" : "配送";
    }

    private static int i(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static boolean b(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    private static LocalDateTime time(JsonObject o, String k) {
        return LocalDateTime.parse(s(o, k), TIME);
    }

    synchronized JsonObject order(int id) {
        JsonObject o = orders.get(id);
        if (o == null) throw new ApiError("02010001", "订单不存在");
        return o;
    }

    synchronized JsonObject notice(int id) {
        JsonObject n = notices.get(id);
        if (n == null) throw new ApiError("02020001", "通知不存在");
        return n;
    }

    private static int quantity(JsonObject o) {
        int q = 0;
        for (JsonElement g : o.getAsJsonArray("OrderGoodsList")) q += i(g.getAsJsonObject(), "GoodsQuantity");
        return q;
    }

    private static double goodsMoney(JsonObject o) {
        double m = 0;
        for (JsonElement e : o.getAsJsonArray("OrderGoodsList")) {
            JsonObject g = e.getAsJsonObject();
            m += g.get("GoodsPrice").getAsDouble() * i(g, "GoodsQuantity");
        }
        return m;
    }

    private static double money(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsDouble() : 0;
    }

    private static double orderMoney(JsonObject o) {
        return goodsMoney(o) + money(o, "FreightMoney") + money(o, "BoxMoney") - money(o, "DiscountCouponMoney");
    }

    /** 1 courier not called, 2 waiting for pickup, 3 delivered; 0 for pickup orders. */
    private static int expressStatus(JsonObject o) {
        if (i(o, "OrderType") == 1) return 0;
        String tpp = s(o, "TPP_OrderStatus");
        if (tpp.equals("1") || tpp.equals("2") || tpp.equals("3")) return 2;
        if (tpp.equals("4")) return 3;
        return 1;
    }

    private static JsonArray goodsView(JsonObject o, boolean withPrice) {
        JsonArray a = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("OrderGoodsList")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            v.addProperty("GoodsBaseId", i(g, "GoodsBaseId"));
            v.addProperty("GoodsTitle", s(g, "GoodsTitle"));
            v.addProperty("GoodsPropery", s(g, "GoodsPropery"));
            v.addProperty("GoodsQuantity", i(g, "GoodsQuantity"));
            if (withPrice) v.addProperty("GoodsPrice", g.get("GoodsPrice").getAsDouble());
            v.addProperty("GoodsImage", s(g, "GoodsImage"));
            a.add(v);
        }
        return a;
    }

    private static JsonObject listView(JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("OrderBaseId", i(o, "OrderBaseId"));
        v.addProperty("OrderCode", s(o, "OrderCode"));
        v.addProperty("CreateTime", s(o, "CreateTime"));
        v.addProperty("TakeTime", s(o, "TakeTime"));
        v.addProperty("GoodsCount", quantity(o));
        v.addProperty("Remark", s(o, "Remark"));
        v.addProperty("PrintCount", i(o, "PrintCount"));
        v.addProperty("OrderStatus", i(o, "OrderStatus"));
        v.addProperty("OrderStatusName", statusName(i(o, "OrderStatus")));
        v.addProperty("SourceName", sourceName(i(o, "Source")));
        v.addProperty("Source", i(o, "Source"));
        v.addProperty("OrderNum", s(o, "OrderNum"));
        v.addProperty("OrderType", i(o, "OrderType"));
        v.addProperty("OrderTypeName", typeName(i(o, "OrderType")));
        v.addProperty("HasInvoiced", b(o, "HasInvoiced"));
        v.addProperty("ExpressStatus", expressStatus(o));
        v.addProperty("IsSubscribe", b(o, "IsSubscribe"));
        v.add("OrderGoodsList", goodsView(o, true));
        return v;
    }

    synchronized JsonObject detail(int id) {
        JsonObject o = order(id);
        JsonObject v = new JsonObject();
        v.addProperty("OrderBaseId", id);
        v.addProperty("OrderCode", s(o, "OrderCode"));
        v.addProperty("OrderStatus", i(o, "OrderStatus"));
        v.addProperty("OrderStausName", statusName(i(o, "OrderStatus")));
        v.addProperty("Source", i(o, "Source"));
        v.addProperty("SourceName", sourceName(i(o, "Source")));
        v.addProperty("OrderMoney", orderMoney(o));
        v.addProperty("OrderType", i(o, "OrderType"));
        v.addProperty("OrderTypeName", typeName(i(o, "OrderType")));
        v.addProperty("ContactName", s(o, "ContactName"));
        v.addProperty("ContactPhone", s(o, "ContactPhone"));
        v.addProperty("FullAddress", s(o, "FullAddress"));
        v.addProperty("TakeTime", s(o, "TakeTime"));
        v.addProperty("Remark", s(o, "Remark"));
        v.addProperty("Quantity", quantity(o));
        v.addProperty("TPP_OrderStatus", s(o, "TPP_OrderStatus"));
        v.addProperty("dm_name", s(o, "dm_name"));
        v.addProperty("dm_mobile", s(o, "dm_mobile"));
        v.addProperty("HasInvoiced", b(o, "HasInvoiced"));
        v.addProperty("InvoiceTitle", s(o, "InvoiceTitle"));
        v.addProperty("TaxpayerId", s(o, "TaxpayerId"));
        v.addProperty("IsSubscribe", b(o, "IsSubscribe"));
        v.addProperty("PrintCount", i(o, "PrintCount"));
        v.add("OrderGoodsList", goodsView(o, true));
        return v;
    }

    /** Type: 0 all, 1 instant, 2 reservations due (by the end of today), 3 take time tomorrow, 4 take time still ahead. */
    private static boolean ofType(JsonObject o, int type, LocalDateTime now) {
        LocalDateTime take = time(o, "TakeTime");
        switch (type) {
            case 1: return !b(o, "IsReserve");
            case 2: return b(o, "IsReserve") && !take.toLocalDate().isAfter(now.toLocalDate());
            case 3: return take.toLocalDate().equals(now.toLocalDate().plusDays(1));
            case 4: return take.isAfter(now);
            default: return true;
        }
    }

    private static final Pattern RANGE =
            Pattern.compile("(\\d{4})/(\\d{1,2})/(\\d{1,2})-(\\d{4})/(\\d{1,2})/(\\d{1,2})");

    synchronized JsonArray list(int type, int status, String mobile, String code, String goodsTitle,
                                String createDate, int pageIndex, int pageSize) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate from = null, to = null;
        Matcher m = RANGE.matcher(createDate.replaceAll("\\s", ""));
        if (m.matches()) {
            from = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            to = LocalDate.of(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (!ofType(o, type, now)) continue;
            if (status > 0 && i(o, "OrderStatus") != status) continue;
            if (!mobile.isEmpty() && !s(o, "ContactPhone").contains(mobile)) continue;
            if (!code.isEmpty() && !s(o, "OrderCode").contains(code) && !s(o, "OrderNum").contains(code)) continue;
            if (!goodsTitle.isEmpty()) {
                boolean found = false;
                for (JsonElement g : o.getAsJsonArray("OrderGoodsList")) {
                    found |= s(g.getAsJsonObject(), "GoodsTitle").contains(goodsTitle);
                }
                if (!found) continue;
            }
            if (from != null) {
                LocalDate created = time(o, "CreateTime").toLocalDate();
                if (created.isBefore(from) || created.isAfter(to)) continue;
            }
            hits.add(0, o); // newest (highest id) first
        }
        JsonArray page = new JsonArray();
        int start = (Math.max(pageIndex, 1) - 1) * Math.max(pageSize, 1);
        for (int k = start; k < hits.size() && k < start + Math.max(pageSize, 1); k++) page.add(listView(hits.get(k)));
        return page;
    }

    private static void requireStatus(JsonObject o, int status, String remark) {
        if (i(o, "OrderStatus") != status) throw new ApiError("02010002", remark);
    }

    synchronized void cancel(int id, boolean agreed, String remark) {
        JsonObject o = order(id);
        requireStatus(o, 5, "该订单没有待处理的取消申请");
        o.addProperty("OrderStatus", agreed ? 8 : 2);
        o.addProperty("CancelRemark", remark);
    }

    synchronized void takeCancel(int id, String reason) {
        JsonObject o = order(id);
        requireStatus(o, 2, "当前订单状态不能取消");
        String tpp = s(o, "TPP_OrderStatus");
        if (tpp.equals("1") || tpp.equals("2") || tpp.equals("3") || tpp.equals("4")) {
            throw new ApiError("02010002", "已呼叫快递，请先取消呼叫");
        }
        o.addProperty("OrderStatus", 8);
        o.addProperty("CancelRemark", reason);
    }

    synchronized void deliverBySelf(int id) {
        JsonObject o = order(id);
        requireStatus(o, 2, "当前订单状态不能完成");
        o.addProperty("OrderStatus", 7);
    }

    synchronized void callCourier(int id) {
        JsonObject o = order(id);
        if (i(o, "OrderType") != 2) throw new ApiError("02010002", "自提订单无需配送");
        requireStatus(o, 2, "当前订单状态不能呼叫快递");
        String tpp = s(o, "TPP_OrderStatus");
        if (tpp.equals("1") || tpp.equals("2") || tpp.equals("3") || tpp.equals("4")) {
            throw new ApiError("02010002", "已呼叫快递，请勿重复呼叫");
        }
        o.addProperty("TPP_OrderStatus", "1");
        o.addProperty("IsSubscribe", false);
    }

    synchronized void cancelCourier(int id, int reasonId, String reason) {
        JsonObject o = order(id);
        if (!s(o, "TPP_OrderStatus").equals("1")) throw new ApiError("02010002", "当前配送状态不能取消呼叫");
        boolean known = false;
        for (JsonElement r : cancelReasons) known |= r.getAsJsonObject().get("id").getAsInt() == reasonId;
        if (!known) throw new ApiError("02010004", "请选择取消原因");
        o.addProperty("TPP_OrderStatus", "0");
        o.addProperty("dm_name", "");
        o.addProperty("dm_mobile", "");
        o.addProperty("CourierCancelReasonId", reasonId);
        o.addProperty("CourierCancelReason", reason);
    }

    synchronized void subscribe(int id, boolean subscribe) {
        JsonObject o = order(id);
        if (i(o, "OrderType") != 2) throw new ApiError("02010002", "自提订单无需预约快递");
        requireStatus(o, 2, "当前订单状态不能预约快递");
        if (subscribe && !time(o, "TakeTime").isAfter(LocalDateTime.now().plusHours(2))) {
            throw new ApiError("02010005", "距离送达时间不足2小时，无法预约");
        }
        o.addProperty("IsSubscribe", subscribe);
    }

    private JsonObject byTakeCode(String code) {
        for (JsonObject o : orders.values()) {
            if (i(o, "OrderType") == 1 && !s(o, "TakeCode").isEmpty() && s(o, "TakeCode").equals(code)) return o;
        }
        throw new ApiError("02010003", "提货码不存在");
    }

    private static int takeStatus(JsonObject o) {
        return o.has("TakeStatus") ? i(o, "TakeStatus") : 0;
    }

    synchronized JsonObject take(String code) {
        JsonObject o = byTakeCode(code);
        JsonObject v = new JsonObject();
        int ts = takeStatus(o);
        v.addProperty("TakeId", i(o, "OrderBaseId"));
        v.addProperty("OrderBaseId", i(o, "OrderBaseId"));
        v.addProperty("OrderCode", s(o, "OrderCode"));
        v.addProperty("TakeCode", s(o, "TakeCode"));
        v.addProperty("Source", i(o, "Source"));
        v.addProperty("SourceName", sourceName(i(o, "Source")));
        v.addProperty("TakeStatus", ts);
        v.addProperty("TakeStatusName", ts == 1 ? "已提货" : ts == 0 ? "未提货" : "未支付");
        v.addProperty("OrderMoney", orderMoney(o));
        v.addProperty("TakeTime", s(o, "TakeTime"));
        v.addProperty("TakeName", s(o, "ContactName"));
        v.addProperty("TakePhone", s(o, "ContactPhone"));
        v.addProperty("Remark", s(o, "Remark"));
        v.addProperty("Quantity", quantity(o));
        v.add("GoodsList", goodsView(o, true));
        return v;
    }

    synchronized void takeHandle(String code) {
        JsonObject o = byTakeCode(code);
        if (takeStatus(o) == 1) throw new ApiError("02010002", "该订单已提货");
        if (takeStatus(o) != 0 || i(o, "OrderStatus") != 2) throw new ApiError("02010002", "该订单不能提货");
        o.addProperty("TakeStatus", 1);
        o.addProperty("OrderStatus", 7);
    }

    synchronized JsonObject printInfo(JsonObject account, int id) {
        JsonObject o = order(id);
        o.addProperty("PrintCount", i(o, "PrintCount") + 1);
        unprinted.remove(id);
        JsonObject store = account.getAsJsonObject("BaseInfo");
        JsonObject v = new JsonObject();
        v.addProperty("SoureName", sourceName(i(o, "Source")));
        v.addProperty("OrderCode", s(o, "OrderCode"));
        v.addProperty("OrderTypeName", typeName(i(o, "OrderType")));
        v.addProperty("TakeTime", s(o, "TakeTime"));
        v.addProperty("ContactName", s(o, "ContactName"));
        v.addProperty("ContactPhone", s(o, "ContactPhone"));
        v.addProperty("FullAddress", s(o, "FullAddress"));
        v.addProperty("Remark", s(o, "Remark"));
        v.addProperty("OrderGoodsMoney", goodsMoney(o));
        v.addProperty("FreghtMoney", money(o, "FreightMoney"));
        v.addProperty("BoxMoney", money(o, "BoxMoney"));
        v.addProperty("DiscountCouponMoney", money(o, "DiscountCouponMoney"));
        v.addProperty("PayMoney", orderMoney(o));
        v.addProperty("StoreName", s(store, "StoreName") + " " + s(store, "SubStoreName"));
        v.addProperty("StoreAddress", s(store, "FullAddress"));
        v.addProperty("StorePhone", s(store, "Phone"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("OrderGoodsList")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject l = new JsonObject();
            l.addProperty("GoodsTitle", s(g, "GoodsTitle"));
            l.addProperty("GoodsPropery", s(g, "GoodsPropery"));
            l.addProperty("Quantity", i(g, "GoodsQuantity"));
            lines.add(l);
        }
        v.add("GoodsList", lines);
        return v;
    }

    /** Stock to prepare: goods of the paid orders taken tomorrow (type 1) or still ahead (0), summed per goods+spec. */
    synchronized JsonArray stock(int type) {
        LocalDateTime now = LocalDateTime.now();
        Map<Integer, JsonObject> sums = new TreeMap<>();
        for (JsonObject o : orders.values()) {
            if (i(o, "OrderStatus") != 2 || !ofType(o, type == 1 ? 3 : 4, now)) continue;
            for (JsonElement e : o.getAsJsonArray("OrderGoodsList")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject sum = sums.computeIfAbsent(i(g, "GoodsRelationId"), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("GoodsBaseId", i(g, "GoodsBaseId"));
                    n.addProperty("GoodsRelationId", k);
                    n.addProperty("GoodsTitle", s(g, "GoodsTitle"));
                    n.addProperty("GoodsImage", s(g, "GoodsImage"));
                    n.addProperty("GoodsQuantity", 0);
                    n.addProperty("GoodsPrice", g.get("GoodsPrice").getAsDouble());
                    n.addProperty("GoodsPropery", s(g, "GoodsPropery"));
                    n.addProperty("CreateTime", TIME.format(now.withNano(0)));
                    return n;
                });
                sum.addProperty("GoodsQuantity", i(sum, "GoodsQuantity") + i(g, "GoodsQuantity"));
            }
        }
        JsonArray a = new JsonArray();
        sums.values().forEach(a::add);
        return a;
    }

    synchronized JsonObject indexInfo() {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        int all = 0, instant = 0, reserve = 0, own = 0, mt = 0, ele = 0, jd = 0, tmall = 0, due = 0, tomorrow = 0;
        double money = 0;
        for (JsonObject o : orders.values()) {
            int st = i(o, "OrderStatus");
            if (st == 2 && ofType(o, 2, now)) due++;
            if (st == 2 && ofType(o, 3, now)) tomorrow++;
            if ((st != 2 && st != 7) || !time(o, "CreateTime").toLocalDate().equals(today)) continue;
            all++;
            money += orderMoney(o);
            if (b(o, "IsReserve")) reserve++;
            else instant++;
            switch (i(o, "Source")) {
                case 0: own++; break;
                case 1: mt++; break;
                case 2: ele++; break;
                case 3: jd++; break;
                case 5: tmall++; break;
                default: break;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("ALLMoney", Math.round(money * 100) / 100.0);
        v.addProperty("TodayOrderCount", all);
        v.addProperty("TodayNowOrderCount", instant);
        v.addProperty("TodayAfterOrderCount", reserve);
        v.addProperty("TokeOrderCount", due);
        v.addProperty("TomorrowOrderCount", tomorrow);
        v.addProperty("OwnOrderCount", own);
        v.addProperty("MeiTuanOrderCount", mt);
        v.addProperty("EleOrderCount", ele);
        v.addProperty("JDOrderCount", jd);
        v.addProperty("TMallOrderCount", tmall);
        return v;
    }

    // ---------------------------------------------------------------- notices

    synchronized JsonArray noticeList(JsonObject account, int pageIndex, int pageSize) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject n : notices.values()) if (i(n, "Status") == 0) open.add(0, n);
        JsonObject store = account.getAsJsonObject("BaseInfo");
        JsonArray page = new JsonArray();
        int start = (Math.max(pageIndex, 1) - 1) * Math.max(pageSize, 1);
        for (int k = start; k < open.size() && k < start + Math.max(pageSize, 1); k++) {
            JsonObject n = open.get(k);
            JsonObject o = orders.get(i(n, "RelationId"));
            JsonObject v = new JsonObject();
            v.addProperty("NoticeId", i(n, "NoticeId"));
            v.addProperty("NoticeType", i(n, "NoticeType"));
            v.addProperty("NoticeTypeName", s(n, "NoticeTypeName"));
            v.addProperty("RelationId", i(n, "RelationId"));
            v.addProperty("Status", i(n, "Status"));
            v.addProperty("StoreId", 1);
            v.addProperty("StoreName", s(store, "StoreName"));
            v.addProperty("StoreMobile", s(store, "Phone"));
            v.addProperty("TypeName", s(n, "NoticeTypeName"));
            v.addProperty("CreateTime", s(o, "CreateTime"));
            v.addProperty("OrderCreateTime", s(o, "CreateTime"));
            v.addProperty("ConfrimReceiveTime", "");
            v.addProperty("Mobile", s(o, "ContactPhone"));
            v.addProperty("TakeName", s(o, "ContactName"));
            v.addProperty("TakeMobile", s(o, "ContactPhone"));
            v.addProperty("TakeTime", s(o, "TakeTime"));
            v.addProperty("OrderCode", s(o, "OrderCode"));
            v.addProperty("Source", i(o, "Source"));
            v.addProperty("SourceName", sourceName(i(o, "Source")));
            v.addProperty("OrderNum", s(o, "OrderNum"));
            v.addProperty("OrderType", i(o, "OrderType"));
            v.addProperty("OrderTypeName", typeName(i(o, "OrderType")));
            v.addProperty("Remark", s(o, "Remark"));
            v.addProperty("GoodsCount", quantity(o));
            v.addProperty("PrintCount", i(o, "PrintCount"));
            v.add("OrderGoodsList", goodsView(o, true));
            page.add(v);
        }
        return page;
    }

    synchronized void handleNotice(int id) {
        JsonObject n = notice(id);
        n.addProperty("Status", 1);
        announced.add(id);
    }

    /** Unprinted order ids and whether any open notice has not been signalled yet (then marked signalled). */
    synchronized String[] pollNotice() {
        int fresh = 0;
        for (JsonObject n : notices.values()) {
            int id = i(n, "NoticeId");
            if (i(n, "Status") == 0 && !announced.contains(id)) {
                fresh++;
                announced.add(id);
            }
        }
        StringBuilder ids = new StringBuilder();
        for (int id : unprinted) {
            if (i(orders.get(id), "OrderStatus") != 8) ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        return new String[]{ids.toString(), String.valueOf(fresh)};
    }

    // ---------------------------------------------------------------- guides

    synchronized JsonArray guides(String code) {
        JsonArray a = new JsonArray();
        for (JsonObject g : guides) {
            if (!code.isEmpty() && !s(g, "Code").equalsIgnoreCase(code)) continue;
            JsonObject v = new JsonObject();
            v.addProperty("Id", i(g, "Id"));
            v.addProperty("Title", s(g, "Title"));
            v.addProperty("SubTitle", s(g, "SubTitle"));
            v.addProperty("Link", s(g, "Link"));
            v.addProperty("ImageUrl", s(g, "ImageUrl"));
            a.add(v);
        }
        return a;
    }

    /** The guide whose Link (what the list hands on) or Id is the given id. */
    synchronized JsonObject guide(String id) {
        for (JsonObject g : guides) {
            if (s(g, "Link").equals(id) || String.valueOf(i(g, "Id")).equals(id)) {
                JsonObject v = new JsonObject();
                v.addProperty("Id", i(g, "Id"));
                v.addProperty("Title", s(g, "Title"));
                v.addProperty("SubTitle", s(g, "SubTitle"));
                v.addProperty("ImageUrl", s(g, "ImageUrl"));
                v.addProperty("Description", s(g, "Description"));
                v.addProperty("CreateTime", s(g, "CreateTime"));
                return v;
            }
        }
        throw new ApiError("03010001", "文章不存在");
    }
}
