/*
 * Every request goes through exchange, which picks the reply by path prefix: /img/ gets a
 * generated PNG, /pay/ and /msg/ get a small HTML page, and /files/plugin.apk gets the decoded apk
 * from the data file. Any other path has its body parsed as JSON and is answered under the
 * instance lock, by answerControl for /stub/ paths and by api for the rest. api answers the open
 * paths itself, requires a live gameToken for SIGNED_IN_PATHS, and passes unmatched paths down
 * through paid and sidebar; a path none of them knows gets HTTP 404. A body that is not valid JSON
 * gets rc 4 with HTTP 200. One counter, nextId, numbers accounts, orders, codes and comments, and
 * reset sets it back to 1.
 */
package com.ixtatec.assistant.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's game-platform backend (NetApi.HOST_API and NetApi.HOST_GG_API), which
 * can't be had here. One HTTP server on 127.0.0.1 answers every path the SDK posts to with the
 * {rc, msg, data} replies its entity classes parse, keeping accounts, codes, orders, gifts,
 * rebates and comments in memory. The starting lists come from stubs/backend-data.json (system
 * property backend.data overrides the path). Billing answers unpaid: an order stays at status 1
 * until a test's own call marks it paid.
 * <p>
 * start() runs one server per JVM: Robolectric loads this class again in each sandbox, so the
 * server's address is kept in a system property and the test calls below reach the running
 * server over HTTP (paths under /stub/), whichever class loader started it. Run on its own with
 * main([port]).
 */
public final class BackendStub {
    private static final String URL_PROPERTY = "backendstub.url";
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int PAGE_SIZE = 10;

    private final String host;
    private final SecureRandom random = new SecureRandom();
    private JSONObject data;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> dynamics = new LinkedHashMap<>();
    private final List<String> served = new ArrayList<>();
    private final List<JSONObject> dots = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    private int nextId;

    private BackendStub(String host) {
        this.host = host;
    }

    // ---- starting, and the test calls -------------------------------------------------------

    /**
     * Starts the server unless this JVM already runs one; returns its base URL.
     */
    public static String start() {
        synchronized (System.getProperties()) {
            String url = System.getProperty(URL_PROPERTY);
            if (url != null) {
                return url;
            }
            url = listen(0);
            System.setProperty(URL_PROPERTY, url);
            return url;
        }
    }

    public static void main(String[] args) {
        String url = listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty(URL_PROPERTY, url);
        System.out.println("[BackendStub] serving " + url);
    }

    /** Drops all accounts, codes, orders and records and reloads the data file. */
    public static void reset() {
        control("reset", new JSONObject());
    }

    /** The last code get_sms_code made for this phone, or null. */
    public static String smsCode(String phone) {
        return control("sms_code", obj("telephone", phone)).optString("code", null);
    }

    /** The token the GG app hands out: its account is the data file's ggAccount. */
    public static String ggToken() {
        return control("gg_token", new JSONObject()).optString("ggtoken");
    }

    /** Creates an account with no phone bound and returns its gameToken. */
    public static String createAccountWithoutPhone() {
        return control("account_without_phone", new JSONObject()).optString("gameToken");
    }

    /** From now on this token answers rc 13; a phone login gives the account a new one. */
    public static void expireToken(String gameToken) {
        control("expire_token", obj("gameToken", gameToken));
    }

    /** Marks an order paid, with its effect on coins and coupons. */
    public static void markPaid(String orderId) {
        JSONObject reply = control("mark_paid", obj("orderId", orderId));
        if (reply.optInt("rc") != 0) {
            throw new IllegalArgumentException(reply.optString("msg"));
        }
    }

    /** The account behind a gameToken (lyUid, telephone, realName, adult, bindGG, coins), or null. */
    public static JSONObject account(String gameToken) {
        return control("account", obj("gameToken", gameToken)).optJSONObject("account");
    }

