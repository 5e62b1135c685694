// Stand-in for the account SDK's server (accounts, login, tokens, codes, and the QQ and Weibo sign-in
// pages the SDK opens), one HTTP server on 127.0.0.1:18080: every URL string of the SDK
// (res/values/strings_sdk.xml) is http://127.0.0.1:18080/<its name>, and each path has one handler
// here. It keeps plain state (accounts with MD5 passwords, challenges, tokens, the codes it "sent",
// OAuth codes) so a flow's later steps see its earlier ones, and answers a wrong password, code or
// token with the return code the client handles (res/xml/ledo_returncode.xml). Paths with no handler
// answer 404, which the client takes as a network failure.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SdkServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** user types (res strings usertype_*) */
    public static final String NORMAL = "1";
    public static final String MAIL = "2";
    public static final String PHONE = "3";
    public static final String TEMP = "4";
    public static final String QQ = "21";
    public static final String WEIBO = "22";

    private static SdkServer running;

    /** One account. */
    public static final class Account {
        public final String userid;
        /** what the user logs in with: account name, e-mail, phone number, or the device's guest id */
        public final String name;
        public final String usertype;
        /** MD5 (lowercase hex) of the password; null when the account has none */
        public String password;
        public String realname = "0";
        public String age = "0";
        public String phone;
        public String mail;
        public String qqOpenid;
        public String qqNickname;
        public String weiboUid;
        /** the account a guest account was bound to */
        public Account boundTo;
        /** the current session token; expired when the server ended the session */
        public String token;
        public boolean tokenExpired;

        Account(String userid, String name, String usertype) {
            this.userid = userid;
            this.name = name;
            this.usertype = usertype;
        }

        /** Marks the account as real-name verified, of the given age. */
        public Account realName(int years) {
            realname = "1";
            age = String.valueOf(years);
            return this;
        }
    }

    /** One request received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body as JSON ({} when it is none). */
        public JSONObject json() {
            try {
                return body.isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                throw new IllegalStateException(path + ": body is not JSON: " + body, e);
            }
        }

        public String get(String key) {
            return json().optString(key, null);
        }
    }

    /** An answer other than a JSON object: a status, headers and a body. */
    public static final class Reply {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
            headers.put("Content-Type", contentType);
        }

        public static Reply redirect(String location) {
            Reply reply = new Reply(302, "text/plain", "");
            reply.headers.put("Location", location);
            return reply;
        }
    }

    /** A path's handler: answers a request with a JSONObject, a Reply or plain text. */
    public interface Endpoint {
        Object serve(Request request) throws Exception;
    }

    // what the server answers: the accounts and the settings a test may change
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** get_config: whether the user agreement dialog is shown */
    public volatile boolean userProtocol = false;
    /** notice_getpop_notice: the pop-up notice ({noticeId, title, content, image, imageLink}); none when null */
    public volatile JSONObject popNotice;
    /** the QQ and Weibo identity signed in at their authorize pages; none (the user cancels) when null */
    public volatile String qqSignedIn;
    public volatile String weiboSignedIn;
    /** the code last sent to each phone number or e-mail, as the user reads it on their phone */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** every request, in order */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> weiboCodes = new ConcurrentHashMap<>();
    private final Map<String, String> qqTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserid = 10001;
    private final HttpServer server;

    private SdkServer() throws IOException {
        on("/test", r -> new JSONObject());
        on("/get_config", this::config);
        on("/improve_getuserinfo_url", this::userInfo);
        on("/notice_getpop_notice", this::popNotice);
        on("/protocal_ledo_url", r -> page("User agreement", "The terms of use of the game's accounts."));
        on("/protocal_tianjin_url", r -> page("User agreement", "The terms of use of the game's accounts."));
        on("/login_url_challenge", this::challenge);
        on("/login_url", this::login);
        on("/login_templogin_url", this::guestLogin);
        on("/VerifyToken_url", this::verifyToken);
        on("/float_verify_token_url", this::floatVerifyToken);
        on("/phone_quick_login_getregistercode_url", this::sendCode);
        on("/phone_login_url", this::phoneLogin);
        on("/phone_login_idcard", this::phoneLoginIdCard);
        on("/weibo_authorize_url", this::weiboAuthorize);
        on("/newBind_weibo_thirdlogingrant", this::weiboGrant);
        on("/qq_authorize_url", this::qqAuthorize);
        on("/qq_access_token_url", this::qqMe);
        on("/login_3rd_platfrom_url", this::qqLogin);
        on("/qq_get_user_info_url", this::qqUserInfo);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts the server, or returns the one already running, with its state reset. */
    public static synchronized SdkServer start() throws IOException {
        if (running == null) {
            running = new SdkServer();
        }
        running.reset();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private synchronized void reset() {
        accounts.clear();
        sentCodes.clear();
        requests.clear();
        challenges.clear();
        weiboCodes.clear();
        qqTokens.clear();
        userProtocol = false;
        popNotice = null;
        qqSignedIn = null;
        weiboSignedIn = null;
    }

    /** Sets the handler of a path. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    // ---------------------------------------------------------------- state, for tests

    /** Adds an account; password is the plain password, or null for none. */
    public synchronized Account addAccount(String name, String password, String usertype) {
        Account account = new Account(String.valueOf(nextUserid++), name, usertype);
        account.password = password == null ? null : md5(password);
        if (PHONE.equals(usertype)) {
            account.phone = name;
        } else if (MAIL.equals(usertype)) {
            account.mail = name;
        }
        accounts.put(account.userid, account);
        return account;
    }

    public Account account(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /** Ends the account's session: its token is then refused as expired. */
    public void expireToken(String name) {
        account(name).tokenExpired = true;
    }

    /** The requests made to a path, in order. */
    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject config(Request r) throws JSONException {
        JSONArray menu = new JSONArray();
        for (int id = 1; id <= 4; id++) {
            menu.put(new JSONObject().put("menuId", id));
        }
        return new JSONObject().put("ret", 4400).put("window_menu", menu).put("is_bind_award", false)
                .put("user_protocol", userProtocol).put("award_desc", "").put("mail_login", true)
                .put("qq_login", true).put("kefu_gameid", "0").put("cancel_button", false);
    }

    private JSONObject userInfo(Request r) throws JSONException {
        Account account = accounts.get(r.get("userid") == null ? "" : r.get("userid"));
        if (account == null) {
            return ret(-3201);
        }
        JSONObject infos = new JSONObject();
        if (account.mail != null) {
            infos.put(MAIL, account.mail);
        }
        if (account.phone != null) {
            infos.put(PHONE, account.phone);
        }
        return ret(3200).put("userInfos", infos).put("cancel", false);
    }

    private JSONObject popNotice(Request r) throws JSONException {
        JSONObject notice = popNotice;
        return notice == null ? ret(0) : ret(1).put("popNoticeInfo", notice);
    }

    private JSONObject challenge(Request r) throws JSONException {
        Account account = account(r.get("username"));
        if (account == null || account.password == null) {
            return ret(-1501);
        }
        String challenge = hex(16);
        challenges.put(account.name, challenge);
        return ret(1).put("challenge", challenge);
    }

    /** password = MD5(MD5(password) + challenge) */
    private JSONObject login(Request r) throws JSONException {
        Account account = account(r.get("username"));
        if (account == null) {
            return ret(-1501);
        }
        String challenge = challenges.remove(account.name);
        if (challenge == null) {
            return ret(-1502);
        }
        if (!md5(account.password + challenge).equals(r.get("password"))) {
            return ret(-1503);
        }
        return session(account, 1500);
    }

    /** The device's guest account, created on its first login; a guest bound since answers -1602. */
    private synchronized JSONObject guestLogin(Request r) throws JSONException {
        String name = r.get("username");
        Account account = account(name);
        if (account == null) {
            account = addAccount(name, null, TEMP);
        }
        if (account.boundTo != null) {
            return ret(-1602).put("userid", "").put("token", "").put("usertype", account.boundTo.usertype)
                    .put("realname", "0").put("age", "0");
        }
        return session(account, 1600);
    }

    /** token = MD5(the session token) */
    private JSONObject verifyToken(Request r) throws JSONException {
        Account account = accounts.get(String.valueOf(r.get("userid")));
        String type = account == null ? NORMAL : account.usertype;
        int error = TEMP.equals(type) ? -1901 : QQ.equals(type) || WEIBO.equals(type) ? -1905 : -1903;
        if (account == null || account.token == null || !md5(account.token).equals(r.get("token"))) {
            return ret(error);
        }
        if (account.tokenExpired) {
            return ret(QQ.equals(type) ? -1908 : error - 1);
        }
        return ret(1900).put("realname", account.realname).put("age", account.age);
    }

    private JSONObject floatVerifyToken(Request r) throws JSONException {
        Account account = accounts.get(String.valueOf(r.get("userid")));
        if (account == null || account.token == null || !md5(account.token).equals(r.get("token"))) {
            return ret(-5501);
        }
        return ret(account.tokenExpired ? -5503 : 5500);
    }

    /** "Sends" a 6-digit code to the phone number: the test reads it from sentCodes. */
    private JSONObject sendCode(Request r) throws JSONException {
        String phone = r.get("username");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return ret(-1201);
        }
        sentCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return ret(1200);
    }

    /** The phone's account, created on its first login; one not real-name verified answers 5401. */
    private synchronized JSONObject phoneLogin(Request r) throws JSONException {
        String phone = r.get("username");
        String code = sentCodes.get(phone == null ? "" : phone);
        if (code == null || !code.equals(r.get("code"))) {
            return ret(-1301);
        }
        sentCodes.remove(phone);
        Account account = account(phone);
        if (account == null) {
            account = addAccount(phone, null, PHONE);
        }
        if (!"1".equals(account.realname)) {
            return ret(5401);
        }
        return session(account, 5400);
    }

    /** userinfo: [{type 101: ID card number}, {type 102: name}] */
    private JSONObject phoneLoginIdCard(Request r) throws JSONException {
        Account account = account(r.get("username"));
        String idcard = null;
        JSONArray infos = r.json().optJSONArray("userinfo");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            if (infos.getJSONObject(i).optInt("type") == 101) {
                idcard = infos.getJSONObject(i).optString("userInfo");
            }
        }
        if (account == null || idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return ret(-4901);
        }
        int born = Integer.parseInt(idcard.substring(6, 10));
        account.realName(java.time.Year.now().getValue() - born);
        return session(account, 4900);
    }

    /** Weibo's authorize page: redirects with a code for the identity signed in. */
    private Reply weiboAuthorize(Request r) {
        String back = r.query.get("redirect_uri");
        if (weiboSignedIn == null) {
            return Reply.redirect(back + "?error_uri=%2Foauth2%2Fauthorize&error_code=21330");
        }
        String code = hex(16);
        weiboCodes.put(code, weiboSignedIn);
        return Reply.redirect(back + "?code=" + code);
    }

    /** A Weibo identity bound to an account answers -4502 with that account; a new one, its userid. */
    private synchronized JSONObject weiboGrant(Request r) throws JSONException {
        String uid = weiboCodes.remove(String.valueOf(r.get("code")));
        if (uid == null) {
            return ret(-4551);
        }
        Account weibo = null;
        for (Account account : accounts.values()) {
            if (uid.equals(account.weiboUid)) {
                if (!WEIBO.equals(account.usertype)) {
                    return ret(-4502).put("binduser", account.name).put("userid", account.userid);
                }
                weibo = account;
            }
        }
        if (weibo == null) {
            weibo = addAccount("weibo_" + uid, null, WEIBO);
            weibo.weiboUid = uid;
        }
        return ret(4500).put("userid", weibo.userid).put("binduser", "");
    }

    /** QQ's authorize page: redirects with an access token (in the fragment) for the identity signed in. */
    private Reply qqAuthorize(Request r) {
        String back = r.query.get("redirect_uri");
        if (qqSignedIn == null) {
            return Reply.redirect(back + "#error=access_denied");
        }
        String token = hex(16);
        qqTokens.put(token, qqSignedIn);
        return Reply.redirect(back + "#access_token=" + token + "&expires_in=7776000");
    }

    /** QQ's "me": the openid of an access token, as a JSONP callback. */
    private Object qqMe(Request r) throws JSONException {
        String openid = qqTokens.get(String.valueOf(r.query.get("access_token")));
        JSONObject me = openid == null ? new JSONObject().put("error", 100016)
                : new JSONObject().put("client_id", r.query.getOrDefault("client_id", "qq-app")).put("openid", openid);
        return new Reply(200, "text/plain", "callback( " + me + " );");
    }

    /** Login with a QQ identity: its account, created on its first login. */
    private synchronized JSONObject qqLogin(Request r) throws JSONException {
        String openid = r.get("openid");
        if (openid == null || !openid.equals(qqTokens.get(String.valueOf(r.get("access_token"))))) {
            return ret(-1905);
        }
        Account qq = null;
        for (Account account : accounts.values()) {
            if (openid.equals(account.qqOpenid)) {
                qq = account;
            }
        }
        if (qq == null) {
            qq = addAccount("qq_" + openid, null, QQ);
            qq.qqOpenid = openid;
        }
        return session(qq, 1500);
    }

    /** QQ's user info: the nickname of the identity. */
    private JSONObject qqUserInfo(Request r) throws JSONException {
        String openid = qqTokens.get(String.valueOf(r.query.get("access_token")));
        for (Account account : accounts.values()) {
            if (openid != null && openid.equals(account.qqOpenid) && openid.equals(r.query.get("openid"))) {
                return new JSONObject().put("ret", 0).put("nickname", account.qqNickname == null ? openid : account.qqNickname);
            }
        }
        return new JSONObject().put("ret", 100030).put("msg", "no such user");
    }

    // ---------------------------------------------------------------- helpers

    /** A new session: a new token, the account's id, type and real-name state. */
    private JSONObject session(Account account, int ret) throws JSONException {
        account.token = hex(16);
        account.tokenExpired = false;
        return ret(ret).put("userid", account.userid).put("token", account.token).put("usertype", account.usertype)
                .put("realname", account.realname).put("age", account.age);
    }

    private static JSONObject ret(int ret) throws JSONException {
        return new JSONObject().put("ret", String.valueOf(ret));
    }

    private static Reply page(String title, String text) {
        return new Reply(200, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** MD5 of UTF-8 text as 32 lowercase hex digits, as the client computes it. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Request request = new Request(exchange.getRequestMethod(), path, query, body);
            requests.add(request);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                answer(exchange, new Reply(404, "text/plain", "no such path"));
                return;
            }
            Object out;
            synchronized (this) {
                out = endpoint.serve(request);
            }
            answer(exchange, out instanceof Reply ? (Reply) out
                    : new Reply(200, out instanceof JSONObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", String.valueOf(out)));
        } catch (Exception e) {
            answer(exchange, new Reply(500, "text/plain", String.valueOf(e)));
        }
    }

    private static void answer(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().clear();
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }
}
