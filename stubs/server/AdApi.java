package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server replacement for the ads: the ad config of each ad position (which source on the first and the second layer),
 * the own ads' images and pages, the user's temporary token for own ads opened in the browser, and the ad reports
 * (request / show / click statistics, failures, the show and click report links).
 * <p>
 * The config is computed from a small table of positions (below) and three settings a run may change:
 * {@link #setSources} names the sources of a position's layers, and {@link #failFirstLayer} makes a position's first layer an own ad whose image the server no longer has, so that its
 * load fails and the app runs the second layer. Sources (ad_type): 3 own ad, 4 GDT, 9 Pangle, 17 Pangle self-render.
 */
public final class AdApi {

    /** One ad position: its name and the sources of its two layers. */
    private static final class Position {
        final String id;
        final String name;
        String first;
        String second;
        boolean failFirst;

        Position(String id, String name, String first, String second) {
            this.id = id;
            this.name = name;
            this.first = first;
            this.second = second;
        }
    }

    private static final Map<String, Position> POSITIONS = new LinkedHashMap<>();

    static {
        defaults();
    }

    private AdApi() {
    }

    public static void register(Server s) {
        s.route("app/chick/appadnewconfig/adlist", request -> adList(s));
        s.route("app/chick/ad/pvuv", request -> null);
        s.route("app/chick/ad/error", request -> null);
        s.route("app/chick/ad/show", request -> Server.Reply.text("ok"));
        s.route("app/chick/ad/click", request -> Server.Reply.text("ok"));
        s.route("saf/user/token", AdApi::userTempToken);
        for (String id : POSITIONS.keySet()) {
            ImageApi.image(s, ownImage(id), 640, 320, false);
            s.route("ad/own/" + id + ".html", request -> ownPage(id));
        }
    }

    // ---- settings -----------------------------------------------------------------------------------

    /** The positions as they are at the start: sources, all on, no failing layer. */
    public static synchronized void defaults() {
        POSITIONS.clear();
        add("1", "开屏", "9", "3");
        add("114", "热启动开屏", "9", "3");
        add("2", "领取饲料信息流", "4", "9");
        add("3", "额外奖励视频", "4", "9");
        add("4", "任务列表视频", "4", "9");
        add("5", "治疗卡视频", "4", "9");
        add("6", "加速视频", "4", "9");
        add("7", "领取饲料banner", "4", "17");
        add("8", "饲料详情信息流", "9", "4");
        add("9", "我的蛋banner", "4", "17");
        add("10", "抽奖视频", "4", "9");
        add("11", "视频失败后信息流", "17", "4");
        add("118", "提现视频", "4", "9");
    }

    /** The sources of a position's first and second layer (second may be empty: no second layer). */
    public static synchronized void setSources(String position, String first, String second) {
        Position p = POSITIONS.get(position);
        p.first = first;
        p.second = second;
    }

    /** Makes the position's first layer an own ad whose image is gone, so that the second layer runs. */
    public static synchronized void failFirstLayer(String position, boolean fail) {
        POSITIONS.get(position).failFirst = fail;
    }

    private static void add(String id, String name, String first, String second) {
        POSITIONS.put(id, new Position(id, name, first, second));
    }

    // ---- answers ------------------------------------------------------------------------------------

    private static synchronized Object adList(Server s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Position p : POSITIONS.values()) {
            String first = p.failFirst ? "3" : p.first;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", p.id);
            bean.put("ad_position", p.id);
            bean.put("ad_position_name", p.name);
            bean.put("is_close", "0");
            bean.put("ad_type", first);
            bean.put("ad_position_id", slot(first, p.id));
            bean.put("second_ad_type", p.second);
            bean.put("second_ad_position_id", p.second.isEmpty() ? "" : slot(p.second, p.id));
            bean.put("third_ad_type", "");
            bean.put("third_ad_position_id", "");
            bean.put("title", "养鸡场推荐 " + p.name);
            bean.put("description", "养鸡场自有广告：" + p.name);
            bean.put("ad_image_url", s.baseUrl() + "img/" + (p.failFirst ? "own_ad_gone" : ownImage(p.id)) + ".png");
            bean.put("ad_image_jump", s.baseUrl() + "ad/own/" + p.id + ".html");
            bean.put("is_jump_wx_client", "0");
            bean.put("click_url", s.baseUrl() + "app/chick/ad/click?ad_position=" + p.id + "&title=__TITLE__");
            bean.put("ad_show", s.baseUrl() + "app/chick/ad/show?ad_position=" + p.id);
            list.add(bean);
        }
        return list;
    }

    /** The source's slot id for a position, e.g. "gdt_9" (what the SDK stand-ins show as the ad's title). */
    private static String slot(String source, String position) {
        switch (source) {
            case "3":
                return "own_" + position;
            case "4":
                return "gdt_" + position;
            default:
                return "tt_" + position;
        }
    }

    private static String ownImage(String position) {
        return "own_ad_" + position;
    }

    private static Server.Reply ownPage(String position) {
        Position p;
        synchronized (AdApi.class) {
            p = POSITIONS.get(position);
        }
        String title = "养鸡场推荐 " + (p == null ? position : p.name);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>养鸡场自有广告的落地页。</p></body></html>";
        return new Server.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A short-lived token of the signed user, for own ads opened in the browser. */
    private static Object userTempToken(Server.Request request) {
        Users.User user = Users.of(request);
        if (user == null) {
            return Server.fail(401, "未登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_token", "tmp_" + user.id + "_" + Long.toHexString(System.currentTimeMillis()));
        return data;
    }
}
