package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Server replacement for WeChat's sign-in token exchange (api.weixin.qq.com), which the app reaches through its
 * WxRetrofit. A code comes from the WeChat stand-in as {@code <wechat user>_<counter>_<state>} and is good once; the
 * answer's open id is made from the app id and the WeChat user, the union id from the user alone (the same for every
 * app), the tokens from the code. Answers are WeChat's plain JSON, errors carry errcode/errmsg.
 */
public final class WeChatApi {

    private static final Set<String> USED_CODES = new HashSet<>();

    private WeChatApi() {
    }

    public static void register(Server s) {
        s.route("sns/oauth2/access_token", WeChatApi::accessToken);
    }

    private static Object accessToken(Server.Request request) {
        String appId = request.param("appid", "");
        String code = request.param("code", "");
        int userEnd = code.indexOf('_');
        if (appId.isEmpty()) {
            return error(41002, "appid missing");
        }
        if (!"authorization_code".equals(request.param("grant_type")) || userEnd <= 0 || code.indexOf('_', userEnd + 1) < 0) {
            return error(40029, "invalid code");
        }
        synchronized (USED_CODES) {
            if (!USED_CODES.add(code)) {
                return error(40163, "code been used");
            }
        }
        String user = code.substring(0, userEnd);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", md5("access/" + code));
        answer.put("expires_in", 7200);
        answer.put("refresh_token", md5("refresh/" + code));
        answer.put("openid", "o" + md5(appId + "/" + user).substring(0, 27));
        answer.put("scope", "snsapi_userinfo");
        answer.put("unionid", "u" + md5(user).substring(0, 27));
        return Server.Reply.json(answer);
    }

    private static Server.Reply error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return Server.Reply.json(answer);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
