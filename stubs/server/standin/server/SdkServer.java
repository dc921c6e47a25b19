/*
 * Serves an HTTP api on a free loopback port. serveApi reads a form POST, and answer checks its
 * md5 sign against the api key: a bad sign gives errorCode 1001, and a good one is recorded and
 * dispatched on its method field. A Refusal thrown by any handler, or any other runtime error,
 * becomes errorCode 1 with its message. Users, verify codes and orders are kept in maps that are
 * touched only under the instance lock, through answer and the synchronized query methods.
 * createOrder builds its pay link from the address start sets, and servePay shows that page.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the game's account and pay server, which cannot be had here.
 *
 * <p>Tests and the example start it in the same JVM and point the SDK's request URL at the address
 * {@link #start()} returns. It speaks the protocol the client writes: every call is a form POST to
 * {@code /api.php} whose {@code sign} is the md5 of the other fields as sorted {@code key=value}
 * pairs followed by the api key, and every answer is {@code {"errorCode", "errorMsg", "data"}}
 * JSON. Verify codes are printed instead of sent by SMS and kept for {@link #lastCode}.
 *
 * <p>As a billing stand-in it answers unpaid for every order and never marks one paid by itself:
 * an order's status stays 1 until a test changes {@link Order#status}. {@code GET /pay} serves a
 * small page naming the order, in place of the real pay page.
 */
public final class SdkServer {

    private static final String OK = "成功";

    // Settings; tests may change them at any time.
    public volatile String minSdkVersion = "1.0.0";
    public volatile String downloadUrl = "http://127.0.0.1/download/game.apk";
    public volatile boolean phoneRequired = false;
    public volatile int loginAuthType = 1, orderAuthType = 1, onlineStatus = 0, onlineRate = 0, isLogin = 1;
    public volatile String tip = "", cancelTip = "请先完成实名认证";
    public volatile long realNameLimitSeconds = 3600;
    public volatile String offlineTip = "您未实名认证，今日游戏时间已用完";
    public volatile String qqServiceGroup = "10000001", qqPlayerGroup = "10000002", serviceMobile = "400-000-0000";

    private final String apiKey;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private int userCount, guestCount, orderCount;
    private HttpServer server;
    private String base;

    public SdkServer(String apiKey) {
        this.apiKey = Objects.requireNonNull(apiKey, "apiKey");
    }

