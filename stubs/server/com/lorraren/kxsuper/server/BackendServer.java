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
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the app's server (paths as in http.ApiService) with all state in memory.
 *
 * <p>Every reply is {"code", "msg", "data"}; code 0 is success. Paged replies (the list
 * endpoints, ?pageNum from 1 and ?pageSize, default 1 and 10) are {"code", "msg", "rows", "total"}
 * instead. Failure codes: 1 bad request, 1001 name or phone already taken, 1002 wrong SMS code,
 * 1003 no such user (also: no user has that referral code), 1004 wrong password, 1005 no such
 * article, 1006 refused (following oneself, binding one's own or a second referral code,
 * certifying while under review), 1007 no such template, 401 unknown token (HTTP 200; for api/user/change/token also as
 * HTTP status 401), 404 unknown path or file.
 *
 * <p>SMS codes: each phone has at most one pending code, the latest one sent (a new send replaces
 * it, whatever its key). A request passes when its code equals that pending code; the key it was
 * sent under is kept only so {@link #smsCode} can be asked by (phone, key). All other checks run
 * before the code is looked at, so the code is used up only by a request that succeeds; a wrong
 * code or a refused request leaves it pending. An instrument's registration (roleId 2) needs none.
 *
 * <p>Users: each gets its own referral code (6 of A-Z0-9) when created; a refeCode given at
 * registration that is another user's code binds that user as referrer (an unknown one is
 * ignored). api/user/update/all refuses (1001, nothing changed) a userName that another user has.
 * Users sent to a token's user carry isFollow 1 when that user follows them.
 *
 * <p>Articles, categories, banner ads and standards are added by a test through the public
 * methods. Lists: "hot", "rank" and "all" hold every article, most liked first (then most
 * collected, then newest); "follow" and a category code hold the articles by followed authors or
 * of that category, newest first. Category filters (articleCategoryCode, userCategoryCode,
 * standardCategoryCode) that are absent, empty or "all" do not filter, nor does auditState 0 (the
 * app always sends the int); name and title filters match a case-insensitive substring. Expert
 * list "user" holds all users in sign-up order, "rank" the users with articles, most liked first.
 * An article's display ("heat") is its likes plus collects; comments are always 0. The index holds
 * the banner articles, the 10 most popular, the categories in the order added, the 3 newest, the
 * 10 top writers and no showModuleEntity. Standards are listed newest first. Files (standard PDFs,
 * certificate pictures) are served from files/NAME.
 *
 * <p>Expert certification (multipart: part "one" the photo, part "material" the ExpertMaterial
 * JSON, other file parts the certificates) is refused while auditState is 1; otherwise it stores
 * the material and sets auditState 1, which {@link #setAuditState} may change (2 = approved).
 */
public class BackendServer {

    static final int OK = 0, BAD_REQUEST = 1, TAKEN = 1001, BAD_CODE = 1002, NO_USER = 1003,
            BAD_PASSWORD = 1004, NO_ARTICLE = 1005, REFUSED = 1006, NO_TEMPLATE = 1007, BAD_TOKEN = 401;

    private static final Gson GSON = new Gson();
    private static final Gson OUT = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * The app's KxUserEntity; field names are its JSON names. The password and the transient
     * fields are never sent out; isFollow and userCategoryName are added per reply.
     */
    private static class User {
        String loginName, userName, password, phoneNumber, personalBrief, userCategoryCode,
                refeCode, birthday, avatar, trueName, professionalTitle, certificateNames,
                certificateUrls, expertBrief;
        Integer roleId, auditState, level;
        Long ryId, referrerId;
        transient Set<User> follows = new LinkedHashSet<>();
    }

    /** A blog article (BlogEntity); the counts and marks of its "extra" are made per reader. */
    private static class Article {
        long id;
        String title, tabloid, categoryCode, publishDate;
        User author;
        final Set<User> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
    }

    /** An industry standard (StandardEntity); its PDF is the file of that name. */
    private static class Standard {
        String name, categoryCode, createTime, file;
        long fileSize;
    }

    /** One part of a multipart/form-data body. */
    private static class Part {
        String name, filename;
        byte[] data;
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
    private final Map<String, String> categories = new LinkedHashMap<>();  // code -> name
    private final List<Article> articles = new ArrayList<>();
    private final List<Article> ads = new ArrayList<>();
    private final List<Standard> standards = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonElement> templates = new HashMap<>();  // id -> template
    private final SecureRandom random = new SecureRandom();
    private long nextRyId = 10001, nextArticleId = 1, nextFile = 1;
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
        return userMap(create(in), null);
    }

    /** The user as sent to the app (with refeCode, referrerId, auditState...); throws if unknown. */
    public synchronized Map<String, Object> userInfo(String loginName) {
        return userMap(named(loginName), null);
    }

    /** Sets a user's auditState (0 not certified, 1 under review, 2 certified); throws if unknown. */
    public synchronized void setAuditState(String loginName, int state) {
        named(loginName).auditState = state;
    }

    /** Sets what api/app/package/check answers for this packageType; a null url removes it. */
    public synchronized void setPackage(int type, String url, String content) {
        if (url == null) packages.remove(String.valueOf(type));
        else packages.put(String.valueOf(type), new String[]{url, content});
    }

    /** Adds a category, or renames the one with this code; the index lists them in that order. */
    public synchronized void addCategory(String name, String code) {
        categories.put(need(code, "code"), need(name, "name"));
    }

    /** Adds an article published now by a user, in an added category; returns its id. */
    public synchronized long addArticle(String title, String tabloid, String categoryCode,
                                        String authorLoginName) {
        Article a = new Article();
        a.author = named(authorLoginName);
        a.categoryCode = category(categoryCode);
        a.title = need(title, "title");
        a.tabloid = tabloid;
        a.publishDate = LocalDateTime.now().format(TIME);
        a.id = nextArticleId++;
        articles.add(a);
        return a.id;
    }

    /** Appends an article to the banner list (advList of api/blog/index). */
    public synchronized void addAd(long articleId) {
        ads.add(article(String.valueOf(articleId)));
    }

    /** Adds a standard in an added category; its PDF is served as files/standardN.pdf. */
    public synchronized void addStandard(String name, String categoryCode, byte[] pdf) {
        Standard s = new Standard();
        s.name = need(name, "name");
        s.categoryCode = category(categoryCode);
        s.createTime = LocalDateTime.now().format(TIME);
        s.fileSize = pdf.length;
        s.file = "standard" + nextFile++ + ".pdf";
        files.put(s.file, pdf.clone());
        standards.add(s);
    }

    /**
     * Stores a measuring template (JSON: templateName, direction, group [{name "A#1", num, avg}])
     * that api/templates/get?id= sends back as its data; returns the id.
     */
    public synchronized String addTemplate(String json) {
        String id = String.valueOf(templates.size() + 1);
        templates.put(id, JsonParser.parseString(json));
        return id;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            String route = ex.getRequestMethod() + " " + path;
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.toLowerCase().startsWith("multipart/form-data");
            JsonObject body = multipart ? new JsonObject() : json(raw);
            List<Part> parts = multipart ? multipart(raw, type) : List.of();
            synchronized (this) {
                reply = route.startsWith("GET files/") ? file(path.substring("files/".length()))
                        : route(route, query, ex.getRequestHeaders().getFirst("token"), body, parts);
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
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type",
                    path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        } else {
            bytes = OUT.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> route(String route, Map<String, String> q, String token, JsonObject body,
                                      List<Part> parts) {
        if (route.startsWith("GET api/blog/list/")) {
            return articleList(route.substring("GET api/blog/list/".length()), q, userOf(token));
        }
        if (route.startsWith("POST api/blog/expert/list/")) {
            return expertList(route.substring("POST api/blog/expert/list/".length()), q, userOf(token), user(body));
        }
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
                // An instrument (roleId 2) registers with its IMEI as phone and no code.
                if (!Integer.valueOf(2).equals(in.roleId)) useCode(in.phoneNumber, q.get("code"));
                return ok("registered", userMap(create(in), null));
            }

            case "POST api/sms/quickRegistration": {
                // The app sends phoneNumber = password = IMEI and no code, so none is asked for.
                User in = user(body);
                in.loginName = in.phoneNumber;
                checkNew(in);
                return ok("registered", userMap(create(in), null));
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
                return ok("password reset", userMap(u, null));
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
                for (User other : users) {
                    if (other != u && in.userName != null && in.userName.equals(other.userName)) {
                        throw new Fail(TAKEN, "the name " + in.userName + " is already used");
                    }
                }
                if (in.userName != null) u.userName = in.userName;
                if (in.personalBrief != null) u.personalBrief = in.personalBrief;
                if (in.birthday != null) u.birthday = in.birthday;
                if (in.avatar != null) u.avatar = in.avatar;
                if (in.trueName != null) u.trueName = in.trueName;
                if (in.professionalTitle != null) u.professionalTitle = in.professionalTitle;
                return ok("user updated", "ok");
            }

            case "GET api/user/getRefeCode":
                return ok("ok", userMap(userOf(token), null));

            case "GET api/user/refreshRefeCode": {
                User u = userOf(token);
                u.refeCode = newRefeCode();
                return ok("referral code changed", userMap(u, null));
            }

            case "GET api/user/bindRefeCode": {
                User u = userOf(token);
                String code = need(q.get("refeCode"), "refeCode").trim();
                User owner = byRefeCode(code);
                if (owner == null) throw new Fail(NO_USER, "no user has the referral code " + code);
                if (owner == u) throw new Fail(REFUSED, "that is your own referral code");
                if (u.referrerId != 0) throw new Fail(REFUSED, "a referrer is already bound");
                u.referrerId = owner.ryId;
                return ok("referrer bound", owner.ryId);
            }

            case "POST api/user/expert/certified":
                return certify(userOf(token), parts);

            case "GET api/blog/index": {
                User me = userOf(token);
                List<Object> cats = new ArrayList<>();
                categories.forEach((code, name) -> cats.add(map("categoryName", name, "categoryCode", code)));
                List<Article> popular = popular(), newest = newest();
                List<User> writers = writers();
                return ok("ok", map(
                        "advList", mapAll(ads, a -> articleMap(a, me)),
                        "hotList", mapAll(popular.subList(0, Math.min(10, popular.size())), a -> articleMap(a, me)),
                        "categoryList", cats,
                        "threeArticleList", mapAll(newest.subList(0, Math.min(3, newest.size())), a -> articleMap(a, me)),
                        "userList", mapAll(writers.subList(0, Math.min(10, writers.size())), u -> userMap(u, me)),
                        "showModuleEntity", null));
            }

            case "GET api/blog/admire": {
                User me = userOf(token);
                Article a = article(q.get("articleId"));
                boolean active = toggle(a.likes, me);
                return ok(active ? "liked" : "like removed", map("active", active, "count", a.likes.size()));
            }

            case "GET api/blog/collect": {
                User me = userOf(token);
                Article a = article(q.get("articleId"));
                boolean active = toggle(a.collects, me);
                return ok(active ? "collected" : "collect removed", map("active", active, "count", a.collects.size()));
            }

            case "GET api/blog/follow": {
                User me = userOf(token);
                long id = number(q.get("userId"), "userId");
                User u = users.stream().filter(x -> x.ryId == id).findFirst()
                        .orElseThrow(() -> new Fail(NO_USER, "no user with id " + id));
                if (u == me) throw new Fail(REFUSED, "you cannot follow yourself");
                boolean active = toggle(me.follows, u);
                long followers = users.stream().filter(x -> x.follows.contains(u)).count();
                return ok(active ? "followed" : "unfollowed", map("active", active, "count", followers));
            }

            case "GET api/friend/list":
                return page(new ArrayList<>(userOf(token).follows), q, u -> map("name", u.userName));

            case "GET api/industryStandard/standardList": {
                userOf(token);
                String code = q.get("standardCategoryCode"), name = q.get("industryStandardName");
                List<Standard> list = new ArrayList<>(standards);
                Collections.reverse(list);
                if (!isAll(code)) list.removeIf(s -> !code.equals(s.categoryCode));
                if (!blank(name)) list.removeIf(s -> !contains(s.name, name));
                return page(list, q, s -> map("industryStandardName", s.name, "createTime", s.createTime,
                        "fileSize", s.fileSize, "filePath", baseUrl() + "files/" + s.file));
            }

            case "GET api/templates/get": {
                userOf(token);
                JsonElement template = templates.get(need(q.get("id"), "id"));
                if (template == null) throw new Fail(NO_TEMPLATE, "no such template: " + q.get("id"));
                return ok("ok", template);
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

    private User named(String loginName) {
        User u = find(need(loginName, "loginName"));
        if (u == null) throw new Fail(NO_USER, "no such user: " + loginName);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phoneNumber)) return u;
        }
        throw new Fail(NO_USER, "no user with phone " + phone);
    }

    /** The user whose referral code this is, ignoring case, or null. */
    private User byRefeCode(String code) {
        for (User u : users) {
            if (code.equalsIgnoreCase(u.refeCode)) return u;
        }
        return null;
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
        User referrer = blank(in.refeCode) ? null : byRefeCode(in.refeCode.trim());
        u.referrerId = referrer != null ? referrer.ryId : 0L;
        u.refeCode = newRefeCode();
        u.roleId = in.roleId != null ? in.roleId : 0;
        u.auditState = 0;
        u.level = 0;
        u.ryId = nextRyId++;
        users.add(u);
        return u;
    }

    /** A referral code no user has. */
    private String newRefeCode() {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            if (byRefeCode(code.toString()) == null) return code.toString();
        }
    }

    /** LoginEntity: a new token for the user, a userSig and the user. */
    private Map<String, Object> session(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return map("token", token, "userSig", "sig-" + u.loginName, "user", userMap(u, null));
    }

    /** Passes when the code is the one pending for the phone, and uses it up (see class doc). */
    private void useCode(String phone, String code) {
        String[] sent = sms.get(phone);
        if (sent == null || !sent[1].equals(code)) throw new Fail(BAD_CODE, "wrong or expired verification code");
        sms.remove(phone);
    }

    /**
     * Expert certification: parts "one" (the photo, a file), "material" (ExpertMaterial JSON) and
     * any other file parts (certificate pictures, kept as files listed in certificateUrls).
     */
    private Map<String, Object> certify(User u, List<Part> parts) {
        if (Integer.valueOf(1).equals(u.auditState)) throw new Fail(REFUSED, "a certification is already under review");
        JsonObject m = null;
        boolean photo = false;
        List<Part> certificates = new ArrayList<>();
        for (Part p : parts) {
            if ("material".equals(p.name)) m = json(p.data);
            else if ("one".equals(p.name)) photo = p.data.length > 0;
            else if (p.filename != null) certificates.add(p);
        }
        if (m == null) throw new Fail(BAD_REQUEST, "part material is required");
        if (!photo) throw new Fail(BAD_REQUEST, "part one (the photo) is required");
        String trueName = need(str(m, "trueName"), "trueName");
        String title = need(str(m, "professionalTitle"), "professionalTitle");
        String certificateNames = need(str(m, "certificateNames"), "certificateNames");
        String categoryCode = need(str(m, "userCategoryCode"), "userCategoryCode");
        List<String> urls = new ArrayList<>();
        for (Part c : certificates) {
            Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(c.filename);
            String name = "certificate" + nextFile++ + (ext.find() ? ext.group() : "");
            files.put(name, c.data);
            urls.add(baseUrl() + "files/" + name);
        }
        u.trueName = trueName;
        u.professionalTitle = title;
        u.certificateNames = certificateNames;
        u.userCategoryCode = categoryCode;
        u.expertBrief = str(m, "expertBrief");
        u.certificateUrls = String.join(",", urls);
        u.auditState = 1;
        return ok("certification submitted for review", "ok");
    }

    // ---- articles, lists ----

    private Article article(String id) {
        long n = number(id, "articleId");
        for (Article a : articles) {
            if (a.id == n) return a;
        }
        throw new Fail(NO_ARTICLE, "no article with id " + id);
    }

    /** The code, if it is an added category's. */
    private String category(String code) {
        if (!categories.containsKey(code)) throw new Fail(BAD_REQUEST, "no such category: " + code);
        return code;
    }

    private List<Article> newest() {
        List<Article> list = new ArrayList<>(articles);
        Collections.reverse(list);
        return list;
    }

    /** Most liked first, then most collected, then newest (the sort is stable). */
    private List<Article> popular() {
        List<Article> list = newest();
        list.sort(Comparator.comparingInt((Article a) -> -a.likes.size()).thenComparingInt(a -> -a.collects.size()));
        return list;
    }

    /** The users with articles, most likes on their articles first, then by sign-up. */
    private List<User> writers() {
        Map<User, Integer> likes = new LinkedHashMap<>();
        for (Article a : articles) likes.merge(a.author, a.likes.size(), Integer::sum);
        List<User> list = new ArrayList<>(likes.keySet());
        list.sort(Comparator.comparingInt((User u) -> -likes.get(u)).thenComparingLong(u -> u.ryId));
        return list;
    }

    private Map<String, Object> articleList(String type, Map<String, String> q, User me) {
        List<Article> list;
        if (type.equals("hot") || type.equals("rank") || type.equals("all")) {
            list = popular();
        } else if (type.equals("follow")) {
            list = newest();
            list.removeIf(a -> !me.follows.contains(a.author));
        } else {
            category(type);
            list = newest();
            list.removeIf(a -> !a.categoryCode.equals(type));
        }
        String code = q.get("articleCategoryCode"), title = q.get("articleTitle");
        if (!isAll(code)) list.removeIf(a -> !a.categoryCode.equals(code));
        if (!blank(title)) list.removeIf(a -> !contains(a.title, title));
        return page(list, q, a -> articleMap(a, me));
    }

    private Map<String, Object> expertList(String type, Map<String, String> q, User me, User filter) {
        List<User> list;
        if (type.equals("rank")) list = writers();
        else if (type.equals("user")) list = new ArrayList<>(users);
        else throw new Fail(BAD_REQUEST, "no such expert list: " + type);
        if (!isAll(filter.userCategoryCode)) list.removeIf(u -> !filter.userCategoryCode.equals(u.userCategoryCode));
        if (!blank(filter.userName)) list.removeIf(u -> !contains(u.userName, filter.userName));
        if (filter.auditState != null && filter.auditState != 0) list.removeIf(u -> !filter.auditState.equals(u.auditState));
        return page(list, q, u -> userMap(u, me));
    }

    /** BlogEntity as the reader sees it. */
    private Map<String, Object> articleMap(Article a, User reader) {
        int likes = a.likes.size(), collects = a.collects.size();
        return map("id", a.id, "coverImage", null, "articleTitle", a.title, "articleTabloid", a.tabloid,
                "articleCategories", categories.get(a.categoryCode), "articleTags", null,
                "publishDate", a.publishDate, "display", likes + collects,
                "extra", map("kxUser", userMap(a.author, reader), "likes", likes, "collects", collects,
                        "comments", 0, "hasLike", a.likes.contains(reader) ? 1 : 0,
                        "hasCollect", a.collects.contains(reader) ? 1 : 0));
    }

    /** KxUserEntity as the reader (null: nobody) sees it. */
    private Map<String, Object> userMap(User u, User reader) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Field f : User.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || f.getName().equals("password")) continue;
            try {
                Object v = f.get(u);
                if (v != null) m.put(f.getName(), v);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        if (u.userCategoryCode != null) m.put("userCategoryName", categories.get(u.userCategoryCode));
        m.put("isFollow", reader != null && reader.follows.contains(u) ? 1 : 0);
        return m;
    }

    /** Page ?pageNum (from 1) of ?pageSize rows: {code, msg, rows, total}. */
    private static <T> Map<String, Object> page(List<T> all, Map<String, String> q, Function<T, Object> toJson) {
        long num = number(q.getOrDefault("pageNum", "1"), "pageNum");
        long size = number(q.getOrDefault("pageSize", "10"), "pageSize");
        if (num < 1 || size < 1) throw new Fail(BAD_REQUEST, "pageNum and pageSize must be at least 1");
        int from = (int) Math.min(all.size(), (num - 1) * size);
        int to = (int) Math.min(all.size(), from + size);
        return map("code", OK, "msg", "ok", "rows", mapAll(all.subList(from, to), toJson), "total", all.size());
    }

    /** Served files, by name; a file reply is its bytes. */
    private byte[] file(String name) {
        byte[] data = files.get(name);
        if (data == null) throw new Fail(404, "no such file: " + name, 404);
        return data;
    }

    // ---- helpers ----

    private static User user(JsonObject body) {
        return GSON.fromJson(body, User.class);
    }

    /** Adds the item and answers true, or removes it and answers false if it was there. */
    private static <T> boolean toggle(Set<T> set, T item) {
        if (set.remove(item)) return false;
        set.add(item);
        return true;
    }

    private static <T> List<Object> mapAll(List<T> list, Function<T, Object> toJson) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(toJson.apply(t));
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** No filter: absent, empty or "all". */
    private static boolean isAll(String code) {
        return blank(code) || code.equalsIgnoreCase("all");
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.trim().toLowerCase());
    }

    private static long number(String value, String name) {
        try {
            return Long.parseLong(need(value, name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST, name + " is not a number: " + value);
        }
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

    private static JsonObject json(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) throw new JsonParseException("expected a JSON object");
        return e.getAsJsonObject();
    }

    /**
     * Splits a multipart/form-data body at its boundary (from the Content-Type); each part's
     * name and filename come from its Content-Disposition header.
     */
    private static List<Part> multipart(byte[] raw, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) throw new Fail(BAD_REQUEST, "multipart body without a boundary");
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[raw.length + 2];  // a leading CRLF makes the first delimiter like the rest
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(raw, 0, body, 2, raw.length);
        List<Part> parts = new ArrayList<>();
        int at = delimiterAt(body, delimiter, 0);
        while (true) {
            if (at < 0) throw new Fail(BAD_REQUEST, "broken multipart body");
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return parts;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) throw new Fail(BAD_REQUEST, "broken multipart body");
            at = delimiterAt(body, delimiter, headEnd + 4);
            if (at < 0) throw new Fail(BAD_REQUEST, "broken multipart body");
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = param(head, "name");
            p.filename = param(head, "filename");
            p.data = Arrays.copyOfRange(body, headEnd + 4, at);
            parts.add(p);
        }
    }

    /** Where the next delimiter line starts: CRLF--boundary followed by "--" or CRLF; or -1. */
    private static int delimiterAt(byte[] body, byte[] delimiter, int from) {
        for (int at = indexOf(body, delimiter, from); at >= 0; at = indexOf(body, delimiter, at + 1)) {
            int end = at + delimiter.length;
            if (end + 1 < body.length && (body[end] == '-' && body[end + 1] == '-'
                    || body[end] == '\r' && body[end + 1] == '\n')) return at;
        }
        return -1;
    }

    /** The value of key="..." in part headers, or null. */
    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
