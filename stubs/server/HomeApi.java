package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server replacement for the app's start and main screen: the launch report (it records each user's launches and
 * answers the ad status with the time of the first launch), whether the user's feedback has an unread reply (none:
 * no reply comes; the single-device state of the signed-in user is LoginApi's), and the hot-patch check (no patch is offered).
 */
public final class HomeApi {

    private HomeApi() {
    }

    public static void register(Server s) {
        s.route("app/userstart/add", HomeApi::launch);
        s.route("app/suggestreply/is_read", HomeApi::feedbackRead);
        s.route("app/patch/check", request -> null);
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
        return Collections.singletonMap("is_read", "1");
    }
}