    /** Binds 127.0.0.1 on a free port and returns the address of the api, ".../api.php". */
    public synchronized String start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api.php", this::serveApi);
        server.createContext("/pay", this::servePay);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base + "/api.php";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The code last sent to the phone, or null when none was. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Every accepted (sign-checked) request of the method, in order, as received. */
    public synchronized List<Map<String, String>> requests(String method) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : received) {
            if (Objects.equals(method, p.get("method"))) {
                list.add(Collections.unmodifiableMap(p));
            }
        }
        return list;
    }

    public synchronized User user(String username) {
        return users.get(username);
    }

    /** The order by this server's own id, or null. */
    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public static final class User {
        public volatile String username, password, phoneNumber, token, userId, accessToken;
        /** 1 account, 2 phone, 3 guest: how the user registered. */
        public volatile int userType;
        public volatile boolean realNamed;
        /** Seconds online, summed from onlineHeart calls. */
        public volatile long onlineTotal;
        /** When the last onlineHeart came, in milliseconds; 0 before the first. */
        public volatile long lastHeartMillis;
    }

    public static final class Order {
        public final String orderId, cpOrderId, productName;
        /** In fen. */
        public final int totalFee;
        /** 1 unpaid, 2 paid, 3 failed, as the client reads them. Only tests change it. */
        public volatile int status = 1;

        public Order(String orderId, String cpOrderId, String productName, int totalFee) {
            this.orderId = orderId;
            this.cpOrderId = cpOrderId;
            this.productName = productName;
            this.totalFee = totalFee;
        }
    }

    // ---- HTTP ----

    private void serveApi(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only");
                return;
            }
            Map<String, String> params = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Reply reply;
            try {
                reply = answer(params);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(1, "服务器内部错误：" + e, Map.of());
            }
            Map<String, Object> body = map("errorCode", reply.errorCode(), "errorMsg", reply.errorMsg(), "data", reply.data());
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
        }
    }

    private void servePay(HttpExchange ex) throws IOException {
        try (ex) {
            String query = ex.getRequestURI().getRawQuery();
            Order o = order(parseForm(query == null ? "" : query).get("orderId"));
            if (o == null) {
                send(ex, 404, "text/html; charset=utf-8", "<html><body><p>订单不存在</p></body></html>");
                return;
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                    + "<p>订单号：" + html(o.orderId) + "</p>"
                    + "<p>商品：" + html(o.productName) + "</p>"
                    + "<p>金额：" + String.format("%d.%02d", o.totalFee / 100, o.totalFee % 100) + " 元</p>"
                    + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", page);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- API ----

    private record Reply(int errorCode, String errorMsg, Object data) {
    }

    /** A refused request; its message becomes the answer's errorMsg. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    private static Reply ok(Object data) {
        return new Reply(0, OK, data);
    }

    private synchronized Reply answer(Map<String, String> p) {
        if (!sign(p).equals(p.get("sign"))) {
            return new Reply(1001, "签名错误", Map.of());
        }
        received.add(p);
        String method = p.getOrDefault("method", "");
        try {
            return switch (method) {
                case "init" -> init(p);
                case "install", "sendHeartbeat", "reportRole" -> ok(Map.of());
                case "register" -> register(p);
                case "login" -> login(p);
                case "getVerifyCode" -> getVerifyCode(p);
                case "bindPhoneVerifyCode" -> bindPhone(p);
                case "resetPasswordVerifyCode" -> {
                    phoneUser(p.get("phoneNumber"));
                    checkCode(p.get("phoneNumber"), p.get("verifyCode"));
                    yield ok(Map.of());
                }
                case "resetPassword" -> resetPassword(p);
                case "updatePassword" -> updatePassword(p);
                case "getUserInfo" -> ok(userData(tokenUser(p)));
                case "verifyIdCard" -> verifyIdCard(p);
                case "onlineHeart" -> onlineHeart(p);
                case "createOrder" -> createOrder(p);
                case "getOrderStatus" -> getOrderStatus(p);
                default -> throw new Refusal(method.isEmpty() ? "缺少接口名" : "未知的接口：" + method);
            };
        } catch (Refusal r) {
            return new Reply(1, r.getMessage(), Map.of());
        }
    }

    /** The client's sign over what was received: sorted key=value pairs, then the api key. */
    private String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(p).forEach((k, v) -> {
            if (!k.equals("sign")) {
                sb.append(k).append('=').append(v);
            }
        });
        return md5(sb.append(apiKey).toString());
    }

    private static String md5(String s) {
        if (s.isEmpty()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply init(Map<String, String> p) {
        int status = compareVersions(p.getOrDefault("sdkVersion", ""), minSdkVersion) < 0 ? 1 : 0;
        return ok(map("version", map("_versionStatus", status, "_downloadUrl", downloadUrl), "initType", 0));
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceFirst("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private Reply register(Map<String, String> p) {
        String password = required(p, "password", "密码不能为空");
        int type = intParam(p, "userType");
        String name;
        String phone = type == 2 ? required(p, "phoneNumber", "手机号不能为空") : null;
        switch (type) {
            case 1 -> {
                name = required(p, "username", "用户名不能为空");
                if (users.containsKey(name)) {
                    throw new Refusal("用户名已存在");
                }
            }
            case 2 -> {
                checkCode(phone, p.get("verifyCode"));
                if (findUser(u -> phone.equals(u.phoneNumber)) != null || users.containsKey(phone)) {
                    throw new Refusal("该手机号已注册");
                }
                name = phone;
            }
            case 3 -> {
                do {
                    name = String.format("guest%04d", ++guestCount);
                } while (users.containsKey(name));
            }
            default -> throw new Refusal("用户类型错误");
        }
        User u = new User();
        u.username = name;
        u.password = password;
        u.phoneNumber = phone;
        u.userType = type;
        u.userId = String.valueOf(10000 + ++userCount);
        u.token = randomHex();
        u.accessToken = randomHex();
        users.put(name, u);
        return ok(userData(u));
    }

    private Reply login(Map<String, String> p) {
        if (intParam(p, "userType") == 2) {
            String phone = p.get("phoneNumber");
            User u = phoneUser(phone);
            checkCode(phone, p.get("verifyCode"));
            return ok(userData(u));
        }
        User u = users.get(p.getOrDefault("username", ""));
        if (u == null || !u.password.equals(p.get("password"))) {
            throw new Refusal("用户名或密码错误");
        }
        return ok(userData(u));
    }

    private Reply getVerifyCode(Map<String, String> p) {
        String phone = p.getOrDefault("phoneNumber", "");
        if (!phone.matches("\\d{11}")) {
            throw new Refusal("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("SdkServer: verify code for " + phone + " is " + code);
        return ok(Map.of());
    }

    private Reply bindPhone(Map<String, String> p) {
        User u = tokenUser(p);
        String phone = p.get("phoneNumber");
        checkCode(phone, p.get("verifyCode"));
        if (findUser(other -> other != u && phone.equals(other.phoneNumber)) != null) {
            throw new Refusal("该手机号已绑定其他账号");
        }
        u.phoneNumber = phone;
        return ok(userData(u));
    }

    private Reply resetPassword(Map<String, String> p) {
        String phone = p.get("phoneNumber");
        User u = phoneUser(phone);
        checkCode(phone, p.get("verifyCode"));
        u.password = required(p, "password", "新密码不能为空");
        return ok(Map.of());
    }

    private Reply updatePassword(Map<String, String> p) {
        User u = tokenUser(p);
        if (!u.password.equals(p.get("oldPassword"))) {
            throw new Refusal("原密码错误");
        }
        u.password = required(p, "password", "新密码不能为空");
        return ok(Map.of());
    }

    private Reply verifyIdCard(Map<String, String> p) {
        User u = tokenUser(p);
        required(p, "idName", "请输入真实姓名");
        required(p, "idNo", "请输入身份证号");
        u.realNamed = true;
        return new Reply(0, "实名认证成功", userData(u));
    }

    private Reply onlineHeart(Map<String, String> p) {
        User u = tokenUser(p);
        long now = System.currentTimeMillis();
        if (u.lastHeartMillis != 0) {
            u.onlineTotal += Math.max(0, (now - u.lastHeartMillis) / 1000);
        }
        u.lastHeartMillis = now;
        boolean out = !u.realNamed && u.onlineTotal >= realNameLimitSeconds;
        return ok(map("onlinetimeTotal", u.onlineTotal, "isOnline", out ? 2 : 1, "tip", out ? offlineTip : "", "onlineType", 1));
    }

    private Reply createOrder(Map<String, String> p) {
        tokenUser(p);
        int fee;
        try {
            fee = new BigDecimal(p.getOrDefault("totalFee", "").trim()).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Refusal("订单金额错误");
        }
        if (fee <= 0) {
            throw new Refusal("订单金额错误");
        }
        Order o = new Order("MK" + (100000 + ++orderCount), p.get("orderId"), p.get("productName"), fee);
        orders.put(o.orderId, o);
        return ok(map("_orderId", o.orderId, "_orderInfo", base + "/pay?orderId=" + o.orderId));
    }

    private Reply getOrderStatus(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : p.getOrDefault("orderIds", "").split(",")) {
            Order o = orders.get(id.trim());
            if (o != null) {
                list.add(map("orderId", o.orderId, "status", o.status));
            }
        }
        return ok(list);
    }

    // ---- helpers ----

    private Map<String, Object> userData(User u) {
        String phone = u.phoneNumber == null ? "" : u.phoneNumber;
        return map("token", u.token, "username", u.username, "userId", u.userId, "phoneNumber", phone,
                "accessToken", u.accessToken, "qqServiceGroup", qqServiceGroup, "qqPlayerGroup", qqPlayerGroup,
                "serviceMobile", serviceMobile, "idFlag", u.realNamed ? 0 : 1, "loginAuthType", loginAuthType,
                "orderAuthType", orderAuthType, "userType", u.userType,
                "phoneAuthType", phoneRequired && phone.isEmpty() ? 1 : 0, "onlineStatus", onlineStatus,
                "onlineRate", onlineRate, "onlinetimeTotal", u.onlineTotal, "isLogin", isLogin, "tip", tip,
                "cancelTip", cancelTip);
    }

    /** A JSON object in the order given: key, value, key, value... */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private User findUser(Predicate<User> test) {
        for (User u : users.values()) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private User tokenUser(Map<String, String> p) {
        String token = p.get("token");
        User u = token == null || token.isEmpty() ? null : findUser(x -> token.equals(x.token));
        if (u == null) {
            throw new Refusal("用户未登录");
        }
        return u;
    }

    private User phoneUser(String phone) {
        User u = phone == null || phone.isEmpty() ? null : findUser(x -> phone.equals(x.phoneNumber));
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        return u;
    }

    private void checkCode(String phone, String code) {
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal("验证码错误");
        }
    }

    private static String required(Map<String, String> p, String key, String message) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(message);
        }
        return value;
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
