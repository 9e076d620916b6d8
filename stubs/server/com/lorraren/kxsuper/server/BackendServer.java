// Stand-in for the app's backend server (not served here): a small in-memory HTTP server for tests and the start command.
package com.lorraren.kxsuper.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Plays the app's server (paths as in http.ApiService) with all state in memory.
 *
 * <p>Every reply is {"code", "msg", "data"}; code 0 is success. Failure codes: 1 bad request,
 * 1001 name or phone already taken, 1002 wrong SMS code, 1003 no such user, 1004 wrong password,
 * 401 unknown token (for api/user/change/token also as HTTP status 401), 404 unknown path.
 *
 * <p>SMS codes: each phone has at most one pending code, the latest one sent (a new send replaces
 * it, whatever its key). A request passes when its code equals that pending code; the key it was
 * sent under is kept only so {@link #smsCode} can be asked by (phone, key). All other checks run
 * before the code is looked at, so the code is used up only by a request that succeeds; a wrong
 * code or a refused request leaves it pending.
 */
public class BackendServer {

    static final int OK = 0, BAD_REQUEST = 1, TAKEN = 1001, BAD_CODE = 1002, NO_USER = 1003,
            BAD_PASSWORD = 1004, BAD_TOKEN = 401;

    private static final Gson GSON = new Gson();
    private static final Gson OUT = new GsonBuilder().serializeNulls().create();

    /** The app's KxUserEntity; field names are its JSON names. The password is never sent out. */
    private static class User {
        String loginName, userName, password, phoneNumber, personalBrief, userCategoryCode,
                refeCode, birthday, avatar, trueName, professionalTitle;
        Integer roleId, auditState, isFollow, level;
        Long ryId;
    }

    /** A refused request: becomes the reply {code, msg, data null} with the given HTTP status. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code, status;

        Fail(int code, String msg) { this(code, msg, 200); }

        Fail(int code, String msg, int status) {
            super(msg);
            this.code = code;
            this.status = status;
        }
    }

    private final int sdkAppId;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();       // phone -> {key, code}
    private final Map<String, String[]> packages = new HashMap<>();  // type -> {url, content}
    private final SecureRandom random = new SecureRandom();
    private long nextRyId = 10001;
    private HttpServer http;

    public BackendServer(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    /** Listens on 127.0.0.1, on a free port. */
    public synchronized void start() throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        HttpServer s;
        synchronized (this) {  // HttpServer.stop waits for the handler thread, so not under the lock
            s = http;
            http = null;
        }
        if (s != null) s.stop(0);
    }

    /** "http://127.0.0.1:PORT/" */
    public synchronized String baseUrl() {
        if (http == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The pending code last sent to this phone under this key (what the user reads), or null. */
    public synchronized String smsCode(String phone, String key) {
        String[] sent = sms.get(phone);
        return sent != null && Objects.equals(sent[0], key) ? sent[1] : null;
    }

    /**
     * Registers a user the way api/sms/register does, without the SMS code. Returns the user as
     * sent to the app; a refusal throws a RuntimeException carrying the server's message.
     */
    public synchronized Map<String, Object> register(String loginName, String password, String phone,
                                                     String userName) {
        User in = new User();
        in.loginName = loginName;
        in.password = password;
        in.phoneNumber = phone;
        in.userName = userName;
        checkNew(in);
        return userMap(create(in));
    }

    /** Sets what api/app/package/check answers for this packageType; a null url removes it. */
    public synchronized void setPackage(int type, String url, String content) {
        if (url == null) packages.remove(String.valueOf(type));
        else packages.put(String.valueOf(type), new String[]{url, content});
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> reply;
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JsonObject body = body(ex.getRequestBody());
            synchronized (this) {
                reply = route(route, query, ex.getRequestHeaders().getFirst("token"), body);
            }
        } catch (Fail f) {
            status = f.status;
            reply = envelope(f.code, f.getMessage(), null);
        } catch (JsonParseException e) {
            reply = envelope(BAD_REQUEST, "bad request body: " + e.getMessage(), null);
        } catch (RuntimeException e) {
            status = 500;
            reply = envelope(500, String.valueOf(e), null);
        }
        byte[] bytes = OUT.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> route(String route, Map<String, String> q, String token, JsonObject body) {
        switch (route) {
            case "GET api/sms/init":
                return ok("ok", sdkAppId > 0 ? map("sdkAppId", sdkAppId) : null); // no IM app set up: no config

            case "GET api/app/package/check": {
                String[] p = packages.get(q.get("packageType"));
                return p == null ? ok("no package", null)
                        : ok("ok", map("packageUrl", p[0], "updateContent", p[1]));
            }

            case "GET api/user/register/check": {
                String name = need(q.get("loginName"), "loginName");
                if (find(name) != null) throw new Fail(TAKEN, name + " is already registered");
                return ok(name + " can be registered", null);
            }

            case "POST api/sms/send": {
                String phone = need(str(body, "phoneNumber"), "phoneNumber");
                String code = String.format("%06d", random.nextInt(1_000_000));
                sms.put(phone, new String[]{str(body, "key"), code});
                return ok("code sent to " + phone, null);
            }

            case "POST api/sms/register": {
                User in = user(body);
                checkNew(in);
                useCode(in.phoneNumber, q.get("code"));
                return ok("registered", userMap(create(in)));
            }

            case "POST api/sms/quickRegistration": {
                // The app sends phoneNumber = password = IMEI and no code, so none is asked for.
                User in = user(body);
                in.loginName = in.phoneNumber;
                checkNew(in);
                return ok("registered", userMap(create(in)));
            }

            case "POST jwt/login": {
                String name = need(str(body, "loginName"), "loginName");
                User u = find(name);
                if (u == null) throw new Fail(NO_USER, "no such user: " + name);
                if (!u.password.equals(str(body, "password"))) throw new Fail(BAD_PASSWORD, "wrong password");
                return ok("logged in", session(u));
            }

            case "POST api/sms/resetPwd": {
                String phone = need(str(body, "phoneNumber"), "phoneNumber");
                String password = need(str(body, "password"), "password");
                User u = byPhone(phone);
                useCode(phone, q.get("code"));
                u.password = password;
                return ok("password reset", userMap(u));
            }

            case "POST api/sms/login": {
                String phone = need(str(body, "phoneNumber"), "phoneNumber");
                User u = byPhone(phone);
                useCode(phone, str(body, "code"));
                return ok("logged in", session(u));
            }

            case "GET api/user/change/token": {
                User u = token == null ? null : tokens.remove(token);
                if (u == null) throw new Fail(BAD_TOKEN, "token unknown or expired", 401);
                return ok("token changed", session(u));
            }

            case "POST api/user/change/phone": {
                User u = userOf(token);
                String phone = need(str(body, "phoneNumber"), "phoneNumber");
                if (find(phone) != null) throw new Fail(TAKEN, phone + " is already in use");
                useCode(phone, str(body, "code"));
                u.phoneNumber = phone;
                return ok("phone changed", null);
            }

            case "POST api/user/update/all": {
                // Only profile fields are taken; the app sends its whole cached user.
                User u = userOf(token), in = user(body);
                if (in.userName != null) u.userName = in.userName;
                if (in.personalBrief != null) u.personalBrief = in.personalBrief;
                if (in.birthday != null) u.birthday = in.birthday;
                if (in.avatar != null) u.avatar = in.avatar;
                if (in.trueName != null) u.trueName = in.trueName;
                if (in.professionalTitle != null) u.professionalTitle = in.professionalTitle;
                return ok("user updated", "ok");
            }

            default:
                throw new Fail(404, "no such endpoint: " + route, 404);
        }
    }

    // ---- users, tokens, codes ----

    /** The user whose loginName or phoneNumber is this, or null. */
    private User find(String name) {
        for (User u : users) {
            if (name.equals(u.loginName) || name.equals(u.phoneNumber)) return u;
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phoneNumber)) return u;
        }
        throw new Fail(NO_USER, "no user with phone " + phone);
    }

    private User userOf(String token) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) throw new Fail(BAD_TOKEN, "token unknown or expired");
        return u;
    }

    /** Refuses a new user without loginName, password or phone, or whose name or phone is taken. */
    private void checkNew(User in) {
        need(in.loginName, "loginName");
        need(in.password, "password");
        need(in.phoneNumber, "phoneNumber");
        if (find(in.loginName) != null) throw new Fail(TAKEN, in.loginName + " is already registered");
        if (find(in.phoneNumber) != null) throw new Fail(TAKEN, in.phoneNumber + " is already registered");
    }

    /** Stores a user made from the fields a registration may set; the server sets the rest. */
    private User create(User in) {
        User u = new User();
        u.loginName = in.loginName;
        u.password = in.password;
        u.phoneNumber = in.phoneNumber;
        u.userName = in.userName != null ? in.userName : in.loginName;
        u.personalBrief = in.personalBrief;
        u.refeCode = in.refeCode;
        u.roleId = in.roleId != null ? in.roleId : 0;
        u.auditState = 0;
        u.isFollow = 0;
        u.level = 0;
        u.ryId = nextRyId++;
        users.add(u);
        return u;
    }

    /** LoginEntity: a new token for the user, a userSig and the user. */
    private Map<String, Object> session(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return map("token", token, "userSig", "sig-" + u.loginName, "user", userMap(u));
    }

    /** Passes when the code is the one pending for the phone, and uses it up (see class doc). */
    private void useCode(String phone, String code) {
        String[] sent = sms.get(phone);
        if (sent == null || !sent[1].equals(code)) throw new Fail(BAD_CODE, "wrong or expired verification code");
        sms.remove(phone);
    }

    // ---- helpers ----

    private static Map<String, Object> userMap(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Field f : User.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getName().equals("password")) continue;
            try {
                Object v = f.get(u);
                if (v != null) m.put(f.getName(), v);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return m;
    }

    private static User user(JsonObject body) {
        return GSON.fromJson(body, User.class);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(String value, String name) {
        if (value == null || value.trim().isEmpty()) throw new Fail(BAD_REQUEST, name + " is required");
        return value;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return envelope(OK, msg, data);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static JsonObject body(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) throw new JsonParseException("expected a JSON object");
        return e.getAsJsonObject();
    }
}
