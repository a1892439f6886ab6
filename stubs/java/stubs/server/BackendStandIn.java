/*
 * Stand-in for the SDK's backend (api.gamesdk.example, sdkapi.example, api.sdk.example,
 * forum.sdk.example, sdk-server.example): a sign-in and billing service that can't be had here.
 * One HTTP server on a free loopback port; the JVM's http.proxyHost/http.proxyPort point the
 * SDK's host names at it (the request line then carries the absolute URL), and it answers each
 * endpoint by its path, computed from the request: accounts it registered, sessions, balances and
 * orders in memory. Every order stays unpaid until a test's own call (markPaid) says otherwise.
 * SdkServerApi's endpoints speak gzip of StringCodec's form with the key of stubs/lysdk;
 * sdk-server.example speaks plain JSON.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class BackendStandIn {

    /** The key the lysdk stand-in hands to StringCodec (stubs/lysdk/lysdk.c). */
    static final char[] KEY = "ytsdk_key_8bytes".toCharArray();

    private HttpServer server;
    private final AtomicInteger sequence = new AtomicInteger(1000);

    /** Every request seen, as "path body" (body decoded). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    public final Map<String, Double> balances = new ConcurrentHashMap<>();
    /** order id -> paid */
    public final Map<String, Boolean> orders = new ConcurrentHashMap<>();

    // What a test sets: the notice, the offered version, the customer-service values, pop-ups...
    public volatile String noticeTitle;
    public volatile String noticeContent = "";
    public volatile String noticeTime = "";
    public volatile int channelVersion = 0;
    public volatile String channelUrl = "";
    public volatile JSONObject kefu;
    public volatile boolean kefuFails;
    public final Map<String, Integer> popups = new ConcurrentHashMap<>();
    public volatile String popupRefusal;
    public volatile boolean giftFlag = false;
    public volatile String payTypesRefusal;
    public volatile JSONObject payTypes = json("{\"zfb\":1,\"ptb\":1,\"wxpay\":1,\"swiftpay\":1}");
    public volatile double discount = 1.0;
    public volatile boolean discountFails;
    public volatile boolean orderQueryFails;
    /** A field the sdk-server login check leaves out of its data (none when null). */
    public volatile String complexLoginOmits;
    public volatile String adImage;
    public volatile String adLink;
    public volatile byte[] apk = "placeholder apk".getBytes(StandardCharsets.UTF_8);

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy at this server: the code's URLs stay as written. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        server.stop(0);
    }

    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public String lastOrderId() {
        return "SO" + sequence.get();
    }

    private String newOrder() {
        String id = "SO" + sequence.incrementAndGet();
        orders.put(id, false);
        return id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        try {
            if (host.startsWith("sdk-server.example")) {
                String body = new String(raw, StandardCharsets.UTF_8);
                requests.add(path + " " + body);
                send(exchange, 200, "text/html", complex(path, new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.startsWith("api.sdk.example") || host.startsWith("forum.sdk.example")) {
                requests.add(path + " " + exchange.getRequestURI().getQuery());
                send(exchange, 200, "text/html", ("<html><body><h1>" + host + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".apk")) {
                requests.add(path);
                byte[] file = apk;
                // Only one range of the form "bytes=from-" or "bytes=from-to" is understood. A
                // suffix range such as "bytes=-100", or a list of ranges, both of which HTTP
                // allows, fails matches() and gets the whole file with status 200.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (range.matches()) {
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(range.group(2)), file.length - 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                    // A start past the end is not answered with HTTP's 416. For a 15-byte file,
                    // "bytes=20-" gives to = 14, so copyOfRange(file, 20, 15) throws, and the
                    // catch below sends status 500 with no body.
                    send(exchange, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, to + 1));
                } else {
                    send(exchange, 200, "application/vnd.android.package-archive", file);
                }
            } else if (path.endsWith(".png")) {
                requests.add(path);
                send(exchange, 200, "image/png", PNG);
            } else {
                String body = raw.length == 0 ? "" : decode(gunzip(raw));
                requests.add(path + " " + body);
                Object answer = answer(path, body);
                if (answer == null) {
                    send(exchange, 500, "text/html", new byte[0]);
                } else {
                    send(exchange, 200, "text/html", gzip(encode(answer.toString())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/html", new byte[0]);
        }
    }

    private Object answer(String path, String body) throws JSONException {
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        JSONObject out = new JSONObject();
        switch (path) {
            case "/getKefu.php":
                if (kefuFails) return out.put("a", 0);
                return out.put("data", kefu == null ? new JSONObject() : kefu);
            case "/queryChannelVersion.php":
                return out.put("a", 1).put("g", "").put("v", channelVersion).put("u", channelUrl);
            case "/queryNotify.php":
                if (noticeTitle == null) return out.put("a", 0);
                return out.put("a", 1).put("g", noticeTitle).put("t", noticeContent).put("time", noticeTime);
            case "/login.php":
            case "/switchlogin.php":
                return login(in, false);
            case "/registernew.php":
            case "/switchregister.php":
                return login(in, true);
            case "/oneRegister.php": {
                String name = "visitor" + sequence.incrementAndGet();
                passwords.put(name, name);
                return out.put("a", 1).put("b", name).put("c", "");
            }
            case "/logout.php":
                if (!passwords.containsKey(in.optString("b"))) return out.put("a", 0).put("b", "用户不存在");
                return out.put("a", 1).put("b", "退出成功");
            case "/queryGift.php":
                return out.put("a", 1).put("b", giftFlag);
            case "/queryPopUp.php":
                if (popupRefusal != null) return out.put("code", 0).put("message", popupRefusal);
                return out.put("code", 1).put("message", "").put("status", popups.getOrDefault(in.optString("position"), 1));
            case "/updateUserIDAuth.php":
                if (in.optString("idcard").matches("[0-9]{17}[0-9Xx]")) {
                    return out.put("code", 1).put("message", "认证成功");
                }
                return out.put("code", 0).put("message", "身份证号码不正确");
            case "/roleinfo.php":
                return out.put("a", 1).put("b", "上传成功");
            case "/queryAd.php":
                return out.put("a", adImage == null ? 0 : 1).put("url", adLink == null ? "" : adLink).put("img_url", adImage == null ? "" : adImage);
            case "/gamepaytype.php":
                if (payTypesRefusal != null) return out.put("status", 0).put("data", payTypesRefusal);
                return out.put("status", 1).put("data", payTypes);
            case "/queryPayDiscountAmount.php": {
                if (discountFails) return null;
                double amount = in.optDouble("amount", 0) * discount;
                return out.put("status", 1).put("amount", new JSONObject().put("ttb", amount).put("wxpay", amount).put("zfb", amount));
            }
            case "/ttbpay/getTTB.php": {
                String user = in.optString("b");
                return out.put("a", 1).put("b", String.valueOf(balances.getOrDefault(user, 0.0))).put("c", "");
            }
            case "/ttbpay/ttbnew.php": {
                String user = in.optString("c");
                double amount = in.optDouble("b", 0);
                double balance = balances.getOrDefault(user, 0.0);
                if (balance < amount) return out.put("a", 0).put("b", String.valueOf(balance)).put("c", "平台币余额不足");
                balances.put(user, balance - amount);
                String id = newOrder();
                orders.put(id, true);
                return out.put("a", 1).put("b", String.valueOf(balance - amount)).put("c", id);
            }
            case "/alipay/alipay.php": {
                String id = newOrder();
                return out.put("a", 1).put("b", id).put("c", "out_trade_no=\"" + id + "\"&total_fee=\"" + in.optDouble("b", 0) + "\"");
            }
            case "/swiftpay/swiftpay.php": {
                String id = newOrder();
                return out.put("a", 1).put("b", id).put("c", "token-" + id);
            }
            case "/wxpay/unifiedorder.php": {
                String id = newOrder();
                return out.put("code", 1).put("appid", "wx-standin").put("partnerid", "p1").put("prepayid", "prepay-" + id)
                        .put("noncestr", "n" + id).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("package", "Sign=WXPay").put("sign", "s" + id).put("orderid", id);
            }
            case "/queryOrder.php": {
                if (orderQueryFails) return null;
                Boolean paid = orders.get(in.optString("orderid"));
                if (paid == null) return out.put("code", -1);
                return paid ? out.put("code", 1) : out.put("code", 0).put("msg", "订单未支付");
            }
            case "/ypay/nobankcard/search_orderid.php": {
                if (orderQueryFails) return "";
                Boolean paid = orders.get(in.optString("a"));
                if (paid == null) return out.put("a", -2).put("b", "订单不存在");
                return paid ? out.put("a", 1).put("b", "支付成功") : out.put("a", -1).put("b", "订单处理中");
            }
            default:
                return null;
        }
    }

    /** Login and registration: the account is the request's "b", its password "i" (RequestInfo.toJson). */
    private JSONObject login(JSONObject in, boolean register) throws JSONException {
        String user = in.optString("b");
        String password = in.optString("i");
        JSONObject out = new JSONObject();
        if (register) {
            if (user.isEmpty() || (passwords.containsKey(user) && !passwords.get(user).equals(password))) {
                return out.put("a", 0).put("g", "用户名已存在").put("e", "");
            }
            passwords.put(user, password);
        } else if (!passwords.containsKey(user)) {
            return out.put("a", 0).put("g", "用户不存在").put("e", "");
        } else if (!passwords.get(user).equals(password)) {
            return out.put("a", 0).put("g", "密码错误").put("e", "");
        }
        long now = System.currentTimeMillis() / 1000;
        return out.put("a", 1).put("b", user).put("c", password).put("g", "登录成功")
                .put("d", "sign-" + user + "-" + now).put("f", "memkey-" + user).put("e", now);
    }

    /** sdk-server.example: the non-mg channels' login check and order. */
    private JSONObject complex(String path, JSONObject in) throws JSONException {
        JSONObject out = new JSONObject();
        if (path.endsWith("/login.php")) {
            String user = in.optString("prefix") + "___" + in.optString("username");
            if (in.optString("username").isEmpty()) {
                return out.put("code", 1).put("message", "用户名为空").put("data", new JSONObject());
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject data = new JSONObject().put("username", user).put("logintime", String.valueOf(now)).put("sign", "sign-" + user);
            data.remove(complexLoginOmits);
            return out.put("code", 0).put("message", "ok").put("data", data);
        }
        if (path.endsWith("/unifiedorder.php")) {
            if (!in.optString("amount").matches("[0-9]+(\\.[0-9]+)?")) {
                return out.put("code", 1).put("message", "金额错误").put("data", new JSONObject());
            }
            String id = newOrder();
            return out.put("code", 0).put("message", "ok").put("data", new JSONObject().put("orderid", id));
        }
        return out.put("code", -1).put("message", "unknown").put("data", new JSONObject());
    }

    static String encode(String source) {
        char[] base64 = Base64.getEncoder().encodeToString(source.getBytes(StandardCharsets.UTF_8)).toCharArray();
        StringBuilder sb = new StringBuilder("x");
        for (int i = 0; i < base64.length; i++) {
            if (i > 0) sb.append('_');
            sb.append(base64[i] + KEY[i % KEY.length]);
        }
        return sb.append('y').toString();
    }

    static String decode(String source) {
        if (!source.startsWith("x") || !source.endsWith("y")) return source;
        String[] parts = source.substring(1, source.length() - 1).split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append((char) (Integer.parseInt(parts[i]) - KEY[i % KEY.length]));
        }
        return new String(Base64.getMimeDecoder().decode(sb.toString()), StandardCharsets.UTF_8);
    }

    private static String gunzip(byte[] data) throws IOException {
        return new String(readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(data))), StandardCharsets.UTF_8);
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bos.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 1x1 grey PNG for the ad banner. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");
}
