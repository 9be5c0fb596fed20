/*
 * Stand-in for the SDK's NB and passport servers: one in-memory process on 127.0.0.1.
 * Run alone: java stubs/server/stubserver/StubServer.java [port] (default 8765).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers every HTTP request through one handler that parses the form body, records it by path and
 * lets reply pick a JSON answer by path. Passport endpoints (account, SMS code, one-login check)
 * find or create users and hand out a fresh passport token. /sdk/login trades that passport uid
 * and token for an NB uid and token, which /sdk/role and /sdk/pay then require. Orders made by
 * /sdk/pay stay unpaid until markPaid is called, and /passport/pay and a repeated /sdk/pay report
 * that state. All state is in memory, and handle and markPaid both synchronize on the instance.
 */
public class StubServer {
    static class User {
        /**
         * Fields other than uid start empty, so the equals checks in reply and userOfPhone need no
         * null checks; newUser sets uid.
         */
        String uid, token = "", username = "", password = "", phone = "";
    }

    /**
     * amount holds the parsed amount as text; only markPaid sets paid.
     */
    static class Order {
        String sdkOrderId, goodsId, amount;
        boolean paid;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * Passport uids are numbered by newUser from 100000.
     */
    private final Map<String, User> users = new HashMap<>(); // uid -> user
    /**
     * The NB uid is "nb" plus the passport uid, e.g. 100000 becomes nb100000; each /sdk/login
     * replaces its token.
     */
    private final Map<String, String> nbTokens = new HashMap<>(); // NB uid -> token
    /**
     * Keyed by the caller's cp_order_id, so lookups by sdkOrderId scan the values.
     */
    private final Map<String, Order> orders = new HashMap<>(); // cp order id -> order
    /** Codes sent by SMS, by mobile number. */
    public final Map<String, String> codes = new HashMap<>();
    /** The last request's params, by path. */
    public final Map<String, Map<String, String>> requests = new HashMap<>();

    public StubServer(int port) throws IOException {
        // Binds loopback only; port 0 takes a free port, which port() then reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // Delay 0 stops at once without waiting for exchanges in progress.
        server.stop(0);
    }

    /** The billing stand-in answers unpaid until this marks the order paid. */
    public synchronized void markPaid(String sdkOrderId) {
        // An unknown sdkOrderId is ignored.
        Order order = orderOf(sdkOrderId);
        if (order != null) order.paid = true;
    }

