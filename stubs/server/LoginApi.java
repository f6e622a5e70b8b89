package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server replacement for signing in: with the phone and its SMS code (PersonApi sends the codes), with WeChat (the open
 * id of the WeChat token exchange), with the one-tap carrier token (the FlashVerify stand-in's token names the phone),
 * with QQ or Weibo (yd/user/appthirdpartybind), and the single-device state. A phone, WeChat, QQ or Weibo signs in as
 * the user it belongs to; one that belongs to nobody gets a new user (QQ and Weibo are bound to the asking user when it
 * has none of that kind). A user signed in on another device leaves a notice for the device it was on: its poll of
 * login_chick answers the notice's type (3 by phone or another, 4 by WeChat; PersonApi leaves 1 or 2 when another user
 * takes over the phone or WeChat) until that device answers with login_chick_update.
 * State in memory: per user in user.data under "login.*".
 */
public final class LoginApi {

    /** The types of login_chick (SSOLoginStatusBean). */
    public static final int PHONE_TAKEN = 1;
    public static final int WECHAT_TAKEN = 2;
    public static final int MOVED_BY_PHONE = 3;
    public static final int MOVED_BY_WECHAT = 4;

    private static final String NOTICES = "login.sso";

    private LoginApi() {
    }

    public static void register(Server s) {
        s.route("app/chick/users/mobile_login", LoginApi::mobileLogin);
        s.route("app/chick/users/wechat_login", LoginApi::wechatLogin);
        s.route("app/chick/users/flash_check", LoginApi::flashCheck);
        s.route("yd/user/appthirdpartybind", LoginApi::thirdPartyBind);
        s.route("app/usersso/login_chick", LoginApi::ssoState);
        s.route("app/usersso/login_chick_update", LoginApi::ssoSeen);
        s.quiet("app/usersso/login_chick");
    }

    private static Object mobileLogin(Server.Request r) {
        String phone = r.param("phone", "");
        synchronized (PersonApi.class) {
            if (!PersonApi.codeMatches(r)) {
                return Server.fail(1, "验证码错误");
            }
            PersonApi.SMS.remove(phone);
            return CommonApi.user(signIn(ofPhone(phone, r), r.param("device_id", ""), MOVED_BY_PHONE));
        }
    }

    private static Object wechatLogin(Server.Request r) {
        String openid = r.param("openid", "");
        if (openid.isEmpty() || r.param("access_token", "").isEmpty()) {
            return Server.fail(1, "微信授权失败");
        }
        synchronized (PersonApi.class) {
            Users.User user = PersonApi.ownerOf(PersonApi.WECHAT, openid, null);
            if (user == null) {
                user = Users.create(r.param("device_id", ""));
                user.data.put(PersonApi.WECHAT, openid);
            }
            return CommonApi.user(signIn(user, r.param("device_id", ""), MOVED_BY_WECHAT));
        }
    }

    /** shan_yan: {"appId": the app's package, "token": "<phone, Base64>.<count>.<digest of appId/phone/count>"}. */
    private static Object flashCheck(Server.Request r) {
        String phone;
        try {
            JsonObject result = JsonParser.parseString(r.param("shan_yan", "")).getAsJsonObject();
            String[] token = result.get("token").getAsString().split("\\.");
            phone = new String(Base64.getUrlDecoder().decode(token[0]), StandardCharsets.UTF_8);
            String digest = CommonApi.md5(result.get("appId").getAsString() + "/" + phone + "/" + token[1]).substring(0, 16);
            if (!digest.equals(token[2])) {
                return Server.fail(1, "一键登录验证失败");
            }
        } catch (RuntimeException e) {
            return Server.fail(1, "一键登录验证失败");
        }
        synchronized (PersonApi.class) {
            return CommonApi.user(signIn(ofPhone(phone, r), r.param("device_id", ""), MOVED_BY_PHONE));
        }
    }

    /** Signs in with QQ or Weibo: the user it is bound to, else the asking user or a new one, bound to it now. */
    private static Object thirdPartyBind(Server.Request r) {
        String type = r.param("type", "");
        String openid = r.param("openid", "");
        if (!("QQ".equals(type) || "WEIBO".equals(type)) || openid.isEmpty() || r.param("access_token", "").isEmpty()) {
            return Server.fail(1, "授权信息不完整");
        }
        String key = "login." + type;
        synchronized (PersonApi.class) {
            Users.User user = PersonApi.ownerOf(key, openid, null);
            if (user == null) {
                user = Users.of(r);
                if (user == null || user.data.containsKey(key)) {
                    user = Users.create(r.param("device_id", ""));
                }
                user.data.put(key, openid);
            }
            signIn(user, r.param("device_id", ""), MOVED_BY_PHONE);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("user_id", user.id);
            bean.put("token", user.token);
            bean.put("nickname", user.nickname);
            bean.put("phone", user.phone);
            bean.put("device_id", user.deviceId);
            bean.put("open_id", openid);
            return bean;
        }
    }

    /** The user a QQ or Weibo ("QQ", "WEIBO") account is bound to, or null. */
    public static Users.User boundTo(String type, String openid) {
        synchronized (PersonApi.class) {
            return PersonApi.ownerOf("login." + type, openid, null);
        }
    }

    /** The user the phone belongs to, or a new one with that phone. */
    private static Users.User ofPhone(String phone, Server.Request r) {
        Users.User user = PersonApi.ownerOf(null, phone, null);
        if (user == null) {
            user = Users.create(r.param("device_id", ""));
            user.phone = phone;
        }
        return user;
    }

    /** The user is on the device now; the device it was on before is told so by its next poll. */
    public static synchronized Users.User signIn(Users.User user, String deviceId, int type) {
        if (user.deviceId != null && !user.deviceId.isEmpty() && !user.deviceId.equals(deviceId)) {
            notices(user).put(user.deviceId, type);
        }
        notices(user).remove(deviceId);
        user.deviceId = deviceId;
        return user;
    }

    /** Tells the device the user is on that another user took over its phone or WeChat. */
    public static synchronized void notice(Users.User user, int type) {
        if (user.deviceId != null && !user.deviceId.isEmpty()) {
            notices(user).put(user.deviceId, type);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> notices(Users.User user) {
        return (Map<String, Integer>) user.data.computeIfAbsent(NOTICES, k -> new LinkedHashMap<String, Integer>());
    }

    private static synchronized Object ssoState(Server.Request r) {
        Users.User user = Users.of(r);
        if (user == null) {
            return Server.fail(1, "未登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", user.token);
        data.put("type_id", notices(user).getOrDefault(r.param("device_id", ""), 0));
        data.put("server_time", System.currentTimeMillis() / 1000);
        return data;
    }

    private static synchronized Object ssoSeen(Server.Request r) {
        Users.User user = Users.of(r);
        if (user != null) {
            notices(user).remove(r.param("device_id", ""));
        }
        return null;
    }
}
