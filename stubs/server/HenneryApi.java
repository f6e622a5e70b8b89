package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Server replacement for the hennery (the earn part's chicken screen, HenneryService): each user's chicken with its
 * feed stock, meals (a meal of 60 g lasts two hours on the server's clock and lays one egg; a sick chicken eats 120 g),
 * eggs laid, collected (a box holds 20) and packed (a packed box goes to the shop, {@link ShopApi#addPackedBox}), the
 * speed-up cards, sickness (a chicken left hungry for a day falls sick) and its cure, the settling-in subsidy red
 * envelopes, the bulletin board and its switch, the chicken's nickname, its speech bubbles, the danmaku of visitors and
 * the rolling news. Feed spent and earned goes to the shop's feed ledger ({@link ShopApi#feedLedger}).
 * State in memory, per user in user.data under "hennery" ({@link Hennery}).
 * <p>
 * Hooks for tests and for the other parts' server classes: {@link #of}, {@link #chickenData}, {@link #endMeal},
 * {@link #layEggs}, {@link #setSick}, {@link #feedBy}, {@link Hennery#danmu}, {@link Hennery#stolen}.
 */
public final class HenneryApi {

    public static final long MEAL_MILLIS = 2 * 60 * 60 * 1000L;
    public static final int MEAL_FEED = 60;
    public static final int START_FEED = 300;
    public static final int BOX_EGGS = 20;
    public static final long SPEED_UP_MILLIS = 30 * 60 * 1000L;
    public static final int START_SPEED_UP_CARDS = 3;
    public static final int SPEED_UP_PER_DAY = 5;
    public static final long SICK_AFTER_HUNGRY_MILLIS = 24 * 60 * 60 * 1000L;
    public static final int SUBSIDY_ROUNDS = 3;
    public static final int SUBSIDY_ENVELOPES = 5;
    public static final long SUBSIDY_INTERVAL_MILLIS = 2 * 60 * 60 * 1000L;
    public static final long BOARD_EDIT_INTERVAL_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    public static final int BOARD_MAX_LENGTH = 20;

    private static final List<String> NEWS = new ArrayList<>();
    private static final int NEWS_KEPT = 20;

    /** One user's hennery. */
    public static final class Hennery {
        public final Users.User user;
        public int feed = START_FEED;
        long mealEnd;
        long progressAt;
        long progressMillis;
        long healthySince = System.currentTimeMillis();
        public boolean sick;
        public int newEggs;
        public int collectedEggs;
        public int packedEggs;
        public int speedUpCards = START_SPEED_UP_CARDS;
        int speedUpDay;
        int speedUpToday;
        boolean fed;
        boolean welcomed;
        String board = "";
        boolean boardOpen = true;
        long boardEditedAt;
        String nickname = "";
        int subsidyRound;
        final List<Map<String, Object>> envelopes = new ArrayList<>();
        long nextRoundAt;
        int nextPopId = 1;
        /** What others did on this hennery, oldest first: {nick_name, headimgurl, type 1 visited / 2 fed / 3 stole, nums}. */
        public final List<Map<String, Object>> danmu = new ArrayList<>();
        /** "Stolen" speech bubbles not read yet. */
        public final List<Map<String, Object>> stolen = new ArrayList<>();
        /** Friends' requests not read (the friends badge) and a reward waiting in 养鸡有礼 (the gift red point). */
        public int unreadFriends;
        public boolean giftRedPoint;

        Hennery(Users.User user) {
            this.user = user;
            newEnvelopes();
        }

        boolean eating(long now) {
            return now < mealEnd;
        }

        /** Lets the meal go on up to now: eaten time makes eggs, a chicken hungry for a day falls sick. */
        void advance(long now) {
            long until = Math.min(now, mealEnd);
            if (until > progressAt) {
                progressMillis += until - progressAt;
                progressAt = until;
            }
            layEatenEggs();
            if (!eating(now) && !sick && now - Math.max(mealEnd, healthySince) > SICK_AFTER_HUNGRY_MILLIS) {
                sick = true;
            }
        }

        private void layEatenEggs() {
            while (progressMillis >= MEAL_MILLIS) {
                progressMillis -= MEAL_MILLIS;
                newEggs++;
            }
        }

        /** Eats the next millis of the meal at once (a speed-up card, or the end of the meal): returns the eggs laid. */
        int skip(long now, long millis) {
            advance(now);
            long cut = Math.min(millis, Math.max(0, mealEnd - now));
            int before = newEggs;
            mealEnd -= cut;
            progressMillis += cut;
            layEatenEggs();
            return newEggs - before;
        }

        int mealFeed() {
            return sick ? MEAL_FEED * 2 : MEAL_FEED;
        }

        int speedUpsToday() {
            return speedUpDay == today() ? speedUpToday : 0;
        }

        /** Someone did something on this hennery: type "1" visited, "2" fed the chicken, "3" stole grams of feed. */
        public void danmu(Users.User from, String type, int grams) {
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("nick_name", from.nickname);
            msg.put("headimgurl", "");
            msg.put("type", type);
            msg.put("nums", String.valueOf(grams));
            danmu.add(msg);
        }

        /** A "stolen" speech bubble, shown first until the app marks it read. */
        public void stolen(String contents) {
            stolen.add(bubble("s" + nextPopId++, contents));
        }

        private void newEnvelopes() {
            envelopes.clear();
            Random random = new Random(user.id.hashCode() * 31L + subsidyRound);
            for (int i = 0; i < SUBSIDY_ENVELOPES; i++) {
                Map<String, Object> hb = new LinkedHashMap<>();
                hb.put("hb_no", "hb" + subsidyRound + "_" + i);
                hb.put("subsidy", 5 + random.nextInt(26));
                hb.put("is_open", 0);
                envelopes.add(hb);
            }
        }

        boolean allOpened() {
            for (Map<String, Object> hb : envelopes) {
                if ((int) hb.get("is_open") == 0) {
                    return false;
                }
            }
            return true;
        }
    }

    private interface UserHandler {
        Object handle(Server.Request request, Hennery hennery, long now);
    }

    private HenneryApi() {
    }

    public static void register(Server s) {
        route(s, "app/chick/chicken/Info", HenneryApi::info);
        route(s, "app/chick/feed/DoFeed", HenneryApi::doFeed);
        route(s, "app/chick/chicken/CollectEgg", HenneryApi::collectEgg);
        route(s, "app/chick/chicken/PackageEgg", HenneryApi::packageEgg);
        route(s, "app/chick/chicken/UseHeathCard", HenneryApi::cure);
        route(s, "app/chick/feed/UseSpeedUpCard_v104", HenneryApi::speedUp);
        route(s, "app/chick/chicktaskuserinfo/is_advert", (r, h, now) -> Collections.singletonMap("is_advert", 1));
        route(s, "app/chick/subsidy/feedHb", HenneryApi::feedHb);
        route(s, "app/chick/subsidy/openHb", HenneryApi::openHb);
        route(s, "app/chick/v102/pop/lists", HenneryApi::bubbles);
        route(s, "app/chick/v102/pop/Readed", (r, h, now) -> {
            h.stolen.removeIf(b -> b.get("pop_id").equals(r.param("pop_id")));
            return h.stolen;
        });
        route(s, "app/chick/v107/bulletinboard/edit", HenneryApi::editBoard);
        route(s, "app/chick/v107/userset/set", (r, h, now) -> {
            h.boardOpen = !"0".equals(r.param("bulletion_board_switch"));
            return new ArrayList<>();
        });
        route(s, "app/chick/v107/jjnickname/edit", HenneryApi::editNickname);
        route(s, "app/chick/v107/danmu/info", HenneryApi::danmuPage);
        route(s, "app/chick/v107/packinfo/yj_red_icon", (r, h, now) -> {
            Map<String, Object> red = new LinkedHashMap<>();
            red.put("not_read_user_num", h.unreadFriends);
            red.put("is_red_icon", h.giftRedPoint ? 1 : 0);
            return red;
        });
        s.route("app/chick/chicken/RollMessage", r -> {
            synchronized (NEWS) {
                return new ArrayList<>(NEWS);
            }
        });
        s.quiet("app/chick/v107/danmu/info");
    }

    private static void route(Server s, String path, UserHandler handler) {
        s.route(path, request -> {
            Users.User user = Users.of(request);
            if (user == null) {
                return Server.fail(-1, "用户不存在");
            }
            synchronized (user) {
                long now = System.currentTimeMillis();
                Hennery hennery = of(user);
                hennery.advance(now);
                return handler.handle(request, hennery, now);
            }
        });
    }

    // ---- hooks --------------------------------------------------------------------------------------

    /** The user's hennery (made the first time). Callers hold the user's lock while they change it. */
    public static Hennery of(Users.User user) {
        synchronized (user) {
            Object hennery = user.data.get("hennery");
            if (hennery == null) {
                hennery = new Hennery(user);
                user.data.put("hennery", hennery);
            }
            return (Hennery) hennery;
        }
    }

    /** The chicken as the app's ChickenData reads it, now (also what a friend sees of it). */
    public static Map<String, Object> chickenData(Users.User user) {
        synchronized (user) {
            long now = System.currentTimeMillis();
            Hennery h = of(user);
            h.advance(now);
            return chickenData(h, now);
        }
    }

    /** Ends the user's meal now, as if the chicken had eaten it all: its egg is laid. */
    public static void endMeal(String userId) {
        Users.User user = Users.get(userId);
        synchronized (user) {
            of(user).skip(System.currentTimeMillis(), MEAL_MILLIS);
        }
    }

    /** Lays eggs at once (waiting to be collected). */
    public static void layEggs(String userId, int eggs) {
        Users.User user = Users.get(userId);
        synchronized (user) {
            of(user).newEggs += eggs;
        }
    }

    public static void setSick(String userId, boolean sick) {
        Users.User user = Users.get(userId);
        synchronized (user) {
            of(user).sick = sick;
            of(user).healthySince = System.currentTimeMillis();
        }
    }

    /** A friend feeds the user's chicken a meal of the friend's own feed: null, or why it is refused. */
    public static String feedBy(Users.User owner, Users.User feeder) {
        synchronized (owner) {
            long now = System.currentTimeMillis();
            Hennery h = of(owner);
            h.advance(now);
            if (h.eating(now)) {
                return "Ta的小鸡还没吃完呢";
            }
            int grams = h.mealFeed();
            synchronized (feeder) {
                Hennery f = of(feeder);
                if (f.feed < grams) {
                    return "饲料不足，喂一次需要" + grams + "g";
                }
                f.feed -= grams;
            }
            h.mealEnd = now + MEAL_MILLIS;
            h.progressAt = now;
            h.danmu(feeder, "2", grams);
            ShopApi.feedLedger(feeder, "2", "给好友喂食", -grams);
            return null;
        }
    }

    // ---- the chicken ---------------------------------------------------------------------------------

    private static Map<String, Object> chickenData(Hennery h, long now) {
        Map<String, Object> d = new LinkedHashMap<>();
        boolean eating = h.eating(now);
        d.put("is_feeding", eating ? 1 : 0);
        d.put("is_sicked", h.sick ? 1 : 0);
        d.put("user_feed_num", h.feed);
        d.put("feeding_level_time", eating ? (int) ((h.mealEnd - now + 999) / 1000) : 0);
        d.put("feed_precent", (int) (h.progressMillis * 100 / MEAL_MILLIS));
        d.put("new_egg_num", h.newEggs);
        d.put("collected_egg_num", h.collectedEggs);
        d.put("quicken_card", h.speedUpCards);
        d.put("today_num", h.speedUpsToday());
        d.put("today_max", SPEED_UP_PER_DAY);
        d.put("is_wy", h.fed ? 1 : 0);
        d.put("is_first_egg", 0);
        d.put("is_chicken_first", 0);
        d.put("is_advert", 1);
        d.put("bulletion_board_switch", h.boardOpen ? 1 : 0);
        d.put("board_content", h.board);
        d.put("board_content_check", h.board);
        d.put("board_content_msg", now - h.boardEditedAt < BOARD_EDIT_INTERVAL_MILLIS
                ? "公告7天内只能修改一次，" + new SimpleDateFormat("M月d日").format(new Date(h.boardEditedAt + BOARD_EDIT_INTERVAL_MILLIS)) + "后可以再修改哦~"
                : "");
        d.put("jj_niackname_check", h.nickname);
        d.put("package_egg_num", h.packedEggs);
        Object orders = h.user.data.get("shop.orders");
        d.put("received_package_egg_num", orders instanceof List ? ((List<?>) orders).size() * BOX_EGGS : 0);
        return d;
    }

    private static Object info(Server.Request r, Hennery h, long now) {
        Map<String, Object> d = chickenData(h, now);
        if (r.param("get_user_nickname") != null) {
            // the personal centre's header
            PersonApi.profile(h.user, d);
        } else if (!h.welcomed) {
            // a new user's first look at the hennery
            h.welcomed = true;
            d.put("is_chicken_first", 1);
        }
        return d;
    }

    private static Object doFeed(Server.Request r, Hennery h, long now) {
        if (h.eating(now)) {
            return Server.fail(1, "别着急，还没吃完呢");
        }
        int grams = h.mealFeed();
        if (h.feed < grams) {
            return Server.fail(1, "饲料不足，一次喂食需要消耗" + grams + "g");
        }
        h.feed -= grams;
        h.mealEnd = now + MEAL_MILLIS;
        h.progressAt = now;
        ShopApi.feedLedger(h.user, "2", "喂食", -grams);
        news(h, "给小鸡喂了" + grams + "g饲料");
        boolean first = !h.fed;
        h.fed = true;
        if (first) {
            h.newEggs++; // a new user's chicken lays its first egg at once
        }
        Map<String, Object> d = chickenData(h, now);
        d.put("is_first_egg", first ? 1 : 0);
        return d;
    }

    private static Object collectEgg(Server.Request r, Hennery h, long now) {
        if (h.newEggs < 1) {
            return Server.fail(1, "别着急，集满1颗就可以收了");
        }
        if (h.collectedEggs >= BOX_EGGS) {
            return Server.fail(1, "蛋盒满啦，先打包吧~");
        }
        int eggs = Math.min(h.newEggs, BOX_EGGS - h.collectedEggs);
        h.newEggs -= eggs;
        h.collectedEggs += eggs;
        return chickenData(h, now);
    }

    private static Object packageEgg(Server.Request r, Hennery h, long now) {
        if (h.collectedEggs < BOX_EGGS) {
            return Server.fail(1, "集满" + BOX_EGGS + "枚鸡蛋才能打包哦~");
        }
        h.collectedEggs -= BOX_EGGS;
        h.packedEggs += BOX_EGGS;
        h.giftRedPoint = true;
        ShopApi.addPackedBox(h.user);
        news(h, "打包了" + BOX_EGGS + "枚鸡蛋");
        return chickenData(h, now);
    }

    private static Object cure(Server.Request r, Hennery h, long now) {
        if (!h.sick) {
            return Server.fail(1, "小鸡很健康，不用治疗哦~");
        }
        h.sick = false;
        h.healthySince = now;
        return chickenData(h, now);
    }

    /** AcceleratorBean.zhuangtai as the app reads it: 1 more cards, 2 daily limit, 3 no cards, 4 meal over, 5 no feed. */
    private static Object speedUp(Server.Request r, Hennery h, long now) {
        Map<String, Object> bean = new LinkedHashMap<>();
        if (!h.eating(now)) {
            bean.put("zhuangtai", h.feed >= h.mealFeed() ? 4 : 5);
            bean.put("feeding_is_speed_up", 0);
            bean.put("is_got_new_egg", 0);
            bean.put("feeding_level_time", 0);
            return bean;
        }
        if (h.speedUpCards < 1) {
            return Server.fail(60001, "没有加速卡了");
        }
        if (h.speedUpsToday() >= SPEED_UP_PER_DAY) {
            return Server.fail(60000, "今日加速已达上限");
        }
        h.speedUpCards--;
        h.speedUpToday = h.speedUpsToday() + 1;
        h.speedUpDay = today();
        long left = h.mealEnd - now;
        int eggs = h.skip(now, SPEED_UP_MILLIS);
        int status;
        if (!h.eating(now)) {
            status = h.feed >= h.mealFeed() ? 4 : 5;
        } else if (h.speedUpCards < 1) {
            status = 3;
        } else if (h.speedUpsToday() >= SPEED_UP_PER_DAY) {
            status = 2;
        } else {
            status = 1;
        }
        bean.put("zhuangtai", status);
        bean.put("feeding_is_speed_up", (int) ((left - Math.max(0, h.mealEnd - now)) / 1000));
        bean.put("is_got_new_egg", eggs > 0 ? 1 : 0);
        bean.put("feeding_level_time", h.eating(now) ? (int) ((h.mealEnd - now + 999) / 1000) : 0);
        return bean;
    }

    // ---- subsidy envelopes ---------------------------------------------------------------------------

    private static Object feedHb(Server.Request r, Hennery h, long now) {
        if (h.allOpened() && h.subsidyRound + 1 < SUBSIDY_ROUNDS && now >= h.nextRoundAt) {
            h.subsidyRound++;
            h.newEnvelopes();
        }
        boolean done = h.allOpened() && h.subsidyRound + 1 >= SUBSIDY_ROUNDS;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("hb_lists", done ? new ArrayList<>() : h.envelopes);
        result.put("subsidy_no", "subsidy" + h.subsidyRound);
        result.put("count_down", !done && h.allOpened() ? (int) ((h.nextRoundAt - now + 999) / 1000) : 0);
        return result;
    }

    private static Object openHb(Server.Request r, Hennery h, long now) {
        if (!("subsidy" + h.subsidyRound).equals(r.param("subsidy_no"))) {
            return Server.fail(1, "这轮红包已经结束了");
        }
        for (Map<String, Object> hb : h.envelopes) {
            if (hb.get("hb_no").equals(r.param("hb_no"))) {
                if ((int) hb.get("is_open") != 0) {
                    return Server.fail(1, "红包已经拆过了");
                }
                int grams = (int) hb.get("subsidy");
                hb.put("is_open", 1);
                h.feed += grams;
                if (h.allOpened()) {
                    h.nextRoundAt = now + SUBSIDY_INTERVAL_MILLIS;
                }
                ShopApi.feedLedger(h.user, "3", "安家补贴", grams);
                news(h, "拆安家补贴红包得到" + grams + "g饲料");
                return String.valueOf(grams);
            }
        }
        return Server.fail(1, "红包不存在");
    }

    // ---- speech bubbles, danmaku, news -----------------------------------------------------------------

    private static Map<String, Object> bubble(String popId, String contents) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("contents", contents);
        b.put("link_url", "");
        b.put("pop_id", popId);
        b.put("template_id", "0");
        b.put("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        return b;
    }

    /** What the chicken says: about the state it is in now ("0" = a line that needs no marking as read). */
    private static Object bubbles(Server.Request r, Hennery h, long now) {
        List<Map<String, Object>> healthy = new ArrayList<>();
        if (h.eating(now)) {
            long minutes = (h.mealEnd - now) / 60000;
            healthy.add(bubble("0", "我正在吃饭，还要" + (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟吃完~"));
        } else {
            healthy.add(bubble("0", "主人，我饿了，快喂我吃饲料吧~"));
        }
        if (h.newEggs > 0) {
            healthy.add(bubble("0", "我下了" + h.newEggs + "个蛋，快来收蛋吧~"));
        }
        healthy.add(bubble("0", h.collectedEggs >= BOX_EGGS ? "蛋盒满啦，快去打包吧~"
                : "再收" + (BOX_EGGS - h.collectedEggs) + "个蛋就能打包寄回家啦~"));
        List<Map<String, Object>> ill = new ArrayList<>();
        ill.add(bubble("0", "我生病了，吃饭要多吃" + MEAL_FEED + "g饲料，快用治疗卡给我治病吧~"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind", new ArrayList<>());
        data.put("healthy", healthy);
        data.put("ill", ill);
        data.put("stolen", new ArrayList<>(h.stolen));
        return data;
    }

    /** One message a page: the page-th thing others did on the passive_id user's hennery. */
    private static Object danmuPage(Server.Request r, Hennery h, long now) {
        Users.User owner = Users.get(r.param("passive_id"));
        List<Map<String, Object>> page = new ArrayList<>();
        if (owner != null) {
            synchronized (owner) {
                List<Map<String, Object>> all = of(owner).danmu;
                int index = r.intParam("page", 1) - 1;
                if (index >= 0 && index < all.size()) {
                    page.add(all.get(index));
                }
            }
        }
        return page;
    }

    private static void news(Hennery h, String text) {
        synchronized (NEWS) {
            NEWS.add(0, h.user.nickname + " " + text);
            while (NEWS.size() > NEWS_KEPT) {
                NEWS.remove(NEWS.size() - 1);
            }
        }
    }

    // ---- board and nickname --------------------------------------------------------------------------

    private static Object editBoard(Server.Request r, Hennery h, long now) {
        String content = r.param("board_content", "").trim();
        if (content.isEmpty() || content.length() > BOARD_MAX_LENGTH) {
            return Server.fail(1, "公告最多支持输入" + BOARD_MAX_LENGTH + "个文字");
        }
        if (now - h.boardEditedAt < BOARD_EDIT_INTERVAL_MILLIS) {
            return Server.fail(1, "公告7天内只能修改一次~");
        }
        h.board = content;
        h.boardEditedAt = now;
        return new ArrayList<>();
    }

    /** The chicken's nickname: two Chinese characters at most (a Chinese character counts as two letters). */
    private static Object editNickname(Server.Request r, Hennery h, long now) {
        String name = r.param("jj_nickname", "").trim();
        int weight = 0;
        for (char c : name.toCharArray()) {
            weight += Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? 2 : 1;
        }
        if (weight == 0 || weight > 4) {
            return Server.fail(1, "仅支持输入2个汉字");
        }
        h.nickname = name;
        return new ArrayList<>();
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
