// Stand-in for the servers this SDK calls: the user center, the privacy config server, the union
// server and the SDK server (the one behind net.Connect). The sign-in, billing and game servers of
// the channels (Alipay, WeChat, Quick) are not rebuilt. Every answer is computed from the request and
// from in-memory state (accounts, tokens, union users, orders, bindings, uploads); nobody is ever
// marked paid. Plain-HTTP requests for fixed hosts arrive through the JVM proxy settings with an
// absolute URI in the request line; only the URI's path is used for routing.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {
    private static final String HEX = "0123456789abcdef";
    private static StandInServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();

    // All state below is guarded by "this" (route is synchronized).
    private final Map<String, Account> accountsByName = new HashMap<String, Account>();
    private final Map<String, Account> accountsByUid = new HashMap<String, Account>();
    private final Map<String, UnionUser> unionByChannelUser = new HashMap<String, UnionUser>();
    private final Map<String, UnionUser> unionByUid = new HashMap<String, UnionUser>();
    private final Map<String, String> bindings = new HashMap<String, String>();
    private final Map<String, LtOrder> ltOrders = new HashMap<String, LtOrder>();
    private final Map<String, Map<String, String>> sdkOrders = new HashMap<String, Map<String, String>>();
    private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
    private long nextUid = 100001;
    private long nextUnionUid = 800001;
    private long nextOrder = 1;

    static class Account { String uid, uname, password, token; }
    static class UnionUser { String uid, uname, token, platformUid; }
    static class LtOrder { String userid, money; boolean notified; }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException { StandInServer.this.handle(exchange); }
        });
        server.start();
    }

    public static synchronized StandInServer start(int port) {
        if (running == null) {
            try {
                running = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18980;
        start(port);
        System.out.println("StandInServer listening on http://127.0.0.1:" + port);
    }

    /** Params of every request received on this path, in order. */
    public List<Map<String, String>> requests(String path) {
        synchronized (requests) {
            List<Map<String, String>> list = requests.get(path);
            return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            synchronized (requests) {
                if (!requests.containsKey(path)) requests.put(path, new ArrayList<Map<String, String>>());
                requests.get(path).add(Collections.unmodifiableMap(p));
            }
            if (path.equals("/privacy.html")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><p>用户协议与隐私政策：本演示应用只在本机保存"
                        + "账号记录，不收集其他个人信息。</p></body></html>");
                return;
            }
            JSONObject answer = route(path, p);
            send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    (answer == null ? fail("未知接口: " + path) : answer).toString());
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", "{\"status\":0,\"msg\":\"服务器错误\"}");
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject route(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/user/reg": return reg(p);
            case "/user/quickReg": return quickReg();
            case "/user/login": return login(p);
            case "/user/modifypwd": return modifyPwd(p);
            case "/user/logOut": return logOut(p);
            case "/privacy": return privacy(p);
            case "/user/platlogin": return platLogin(p);
            case "/user/platbinding": return platBinding(p);
            case "/order/allplat": return allPlat(p);
            case "/charge_demo/notify": return chargeNotify(p);
            case "/sdk/init": return p("product_code", p).isEmpty() ? sdkFail("缺少product_code", 10001, null)
                    : sdkOk(new JSONObject().put("product_code", p("product_code", p)));
            case "/sdk/login": return sdkLogin(p);
            case "/sdk/pay": return sdkPay(p);
            case "/sdk/role": case "/sdk/scenario": case "/sdk/node": case "/sdk/chat": return sdkStore(path, p);
            default: return null;
        }
    }

    // ---- user center ----
    private JSONObject reg(Map<String, String> p) throws JSONException {
        if (!valid(p("uname", p)) || !valid(p("password", p))) return fail("用户名和密码须为6-20位字母、数字、@或.");
        if (accountsByName.containsKey(p("uname", p))) return fail("用户名已存在");
        return registered(newAccount(p("uname", p), p("password", p)));
    }

    private JSONObject quickReg() throws JSONException {
        String uname;
        do {
            uname = "qk" + (100000 + random.nextInt(900000));
        } while (accountsByName.containsKey(uname));
        return registered(newAccount(uname, randomText(8, "abcdefghijkmnpqrstuvwxyz23456789")));
    }

    private JSONObject registered(Account a) throws JSONException {
        return ok("注册成功", new JSONObject().put("uid", a.uid).put("uname", a.uname).put("password", a.password));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Account a = accountsByName.get(p("uname", p));
        if (a == null || !a.password.equals(p("password", p))) return fail("用户名或密码错误");
        a.token = randomText(32, HEX);
        return ok("登录成功", new JSONObject().put("uid", a.uid).put("uname", a.uname).put("token", a.token));
    }

    private JSONObject modifyPwd(Map<String, String> p) throws JSONException {
        Account a = tokenOwner(p("uid", p), p("token", p));
        if (a == null || !(p("uname", p).isEmpty() || a.uname.equals(p("uname", p)))) return fail("登录已失效，请重新登录");
        if (!valid(p("newPwd", p))) return fail("密码须为6-20位字母、数字、@或.");
        a.password = p("newPwd", p);
        return ok("密码修改成功", null);
    }

    private JSONObject logOut(Map<String, String> p) throws JSONException {
        Account a = tokenOwner(p("joyid", p), p("token", p));
        if (a == null) return fail("登录已失效，请重新登录");
        accountsByUid.remove(a.uid);
        accountsByName.remove(a.uname);
        return ok("账号已删除", null);
    }

    // ---- privacy config ----
    private JSONObject privacy(Map<String, String> p) throws JSONException {
        JSONObject data = new JSONObject();
        if ("game.info".equals(p("method", p)) && "1001".equals(p("gameId", p))) {
            data.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/privacy.html")
                    .put("top", 10).put("bottom", 10).put("left", 50).put("right", 50);
        } else if ("game.info".equals(p("method", p))) {
            data.put("ignore", 1);
        }
        return new JSONObject().put("data", data);
    }

    // ---- union server ----
    private JSONObject platLogin(Map<String, String> p) throws JSONException {
        String type = p("plat_type", p), channelUid, uname;
        JSONObject data = parseObject(p("plat_data", p));
        if ("quick".equals(type)) {
            String tokenText = data == null ? "" : data.optString("Token");
            if (tokenText.startsWith("JOYPASS_")) tokenText = tokenText.substring(8);
            JSONObject t = parseObject(decodeBase64(tokenText));
            Account a = t == null ? null : tokenOwner(t.optString("uid"), t.optString("token"));
            if (a == null) return fail("渠道登录校验失败");
            channelUid = a.uid;
            uname = a.uname;
        } else if ("demo".equals(type)) {
            channelUid = uname = data == null ? "" : data.optString("user_name").trim();
            if (channelUid.isEmpty()) return fail("渠道登录校验失败");
        } else {
            return fail("不支持的渠道: " + type);
        }
        UnionUser u = unionByChannelUser.get(type + ":" + channelUid);
        if (u == null) {
            u = new UnionUser();
            u.uid = String.valueOf(nextUnionUid++);
            u.uname = type + "_" + uname;
            u.platformUid = channelUid;
            unionByChannelUser.put(type + ":" + channelUid, u);
            unionByUid.put(u.uid, u);
        }
        u.token = randomText(32, HEX);
        return ok("登录成功", new JSONObject().put("uid", u.uid).put("uname", u.uname).put("token", u.token))
                .put("platform_data", new JSONObject().put("platform_uid", u.platformUid));
    }

    private JSONObject platBinding(Map<String, String> p) throws JSONException {
        Account a = tokenOwner(p("lt_userid", p), p("lt_token", p));
        if (a == null) return fail("游客账号校验失败");
        if (p("plat_uid", p).isEmpty()) return fail("缺少渠道账号");
        String key = p("plat_type", p) + ":" + p("plat_uid", p), bound = bindings.get(key);
        if (bound != null && !bound.equals(a.uid)) return fail("该渠道账号已绑定其他账号");
        bindings.put(key, a.uid);
        return ok("绑定成功", null);
    }

    private JSONObject allPlat(Map<String, String> p) throws JSONException {
        if (!unionByUid.containsKey(p("userid", p))) return fail("用户不存在");
        LtOrder o = new LtOrder();
        o.userid = p("userid", p);
        o.money = p("LtMoneyFloat", p);
        String orderId = newOrderId("LT");
        ltOrders.put(orderId, o);
        return ok("下单成功", null).put("orderId", orderId).put("gold_name", "元宝").put("gold_rate", "10");
    }

    private JSONObject chargeNotify(Map<String, String> p) throws JSONException {
        LtOrder o = ltOrders.get(p("lt_orderid", p));
        if (o == null) return fail("订单不存在");
        if (!o.userid.equals(p("lt_userid", p))) return fail("订单与用户不符");
        if (o.notified) return fail("订单已通知");
        o.notified = true;
        return ok("通知成功", null);
    }

    // ---- SDK server ----
    private Account sdkTokenOwner(Map<String, String> p) {
        JSONObject t = parseObject(decodeBase64(p("token", p)));
        return t == null ? null : tokenOwner(p("uid", p), t.optString("token"));
    }

    private JSONObject sdkLogin(Map<String, String> p) throws JSONException {
        Account a = sdkTokenOwner(p);
        if (a == null) return sdkFail("登录校验失败", 30002, null);
        return sdkOk(new JSONObject().put("platform_uid", "P" + a.uid).put("is_qg_pay", 0));
    }

    private JSONObject sdkPay(Map<String, String> p) throws JSONException {
        if (sdkTokenOwner(p) == null) return sdkFail("登录已失效，请重新登录", null, "80000");
        BigDecimal amount;
        try {
            amount = new BigDecimal(p("amount", p)).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) return sdkFail("金额错误", null, "80002");
        if (amount.compareTo(new BigDecimal(2000)) > 0) return sdkFail("单笔充值金额超过限额\\n请联系客服", null, "80001");
        String orderId = newOrderId("SDK"), extras = p("extras", p), answer;
        sdkOrders.put(orderId, new LinkedHashMap<String, String>(p));
        if (extras.startsWith("pay_type_alipay_")) {
            JSONObject biz = new JSONObject().put("out_trade_no", orderId).put("total_amount", amount.toPlainString())
                    .put("subject", p("goods_name", p));
            String unsigned = "app_id=2021000000000001&biz_content=" + biz + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&timestamp=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&version=1.0";
            // Alipay's app payment sign is an RSA signature of the sorted parameters, in Base64,
            // made with the merchant key. Here it is only a hex SHA-256 of this string.
            answer = unsigned + "&sign=" + hash("SHA-256", unsigned);
        } else if (extras.startsWith("pay_type_wechat_")) {
            JSONObject wx = new JSONObject().put("appid", "wx0000000000demo").put("partnerid", "1900000109")
                    .put("prepayid", "wx" + orderId).put("noncestr", randomText(16, HEX))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay");
            // WeChat Pay's app sign is an uppercase MD5 of the sorted key=value pairs with "&key="
            // and the merchant API key appended. Here it is an MD5 of the JSON text, with no key.
            answer = wx.put("sign", hash("MD5", wx.toString()).toUpperCase()).toString();
        } else {
            answer = "¥" + amount.toPlainString();
        }
        return sdkOk(new JSONObject().put("order_id", orderId).put("cp_order_id", p("cp_order_id", p)).put("extras", answer));
    }

    private JSONObject sdkStore(String path, Map<String, String> p) throws JSONException {
        if (!path.equals("/sdk/node") && p("uid", p).isEmpty()) return sdkFail("缺少uid", 10002, null);
        Map<String, String> copy = new LinkedHashMap<String, String>(p);
        copy.put("path", path);
        uploads.add(copy);
        JSONObject data = new JSONObject();
        if (path.equals("/sdk/chat")) data.put("message", p("message", p).replaceAll("[0-9]{6,}", "*"));
        return sdkOk(data);
    }

    // ---- helpers ----
    private Account newAccount(String uname, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.password = password;
        accountsByName.put(uname, a);
        accountsByUid.put(a.uid, a);
        return a;
    }

    private Account tokenOwner(String uid, String token) {
        Account a = accountsByUid.get(uid);
        return a != null && a.token != null && a.token.equals(token) ? a : null;
    }

    private String newOrderId(String prefix) { return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextOrder++); }

    private String randomText(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static boolean valid(String s) { return s.matches("[0-9a-zA-Z@.]{6,20}"); }
    private static String p(String name, Map<String, String> p) { return p.containsKey(name) ? p.get(name) : ""; }

    private static JSONObject ok(String msg, JSONObject content) throws JSONException {
        JSONObject o = new JSONObject().put("status", 1).put("msg", msg);
        return content == null ? o : o.put("content", content);
    }

    private static JSONObject fail(String msg) throws JSONException { return new JSONObject().put("status", 0).put("msg", msg); }
    private static JSONObject sdkOk(JSONObject data) throws JSONException { return ok("ok", null).put("data", data); }

    private static JSONObject sdkFail(String msg, Integer code, String trace) throws JSONException {
        JSONObject o = fail(msg).put("data", new JSONObject());
        if (code != null) o.put("code", code.intValue());
        return trace == null ? o : o.put("trace", trace);
    }

    private static JSONObject parseObject(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Base64 as the client sends it: it may hold line breaks, and a '+' may have arrived as a space. */
    private static String decodeBase64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String hash(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(HEX.charAt((b >> 4) & 15)).append(HEX.charAt(b & 15));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
