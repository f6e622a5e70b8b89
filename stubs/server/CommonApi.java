package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server replacement for the common core: request signatures, the version check and its file, the error log and its
 * switch, the switch config and the device user. State in memory: the latest version and the log switch.
 */
public final class CommonApi {

    /** The secrets the app signs with: CommonRequestParamsInterceptor, and SignedParams for hand-built URLs. */
    static final String APP_SECRET = "YOUR_APP_SECRET";
    static final String API_SECRET = "YOUR_API_SECRET";

    private static volatile boolean sLogSwitch;
    private static volatile boolean sUserInfoFailsOnce;
    private static volatile int sLatestCode = 1;
    private static volatile String sLatestName = "1.0.0";
    private static volatile boolean sForceUpgrade;

    private CommonApi() {
    }

    public static void register(Server s) {
        s.route("app/version/check", CommonApi::versionCheck);
        s.route("app/version/download", request -> Server.Reply.bytes("application/vnd.android.package-archive", apk(sLatestName)));
        s.route("yd/exceptionlog/logswitch", request -> sLogSwitch ? 1 : 0);
        s.route("yd/exceptionlog/report", request -> null);
        s.route("app/doudouv41x/switchcraft/config", request -> config(s));
        s.route("h5/user_protocol.html", request -> page("用户协议", "使用养鸡场即表示您同意本用户协议。"));
        s.route("h5/privacy_policy.html", request -> page("隐私政策", "养鸡场只为提供服务收集必要的设备信息。"));
        s.route("app/chick/v102/users/user_info", CommonApi::userInfo);
    }

    /** Makes the next user_info request fail (HTTP 500), as a server that can't answer does. */
    public static void failUserInfoOnce() {
        sUserInfoFailsOnce = true;
    }

    /** Whether the server asks the app to report its network failures (read by the app at start). */
    public static void setLogSwitch(boolean on) {
        sLogSwitch = on;
    }

    /** The version the server offers: its version code, name, and whether the upgrade is forced. */
    public static void setLatestVersion(int code, String name, boolean force) {
        sLatestCode = code;
        sLatestName = name;
        sForceUpgrade = force;
    }

    // ---- signatures -----------------------------------------------------------------------------------

    /**
     * Computes the app_token the request's fields sign to, as CommonRequestParamsInterceptor does, and keeps it on
     * the request with whether the request carried it (or the one SignedParams computes for hand-built URLs).
     */
    static void checkSignature(Server.Request request) {
        String token = request.param("app_token");
        request.expectedToken = sign(request.params, APP_SECRET);
        request.signed = token != null && (token.equals(request.expectedToken) || token.equals(sign(request.params, API_SECRET)));
    }

    /** MD5 of the reversed text: Base64 of each key, keys in descending order, then of each value, then the secret. */
    public static String sign(Map<String, String> params, String secret) {
        List<Map.Entry<String, String>> entries = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            if (!key.equals("app_key") && !key.equals("app_token") && !key.equals("__flush_cache") && !key.equals("post_change_get")) {
                entries.add(e);
            }
        }
        entries.sort((a, b) -> b.getKey().compareTo(a.getKey()));
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();
        Base64.Encoder base64 = Base64.getEncoder();
        for (Map.Entry<String, String> e : entries) {
            keys.append(base64.encodeToString(decode(e.getKey()).getBytes(StandardCharsets.UTF_8)));
            values.append(base64.encodeToString(decode(e.getValue()).getBytes(StandardCharsets.UTF_8)));
        }
        return md5(new StringBuilder(keys.toString() + values + secret).reverse().toString());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- version --------------------------------------------------------------------------------------

    /** The latest version's data, whatever the asking app's version: the app tells whether it is newer. */
    private static Object versionCheck(Server.Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("upgrade_download_url", Server.get().baseUrl() + "app/version/download?version=" + sLatestName);
        data.put("upgrade_version", sLatestName);
        data.put("is_force_upgrade", sForceUpgrade ? "1" : "0");
        data.put("upgrade_desc", "养鸡场 " + sLatestName + " 版本更新");
        data.put("upgrade_number", String.valueOf(sLatestCode));
        data.put("realese_md5", md5(apk(sLatestName)));
        return data;
    }

    /** The version's file: 256 KB of text naming the version, so that a download shows its progress. */
    private static byte[] apk(String versionName) {
        byte[] line = ("raisechicken " + versionName + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[256 * 1024];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    // ---- config ---------------------------------------------------------------------------------------

    /** The switches the app reads: its protocol pages and the ad cache time (the splash ad follows the ad list). */
    private static Object config(Server s) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_protocol", s.baseUrl() + "h5/user_protocol.html");
        data.put("privacy_policy", s.baseUrl() + "h5/privacy_policy.html");
        data.put("wechat", "yangjichang_kefu");
        data.put("ad_cache_expire_time", 60 * 60 * 1000L);
        return data;
    }

    /** A page the app opens in its H5 screen; its close button goes through the app's JsBridge (window.android). */
    private static Server.Reply page(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p><button onclick=\"android.exit()\">关闭</button></body></html>";
        return new Server.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- users ----------------------------------------------------------------------------------------

    /** The user the request's user_id names; a device without one (or with one the server doesn't know) gets a new user. */
    private static Object userInfo(Server.Request request) {
        if (sUserInfoFailsOnce) {
            sUserInfoFailsOnce = false;
            return new Server.Reply(500, "text/plain; charset=utf-8", "服务器繁忙".getBytes(StandardCharsets.UTF_8));
        }
        Users.User user = Users.of(request);
        if (user == null) {
            user = Users.create(request.param("device_id", ""));
        }
        return user(user);
    }

    /** A user as the app's UserBean reads it. */
    public static Map<String, Object> user(Users.User user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("user_id", user.id);
        bean.put("token", user.token);
        bean.put("dd_au_token", user.token);
        bean.put("nickname", user.nickname);
        bean.put("sex", user.sex);
        bean.put("phone", user.phone);
        bean.put("headimgurl", "");
        bean.put("is_bind", PersonApi.bindState(user));
        bean.put("is_login", user.phone.isEmpty() ? "0" : "1");
        bean.put("give_egg", "0");
        return bean;
    }
}
