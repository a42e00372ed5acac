/*
 * Stand-in (stubs/) for the game's server, which cannot be had here. It serves the app's and the
 * SDK's paths over HTTPS on 127.0.0.1:443, under both names the code uses (game.sdk.example and
 * game.mobilesdk.example, which the hosts file of -Djdk.net.hosts.file points at this machine),
 * with the key of the trust store the JVM is given (-Djavax.net.ssl.trustStore). Every answer is
 * computed from what it is sent and kept in memory: games by key, a user per openId, sessions
 * (cookie yinli_sid), tokens, balances, orders and the latest app version.
 */
package gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request goes through serve, which drops the leading slash from the path and merges query
 * and form-body parameters, the body winning on a repeated name. It then reads yinli_sid from the
 * Cookie header and, under the class lock, answers -1 for a refused path or dispatches on the path
 * in answer. An unknown path gets 404 with no body; every other answer is JSON with code, msg and,
 * on success (code 1), data. Game ids count up from 1001 per new key, and user ids from 10001 in
 * order of first sign-in, so the second new openId gets 10002.
 */
public class GameServer {
    /** The address the server gives games as their host: its own, by name. */
    public static final String HOST_URL = "https://game.mobilesdk.example";
    /** The app's own version; a release above it is an upgrade. */
    private static final int FIRST_VERSION = 1;

    private static HttpsServer server;
    private static final Map<String, Integer> games = new HashMap<>();
    private static final Map<String, String> users = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static final Set<String> orders = new HashSet<>();
    private static final Set<String> paidOrders = new HashSet<>();
    private static final Set<String> refused = new HashSet<>();
    private static int latestVersion = FIRST_VERSION;
    private static boolean forceUpdate;

    /**
     * Starts the server once per JVM and registers the game key (each key gets its own game id).
     */
    public static synchronized void start(String gameKey) throws Exception {
        if (!games.containsKey(gameKey)) {
            games.put(gameKey, 1001 + games.size());
        }
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Forgets users, sessions, tokens, balances, orders, refusals and releases (games stay). */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        tokens.clear();
        balances.clear();
        orders.clear();
        paidOrders.clear();
        refused.clear();
        latestVersion = FIRST_VERSION;
        forceUpdate = false;
    }

    /** Makes the path answer code -1 until reset, as a server that fails does. */
    public static synchronized void refuse(String path) {
        refused.add(path);
    }

    /** Ends every session, as time does. */
    public static synchronized void expireSessions() {
        sessions.clear();
    }

    /** Ends every platform token the server knows, as time does. */
    public static synchronized void expireTokens() {
        tokens.clear();
    }

    /** Publishes a new app version; force makes updating to it compulsory. */
    public static synchronized void release(int versionCode, boolean force) {
        latestVersion = versionCode;
        forceUpdate = force;
    }

    /** The platform's billing credits a paid recharge here. */
    public static synchronized void credit(String openId, int amount) {
        balances.put(openId, balance(openId) + amount);
    }

    public static synchronized int balance(String openId) {
        Integer balance = balances.get(openId);
        return balance == null ? 0 : balance;
    }

    /** The server's id of the user of this openId, or null before the user's first sign-in. */
    public static synchronized String userId(String openId) {
        return users.get(openId);
    }

    public static synchronized boolean isPaid(String orderNo) {
        return paidOrders.contains(orderNo);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String sid = null;
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("yinli_sid=")) {
                    sid = part.trim().substring("yinli_sid=".length());
                }
            }
        }
        JsonObject answer;
        synchronized (GameServer.class) {
            answer = refused.contains(path) ? fail(-1, "refused") : answer(path, params, sid, exchange);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(String path, Map<String, String> p, String sid, HttpExchange exchange) {
        JsonObject data = new JsonObject();
        switch (path) {
            case "sdk.api/gameInit":
                Integer gameId = games.get(p.get("gameKey"));
                if (gameId == null) {
                    return fail(-1, "unknown game");
                }
                data.addProperty("gameId", String.valueOf(gameId));
                data.addProperty("gameName", "wkjw");
                data.addProperty("hostUrl", HOST_URL);
                return ok(data);
            case "Auth/qqLoginForApp":
            case "Auth/wxLoginForYSDK":
                String openId = p.get("openId");
                if (openId == null || p.get("accessToken") == null) {
                    return fail(-1, "no platform user");
                }
                data.addProperty("newUser", !users.containsKey(openId));
                if (!users.containsKey(openId)) {
                    users.put(openId, String.valueOf(10001 + users.size()));
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", users.get(openId));
                data.add("user", user);
                tokens.put(openId, p.get("accessToken"));
                String newSid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(newSid, openId);
                exchange.getResponseHeaders().add("Set-Cookie", "yinli_sid=" + newSid + "; Path=/");
                return ok(data);
            case "sdk.api/checkSession":
                data.addProperty("result", sessions.containsKey(p.get("sid")));
                return ok(data);
            case "sdk.api/createOrder":
                if (sid == null || !sessions.containsKey(sid)) {
                    return fail(-2, "not signed in");
                }
                if (!games.containsKey(p.get("gameKey"))) {
                    return fail(-1, "unknown game");
                }
                String orderNo = "KU" + System.currentTimeMillis() + orders.size();
                orders.add(orderNo);
                return ok(new JsonPrimitive(orderNo));
            case "ysdk/checkToken":
                String token = tokens.get(p.get("openId"));
                data.addProperty("valid", token != null && token.equals(p.get("openKey")));
                return ok(data);
            case "ysdk/getBalance":
                data.addProperty("balance", balance(p.get("openId")));
                data.addProperty("firstSave", 0);
                data.addProperty("saveAmt", 0);
                return ok(data);
            case "ysdk/payOrder":
                int amt = Integer.parseInt(p.get("amt"));
                boolean covered = balance(p.get("openId")) >= amt;
                if (covered) {
                    balances.put(p.get("openId"), balance(p.get("openId")) - amt);
                    paidOrders.add(p.get("orderNo"));
                }
                data.addProperty("paySucc", covered);
                return ok(data);
            case "NowPay/queryPayStatus":
                data.addProperty("paySuc", paidOrders.contains(p.get("orderNo")));
                return ok(data);
            case "App/getUpgradeInfo":
                boolean need = Integer.parseInt(p.get("versionCode")) < latestVersion;
                data.addProperty("needUpgrade", need);
                data.addProperty("forceUpdate", need && forceUpdate);
                data.addProperty("updateRemark", need ? "新版本 " + latestVersion : "");
                data.addProperty("downloadUrl", need ? HOST_URL + "/download/wkjw-" + latestVersion + ".apk" : "");
                return ok(data);
            default:
                return null;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
