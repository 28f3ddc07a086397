// Stand-in for the app's server: users, tokens, orders and feedback kept in memory, JSON over HTTP on 127.0.0.1.
package com.pelvomex.daka.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Envelope {"code":200,"msg":"ok","data":...}. Endpoints: GET api/config, POST api/login/device,
 * POST api/login/wechat, GET api/user/info, POST api/ad/report, GET api/member/packages,
 * POST api/member/buy, POST api/feedback. User calls need the Authorization token.
 */
public class ServerStandIn {
    static final String WX_APP_ID = "wx_stand_in";
    private static final String SIGN_KEY = UUID.randomUUID().toString();
    private static final Gson GSON = new Gson();
    private static final Gson OUT = new Gson().newBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    private static final Map<String, String> WX_CODES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();
    private static final List<JsonObject> FEEDBACK = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger(10000);
    private static final double[][] PACKAGES = {{4, 98.00, 398.00}, {3, 58.00, 198.00}, {1, 0.50, 30.00}};
    private static HttpServer server;

    static class User {
        String userId;
        String nikeName;
        String iconPath;
        String memberStatus = "0";
        long memberEnd;
        boolean visitor;
    }

    private static class Reply extends Exception {
        final int code;

        Reply(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ServerStandIn::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        REQUESTS.clear();
        USERS.clear();
        TOKENS.clear();
        DEVICES.clear();
        WX_CODES.clear();
        ORDERS.clear();
        FEEDBACK.clear();
    }

    /** Received requests, each "METHOD /path?query body" (no body part when empty). */
    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /** Feedback received, each {types, content, images, userId}. */
    public static List<JsonObject> feedback() {
        return new ArrayList<>(FEEDBACK);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        REQUESTS.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        int code = 200;
        String msg = "ok";
        Object data = null;
        try {
            JsonObject json = body.isEmpty() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
            data = route(ex.getRequestMethod() + " " + path, json, query(query), ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Reply r) {
            code = r.code;
            msg = r.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            msg = "请求格式错误";
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        byte[] out = OUT.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object route(String key, JsonObject body, Map<String, String> query, String token) throws Reply {
        switch (key) {
            case "GET /api/config": {
                Map<String, String> config = new LinkedHashMap<>();
                config.put("value", "1");
                return config;
            }
            case "POST /api/login/device": {
                String deviceId = text(body, "deviceId");
                if (deviceId.isEmpty()) {
                    throw new Reply(400, "缺少设备号");
                }
                String userId = DEVICES.computeIfAbsent(deviceId, d -> newUser("游客", true).userId);
                return login(userId);
            }
            case "POST /api/login/wechat": {
                String code = text(body, "code");
                if (code.isEmpty()) {
                    throw new Reply(400, "授权码无效");
                }
                String name = "微信用户" + code.substring(0, Math.min(4, code.length())).toUpperCase(Locale.ROOT);
                String userId = WX_CODES.computeIfAbsent(code, c -> newUser(name, false).userId);
                return login(userId);
            }
            case "GET /api/user/info": {
                User user = auth(token);
                String userId = query.get("userId");
                if (userId != null && !userId.isEmpty() && !userId.equals(user.userId)) {
                    throw new Reply(403, "无权查看该用户");
                }
                return user;
            }
            case "POST /api/ad/report":
                return null;
            case "GET /api/member/packages": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (double[] p : PACKAGES) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("type", (int) p[0]);
                    item.put("todayPrice", p[1]);
                    item.put("originalPrice", p[2]);
                    list.add(item);
                }
                return list;
            }
            case "POST /api/member/buy":
                return buy(auth(token), body);
            case "POST /api/feedback": {
                User user = auth(token);
                JsonObject copy = body.deepCopy();
                copy.addProperty("userId", user.userId);
                FEEDBACK.add(copy);
                return null;
            }
            default:
                throw new Reply(404, "接口不存在");
        }
    }

    private static User newUser(String nikeName, boolean visitor) {
        User user = new User();
        user.userId = String.valueOf(SEQ.incrementAndGet());
        user.nikeName = nikeName;
        user.visitor = visitor;
        USERS.put(user.userId, user);
        return user;
    }

    private static Map<String, String> login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userId);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("authorization", token);
        info.put("userId", userId);
        return info;
    }

    private static User auth(String token) throws Reply {
        String userId = token == null ? null : TOKENS.get(token);
        if (userId == null) {
            throw new Reply(401, "未登录或登录已过期");
        }
        return USERS.get(userId);
    }

    /** A new unpaid order for the package and pay method; paying never completes here. */
    private static Map<String, Object> buy(User user, JsonObject body) throws Reply {
        int packageType = body.get("packageType").getAsInt();
        int payType = body.get("payType").getAsInt();
        double[] pack = null;
        for (double[] p : PACKAGES) {
            if ((int) p[0] == packageType) {
                pack = p;
            }
        }
        if (pack == null) {
            throw new Reply(400, "套餐不存在");
        }
        if (payType != 0 && payType != 1) {
            throw new Reply(400, "不支持的支付方式");
        }
        String orderId = "D" + System.currentTimeMillis() + SEQ.incrementAndGet();
        String amount = String.format(Locale.ROOT, "%.2f", pack[1]);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", orderId);
        order.put("userId", user.userId);
        order.put("packageType", packageType);
        order.put("forever", body.get("forever").getAsInt());
        order.put("payType", payType);
        order.put("amount", amount);
        order.put("status", "UNPAID");
        if (payType == 1) {
            String content = "app_id=stand_in&out_trade_no=" + orderId + "&total_amount=" + amount + "&subject=vip_" + packageType;
            order.put("orderString", content + "&sign=" + sign(content));
        } else {
            order.put("appid", WX_APP_ID);
            order.put("partnerid", "stand_in_mch");
            order.put("prepayid", "prepay_" + orderId);
            order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("package", "Sign=WXPay");
            order.put("sign", sign("appid=" + WX_APP_ID + "&noncestr=" + order.get("noncestr") + "&package=Sign=WXPay"
                    + "&partnerid=stand_in_mch&prepayid=" + order.get("prepayid") + "&timestamp=" + order.get("timestamp")));
        }
        ORDERS.put(orderId, order);
        return order;
    }

    private static String sign(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((content + "&key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
