package server;

import java.nio.charset.StandardCharsets;

/**
 * Server replacement for the app's H5 pages (opened in CommonH5Activity): an activity page whose script talks to the
 * app through its JsBridge, injected as window.android.
 */
public final class H5Api {

    private H5Api() {
    }

    public static void register(Server s) {
        s.route("h5/activity.html", request -> page());
    }

    /** Shows who is signed in (android.getUserId), and closes itself (android.exit) or goes home (android.jump). */
    private static Server.Reply page() {
        String html = "<html><head><meta charset=\"utf-8\"><title>养鸡活动</title></head><body>"
                + "<h3>养鸡活动</h3><p id=\"user\"></p>"
                + "<button onclick=\"android.jump('client://renmelio/main')\">去养鸡</button>"
                + "<button onclick=\"android.exit()\">关闭</button>"
                + "<script>document.getElementById('user').innerText = '用户 ' + android.getUserId();</script>"
                + "</body></html>";
        return new Server.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