    private Order orderOf(String sdkOrderId) {
        for (Order order : orders.values()) if (order.sdkOrderId.equals(sdkOrderId)) return order;
        return null;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        // Reads only the body, not the query string: it splits on &, drops pieces with no '=' or
        // an empty name (an empty body included), and a repeated key keeps its last value.
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        // Recorded before reply runs, so rejected and unknown-path requests are kept too, each
        // replacing the previous one for that path.
        requests.put(path, p);
        String reply = reply(path, p);
        System.out.println("[server] " + path + " " + p + " -> " + reply);
        // Only a null reply (an unknown path) goes out as HTTP 404; every other answer, error
        // codes in the JSON included, is HTTP 200.
        byte[] body = (reply == null ? json(404, "not found") : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String reply(String path, Map<String, String> p) {
        // Checked before the path, so even an unknown path lacking game_id or pfid gets JSON code
        // 400 over HTTP 200, not 404.
        if (p.get("game_id") == null || p.get("pfid") == null) return json(400, "缺少公共参数");
        String uid = p.getOrDefault("uid", "");
        // True only when token equals the one /sdk/login last issued for this NB uid; a passport
        // uid never has an entry, so it fails.
        boolean nbUser = !uid.isEmpty() && p.getOrDefault("token", "").equals(nbTokens.get(uid));
        switch (path) {
            case "/sdk/init":
                return json(200, "ok");
            case "/sdk/login": {
                // openid is the passport uid, and token must be the one its last passport login
                // issued.
                User user = users.get(p.getOrDefault("openid", ""));
                if (user == null || !user.token.equals(p.get("token"))) return json(401, "登录校验失败");
                // A fresh token on each call, so an earlier NB token for the same user stops
                // working.
                String nbUid = "nb" + user.uid, token = UUID.randomUUID().toString();
                nbTokens.put(nbUid, token);
                return json(200, "ok", "uid", nbUid, "token", token);
            }
            case "/sdk/role":
                return nbUser ? json(200, "ok") : json(401, "登录已失效");
            case "/sdk/ad":
                return p.getOrDefault("type", "").isEmpty() ? json(400, "缺少广告事件") : json(200, "ok");
            case "/sdk/pay": {
                long amount;
                try {
                    // A missing or non-numeric amount becomes 0 and is refused below; e.g. "600"
                    // gives 600, "6.5" gives 0.
                    amount = Long.parseLong(p.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                String cpOrderId = p.getOrDefault("cp_order_id", "");
                if (!nbUser || amount <= 0 || cpOrderId.isEmpty()) return json(303, "下单失败");
                Order order = orders.get(cpOrderId);
                // A paid order is kept and answered 304; an unpaid one is replaced with a new
                // sdkOrderId, so the earlier id no longer matches for markPaid or /passport/pay.
                if (order == null || !order.paid) {
                    order = new Order();
                    order.sdkOrderId = "SDK" + System.nanoTime();
                    order.goodsId = p.getOrDefault("goods_id", "");
                    order.amount = String.valueOf(amount);
                    orders.put(cpOrderId, order);
                }
                return json(order.paid ? 304 : 302, order.paid ? "订单已支付" : "ok", "sdkOrderId", order.sdkOrderId,
                        "sdkGoodsId", order.goodsId, "sdkOrderAmount", order.amount);
            }
            case "/passport/pay": {
                // order_id here is the sdkOrderId from /sdk/pay, not the cp order id.
                Order order = orderOf(p.get("order_id"));
                if (order == null) return json(404, "订单不存在");
                return order.paid ? json(200, "支付成功") : json(402, "未支付");
            }
            case "/passport/mobile/sendcode": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("\\d{11}")) return json(406, "请输入11位手机号");
                // Six digits with leading zeros, e.g. 42 becomes 000042; it replaces any earlier
                // code for the number.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[sms] " + p.get("codetype") + " code for " + mobile + ": " + code);
                // delay goes out as a JSON number, since json leaves Number values unquoted.
                return json(200, "验证码已发送", "delay", 60);
            }
            case "/passport/mobile/login": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("\\d{11}")) return json(406, "请输入11位手机号");
                if (!codeOk(p)) return json(401, "验证码错误");
                // Removed only after success, so a code works for one login.
                codes.remove(mobile);
                // Logs in the user holding the number, or registers one with it.
                return userReply(userOfPhone(mobile));
            }
            case "/one-login/check": {
                // The token parameter is taken as the mobile number itself.
                String mobile = p.getOrDefault("token", "");
                if (p.getOrDefault("process_id", "").isEmpty() || !mobile.matches("\\d{11}")) return json(406, "本机号码校验失败");
                return userReply(userOfPhone(mobile));
            }
            case "/passport/login": {
                String username = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
                if (username.isEmpty() || password.isEmpty()) return json(406, "请输入帐号和密码");
                User user = null;
                for (User u : users.values()) if (u.username.equals(username)) user = u;
                // An unknown username registers a new account with the given password; a known one
                // must match it.
                if (user == null) {
                    user = newUser();
                    user.username = username;
                    user.password = password;
                } else if (!user.password.equals(password)) {
                    return json(401, "帐号或密码错误");
                }
                return userReply(user);
            }
            case "/passport/mobile/bind": {
                // uid and token here are the passport ones from userReply, not the NB ones.
                User user = users.get(uid);
                String mobile = p.getOrDefault("mobile", "");
                if (user == null || !user.token.equals(p.get("token"))) return json(401, "登录已失效");
                if (!mobile.matches("\\d{11}")) return json(406, "请输入11位手机号");
                if (!codeOk(p)) return json(401, "验证码错误");
                User owner = null;
                for (User u : users.values()) if (u != user && u.phone.equals(mobile)) owner = u;
                // The caller resends with replace=1 to move the number; the code stays valid
                // meanwhile, as it is removed only on success.
                if (owner != null && !"1".equals(p.get("replace"))) return json(300, "该手机号已绑定其他帐号，是否换绑到当前帐号？");
                if (owner != null) owner.phone = "";
                user.phone = mobile;
                codes.remove(mobile);
                return json(200, "绑定成功");
            }
            default:
                return null;
        }
    }

    private boolean codeOk(Map<String, String> p) {
        String code = codes.get(p.getOrDefault("mobile", ""));
        // A missing stored code or missing smscode fails; the match is exact text.
        return code != null && code.equals(p.get("smscode"));
    }

    private User newUser() {
        User user = new User();
        // Users are never removed, so size-based uids don't repeat, e.g. the third user gets
        // 100002.
        user.uid = String.valueOf(100000 + users.size());
        users.put(user.uid, user);
        return user;
    }

    private User userOfPhone(String mobile) {
        for (User u : users.values()) if (u.phone.equals(mobile)) return u;
        User user = newUser();
        user.phone = mobile;
        return user;
    }

    private String userReply(User user) {
        // Each login rotates the passport token, so an older one fails at /sdk/login and
        // /passport/mobile/bind.
        user.token = UUID.randomUUID().toString();
        return json(200, "登录成功", "uid", user.uid, "token", user.token, "username", user.username,
                "password", user.password, "phone", user.phone);
    }

    /** {"code":…,"msg":…,"data":{…}} from key, value pairs; numbers stay numbers. */
    private static String json(int code, String msg, Object... data) {
        // data alternates String keys with String or Number values, e.g. json(200, "ok", "delay",
        // 60) gives {"code":200,"msg":"ok","data":{"delay":60}}; an odd count throws.
        StringBuilder s = new StringBuilder("{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":{");
        for (int i = 0; i < data.length; i += 2) {
            if (i > 0) s.append(',');
            s.append(quote((String) data[i])).append(':')
                    .append(data[i + 1] instanceof Number ? data[i + 1] : quote((String) data[i + 1]));
        }
        return s.append("}}").toString();
    }

    private static String quote(String text) {
        // Backslashes are escaped first so those added before quotes are not doubled.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
