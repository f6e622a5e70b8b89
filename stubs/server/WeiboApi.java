package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server replacement for Weibo's user profile (api.weibo.com), which the app reaches through its SinaRetorfit. The
 * Weibo stand-in's tokens name their user ({@code <uid>.<counter>.<hash>}); a token for another uid is refused.
 * The profile is made from the uid, its picture is a placeholder image of this server.
 */
public final class WeiboApi {

    private WeiboApi() {
    }

    public static void register(Server s) {
        s.route("2/users/show.json", WeiboApi::show);
    }

    private static Object show(Server.Request request) {
        String uid = request.param("uid", "");
        String token = request.param("access_token", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (uid.isEmpty() || !uid.matches("\\d+") || !token.startsWith(uid + ".")) {
            answer.put("error", "invalid_access_token");
            answer.put("error_code", 21332);
            answer.put("request", "/2/users/show.json");
            return new Server.Reply(400, "application/json; charset=utf-8", Server.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
        String name = "微博用户" + uid.substring(uid.length() - Math.min(4, uid.length()));
        answer.put("id", Long.parseLong(uid));
        answer.put("idstr", uid);
        answer.put("screen_name", name);
        answer.put("name", name);
        answer.put("profile_image_url", Server.get().baseUrl() + "img/avatar_weibo.png");
        return Server.Reply.json(answer);
    }
}
