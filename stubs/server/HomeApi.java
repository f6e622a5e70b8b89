package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server replacement for the app's start and main screen: the launch report (it records each user's launches and
 * answers the ad status with the time of the first launch), whether the user's feedback has an unread reply (the
 * single-device state of the signed-in user is LoginApi's), and the hot-patch check with its file (a patch is offered for an app
 * version once {@link #setPatch} holds one).
 */
public final class HomeApi {

    /** Under this key of {@link Users.User#data} a part of the server counts the feedback replies the user hasn't read. */
    public static final String UNREAD_REPLIES = "unread_replies";

    private static final Map<String, byte[]> PATCHES = new LinkedHashMap<>();

    private HomeApi() {
    }

    public static void register(Server s) {
        s.route("app/userstart/add", HomeApi::launch);
        s.route("app/suggestreply/is_read", HomeApi::feedbackRead);
        s.route("app/patch/check", request -> patch(s, request));
        s.route("app/patch/download", HomeApi::patchFile);
    }

    /** Holds a patch for the app version (the app's version_name); null takes it back. */
    public static synchronized void setPatch(String versionName, byte[] patch) {
        if (patch == null) {
            PATCHES.remove(versionName);
        } else {
            PATCHES.put(versionName, patch);
        }
    }

    /** Counts the launch; the ad is on for every user, since their first launch. */
    private static Object launch(Server.Request request) {
        Users.User user = Users.of(request);
        Map<String, Object> data = new LinkedHashMap<>();
        long now = System.currentTimeMillis() / 1000;
        if (user == null) {
            data.put("ad_status", 0);
            data.put("ad_end_time", 0L);
            return data;
        }
        synchronized (user) {
            user.data.putIfAbsent("first_launch", now);
            user.data.put("launches", (Integer) user.data.getOrDefault("launches", 0) + 1);
            data.put("ad_status", 1);
            data.put("ad_end_time", user.data.get("first_launch"));
        }
        return data;
    }

    private static Object feedbackRead(Server.Request request) {
        Users.User user = Users.of(request);
        Object unread = user == null ? null : user.data.get(UNREAD_REPLIES);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_read", unread instanceof Integer && (Integer) unread > 0 ? "0" : "1");
        return data;
    }

    private static synchronized Object patch(Server s, Server.Request request) {
        String version = request.param("version_name", "");
        byte[] patch = PATCHES.get(version);
        if (patch == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("patch_version", CommonApi.md5(patch).substring(0, 8));
        data.put("patch_url", s.baseUrl() + "app/patch/download?version_name=" + version);
        return data;
    }

    private static synchronized Object patchFile(Server.Request request) {
        byte[] patch = PATCHES.get(request.param("version_name", ""));
        return patch == null
                ? new Server.Reply(404, "text/plain; charset=utf-8", "no patch".getBytes(StandardCharsets.UTF_8))
                : Server.Reply.bytes("application/octet-stream", patch);
    }
}