    /** Replaces one top-level entry of the data file (e.g. orderRule, guestMode) until reset. */
    public static void setData(String key, Object value) {
        try {
            control("set_data", obj("key", key).putOpt("value", value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The API paths served so far, in order. */
    public static List<String> served() {
        JSONArray array = control("served", new JSONObject()).optJSONArray("paths");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            paths.add(array.optString(i));
        }
        return paths;
    }

    /** The bodies that reached /api/v3/dot, in order. */
    public static List<JSONObject> dots() {
        JSONArray array = control("dots", new JSONObject()).optJSONArray("dots");
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }

    /** The next call to this API path fails with HTTP 500. */
    public static void failNext(String path) {
        control("fail_next", obj("path", path));
    }

    /** Gives the account of this phone (made if none has it yet) this many coins. */
    public static void setCoins(String phone, int coins) {
        try {
            control("set_coins", obj("telephone", phone).put("coins", coins));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject obj(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject control(String op, JSONObject body) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(start() + "/stub/" + op).openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = con.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                con.disconnect();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in call " + op + " failed", e);
        }
    }

    private static String listen(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            BackendStub stub = new BackendStub(url);
            stub.load();
            server.createContext("/", stub::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "backend-stub");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            return url;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] reply;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/img/")) {
                reply = image(path);
                type = "image/png";
            } else if (path.startsWith("/pay/") || path.startsWith("/msg/")) {
                reply = htmlPage(path, ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.equals("/files/plugin.apk")) {
                // A plugin for DownloadUtils: the data file's pluginApk, an apk of only a manifest
                // (package com.ixtatec.assistant.plugin, versionCode 2) that aapt package built.
                reply = Base64.getDecoder().decode(data.getString("pluginApk"));
                type = "application/vnd.android.package-archive";
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                JSONObject answer;
                synchronized (this) {
                    if (failing.remove(path)) {
                        ex.sendResponseHeaders(500, -1);
                        return;
                    }
                    answer = path.startsWith("/stub/") ? answerControl(path.substring(6), body) : api(path, body);
                }
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } catch (JSONException e) {
            byte[] reply = err(4, "参数错误").toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject answerControl(String op, JSONObject body) throws JSONException {
        JSONObject reply = new JSONObject().put("rc", 0);
        switch (op) {
            case "reset":
                load();
                break;
            case "sms_code":
                reply.putOpt("code", smsCodes.get(body.optString("telephone")));
                break;
            case "gg_token":
                reply.put("ggtoken", data.getJSONObject("ggAccount").getString("ggtoken"));
                break;
            case "account_without_phone":
                reply.put("gameToken", newAccount("").gameToken);
                break;
            case "expire_token":
                Account expired = tokens.get(body.optString("gameToken"));
                if (expired != null) {
                    expired.tokenExpired = true;
                }
                break;
            case "mark_paid":
                Order order = orders.get(body.optString("orderId"));
                if (order == null) {
                    return err(4, "订单不存在");
                }
                markPaid(order);
                break;
            case "account":
                Account account = tokens.get(body.optString("gameToken"));
                if (account != null) {
                    reply.put("account", new JSONObject().put("lyUid", account.lyUid)
                            .put("telephone", account.phone).put("realName", account.realName)
                            .put("adult", account.adult).put("bindGG", account.bindGG).put("coins", account.coins)
                            .put("tokenExpired", account.tokenExpired));
                }
                break;
            case "set_data":
                data.put(body.getString("key"), body.opt("value"));
                break;
            case "served":
                reply.put("paths", new JSONArray(served));
                break;
            case "dots":
                reply.put("dots", new JSONArray(dots));
                break;
            case "fail_next":
                failing.add(body.getString("path"));
                break;
            case "set_coins":
                Account owner = byPhone(body.getString("telephone"));
                (owner == null ? newAccount(body.getString("telephone")) : owner).coins = body.getInt("coins");
                break;
            default:
                return null;
        }
        return reply;
    }

    private void load() throws JSONException {
        String file = System.getProperty("backend.data", "stubs/backend-data.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            data = new JSONObject(text.replace("${host}", host));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in data file " + Paths.get(file).toAbsolutePath(), e);
        }
        accounts.clear();
        tokens.clear();
        smsCodes.clear();
        orders.clear();
        served.clear();
        dots.clear();
        failing.clear();
        dynamics.clear();
        nextId = 1;
        JSONArray list = data.getJSONArray("dynamics");
        for (int i = 0; i < list.length(); i++) {
            JSONObject dynamic = new JSONObject(list.getJSONObject(i).toString());
            dynamics.put(dynamic.getInt("dynamic_id"), dynamic);
        }
        JSONObject gg = data.getJSONObject("ggAccount");
        Account ggAccount = newAccount(gg.getString("telephone"));
        ggAccount.nickname = gg.getString("nickname");
        ggAccount.bindGG = true;
        ggAccount.ggToken = gg.getString("ggtoken");
        tokens.put(gg.getString("ggtoken"), ggAccount);
    }

    // ---- the API ------------------------------------------------------------------------------

    private JSONObject api(String path, JSONObject body) throws JSONException {
        served.add(path);
        switch (path) {
            case "/api/v3/dot":
                dots.add(body);
                return ok(null);
            case "/api/v3/order/rule":
                return ok(new JSONObject(data.getJSONObject("orderRule").toString()));
            case "/api/v3/ly/query_guest_mode":
                return ok(new JSONObject(data.getJSONObject("guestMode").toString()));
            case "/api/v3/ly/log_guest_mode":
                return ok(null);
            case "/api/v3/user/get_sms_code":
                return sendSmsCode(body.optString("telephone"));
            case "/api/v5/user/login":
                return login(body);
            case "/api/v5/user/parse_ggtoken_tel":
                Account gg = tokens.get(body.optString("ggtoken"));
                if (gg == null || gg.ggToken == null) {
                    return err(7, "GG账号验证失败");
                }
                return ok(new JSONObject().put("telephone", gg.phone));
            case "/api/v2/msg/get_list":
                return ok(new JSONObject().put("msgs", page(data.getJSONArray("messages"),
                        body.optInt("page"), body.optInt("offset", PAGE_SIZE))));
            case "/ggdawanjia/dynamic/room_dynamic_list":
                return dynamicList(body.optInt("page", 1));
            case "/ggdawanjia/dynamic/detail":
            case "/ggdawanjia/dynamic/comment/list":
            case "/ggdawanjia/dynamic/comment/reply":
            case "/ggdawanjia/dynamic/comment/like":
            case "/ggdawanjia/dynamic/comment/unlike":
                return dynamic(path, body);
            default:
                break;
        }
        if (!SIGNED_IN_PATHS.contains(path)) {
            return null;
        }
        Account account = resolve(body.optString("gameToken"));
        if (account == null) {
            return err(13, "登录已过期，请重新登录");
        }
        switch (path) {
            case "/api/v5/user/get_ly_user_info":
                return loginShape(account, "");
            case "/api/v3/user/ly_bind_telephone":
                return bindTelephone(account, body);
            case "/api/v3/user/bind":
                return bindGgByPhone(account, body.optString("telephone"), body.optString("verCode"));
            case "/api/v3/user/bind_by_ggtoken":
                Account ggAccount = tokens.get(body.optString("ggToken"));
                if (ggAccount == null || ggAccount.ggToken == null) {
                    return err(7, "GG账号验证失败");
                }
                account.bindGG = true;
                return ok(new JSONObject().put("profile", profile(account)));
            case "/sdk/real_name_auth":
                return realNameAuth(account, body.optString("info"));
            case "/api/v3/ly/user_play_time_control":
                boolean play = playable(account);
                return ok(new JSONObject().put("continuePlay", play)
                        .put("offlineRemind", play ? "" : "根据国家对未成年保护策略，已超出玩游戏时长"));
            default:
                return paid(account, path, body);
        }
    }

    /** The paths that need the gameToken of a signed-in account. */
    private static final Set<String> SIGNED_IN_PATHS = new HashSet<>(Arrays.asList(
            "/api/v5/user/get_ly_user_info", "/api/v3/user/ly_bind_telephone", "/api/v3/user/bind",
            "/api/v3/user/bind_by_ggtoken", "/sdk/real_name_auth", "/api/v3/ly/user_play_time_control",
            "/api/v3/pay_set/make_order", "/api/v3/pay_set/make_create_order", "/api/v3/order/pay_status_query",
            "/api/v3/order/get_order_detail", "/sdk/get_user_coupons", "/sdk/get_game_coupons",
            "/api/v3/ly/get_free_coupon", "/api/v3/order/get_tokens_list", "/api/v3/order/user_tokens_orders",
            "/api/v3/activity/get_activities", "/api/v3/activity/receive_award", "/api/v3/activity/join_game_sign",
            "/api/v3/activity/get_user_sign", "/api/v3/activity/user_game_sign",
            "/api/v3/gift_package/game_gift_package", "/api/v3/gift_package/occupy",
            "/api/v3/gift_package/occupyed_code", "/api/v3/order/rebate_rule", "/api/v3/order/rebate",
            "/api/v3/order/rebate_list", "/api/v3/order/rebate_detail", "/api/v3/order/rebate_cancel"));

    private JSONObject paid(Account account, String path, JSONObject body) throws JSONException {
        switch (path) {
            case "/api/v3/pay_set/make_order":
                return makeOrder(account, body);
            case "/api/v3/pay_set/make_create_order":
                return makeCoinOrder(account, body);
            case "/api/v3/order/pay_status_query":
                // JOSdk.queryPayResult sends the game's own order id here, the pay views the SDK's.
                Order order = null;
                for (Order o : orders.values()) {
                    boolean named = body.optString("orderId").equals(o.orderId) || body.optString("orderId").equals(o.cpOrderId);
                    order = named && o.account == account ? o : order;
                }
                if (order == null) {
                    return new JSONObject().put("rc", 4).put("msg", "订单不存在");
                }
                return ok(new JSONObject().put("status", order.status));
            case "/api/v3/order/get_order_detail":
                JSONObject detail = new JSONObject().put("rate", data.getDouble("payRate"))
                        .put("payAmount", "").put("realPayAmount", "");
                for (Order o : orders.values()) {
                    if (o.account == account && body.optString("orderId").equals(o.transId)) {
                        detail.put("payAmount", String.valueOf(o.price)).put("realPayAmount", String.valueOf(o.amount));
                    }
                }
                return ok(detail);
            case "/sdk/get_user_coupons":
                return ok(new JSONObject().put("coupons", new JSONArray(account.coupons)));
            case "/sdk/get_game_coupons":
                JSONArray coupons = new JSONArray();
                JSONArray game = data.getJSONArray("coupons");
                for (int i = 0; i < game.length(); i++) {
                    JSONObject coupon = new JSONObject(game.getJSONObject(i).toString());
                    coupons.put(coupon.put("received", userCoupon(account, coupon.getString("id")) != null));
                }
                return ok(new JSONObject().put("coupons", coupons));
            case "/api/v3/ly/get_free_coupon":
                return freeCoupon(account, body.optString("couponId"));
            case "/api/v3/order/get_tokens_list":
                JSONObject goods = data.getJSONObject("coinGoods");
                return ok(new JSONObject().put("rate", data.getInt("coinRate"))
                        .put("otherGoodsId", goods.getString("otherGoodsId")).put("tips", goods.getString("tips"))
                        .put("coinGoodsList", goods.getJSONArray("list")));
            case "/api/v3/order/user_tokens_orders":
                return ok(new JSONObject().put("orders", reversed(account.coinRecords)));
            default:
                return sidebar(account, path, body);
        }
    }

    private JSONObject sidebar(Account account, String path, JSONObject body) throws JSONException {
        switch (path) {
            case "/api/v3/activity/get_activities":
                return activities(account);
            case "/api/v3/activity/receive_award":
                return receiveAward(account, body.optString("taskCode"));
            case "/api/v3/activity/join_game_sign":
                if (!account.signJoined) {
                    account.signJoined = true;
                    account.signStart = today();
                }
                return ok(null);
            case "/api/v3/activity/get_user_sign":
                return ok(new JSONObject().put("signInfo", signInfo(account))
                        .put("activityRemind", data.getString("activityRemind")));
            case "/api/v3/activity/user_game_sign":
                return sign(account);
            case "/api/v3/gift_package/game_gift_package":
                JSONArray packages = data.getJSONArray("giftPackages");
                JSONArray infos = new JSONArray();
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject gp = new JSONObject(packages.getJSONObject(i).toString());
                    infos.put(gp.put("occupyed", account.gifts.contains(gp.getInt("gpId"))).put("paned", false).put("panTimes", 0));
                }
                return ok(new JSONObject().put("gpInfos", infos).put("gpCnt", infos.length()));
            case "/api/v3/gift_package/occupy":
                return occupy(account, body.optInt("gp_id"));
            case "/api/v3/gift_package/occupyed_code":
                return ok(new JSONObject().put("codes", page(reversed(account.giftCodes), body.optInt("page"), PAGE_SIZE)));
            case "/api/v3/order/rebate_rule":
                return ok(new JSONObject().put("rebate_rules", data.getJSONArray("rebateRules")));
            case "/api/v3/order/rebate":
                return rebate(account, body);
            case "/api/v3/order/rebate_list":
                return ok(new JSONObject().put("rebates", reversed(account.rebates)));
            case "/api/v3/order/rebate_detail":
            case "/api/v3/order/rebate_cancel":
                JSONObject rebate = null;
                for (JSONObject r : account.rebates) {
                    if (r.getInt("rebateId") == body.optInt("rebateId")) {
                        rebate = r;
                    }
                }
                if (rebate == null) {
                    return err(4, "申请不存在");
                }
                if (path.endsWith("detail")) {
                    return ok(new JSONObject().put("rebate", rebate));
                }
                if (rebate.getInt("status") != 1) {
                    return err(1, "只能撤销审核中的申请");
                }
                account.rebates.remove(rebate);
                return ok(new JSONObject().put("showMsg", showMsg("已撤销", false)));
            default:
                return null;
        }
    }

    // ---- accounts -----------------------------------------------------------------------------

    private static final class Account {
        int lyUid;
        String gameToken;
        String ggToken;
        boolean tokenExpired;
        String nickname;
        String avatarUrl;
        String phone;
        boolean realName;
        boolean adult;
        boolean bindGG;
        int coins;
        int paidTotal;
        long lastLoginTime;
        final Set<Integer> gifts = new HashSet<>();
        final List<JSONObject> giftCodes = new ArrayList<>();
        final List<JSONObject> coupons = new ArrayList<>();
        final Set<String> awards = new HashSet<>();
        boolean signJoined;
        LocalDate signStart;
        final Set<Integer> signed = new HashSet<>();
        final List<JSONObject> rebates = new ArrayList<>();
        final List<JSONObject> coinRecords = new ArrayList<>();
    }

    private Account newAccount(String phone) {
        Account account = new Account();
        account.lyUid = 10000 + nextId++;
        account.phone = phone;
        account.nickname = "玩家" + account.lyUid;
        account.avatarUrl = host + "/img/avatar-" + account.lyUid + ".png";
        account.gameToken = newToken();
        accounts.add(account);
        tokens.put(account.gameToken, account);
        return account;
    }

    private String newToken() {
        StringBuilder token = new StringBuilder("gt-");
        for (int i = 0; i < 24; i++) {
            token.append(Character.forDigit(random.nextInt(16), 16));
        }
        return token.toString();
    }

    /** The account a game token or a GG token belongs to; null when unknown or expired. */
    private Account resolve(String token) {
        Account account = tokens.get(token);
        if (account == null || account.tokenExpired && token.equals(account.gameToken)) {
            return null;
        }
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts) {
            if (!phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private JSONObject sendSmsCode(String phone) throws JSONException {
        if (!isPhone(phone)) {
            return err(5, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[BackendStub] SMS to " + phone + ": 验证码 " + code);
        return ok(new JSONObject().put("showMsg", showMsg("验证码已发送", false)));
    }

    /** A phone's code is good for one successful use. */
    private boolean useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JSONObject login(JSONObject body) throws JSONException {
        Account account;
        switch (body.optString("type")) {
            case "telephone":
                String phone = body.optString("telephone");
                if (!isPhone(phone)) {
                    return err(5, "手机号码格式不正确");
                }
                if (!useCode(phone, body.optString("verCode"))) {
                    return err(16, "验证码错误");
                }
                account = byPhone(phone);
                if (account == null) {
                    account = newAccount(phone);
                } else if (account.tokenExpired) {
                    tokens.remove(account.gameToken);
                    account.tokenExpired = false;
                    account.gameToken = newToken();
                    tokens.put(account.gameToken, account);
                }
                break;
            case "gameToken":
                account = resolve(body.optString("gameToken"));
                if (account == null) {
                    return err(13, "登录已过期，请重新登录");
                }
                break;
            case "ggtoken":
                account = tokens.get(body.optString("ggtoken"));
                if (account == null || account.ggToken == null) {
                    return err(7, "GG账号验证失败");
                }
                break;
            default:
                return err(4, "参数错误");
        }
        account.lastLoginTime = Instant.now().toEpochMilli();
        return loginShape(account, "登录成功");
    }

    private JSONObject loginShape(Account account, String msg) throws JSONException {
        boolean needRealName = data.getJSONObject("guestMode").optInt("isNeedRealNameAuth") == 1;
        String tip = account.phone.isEmpty() ? "为了您的账号安全，请先绑定手机号"
                : needRealName && !account.realName ? "根据国家规定，游戏用户需要完成实名认证" : msg;
        boolean playable = playable(account);
        JSONObject reply = ok(new JSONObject().put("gameToken", account.gameToken)
                .put("lyId", "LY" + account.lyUid).put("quickId", String.valueOf(account.lyUid))
                .put("isRealNameAuth", account.realName).put("isAdult", account.adult)
                .put("playable", playable)
                .put("unPlayableReason", playable ? "" : "根据国家对未成年保护策略，该时段未成年人不能玩游戏")
                .put("coinsUsable", true).put("playTime", data.getJSONObject("guestMode").optInt("playTime"))
                .put("lastLoginTime", account.lastLoginTime).put("mainActName", data.getString("mainActName"))
                .put("promotionImageUrl", data.getString("promotionImageUrl"))
                .put("showMsg", showMsg(tip, !tip.equals(msg)))
                .put("profile", profile(account)));
        return reply.put("msg", msg);
    }

    private JSONObject profile(Account account) throws JSONException {
        int usable = 0;
        for (JSONObject coupon : account.coupons) {
            usable += coupon.getInt("status") == 0 ? 1 : 0;
        }
        return new JSONObject().put("lyUid", account.lyUid).put("nickname", account.nickname)
                .put("avatarUrl", account.avatarUrl).put("telephone", account.phone)
                .put("bindPhone", !account.phone.isEmpty()).put("isBindGG", account.bindGG)
                .put("coins", account.coins).put("coupons", usable);
    }

    /** Adults and accounts without real-name data play any time; minors only in the play window. */
    private boolean playable(Account account) throws JSONException {
        if (!account.realName || account.adult) {
            return true;
        }
        LocalTime now = LocalTime.now();
        JSONObject window = data.getJSONObject("playWindow");
        return !now.isBefore(LocalTime.parse(window.getString("start"))) && now.isBefore(LocalTime.parse(window.getString("end")));
    }

    private JSONObject bindTelephone(Account account, JSONObject body) throws JSONException {
        String phone = body.optString("newTelephone");
        if (!isPhone(phone)) {
            return err(5, "手机号码格式不正确");
        }
        if (body.optInt("type") == 2) {
            if (account.phone.isEmpty() || !account.phone.equals(body.optString("oldTelephone"))) {
                return err(5, "原手机号不正确");
            }
            if (!useCode(account.phone, body.optString("oldVerCode"))) {
                return err(16, "原手机号验证码错误");
            }
        } else if (!account.phone.isEmpty()) {
            return err(19, "该账号已绑定手机号");
        }
        Account other = byPhone(phone);
        if (other != null && other != account) {
            JSONObject reply = err(19, "该手机号已绑定其他账号");
            reply.getJSONObject("data").put("quickId", String.valueOf(other.lyUid));
            return reply;
        }
        if (!useCode(phone, body.optString("newVerCode"))) {
            return err(16, "验证码错误");
        }
        account.phone = phone;
        return loginShape(account, "绑定成功");
    }

    /**
     * The activities' bind row: the code sent to a GG account's phone proves the player owns it,
     * and that GG account is bound to the signed-in game account.
     */
    private JSONObject bindGgByPhone(Account account, String phone, String code) throws JSONException {
        Account gg = byPhone(phone);
        if (gg == null || gg.ggToken == null) {
            return err(7, "该手机号没有GG账号");
        }
        if (!useCode(phone, code)) {
            return err(16, "验证码错误");
        }
        account.bindGG = true;
        return loginShape(account, "绑定成功");
    }

    private JSONObject realNameAuth(Account account, String info) throws JSONException {
        JSONObject person;
        try {
            person = new JSONObject(new String(Base64.getMimeDecoder().decode(info), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return err(4, "参数错误");
        }
        String name = person.optString("IDUserName").trim();
        String id = person.optString("IDNum").trim().toUpperCase();
        if (name.length() < 2 || name.length() > 20) {
            return err(3, "请输入真实姓名");
        }
        LocalDate birth = birthOf(id);
        if (birth == null) {
            return err(3, "身份证号码不正确");
        }
        account.realName = true;
        account.adult = Period.between(birth, today()).getYears() >= 18;
        return loginShape(account, "实名认证成功");
    }

    /** The birth date of a valid 18-digit resident id number (check digit included), or null. */
    private static LocalDate birthOf(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if (id.charAt(17) != "10X98765432".charAt(sum % 11)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), YMD);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- payment ------------------------------------------------------------------------------

    private static final class Order {
        String orderId;
        String transId;
        String cpOrderId;
        Account account;
        String platform;
        int price;
        int amount;
        int coins;
        String couponCode;
        int goodsCoins;
        int status = 1;
    }

    private JSONObject makeOrder(Account account, JSONObject body) throws JSONException {
        if (data.getJSONObject("guestMode").optInt("isNeedRealNameAuth") == 1 && !account.realName) {
            return err(1026, data.getString("minorPayLimitMsg"));
        }
        String platform = body.optString("platform");
        int price;
        try {
            price = Integer.parseInt(body.optString("amount"));
        } catch (NumberFormatException e) {
            return err(4, "金额不正确");
        }
        if (price <= 0 || !(platform.equals("wechat") || platform.equals("alipay") || platform.equals("ggCoin"))) {
            return err(4, "参数错误");
        }
        int amount = price;
        String couponCode = body.optString("couponCode");
        if (!couponCode.isEmpty()) {
            JSONObject coupon = null;
            for (JSONObject c : account.coupons) {
                coupon = couponCode.equals(c.getString("code")) ? c : coupon;
            }
            if (coupon == null || coupon.getInt("status") != 0 || coupon.getInt("reach") > price) {
                return err(1, "优惠券不可用");
            }
            amount = Math.max(0, price - coupon.getInt("rebate"));
        }
        amount = (int) Math.round(amount * data.getDouble("payRate"));
        Order order = newOrder(account, platform);
        order.transId = body.optString("transid");
        order.cpOrderId = body.optString("cpOrderId");
        order.price = price;
        order.amount = amount;
        order.couponCode = couponCode;
        if (platform.equals("ggCoin")) {
            order.coins = (int) Math.round(amount / 100.0 * data.getInt("coinRate"));
            if (order.coins > account.coins) {
                orders.remove(order.orderId);
                return err(1, "金币不足");
            }
        }
        for (Order earlier : orders.values()) {
            if (earlier != order && earlier.account == account && earlier.status == 1
                    && !order.transId.isEmpty() && order.transId.equals(earlier.transId)) {
                earlier.status = 0;
            }
        }
        String url = amount == 0 ? "free" : platform.equals("ggCoin") ? "coin" : payUrl(order, body.optString("tradeType"));
        return ok(new JSONObject().put("orderId", order.orderId).put("platform", platform).put("re_url", url)
                .put("amount", String.valueOf(amount)).put("deductedCoin", String.valueOf(order.coins))
                .put("trade_type", body.optString("tradeType")).put("transId", order.transId));
    }

    private JSONObject makeCoinOrder(Account account, JSONObject body) throws JSONException {
        String platform = body.optString("platform");
        if (!(platform.equals("wechat") || platform.equals("alipay"))) {
            return err(4, "参数错误");
        }
        JSONObject goods = data.getJSONObject("coinGoods");
        int coins = 0;
        int yuan = 0;
        if (goods.getString("otherGoodsId").equals(body.optString("goodsId"))) {
            try {
                coins = Integer.parseInt(body.optString("amount"));
            } catch (NumberFormatException e) {
                return err(4, "金币数量不正确");
            }
            yuan = coins / data.getInt("coinRate");
        } else {
            JSONArray list = goods.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("goodsId").equals(body.optString("goodsId"))) {
                    coins = Integer.parseInt(list.getJSONObject(i).getString("value"));
                    yuan = Integer.parseInt(list.getJSONObject(i).getString("price"));
                }
            }
        }
        if (coins <= 0 || yuan <= 0) {
            return err(4, "商品不存在");
        }
        Order order = newOrder(account, platform);
        order.transId = "";
        order.goodsCoins = coins;
        order.price = order.amount = yuan * 100;
        return ok(new JSONObject().put("orderId", order.orderId).put("platform", platform)
                .put("re_url", payUrl(order, body.optString("tradeType"))).put("amount", String.valueOf(yuan))
                .put("deductedCoin", "0").put("trade_type", body.optString("tradeType")).put("transId", ""));
    }

    private Order newOrder(Account account, String platform) {
        Order order = new Order();
        order.orderId = "SO" + LocalDate.now().format(YMD) + (100000 + nextId++);
        order.account = account;
        order.platform = platform;
        orders.put(order.orderId, order);
        return order;
    }

    /** WeChat without its app pays by QR code (NATIVE); the other ways open the pay page. */
    private String payUrl(Order order, String tradeType) {
        if (order.platform.equals("wechat") && tradeType.equals("NATIVE")) {
            return "weixin://wxpay/bizpayurl?pr=" + order.orderId;
        }
        return host + "/pay/h5?orderId=" + order.orderId;
    }

    private void markPaid(Order order) throws JSONException {
        if (order.status == 2) {
            return;
        }
        order.status = 2;
        Account account = order.account;
        account.paidTotal += order.amount;
        String time = LocalDateTime.now().format(MINUTE);
        if (order.goodsCoins > 0) {
            account.coins += order.goodsCoins;
            account.coinRecords.add(new JSONObject().put("channelDesc", order.platform.equals("wechat") ? "微信充值" : "支付宝充值")
                    .put("timeDesc", time).put("changeDesc", "+" + order.goodsCoins));
        }
        if (order.coins > 0) {
            account.coins -= order.coins;
            account.coinRecords.add(new JSONObject().put("channelDesc", "游戏内消费")
                    .put("timeDesc", time).put("changeDesc", "-" + order.coins));
        }
        for (JSONObject coupon : account.coupons) {
            if (coupon.getString("code").equals(order.couponCode)) {
                coupon.put("status", 1);
            }
        }
    }

    private JSONObject userCoupon(Account account, String couponId) throws JSONException {
        for (JSONObject coupon : account.coupons) {
            if (coupon.getString("id").equals(couponId)) {
                return coupon;
            }
        }
        return null;
    }

    private JSONObject freeCoupon(Account account, String couponId) throws JSONException {
        JSONArray game = data.getJSONArray("coupons");
        for (int i = 0; i < game.length(); i++) {
            if (game.getJSONObject(i).getString("id").equals(couponId)) {
                if (userCoupon(account, couponId) != null) {
                    return err(1, "您已领取过该优惠券");
                }
                account.coupons.add(new JSONObject(game.getJSONObject(i).toString()).put("status", 0)
                        .put("received", 1).put("code", "CP" + (100000 + nextId++)));
                return ok(new JSONObject().put("showMsg", showMsg("领取成功", true)));
            }
        }
        return err(4, "优惠券不存在");
    }

    // ---- activities, sign-in, gifts, rebates --------------------------------------------------

    private JSONObject activities(Account account) throws JSONException {
        JSONArray list = data.getJSONArray("activities");
        JSONArray infos = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject activity = new JSONObject(list.getJSONObject(i).toString());
            String code = activity.getString("taskCode");
            activity.put("isReceiveTask", code.equals("daily_attendance") ? account.signJoined : true);
            infos.put(activity.put("taskProgress", progress(account, activity)));
        }
        return ok(new JSONObject().put("activityInfo", infos));
    }

    /** 0 not reached, 1 can be claimed, 2 claimed; a finished sign-in shows 100. */
    private int progress(Account account, JSONObject activity) throws JSONException {
        String code = activity.getString("taskCode");
        if (code.equals("daily_attendance")) {
            return account.signed.size() == data.getJSONArray("signDays").length() ? 100 : 0;
        }
        if (account.awards.contains(code)) {
            return 2;
        }
        boolean reached = code.equals("bind_gg_account") ? account.bindGG : account.paidTotal >= activity.optInt("expense");
        return reached ? 1 : 0;
    }

    private JSONObject receiveAward(Account account, String taskCode) throws JSONException {
        JSONArray list = data.getJSONArray("activities");
        for (int i = 0; i < list.length(); i++) {
            JSONObject activity = list.getJSONObject(i);
            if (!activity.getString("taskCode").equals(taskCode) || taskCode.equals("daily_attendance")) {
                continue;
            }
            if (!account.bindGG) {
                return err(1010, "请先绑定GG账号");
            }
            int progress = progress(account, activity);
            if (progress != 1) {
                return err(1, progress == 2 ? "奖励已领取" : activity.getString("expenseReminder"));
            }
            account.awards.add(taskCode);
            account.coins += activity.optInt("points");
            if (activity.has("rewardTitle")) {
                addGiftCode(account, activity.getString("rewardTitle"), activity.getString("rewardDesc"), 30);
                return ok(null).put("msg", "领取成功，兑换码已放入存号箱");
            }
            return ok(null).put("msg", "领取成功，获得" + activity.optInt("points") + "金币");
        }
        return err(4, "活动不存在");
    }

    private JSONArray signInfo(Account account) throws JSONException {
        JSONArray days = data.getJSONArray("signDays");
        LocalDate start = account.signJoined ? account.signStart : today();
        JSONArray infos = new JSONArray();
        for (int i = 0; i < days.length(); i++) {
            LocalDate day = start.plusDays(i);
            int progress = account.signed.contains(i) ? 2 : day.isBefore(today()) ? -1 : 0;
            infos.put(new JSONObject(days.getJSONObject(i).toString())
                    .put("ymd", Integer.parseInt(day.format(YMD))).put("taskProgress", progress));
        }
        return infos;
    }

    private JSONObject sign(Account account) throws JSONException {
        if (!account.signJoined) {
            return err(1, "请先参加签到活动");
        }
        JSONArray days = data.getJSONArray("signDays");
        int index = (int) ChronoUnit.DAYS.between(account.signStart, today());
        if (index >= days.length()) {
            return err(1, "签到活动已结束");
        }
        if (account.signed.contains(index)) {
            return err(1, "今天已经签到过了");
        }
        for (int i = 0; i < index; i++) {
            if (!account.signed.contains(i)) {
                return err(1, "签到已中断");
            }
        }
        account.signed.add(index);
        int points = days.getJSONObject(index).getInt("points");
        account.coins += points;
        return ok(null).put("msg", "签到成功，获得" + points + "积分");
    }

    private JSONObject occupy(Account account, int gpId) throws JSONException {
        JSONArray packages = data.getJSONArray("giftPackages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject gp = packages.getJSONObject(i);
            if (gp.getInt("gpId") == gpId) {
                if (!account.gifts.add(gpId)) {
                    return err(1, "您已领取过该礼包");
                }
                String code = addGiftCode(account, gp.getString("gpTitle"), gp.getString("useMethod"), gp.getInt("validDays"));
                return ok(new JSONObject().put("code", code));
            }
        }
        return err(4, "礼包不存在");
    }

    private String addGiftCode(Account account, String title, String desc, int validDays) throws JSONException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        long start = Instant.now().getEpochSecond();
        long end = start + validDays * 86400L;
        account.giftCodes.add(new JSONObject().put("codeId", nextId++).put("code", code.toString())
                .put("title", title).put("gameDesc", desc).put("gameName", data.getString("gameName"))
                .put("gameIcon", data.getString("gameIcon")).put("startTime", start).put("endTime", end)
                .put("expireAt", end * 1000));
        return code.toString();
    }

    private JSONObject rebate(Account account, JSONObject body) throws JSONException {
        for (String key : new String[]{"gameName", "area", "uid", "userName", "amount", "chargeTime"}) {
            if (body.optString(key).trim().isEmpty()) {
                return err(4, "请填写完整的申请信息");
            }
        }
        account.rebates.add(new JSONObject().put("rebateId", nextId++).put("status", 1)
                .put("gameName", body.optString("gameName")).put("createTime", LocalDateTime.now().format(MINUTE))
                .put("reason", "").put("charge_time", body.optString("chargeTime")).put("amount", body.optString("amount"))
                .put("game_id", body.optString("gameId")).put("lyId", body.optString("lyId"))
                .put("user_name", body.optString("userName")).put("uid", body.optString("uid"))
                .put("area", body.optString("area")).put("remark", body.optString("remark")));
        return ok(new JSONObject().put("showMsg", showMsg("申请已提交，请耐心等待审核", true)));
    }

    // ---- game news (HOST_GG_API) --------------------------------------------------------------

    private JSONObject dynamicList(int page) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject dynamic : dynamics.values()) {
            JSONObject row = new JSONObject(dynamic.toString());
            row.remove("comments");
            list.put(row.put("commentCount", dynamic.getJSONArray("comments").length()));
        }
        return ok(new JSONObject().put("dynamics", page(list, page - 1, PAGE_SIZE)));
    }

    private JSONObject dynamic(String path, JSONObject body) throws JSONException {
        JSONObject dynamic = dynamics.get(body.optInt("dynamicId"));
        if (dynamic == null) {
            return err(4, "动态不存在");
        }
        JSONArray comments = dynamic.getJSONArray("comments");
        switch (path) {
            case "/ggdawanjia/dynamic/detail":
                dynamic.put("browseCount", dynamic.getInt("browseCount") + 1);
                return ok(new JSONObject().put("dynamic", new JSONObject().put("authorNickname", dynamic.getString("nickname"))
                        .put("authorUserId", dynamic.getInt("authorUserId")).put("isLiked", dynamic.optBoolean("liked"))
                        .put("likeCount", dynamic.getInt("likeCount")).put("content", dynamic.getJSONArray("content"))));
            case "/ggdawanjia/dynamic/comment/list":
                return ok(new JSONObject().put("comments", page(reversed(comments), body.optInt("page", 1) - 1, 20)));
            case "/ggdawanjia/dynamic/comment/reply":
                Account author = resolve(body.optString("token", body.optString("gameToken")));
                if (author == null) {
                    return err(13, "请先登录GG账号");
                }
                if (body.optString("message").trim().isEmpty()) {
                    return err(4, "评论内容不能为空");
                }
                comments.put(new JSONObject().put("commentId", nextId++).put("nickname", author.nickname)
                        .put("avatar", author.avatarUrl).put("message", body.optString("message"))
                        .put("postTime", Instant.now().toEpochMilli()));
                return ok(null);
            default:
                boolean like = path.endsWith("/like");
                if (dynamic.optBoolean("liked") != like) {
                    dynamic.put("liked", like).put("likeCount", dynamic.getInt("likeCount") + (like ? 1 : -1));
                }
                return ok(null);
        }
    }

    // ---- replies ------------------------------------------------------------------------------

    private static JSONObject showMsg(String msg, boolean show) throws JSONException {
        return new JSONObject().put("msg", msg).put("isShow", show);
    }

    /** rc 0; data also carries showMsg, the server time and today's play window (seconds). */
    private JSONObject ok(JSONObject data) throws JSONException {
        JSONObject d = data == null ? new JSONObject() : data;
        if (!d.has("showMsg")) {
            d.put("showMsg", showMsg("", false));
        }
        JSONObject window = this.data.getJSONObject("playWindow");
        ZoneId zone = ZoneId.systemDefault();
        d.put("timestamp", Instant.now().getEpochSecond())
                .put("playStartTime", today().atTime(LocalTime.parse(window.getString("start"))).atZone(zone).toEpochSecond())
                .put("playEndTime", today().atTime(LocalTime.parse(window.getString("end"))).atZone(zone).toEpochSecond());
        return new JSONObject().put("rc", 0).put("msg", "").put("data", d);
    }

    /** An error still carries data.showMsg, which some views read on failure. */
    private static JSONObject err(int rc, String msg) {
        try {
            return new JSONObject().put("rc", rc).put("msg", msg).put("data", new JSONObject().put("showMsg", showMsg(msg, true)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static JSONArray page(JSONArray list, int page, int size) {
        JSONArray part = new JSONArray();
        for (int i = Math.max(0, page) * size; i < list.length() && part.length() < size; i++) {
            part.put(list.opt(i));
        }
        return part;
    }

    private static JSONArray reversed(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            array.put(list.get(i));
        }
        return array;
    }

    private static JSONArray reversed(JSONArray list) {
        JSONArray array = new JSONArray();
        for (int i = list.length() - 1; i >= 0; i--) {
            array.put(list.opt(i));
        }
        return array;
    }

    // ---- pages the pay and message links open -------------------------------------------------

    private String htmlPage(String path, String query) {
        String title;
        String text;
        synchronized (this) {
            if (path.startsWith("/pay/")) {
                String orderId = query == null ? "" : URLDecoder.decode(query.replaceFirst("^orderId=", ""), StandardCharsets.UTF_8);
                Order order = orders.get(orderId);
                title = "支付订单 " + orderId;
                text = order == null ? "订单不存在" : String.format("应付 %.2f 元，%s", order.amount / 100.0,
                        order.status == 2 ? "已支付" : "未支付（支付由测试标记）");
            } else {
                JSONObject msg = null;
                JSONArray messages = data.optJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    if (path.equals("/msg/" + messages.optJSONObject(i).optInt("msgId"))) {
                        msg = messages.optJSONObject(i);
                    }
                }
                title = msg == null ? "消息不存在" : msg.optString("title");
                text = msg == null ? "" : msg.optString("desc");
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
    }

    /** A plain square in a colour taken from the image name, for avatars and pictures. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
