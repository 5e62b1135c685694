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
        /** the nickname set on the float window's nickname page; none when null */
        public String nickname;
        public String weiboUid;
        /** the account a guest account was bound to */
        public Account boundTo;
        /** the current session token; expired when the server ended the session */
        public String token;
        public boolean tokenExpired;
        /** account deletion: the owner's name and ID card number on record; when the deletion asked for is done (ms, 0 = none) */
        public String idName;
        public String idcard;
        public long deleteAt;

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

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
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
    /** get_config: whether it gives the config (ret 4400, with which the client demands real names); else it answers -4001 */
    public volatile boolean configGiven = true;
    /** get_config: the game's id at customer service (kefu_gameid); "0" hides the ask and my-questions tabs */
    public volatile String kefuGameid = "0";
    /** the QQ and Weibo identity signed in at their authorize pages; none (the user cancels) when null */
    public volatile String qqSignedIn;
    public volatile String weiboSignedIn;
    /** the code last sent to each phone number or e-mail, as the user reads it on their phone */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** every request, in order */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** pay flow: each account's coupons (by userid), the orders made, each account's last pay channel (by userid) */
    public final Map<String, List<Voucher>> vouchers = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, String> lastPayChannel = new ConcurrentHashMap<>();
    /** billing: every payment answer (coupon pay, card pay, QR-code state) says unpaid unless a test sets this */
    public volatile boolean paid = false;

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> weiboCodes = new ConcurrentHashMap<>();
    private final Map<String, String> qqTokens = new ConcurrentHashMap<>();
    /** phone numbers whose registration code was checked, not yet registered */
    private final java.util.Set<String> checkedPhones = ConcurrentHashMap.newKeySet();
    /** phone numbers and e-mails a guest or Weibo account asked to bind, before and after their code was checked */
    private final Map<String, Account> pendingBinds = new ConcurrentHashMap<>();
    private final Map<String, Account> checkedBinds = new ConcurrentHashMap<>();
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
        // register, retrieve and change password
        on("/Register_phone_getregistercode_url", this::registerPhoneCode);
        on("/Register_phone_phonecheck_url", this::registerPhoneCheck);
        on("/Register_phone_passportservice_url", this::registerPhone);
        on("/Register_mail_verify_url", this::registerMailCheck);
        on("/Register_mail_url", this::registerMail);
        on("/Register_common_url", this::registerAccount);
        on("/realneme_register_url", this::registerRealName);
        on("/Retrieve_password_retrievepasswd_url", this::retrieveCode);
        on("/Retrieve_password_verifycodeautologin_url", this::retrievePassword);
        on("/is_use_password_url", this::usesPassword);
        on("/modify_password_url", this::modifyPassword);
        // bind a guest account, attach a phone or e-mail to a Weibo account, real name
        on("/Binduser_phone_url", this::bindPhoneCode);
        on("/Binduser_verify_phone_url", this::bindPhoneCheck);
        on("/Binduser_password_phone_url", this::bindPhone);
        on("/realneme_bind_url", this::bindRealName);
        on("/improve_bindidcard_url", this::realNameIdcard);
        on("/newBind_weibo_getbindcode", this::weiboBindCode);
        on("/newBind_weibo_checkcode", this::weiboBindCheck);
        on("/newBind_weibo_bindweibo", this::weiboBind);

        // the float window and its pages
        on("/float_getred_info_url", this::floatReminds);
        on("/float_cleanred_info_url", this::floatCleanReminds);
        on("/account_voucher_info_url", this::accountCoupons);
        on("/cancel_red_tip_url", this::cancelCouponRedTip);
        on("/improve_getcheckcode_url", this::improveCode);
        on("/improve_binduserinfo_url", this::improveBind);
        on("/get_reward_get_gameroles", this::gameRoles);
        on("/get_reward_sendaward", r -> ret(3400));
        on("/customer_service_interface_url", r -> new JSONObject().put("interface", new JSONArray(faqCategories)));
        on("/customer_service_faqlist_url", this::faqList);
        on("/customer_service_faqinfo_url", this::faqAnswer);
        on("/customer_service_kefuinfo_url", r -> new JSONObject().put("work_time", "9:00-21:00").put("kefu_infos", new JSONArray(contacts)));
        on("/customer_service_kefuask_url", r -> page("Ask a question", "Your question about " + r.query.get("roleName") + "."));
        on("/customer_service_kefumyask_url", r -> page("My questions", "The questions of " + r.query.get("uid") + "."));
        on("/float_getremind_info_url", this::remindMessages);
        on("/float_cleanremind_info_url", this::cleanRemindMessages);
        on("/notice_showlist", this::notices);
        on("/notice_page", r -> page("Notice", "Notice " + r.query.get("id") + "."));
        on("/bbs_url", this::forum);
        on("/bbs_reply_url", this::forumReply);
        on("/change_user_nick", this::changeNickname);
        on("/log_analyzer_url", this::statistic);
        on("/log_analyzer_url/", this::statistic);
        on("/get_link", r -> ret(1).put("link", BASE + "/guide_page"));
        on("/guide_page", r -> page("Game guide", "How to play."));

        // pay flow: coupons, orders, each channel's request, QR-code state, last channel
        on("/query_pay_voucher_info", this::payVouchers);
        on("/Pay_url", this::payOrder);
        on("/query_voucher_pay_order", this::payVoucherOrder);
        on("/voucher_pay_url", this::payByVoucher);
        on("/pay_Alipay_Sign_url", this::paySignAlipay);
        on("/pay_YeePay_url", this::payYeePay);
        on("/pay_YeePay_main_url", this::payYeePayPage);
        on("/pay_notbackcardpay_url", this::payCard);
        on("/pay_wechar_encrypt_url", this::paySignWechat);
        on("/pay_get_two_dimension_code_ali", r -> payCode(r, "alipay_scancode", "platorder"));
        on("/pay_get_two_dimension_code", r -> payCode(r, "nowpay_scancode", "mhtOrderNo"));
        on("/pay_get_two_dimension_state", this::payCodeState);
        on("/last_pay_channel_url", this::payLastChannel);
        on("/get_coupon_page_help_url", r -> page("Coupons", "A coupon takes its value off the price of one purchase."));

        // account deletion and recovery, the exit screen's ad
        on("/destruction_account_realauth_url", this::deletionIdcard);
        on("/destruction_account_getphonecode_url", this::deletionCode);
        on("/destruction_account_phoneauth_url", this::deletionCodeCheck);
        on("/destruction_account_destructionconfirm_url", this::deletionConfirm);
        on("/ad_image", r -> new Reply(200, "image/png", solidPng(AD_WIDTH, AD_HEIGHT)));
        on("/ad_page", r -> page("A new season", "The new season starts on Friday."));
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
        vouchers.clear();
        orders.clear();
        lastPayChannel.clear();
        paid = false;
        challenges.clear();
        weiboCodes.clear();
        qqTokens.clear();
        checkedPhones.clear();
        pendingBinds.clear();
        checkedBinds.clear();
        configGiven = true;
        userProtocol = false;
        popNotice = null;
        qqSignedIn = null;
        weiboSignedIn = null;
        resetFloat();
        statistics.clear();
        deletionOffered = false;
        logoutAd = false;
        deletionSteps.clear();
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
        if (!configGiven) {
            return ret(-4001);
        }
        JSONArray menu = new JSONArray();
        for (int id = 1; id <= 4; id++) {
            menu.put(new JSONObject().put("menuId", id));
        }
        return new JSONObject().put("ret", 4400).put("window_menu", menu).put("is_bind_award", false)
                .put("user_protocol", userProtocol).put("award_desc", "").put("mail_login", true)
                .put("qq_login", true).put("kefu_gameid", kefuGameid).put("cancel_button", deletionOffered)
                .put("logout_ad", logoutAd ? new JSONObject().put("img", BASE + "/ad_image").put("url", BASE + "/ad_page") : null);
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
        return ret(3200).put("userInfos", infos).put("nickname", account.nickname).put("cancel", account.deleteAt > 0)
                .put("cancelTime", String.valueOf(Math.max(0, account.deleteAt - System.currentTimeMillis())));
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

    // ---------------------------------------------------------------- register, retrieve and change password

    /** A phone number to register: one already registered answers -1203, else a code is "sent". */
    private JSONObject registerPhoneCode(Request r) throws JSONException {
        String phone = r.get("username");
        if (phone != null && account(phone) != null) {
            return ret(-1203);
        }
        return sendCode(r);
    }

    private JSONObject registerPhoneCheck(Request r) throws JSONException {
        String phone = r.get("username");
        String code = sentCodes.get(phone == null ? "" : phone);
        if (code == null || !code.equals(r.get("verifycode"))) {
            return ret(-1301);
        }
        sentCodes.remove(phone);
        checkedPhones.add(phone);
        return ret(1300);
    }

    /** The account of a checked phone number, with its password (MD5). */
    private JSONObject registerPhone(Request r) throws JSONException {
        String phone = r.get("username");
        if (phone == null || !checkedPhones.remove(phone)) {
            return noSession(-1301);
        }
        Account account = register(phone, r.get("password"), PHONE);
        return account == null ? noSession(-1203) : session(account, 1100);
    }

    private JSONObject registerMailCheck(Request r) throws JSONException {
        String mail = r.get("username");
        if (mail == null || !mail.contains("@")) {
            return ret(-1051);
        }
        return ret(account(mail) != null ? -1001 : 1);
    }

    private JSONObject registerMail(Request r) throws JSONException {
        Account account = register(r.get("username"), r.get("password"), MAIL);
        return account == null ? noSession(-1001) : session(account, 1000);
    }

    /** Registration with an account name; a name taken answers -1101. */
    private JSONObject registerAccount(Request r) throws JSONException {
        Account account = register(r.get("username"), r.get("password"), NORMAL);
        return account == null ? noSession(-1101) : session(account, 1100);
    }

    /**
     * Registration with the ID card (userinfo: [{type 101: ID card number}, {type 102: name}]):
     * registtype "phone" answers 1101, "mail" 1102.
     */
    private JSONObject registerRealName(Request r) throws JSONException {
        boolean phone = "phone".equals(r.get("registtype"));
        String idcard = null;
        JSONArray infos = r.json().optJSONArray("userinfo");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            if (infos.getJSONObject(i).optInt("type") == 101) {
                idcard = infos.getJSONObject(i).optString("userInfo");
            }
        }
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return noSession(-4901);
        }
        Account account = register(r.get("username"), r.get("password"), phone ? PHONE : MAIL);
        if (account == null) {
            return noSession(phone ? -1203 : -1001);
        }
        account.realName(java.time.Year.now().getValue() - Integer.parseInt(idcard.substring(6, 10)));
        return session(account, phone ? 1101 : 1102);
    }

    /** A code to reset the password, sent to the account's phone (1700) or e-mail (1701). */
    private JSONObject retrieveCode(Request r) throws JSONException {
        Account account = account(r.get("username") == null ? "" : r.get("username"));
        if (account == null) {
            return ret(-1701);
        }
        String to = account.phone != null ? account.phone : account.mail;
        if (to == null) {
            return ret(-1702);
        }
        sentCodes.put(to, String.valueOf(100000 + random.nextInt(900000)));
        return ret(account.phone != null ? 1700 : 1701);
    }

    /** newpasswd = MD5(the new password); the account logs in with it. */
    private JSONObject retrievePassword(Request r) throws JSONException {
        Account account = account(r.get("username") == null ? "" : r.get("username"));
        String to = account == null ? null : account.phone != null ? account.phone : account.mail;
        String code = to == null ? null : sentCodes.get(to);
        if (code == null || !code.equals(r.get("code"))) {
            return ret(-1803);
        }
        sentCodes.remove(to);
        account.password = r.get("newpasswd");
        return session(account, 1800);
    }

    /** result: whether the account has a password (one made by phone code has none) */
    private JSONObject usesPassword(Request r) throws JSONException {
        Account account = accounts.get(String.valueOf(r.get("userid")));
        return new JSONObject().put("result", account != null && account.password != null);
    }

    /** oldpass = MD5(MD5(old password) + t), newpass = MD5(new password); a wrong old one answers -3303. */
    private JSONObject modifyPassword(Request r) throws JSONException {
        Account account = account(r.get("username") == null ? "" : r.get("username"));
        if (account == null || account.password == null) {
            return ret(-3351);
        }
        if (!md5(account.password + r.get("t")).equals(r.get("oldpass"))) {
            return ret(-3303);
        }
        account.password = r.get("newpass");
        return session(account, 3300);
    }

    /** A new account with the given password (MD5), or null when the name is taken. */
    private Account register(String name, String md5Password, String usertype) {
        if (name == null || account(name) != null) {
            return null;
        }
        Account account = addAccount(name, null, usertype);
        account.password = md5Password;
        return account;
    }

    /** A failed answer that still has a session's keys, for the replies the client reads them from first. */
    private static JSONObject noSession(int ret) throws JSONException {
        return ret(ret).put("userid", "").put("token", "").put("usertype", "").put("realname", "0").put("age", "0");
    }

    // ---------------------------------------------------------------- bind a guest account, attach a phone or e-mail to a Weibo account, real name

    /** Bind step 1: the guest account (tempuser) asks to bind a phone number (binduser); a code is "sent" to it. */
    private synchronized JSONObject bindPhoneCode(Request r) throws JSONException {
        Account guest = account(String.valueOf(r.get("tempuser")));
        String phone = r.get("binduser");
        if (guest == null || !TEMP.equals(guest.usertype) || phone == null || !phone.matches("1\\d{10}")) {
            return ret(-2051);
        }
        if (guest.boundTo != null) {
            return ret(-2101);
        }
        sentCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        pendingBinds.put(phone, guest);
        return ret(2000);
    }

    /** Bind step 2: the code sent to the phone number. */
    private JSONObject bindPhoneCheck(Request r) throws JSONException {
        return checkBindCode(r, 2200, -1301);
    }

    /** Bind step 3: the checked phone number becomes an account with the password (MD5), the guest account bound to it. */
    private synchronized JSONObject bindPhone(Request r) throws JSONException {
        Account account = bindChecked(r.get("username"), r.get("password"));
        return account == null ? ret(-2301) : session(account, 2300);
    }

    /** Bind step 3 with the ID card (userinfo: [{type 101: ID card number}, {type 102: name}]): the new account has a real name. */
    private synchronized JSONObject bindRealName(Request r) throws JSONException {
        String idcard = null;
        JSONArray infos = r.json().optJSONArray("userinfo");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            if (infos.getJSONObject(i).optInt("type") == 101) {
                idcard = infos.getJSONObject(i).optString("userInfo");
            }
        }
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return ret(-4901);
        }
        Account account = bindChecked(r.get("username"), r.get("password"));
        if (account == null) {
            return ret(-2301);
        }
        account.realName(java.time.Year.now().getValue() - Integer.parseInt(idcard.substring(6, 10)));
        return session(account, 2300);
    }

    /** The real name of the account logged in (userid, token = MD5(its token)): userinfo is the ID card number. */
    private JSONObject realNameIdcard(Request r) throws JSONException {
        Account account = accounts.get(String.valueOf(r.get("userid")));
        if (account == null || account.token == null || !md5(account.token).equals(r.get("token"))) {
            return ret(-4903);
        }
        String idcard = r.get("userinfo");
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return ret(-4901);
        }
        account.realName(java.time.Year.now().getValue() - Integer.parseInt(idcard.substring(6, 10)));
        return ret(4900).put("userid", account.userid).put("realname", account.realname).put("age", account.age);
    }

    /** A Weibo account (userid) asks to attach a phone number or e-mail (username) not yet used; a code is "sent" to it. */
    private synchronized JSONObject weiboBindCode(Request r) throws JSONException {
        Account weibo = accounts.get(String.valueOf(r.get("userid")));
        String name = r.get("username");
        if (weibo == null || !WEIBO.equals(weibo.usertype) || name == null) {
            return ret(-4651);
        }
        if (account(name) != null || name.equals(weibo.phone) || name.equals(weibo.mail)) {
            return ret(-4601);
        }
        sentCodes.put(name, String.valueOf(100000 + random.nextInt(900000)));
        pendingBinds.put(name, weibo);
        return ret(4600);
    }

    private JSONObject weiboBindCheck(Request r) throws JSONException {
        return checkBindCode(r, 4700, -4701);
    }

    /** The checked phone number or e-mail is attached to the Weibo account, with the password (MD5); it logs in. */
    private synchronized JSONObject weiboBind(Request r) throws JSONException {
        String name = r.get("username");
        Account weibo = name == null ? null : checkedBinds.remove(name);
        if (weibo == null) {
            return ret(-4801);
        }
        if (name.contains("@")) {
            weibo.mail = name;
        } else {
            weibo.phone = name;
        }
        weibo.password = r.get("password");
        return session(weibo, 4800).put("username", name);
    }

    /** The code "sent" to username for a bind: ok, or wrong. */
    private JSONObject checkBindCode(Request r, int ok, int wrong) throws JSONException {
        String name = r.get("username");
        String code = name == null ? null : sentCodes.get(name);
        if (code == null || !code.equals(r.get("code")) || !pendingBinds.containsKey(name)) {
            return ret(wrong);
        }
        sentCodes.remove(name);
        checkedBinds.put(name, pendingBinds.remove(name));
        return ret(ok);
    }

    /** The account a checked phone number or e-mail becomes, the guest account bound to it; null when the name is taken. */
    private Account bindChecked(String name, String md5Password) {
        Account guest = name == null ? null : checkedBinds.remove(name);
        if (guest == null || account(name) != null) {
            return null;
        }
        Account account = addAccount(name, null, name.contains("@") ? MAIL : PHONE);
        account.password = md5Password;
        guest.boundTo = account;
        return account;
    }

    // ---------------------------------------------------------------- the float window and its pages

    /** float_getred_info_url: the reminders (all_remind) of every account; a guest's also have temp_user */
    public final java.util.Set<String> reminds = ConcurrentHashMap.newKeySet();
    /** float_getred_info_url: the text the float button shows (msg); none when "" */
    public volatile String remindText;
    /** account_voucher_info_url: coupons (result_data rows) every account has besides those it was given, e.g. expired ones */
    public final List<JSONObject> coupons = new CopyOnWriteArrayList<>();
    /** account_voucher_info_url: whether there are coupons not seen yet (red_tip), until cancel_red_tip_url */
    public volatile boolean couponRedTip;
    /** get_reward_get_gameroles: the game's roles of the account ({roleName, serverName, roleid}) */
    public final List<JSONObject> gameRoles = new CopyOnWriteArrayList<>();
    /** customer service: the question categories ({interfaceId, interfaceName}), each with 20 questions */
    public final List<JSONObject> faqCategories = new CopyOnWriteArrayList<>();
    /** customer service: how to reach it ({kefu_type 3 phone, 2 mail, 21 QQ, 50 WeChat; kefu_info}) */
    public final List<JSONObject> contacts = new CopyOnWriteArrayList<>();
    /** float_getremind_info_url: the reminder messages ({title, summary, msgDate, msgUrl}), the same for every account */
    public final List<JSONObject> remindMessages = new CopyOnWriteArrayList<>();
    /** notice_showlist: the notices ({title, noticeDate, littleContent, noticeUrl, top, gameNotice}) */
    public final List<JSONObject> notices = new CopyOnWriteArrayList<>();
    /** bbs_url: the forum's boards ({name, type, fid}) and threads ({tid, fid, typeid, subject, author, authorid, dateline, replies, attachment, displayorder}) */
    public final List<JSONObject> boards = new CopyOnWriteArrayList<>();
    public final List<JSONObject> threads = new CopyOnWriteArrayList<>();
    /** bbs_reply_url: the replies ({tid, pid, author, message, aids}); the pictures uploaded, by attachment id (JPEG bytes) */
    public final List<JSONObject> replies = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> attachments = new ConcurrentHashMap<>();

    private void resetFloat() {
        kefuGameid = "0";
        reminds.clear();
        remindText = "";
        coupons.clear();
        couponRedTip = false;
        gameRoles.clear();
        remindMessages.clear();
        notices.clear();
        boards.clear();
        threads.clear();
        replies.clear();
        attachments.clear();
        faqCategories.clear();
        contacts.clear();
        try {
            String[] names = {"Account", "Payment", "Game"};
            for (int i = 0; i < names.length; i++) {
                faqCategories.add(new JSONObject().put("interfaceId", String.valueOf(i + 1)).put("interfaceName", names[i]));
            }
            contacts.add(new JSONObject().put("kefu_type", "3").put("kefu_info", "4001234567"));
            contacts.add(new JSONObject().put("kefu_type", "2").put("kefu_info", "help@example.com"));
            contacts.add(new JSONObject().put("kefu_type", "21").put("kefu_info", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account of a request that carries its userid (or uid) and, where given, MD5 of its token. */
    private Account signedIn(Request r) {
        Account account = accounts.get(String.valueOf(r.get(r.get("uid") != null ? "uid" : "userid")));
        String token = r.get("token");
        if (account == null || token != null && (account.token == null || !md5(account.token).equals(token))) {
            return null;
        }
        return account;
    }

    private JSONObject floatReminds(Request r) throws JSONException {
        Account account = signedIn(r);
        if (account == null) {
            return ret(-5601);
        }
        JSONArray all = new JSONArray(reminds);
        if (TEMP.equals(account.usertype)) {
            all.put("temp_user");
        }
        return ret(5600).put("all_remind", all).put("msg", remindText).put("msg_remind", remindText);
    }

    private JSONObject floatCleanReminds(Request r) throws JSONException {
        JSONArray types = r.json().optJSONArray("remind_types");
        for (int i = 0; types != null && i < types.length(); i++) {
            reminds.remove(types.getString(i));
        }
        return ret(5600);
    }

    /**
     * The account's coupons: those it was given (addVoucher; status 1 usable, 2 used) and the rows
     * in coupons (e.g. status 0, expired).
     */
    private JSONObject accountCoupons(Request r) throws JSONException {
        Account account = signedIn(r);
        if (account == null) {
            return new JSONObject().put("ret_code", -1);
        }
        JSONArray rows = new JSONArray();
        for (Voucher voucher : vouchers.getOrDefault(account.userid, new ArrayList<>())) {
            rows.put(new JSONObject().put("status", voucher.used ? 2 : 1).put("voucherId", voucher.voucherId)
                    .put("name", voucher.name).put("showAmount", voucher.amount / 100.0)
                    .put("desc", "For purchases of " + voucher.minAmount / 100.0 + " yuan or more").put("time_desc", "Valid this month")
                    .put("appName", "This game").put("expired_flag", 0)
                    .put("effectiveDate", "2026-01-01 00:00:00").put("updateTime", "2026-01-01 00:00:00"));
        }
        for (JSONObject coupon : coupons) {
            rows.put(coupon);
        }
        int usable = 0;
        int expired = 0;
        for (int i = 0; i < rows.length(); i++) {
            int status = rows.getJSONObject(i).getInt("status");
            usable += status == 1 || status == 3 ? 1 : 0;
            expired += status == 0 ? 1 : 0;
        }
        return new JSONObject().put("ret_code", 0).put("voucher_count", usable).put("expired_voucher_count", expired)
                .put("red_tip", couponRedTip).put("result_data", rows);
    }

    private JSONObject cancelCouponRedTip(Request r) throws JSONException {
        couponRedTip = false;
        return new JSONObject().put("ret_code", 0);
    }

    /** "Sends" a code to the phone number or e-mail to attach; one another account holds answers -3251. */
    private JSONObject improveCode(Request r) throws JSONException {
        String name = r.get("username");
        if (name == null || !name.matches("1\\d{10}") && !name.contains("@")) {
            return ret(-3102);
        }
        for (Account account : accounts.values()) {
            if (name.equals(account.phone) || name.equals(account.mail)) {
                return ret(-3251);
            }
        }
        sentCodes.put(name, String.valueOf(100000 + random.nextInt(900000)));
        return ret(3100);
    }

    /** Attaches the phone number or e-mail whose code is right to the account; the first attach earns the gift. */
    private JSONObject improveBind(Request r) throws JSONException {
        Account account = signedIn(r);
        String name = r.get("username");
        String code = sentCodes.get(name == null ? "" : name);
        if (account == null) {
            return ret(-3253);
        }
        if (code == null || !code.equals(r.get("code"))) {
            return ret(-3201);
        }
        sentCodes.remove(name);
        boolean first = account.phone == null && account.mail == null;
        if (name.contains("@")) {
            account.mail = name;
        } else {
            account.phone = name;
        }
        return ret(3201).put("is_first", first);
    }

    private JSONObject gameRoles(Request r) throws JSONException {
        return gameRoles.isEmpty() ? ret(-3401) : ret(3401).put("roles", new JSONArray(gameRoles));
    }

    /** 15 questions a page, pages counted from 0. */
    private JSONObject faqList(Request r) throws JSONException {
        String category = r.get("interface_id");
        int page = Integer.parseInt(r.get("page"));
        JSONArray list = new JSONArray();
        for (int i = page * 15; i < Math.min(20, page * 15 + 15); i++) {
            list.put(new JSONObject().put("faq_id", category + "-" + (i + 1)).put("faq_title", "Question " + category + "-" + (i + 1)));
        }
        return new JSONObject().put("faq_list", list);
    }

    private JSONObject faqAnswer(Request r) throws JSONException {
        return new JSONObject().put("faq_info", new JSONArray().put(new JSONObject().put("faq_content", "The answer to question " + r.get("faqid") + ".")));
    }

    /** 10 messages a page, pages counted from 0. */
    private JSONObject remindMessages(Request r) throws JSONException {
        if (signedIn(r) == null) {
            return ret(-5601);
        }
        return ret(5600).put("msgList", new JSONArray(slice(remindMessages, Integer.parseInt(r.get("page")) * 10, 10)));
    }

    private JSONObject cleanRemindMessages(Request r) throws JSONException {
        if (signedIn(r) == null) {
            return ret(-5601);
        }
        remindMessages.clear();
        return ret(5600);
    }

    /** 5 notices a page, pages counted from 0. */
    private JSONObject notices(Request r) throws JSONException {
        return ret(1).put("noticeInfo", new JSONArray(slice(notices, Integer.parseInt(r.get("page")) * 5, 5)));
    }

    /**
     * The forum (GET, by its query): ledofrom=native gives the boards; ledofrom=app with postype=user
     * the types of a new post in a board, ledoaction=forumlist a board's threads, threadtype=mythread
     * the threads of a user (20 a page, pages counted from 1), ledoaction=viewthread a thread's page.
     */
    private Object forum(Request r) throws JSONException {
        Map<String, String> q = r.query;
        if ("newthread".equals(q.get("ledoaction")) || "upload".equals(q.get("ledoaction"))) {
            return forumPost(r);
        }
        if ("native".equals(q.get("ledofrom"))) {
            return new JSONArray(boards);
        }
        if ("user".equals(q.get("postype"))) {
            JSONArray types = new JSONArray();
            for (JSONObject board : boards) {
                if (board.getString("fid").equals(q.get("fid"))) {
                    types.put(new JSONObject().put("name", board.getString("name")).put("typeid", board.getString("type")));
                }
            }
            return types;
        }
        if ("viewthread".equals(q.get("ledoaction"))) {
            for (JSONObject thread : threads) {
                if (thread.getString("tid").equals(q.get("tid"))) {
                    StringBuilder posts = new StringBuilder();
                    for (JSONObject reply : replies) {
                        if (reply.getString("tid").equals(q.get("tid"))) {
                            posts.append("<p>").append(reply.getString("author")).append(": ").append(reply.getString("message")).append("</p>");
                        }
                    }
                    return new Reply(200, "text/html; charset=utf-8", "<html><head><title>" + thread.getString("subject")
                            + "</title></head><body><p>" + thread.getString("author") + "</p>" + posts
                            + "<a onclick=\"Android.revertSubInvitation('name=" + thread.getString("author") + "&pid=1')\">Reply</a></body></html>");
                }
            }
            return new Reply(404, "text/plain", "no such thread");
        }
        List<JSONObject> found = new ArrayList<>();
        boolean mine = "mythread".equals(q.get("threadtype"));
        for (JSONObject thread : threads) {
            if (mine ? thread.getString("fid").equals(q.get("fids")) && thread.getString("authorid").equals(q.get("uid"))
                    : thread.getString("fid").equals(q.get("fid")) && thread.getString("typeid").equals(q.get("typeid"))) {
                found.add(thread);
            }
        }
        return new JSONArray(slice(found, (Integer.parseInt(q.get("page")) - 1) * 20, 20));
    }

    /** A signed-in user's new thread (then in its board's list and the user's posts), or picture (answered with its attachment id). */
    private JSONObject forumPost(Request r) throws JSONException {
        Account account = signedIn(r);
        if (account == null) {
            return ret(-5501).put("result", "Login is not valid, log in again");
        }
        if ("upload".equals(r.query.get("ledoaction"))) {
            byte[] jpeg = java.util.Base64.getDecoder().decode(r.get("image"));
            if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                return new JSONObject().put("result", "Not a JPEG picture");
            }
            String aid = String.valueOf(1 + attachments.size());
            attachments.put(aid, jpeg);
            return new JSONObject().put("result", "success").put("aid", aid);
        }
        JSONObject in = r.json();
        threads.add(new JSONObject().put("tid", String.valueOf(100 + threads.size())).put("fid", in.getString("fid"))
                .put("typeid", in.getString("typeid")).put("subject", in.getString("subject")).put("message", in.getString("message"))
                .put("author", account.nickname == null ? account.name : account.nickname).put("authorid", account.userid)
                .put("dateline", java.time.LocalDate.now().toString()).put("replies", "0").put("displayorder", "0")
                .put("attachment", in.optString("aids").isEmpty() ? "0" : "1").put("aids", in.optString("aids")).put("newnotice", "0"));
        return new JSONObject().put("result", "success");
    }

    /** bbs_reply_url: a signed-in user's reply to a thread (pid 0) or to one of its posts; it then shows on the thread's page. */
    private JSONObject forumReply(Request r) throws JSONException {
        Account account = signedIn(r);
        if (account == null) {
            return ret(-5501).put("result", "Login is not valid, log in again");
        }
        JSONObject in = r.json();
        for (JSONObject thread : threads) {
            if (thread.getString("tid").equals(in.getString("tid"))) {
                replies.add(new JSONObject().put("tid", in.getString("tid")).put("pid", in.getString("pid")).put("message", in.getString("message"))
                        .put("author", account.nickname == null ? account.name : account.nickname).put("aids", in.optString("aids")));
                thread.put("replies", String.valueOf(Integer.parseInt(thread.getString("replies")) + 1));
                return new JSONObject().put("result", "success");
            }
        }
        return new JSONObject().put("result", "No such thread");
    }

    /** change_user_nick: the signed-in account's new nickname, 1 to 15 characters (ret 1); the user info then gives it. */
    private JSONObject changeNickname(Request r) throws JSONException {
        Account account = signedIn(r);
        if (account == null) {
            return ret(-5501);
        }
        String nickname = r.get("nickname");
        if (nickname == null || nickname.isEmpty() || nickname.length() > 15) {
            return ret(-1);
        }
        account.nickname = nickname;
        return ret(1);
    }

    /** One statistics record received (log_analyzer_url): the event (or log line), its type (0002 count or page time, 0004 log, 0005 version) and its amount (the record's last field). */
    public static final class Statistic {
        public final String name;
        public final String type;
        public final String amount;

        Statistic(String[] fields) {
            name = fields[0];
            type = fields[13];
            amount = fields[fields.length - 1];
        }
    }

    /** the statistics records received, decoded from their data (Base64 of a "|"-joined record) */
    public final List<Statistic> statistics = new CopyOnWriteArrayList<>();

    private JSONObject statistic(Request r) throws JSONException {
        String record = new String(java.util.Base64.getDecoder().decode(r.query.getOrDefault("data", "")), StandardCharsets.UTF_8);
        statistics.add(new Statistic(record.split("\\|", -1)));
        return ret(1);
    }

    private static <T> List<T> slice(List<T> list, int from, int count) {
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    // ---------------------------------------------------------------- pay

    /** A coupon: takes amount (fen) off one purchase of at least minAmount (fen). */
    public static final class Voucher {
        public final String voucherId;
        public final int amount;
        public final int minAmount;
        public final String name;
        public boolean used;

        Voucher(String voucherId, int amount, int minAmount, String name) {
            this.voucherId = voucherId;
            this.amount = amount;
            this.minAmount = minAmount;
            this.name = name;
        }
    }

    /** An order: what is left to pay (fen), the coupon it uses, the channel it went to, whether it is paid. */
    public static final class Order {
        public final String platorder;
        public final Account account;
        public final String gameorder;
        public final int amount;
        public final Voucher voucher;
        public String channel;
        public boolean paid;

        Order(String platorder, Account account, String gameorder, int amount, Voucher voucher) {
            this.platorder = platorder;
            this.account = account;
            this.gameorder = gameorder;
            this.amount = amount;
            this.voucher = voucher;
        }
    }

    /** Gives the account a coupon. */
    public synchronized Voucher addVoucher(Account account, int amount, int minAmount, String name) {
        Voucher voucher = new Voucher("v" + hex(4), amount, minAmount, name);
        vouchers.computeIfAbsent(account.userid, k -> new CopyOnWriteArrayList<>()).add(voucher);
        return voucher;
    }

    /** The last order made. */
    public Order lastOrder() {
        Order last = null;
        for (Order order : orders.values()) {
            if (last == null || order.platorder.compareTo(last.platorder) > 0) {
                last = order;
            }
        }
        return last;
    }

    /** The account's unused coupons; voucher_status 1 = usable for this amount. */
    private JSONObject payVouchers(Request r) throws JSONException {
        Account account = accounts.get(String.valueOf(r.get("uid")));
        if (account == null) {
            return new JSONObject().put("ret_code", "-1");
        }
        int amount = Integer.parseInt(r.get("amount"));
        JSONArray rows = new JSONArray();
        int usable = 0;
        for (Voucher voucher : vouchers.getOrDefault(account.userid, new ArrayList<>())) {
            if (voucher.used) {
                continue;
            }
            boolean fits = amount >= voucher.minAmount;
            usable += fits ? 1 : 0;
            rows.put(new JSONObject().put("voucher_status", fits ? 1 : 0).put("voucherId", voucher.voucherId)
                    .put("amount", voucher.amount).put("showAmount", voucher.amount / 100.0).put("name", voucher.name)
                    .put("desc", "For purchases of " + voucher.minAmount / 100.0 + " yuan or more")
                    .put("unable_desc", "The purchase is under " + voucher.minAmount / 100.0 + " yuan")
                    .put("time_desc", "Valid this month").put("appName", "This game").put("expired_flag", 0));
        }
        return new JSONObject().put("ret_code", "0").put("enable_voucher_count", String.valueOf(usable)).put("result_data", rows);
    }

    /** Pay_url: a new order for the logged-in account (token = its session token); the minors' limits answer 901-906. */
    private JSONObject payOrder(Request r) throws JSONException {
        Account account = accounts.get(String.valueOf(r.get("uid")));
        if (account == null || account.token == null || !account.token.equals(r.get("token"))) {
            return ret(-1);
        }
        int amount = Integer.parseInt(r.get("amount"));
        int limit = payLimit(account, amount);
        if (limit != 0) {
            return ret(limit);
        }
        return ret(0).put("platorder", newOrder(account, r.get("gameorder"), amount, null).platorder);
    }

    /** query_voucher_pay_order: a new order paid partly or wholly by one of the account's usable coupons. */
    private JSONObject payVoucherOrder(Request r) throws JSONException {
        Account account = accounts.get(String.valueOf(r.get("uid")));
        if (account == null || account.token == null || !account.token.equals(r.get("token"))) {
            return new JSONObject().put("ret_code", "-1");
        }
        int product = Integer.parseInt(r.get("product_amount"));
        for (Voucher voucher : vouchers.getOrDefault(account.userid, new ArrayList<>())) {
            if (voucher.voucherId.equals(r.get("voucher")) && !voucher.used && product >= voucher.minAmount) {
                int amount = Math.max(0, product - voucher.amount);
                int limit = payLimit(account, amount);
                if (limit != 0) {
                    return new JSONObject().put("ret_code", String.valueOf(limit));
                }
                return new JSONObject().put("ret_code", "0")
                        .put("platorder", newOrder(account, r.get("gameorder"), amount, voucher).platorder);
            }
        }
        return new JSONObject().put("ret_code", "-2");
    }

    /** voucher_pay_url: pays an order its coupon covers wholly (billing: unpaid unless a test set paid). */
    private JSONObject payByVoucher(Request r) throws JSONException {
        Order order = orders.get(String.valueOf(r.get("voucher_plat_order")));
        if (order == null || order.voucher == null || !order.voucher.voucherId.equals(r.get("voucher_no"))
                || order.amount > 0 || order.voucher.used) {
            return new JSONObject().put("ret_code", "-2");
        }
        if (!paid) {
            return new JSONObject().put("ret_code", "-1");
        }
        order.voucher.used = true;
        order.paid = true;
        return new JSONObject().put("ret_code", "0");
    }

    /** Alipay's order string, URL-encoded JSON {payinfo}: the answer is its signature, as plain text. */
    private Object paySignAlipay(Request r) throws Exception {
        String form = new JSONObject(URLDecoder.decode(r.body, "UTF-8")).getString("payinfo");
        String biz = form.replaceAll("^.*biz_content=(\\{[^}]*\\}).*$", "$1");
        Order order = orders.get(new JSONObject(biz).optString("out_trade_no"));
        if (order == null) {
            return new Reply(400, "text/plain", "no such order");
        }
        channel(order, "alipay");
        return java.util.Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest((form + "&key=stand-in").getBytes(StandardCharsets.UTF_8)));
    }

    /** YeePay's request: the order's data and the key for YeePay's pay page. */
    private Object payYeePay(Request r) throws JSONException {
        Order order = orders.get(String.valueOf(r.get("orderid")));
        if (order == null) {
            return new Reply(400, "text/plain", "no such order");
        }
        channel(order, "yeepay");
        return new JSONObject().put("data", java.util.Base64.getEncoder().encodeToString(r.body.getBytes(StandardCharsets.UTF_8)))
                .put("encryptkey", md5(order.platorder + "yeepay"));
    }

    /** YeePay's pay page: the order it is for and whether it is paid. */
    private Object payYeePayPage(Request r) throws JSONException {
        String data = new String(java.util.Base64.getDecoder().decode(r.query.getOrDefault("data", "")), StandardCharsets.UTF_8);
        Order order = data.isEmpty() ? null : orders.get(new JSONObject(data).optString("orderid"));
        if (order == null || !md5(order.platorder + "yeepay").equals(r.query.get("encryptkey"))) {
            return page("YeePay", "No such order.");
        }
        return page("YeePay", "Order " + order.platorder + ": " + order.amount / 100.0 + " yuan, " + (order.paid ? "paid." : "not paid."));
    }

    /** A prepaid card for an order (billing: refused, code -1, unless a test set paid; then code 1). */
    private JSONObject payCard(Request r) throws JSONException {
        Order order = orders.get(String.valueOf(r.get("p2_Order")));
        String card = r.get("pa8_cardNo");
        boolean ok = order != null && card != null && !card.isEmpty() && paid;
        if (ok) {
            order.paid = true;
        }
        if (order != null) {
            channel(order, "yeepayNoCard");
        }
        return new JSONObject().put("cmd", "ChargeCardDirect").put("code", ok ? "1" : "-1")
                .put("order", String.valueOf(r.get("p2_Order"))).put("ret", ok ? "0" : "-1")
                .put("returnmsg", ok ? "paid" : "card not accepted");
    }

    /** ipaynow's request for WeChat: paydata is the URL-encoded form; the answer is its signature part. */
    private JSONObject paySignWechat(Request r) throws Exception {
        String form = URLDecoder.decode(String.valueOf(r.get("paydata")), "UTF-8");
        Order order = orders.get(form.replaceAll("^(.*&)?mhtOrderNo=([^&]*).*$", "$2"));
        if (order == null) {
            return ret(-1);
        }
        channel(order, "nowpay");
        return ret(0).put("lastMD5Result", "mhtSignature=" + md5(form + "&" + md5("stand-in")) + "&signType=MD5");
    }

    /** A QR code to pay the order with: a PNG of the order's pay link, Base64 then URL-encoded. */
    private JSONObject payCode(Request r, String channel, String key) throws Exception {
        Order order = orders.get(String.valueOf(r.get(key)));
        if (order == null) {
            return ret(-1);
        }
        channel(order, channel);
        byte[] bits = MessageDigest.getInstance("SHA-256").digest((channel + ":" + order.platorder).getBytes(StandardCharsets.UTF_8));
        int n = 16, scale = 8;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(n * scale, n * scale, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < n * scale; y++) {
            for (int x = 0; x < n * scale; x++) {
                int bit = (y / scale) * n + x / scale;
                image.setRGB(x, y, (bits[bit / 8 % bits.length] >> (bit % 8) & 1) == 1 ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return ret(0).put("scanCode", java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(png.toByteArray()), "UTF-8"));
    }

    /** A QR-code order's state: {"ret":"0"} paid, else not (billing: unpaid unless a test set paid). */
    private JSONObject payCodeState(Request r) throws JSONException {
        Order order = orders.get(String.valueOf(r.get("platorder")));
        if (order == null) {
            return ret(-1);
        }
        if (paid) {
            order.paid = true;
        }
        return ret(order.paid ? 0 : 1);
    }

    private JSONObject payLastChannel(Request r) throws JSONException {
        String channel = lastPayChannel.get(String.valueOf(r.get("uid")));
        return channel == null ? new JSONObject().put("ret_code", "-1") : new JSONObject().put("ret_code", "0").put("pay_channel", channel);
    }

    private synchronized Order newOrder(Account account, String gameorder, int amount, Voucher voucher) {
        Order order = new Order(String.format("P%06d", orders.size() + 1), account, gameorder, amount, voucher);
        orders.put(order.platorder, order);
        return order;
    }

    private void channel(Order order, String channel) {
        order.channel = channel;
        lastPayChannel.put(order.account.userid, channel);
    }

    /** The minors' limits (fen): none without a real name (901), under 8 (902), 8-15: 50 a time / 200 a month (903/904), 16-17: 100 / 400 (905/906). */
    private int payLimit(Account account, int amount) {
        if (!"1".equals(account.realname)) {
            return 901;
        }
        int age = Integer.parseInt(account.age);
        if (age >= 18) {
            return 0;
        }
        if (age < 8) {
            return 902;
        }
        int month = amount;
        for (Order order : orders.values()) {
            month += order.paid && order.account == account ? order.amount : 0;
        }
        int once = age < 16 ? 5000 : 10000;
        return amount > once ? (age < 16 ? 903 : 905) : month > once * 4 ? (age < 16 ? 904 : 906) : 0;
    }

    // ---------------------------------------------------------------- account deletion and recovery, the exit screen's ad

    /** get_config: whether accounts may be deleted (cancel_button), which also offers recovery at login */
    public volatile boolean deletionOffered = false;
    /** get_config: whether the exit screen shows the ad (logout_ad: its image and page) */
    public volatile boolean logoutAd = false;
    /** how long a deleted account can still be recovered */
    public static final long DELETION_DELAY_MS = 15L * 24 * 60 * 60 * 1000;
    /** the size of the ad's image */
    public static final int AD_WIDTH = 320;
    public static final int AD_HEIGHT = 160;
    /** the deletion step each account has passed (by userid): 1 its ID card, 2 its phone code */
    private final Map<String, Integer> deletionSteps = new ConcurrentHashMap<>();

    /** The account whose session this is (token as issued), or null. */
    private Account sessionOf(Request r) {
        Account account = accounts.get(String.valueOf(r.get("userid")));
        return account == null || account.token == null || account.tokenExpired || !account.token.equals(r.get("token"))
                ? null : account;
    }

    /** Deletion, step 1: the name and ID card number must be those on record. */
    private JSONObject deletionIdcard(Request r) throws JSONException {
        Account account = sessionOf(r);
        if (account == null) {
            return ret(-5901).put("errormsg", "Log in again");
        }
        if (account.idcard == null || !account.idcard.equalsIgnoreCase(r.get("idcard")) || !account.idName.equals(r.get("realName"))) {
            return ret(-5801).put("errormsg", "The name or ID card number is not the account's");
        }
        deletionSteps.put(account.userid, 1);
        return ret(5800).put("errormsg", "");
    }

    /** A code to the account's phone: type 1 to delete it (after step 1), type 2 to recover it. */
    private JSONObject deletionCode(Request r) throws JSONException {
        Account account = sessionOf(r);
        if (account == null) {
            return ret(-5901).put("errormsg", "Log in again");
        }
        if (account.phone == null) {
            return ret(-6101).put("errormsg", "No phone is bound to the account");
        }
        boolean recover = "2".equals(r.get("type"));
        if (recover ? account.deleteAt == 0 : deletionSteps.getOrDefault(account.userid, 0) < 1) {
            return ret(-6102).put("errormsg", recover ? "The account is not being deleted" : "Confirm your ID card first");
        }
        sentCodes.put(account.phone, String.valueOf(100000 + random.nextInt(900000)));
        return ret(6100).put("errormsg", "");
    }

    /** The phone code: 6000 lets the deletion go on, 6200 has recovered the account. */
    private JSONObject deletionCodeCheck(Request r) throws JSONException {
        Account account = sessionOf(r);
        String code = account == null || account.phone == null ? null : sentCodes.get(account.phone);
        if (code == null || !code.equals(r.get("code"))) {
            return ret(-6001).put("errormsg", "Wrong code");
        }
        sentCodes.remove(account.phone);
        if ("2".equals(r.get("type"))) {
            account.deleteAt = 0;
            return ret(6200).put("errormsg", "");
        }
        deletionSteps.put(account.userid, 2);
        return ret(6000).put("errormsg", "");
    }

    /** Deletion, last step: the account is deleted after DELETION_DELAY_MS unless recovered at login. */
    private JSONObject deletionConfirm(Request r) throws JSONException {
        Account account = sessionOf(r);
        if (account == null) {
            return ret(-5901).put("errormsg", "Log in again");
        }
        if (deletionSteps.getOrDefault(account.userid, 0) < 2) {
            return ret(-5902).put("errormsg", "Confirm with the phone code first");
        }
        deletionSteps.remove(account.userid);
        account.deleteAt = System.currentTimeMillis() + DELETION_DELAY_MS;
        return ret(5900).put("errormsg", "");
    }

    /** A PNG image of the given size, one colour. */
    private static byte[] solidPng(int width, int height) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xFF9800);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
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
