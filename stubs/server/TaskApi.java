package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Server replacement for the earn part's lottery, rewards, feed tab and friends' henneries (MakeMoneyService and the
 * task/sign-in/friend calls of HenneryService): the wheel of eight prizes with its cooldown and the winners' list, the
 * rewards of 养鸡有礼 (one for each packed box, the new-user and first-meal rewards, the binding reward), each claimable
 * once, the invited friends and the egg each of them brings a day, the seven-day sign-in (once a day) and its video
 * helping, the daily tasks (to do 2 → claimable 3 → claimed 4, with an extra helping after a video), the invitation
 * code, the share notice, and a friend's hennery (viewed, its feed stolen once a day, its chicken fed).
 * Feed and eggs are the hennery's ({@link HenneryApi}): feed earned goes to its stock and the shop's feed ledger, eggs
 * won to the eggs waiting to be collected. State in memory, per user in user.data under "tasks" ({@link State}).
 */
public final class TaskApi {

    public static final long LOTTERY_COOLING_MILLIS = 10 * 60 * 1000L;
    public static final int STEAL_FEED = 20;
    public static final int INVITE_DAYS = 7;
    public static final int[] SIGN_IN_FEED = {10, 10, 15, 15, 20, 20, 30};
    public static final int SIGN_IN_WEEK_BONUS = 50;
    public static final int EXTRA_FEED = 10;

    /** The wheel, clockwise from position 1: title, prize_type ("5" = no prize), grams of feed or eggs won. */
    private static final Object[][] PRIZES = {
            {"10g饲料", "1", 10}, {"谢谢参与", "5", 0}, {"1枚鸡蛋", "2", 1}, {"30g饲料", "1", 30},
            {"谢谢参与", "5", 0}, {"50g饲料", "1", 50}, {"2枚鸡蛋", "2", 2}, {"20g饲料", "1", 20},
    };

    /** The daily tasks: class, title, intro, task type, grams of feed. */
    private static final String[][] TASKS = {
            {"weijiheshui", "喂鸡喝水", "给小鸡喂一次水", "lingqu_renwu", "20"},
            {"qinlijise", "清理鸡舍", "帮小鸡打扫鸡舍", "lingqu_renwu", "20"},
            {"yujitongle", "娱鸡同乐", "把养鸡场分享给好友", "lingqu_renwu", "30"},
            {"shouhuo_shoudan", "收获鸡蛋", "在养鸡场收一次蛋", "lingqu_renwu", "20"},
            {"shenintianjiahaoyou", "添加好友", "在好友广场加一位好友", "lingqu_renwu", "30"},
            {"kanfulishipinlingsiliao", "看视频领饲料", "看一段福利视频", "jilishipin_renwu", "30"},
    };

    private static final List<Map<String, Object>> WINNERS = new ArrayList<>();
    private static final Random RANDOM = new Random();

    /** One user's state here. */
    public static final class State {
        long lastDrawAt;
        /** Prizes won, by wheel position. */
        final Map<Integer, Integer> won = new LinkedHashMap<>();
        /** Rewards claimed: "row id/num". */
        final List<String> claimed = new ArrayList<>();
        /** Invitee id → {days fed, last day fed}. */
        final Map<String, int[]> inviteEggs = new LinkedHashMap<>();
        /** Days signed in this week (0..7), the day of the last sign-in and of the last video helping. */
        int signedDays;
        int lastSignDay;
        int lastVideoDay;
        /** Today's tasks: class → status; the day they are for; classes whose extra helping was taken. */
        final Map<String, Integer> taskStatus = new LinkedHashMap<>();
        final List<String> extraTaken = new ArrayList<>();
        int taskDay;
        /** Friend id → the day the user last stole from them. */
        final Map<String, Integer> stolenFrom = new LinkedHashMap<>();
    }

    private interface UserHandler {
        Object handle(Server.Request request, Users.User user, State state);
    }

    private TaskApi() {
    }

    public static void register(Server s) {
        ImageApi.image(s, "prize", 96, 96, true);
        route(s, "app/chick/draw/activity_info", (r, u, st) -> lotteryInfo(u, st));
        route(s, "app/chick/draw/draw_make", TaskApi::draw);
        s.route("app/chick/draw/msg_lists", r -> {
            synchronized (WINNERS) {
                return new ArrayList<>(WINNERS);
            }
        });
        route(s, "app/chick/v107/packinfo/pack_lists", (r, u, st) -> packLists(u, st));
        route(s, "app/chick/v107/packinfo/packDo", TaskApi::packDo);
        route(s, "app/chick/v107/taskshareuser/lists", TaskApi::invitees);
        route(s, "app/chick/v107/taskshareuser/get_egg", TaskApi::inviteEgg);
        route(s, "app/chick/tasksign/chick_info", (r, u, st) -> signInInfo(st));
        route(s, "app/chick/tasksign/chick_add", TaskApi::signIn);
        route(s, "app/chick/tasksign/chick_video_add", TaskApi::videoSignIn);
        route(s, "app/chick/chicktaskuserinfo/task_lists", (r, u, st) -> tasks(u, st));
        route(s, "app/doudouv41x/task/lists", (r, u, st) -> tasks(u, st));
        route(s, "app/chick/chicktaskuserinfo/do_task", TaskApi::doTask);
        route(s, "app/chick/chicktaskuserinfo/do_receive", TaskApi::receive);
        route(s, "app/chick/chicktaskuserinfo/do_extra_receive", TaskApi::receiveExtra);
        route(s, "app/chick/share/notify", (r, u, st) -> {
            tasks(u, st);
            if (st.taskStatus.get("yujitongle") == 2) {
                st.taskStatus.put("yujitongle", 3);
            }
            return null;
        });
        route(s, "app/user/invitationcode", (r, u, st) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("invitation_code", PersonApi.inviteCode(u));
            data.put("share", shareOf(s, u));
            return data;
        });
        route(s, "app/chick/chicken/goodFriendInfo", (r, u, st) -> {
            Users.User friend = Users.get(r.param("passive_id"));
            if (friend == null || friend == u) {
                return Server.fail(1, "用户不存在");
            }
            synchronized (friend) {
                HenneryApi.of(friend).danmu(u, "1", 0);
            }
            return friendData(friend);
        });
        route(s, "app/chick/v107/feed/stealFeed", TaskApi::steal);
        route(s, "app/chick/feed/doOtherFeed", (r, u, st) -> {
            Users.User friend = Users.get(r.param("passive_id"));
            if (friend == null || friend == u) {
                return Server.fail(1, "用户不存在");
            }
            String refused = HenneryApi.feedBy(friend, u);
            return refused != null ? Server.fail(1, refused) : friendData(friend);
        });
    }

    /** Serves a path for the user the request names; the hennery's state is changed under the user's lock. */
    private static void route(Server s, String path, UserHandler handler) {
        s.route(path, request -> {
            Users.User user = Users.of(request);
            if (user == null) {
                return Server.fail(-1, "用户不存在");
            }
            synchronized (TaskApi.class) {
                return handler.handle(request, user, of(user));
            }
        });
    }

    /** The user's state here (made the first time). */
    public static State of(Users.User user) {
        synchronized (user) {
            return (State) user.data.computeIfAbsent("tasks", k -> new State());
        }
    }

    // ---- lottery -------------------------------------------------------------------------------------

    private static Map<String, Object> award(int position, int num) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("prize_title", PRIZES[position - 1][0]);
        a.put("position", String.valueOf(position));
        a.put("num", String.valueOf(num));
        a.put("unit", "2".equals(PRIZES[position - 1][1]) ? "枚" : "g");
        a.put("prize_image", Server.get().baseUrl() + "img/prize.png");
        return a;
    }

    private static long coolingSeconds(State st) {
        return Math.max(0, (st.lastDrawAt + LOTTERY_COOLING_MILLIS - System.currentTimeMillis() + 999) / 1000);
    }

    private static Object lotteryInfo(Users.User u, State st) {
        List<Map<String, Object>> wheel = new ArrayList<>();
        for (int p = 1; p <= PRIZES.length; p++) {
            wheel.add(award(p, (int) PRIZES[p - 1][2]));
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        st.won.forEach((p, times) -> mine.add(award(p, times * (int) PRIZES[p - 1][2])));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("activity_id", "1");
        info.put("config_cooling_time", String.valueOf(LOTTERY_COOLING_MILLIS / 1000));
        info.put("user_cooling_time", String.valueOf(coolingSeconds(st)));
        info.put("draw_info", wheel);
        info.put("user_info", mine);
        return info;
    }

    /** A spin: refused while cooling down; else a prize at random, paid out at once. */
    private static Object draw(Server.Request r, Users.User u, State st) {
        if (!"1".equals(r.param("activity_id"))) {
            return Server.fail(1, "活动不存在");
        }
        if (coolingSeconds(st) > 0) {
            return Server.fail(1, "抽奖冷却中，请" + coolingSeconds(st) + "秒后再来");
        }
        st.lastDrawAt = System.currentTimeMillis();
        int position = 1 + RANDOM.nextInt(PRIZES.length);
        Object[] prize = PRIZES[position - 1];
        int amount = (int) prize[2];
        if ("1".equals(prize[1])) {
            addFeed(u, amount, "抽奖");
        } else if ("2".equals(prize[1])) {
            addEggs(u, amount);
        }
        if (amount > 0) {
            st.won.merge(position, 1, Integer::sum);
            Map<String, Object> winner = new LinkedHashMap<>();
            winner.put("user_name", u.nickname);
            winner.put("describe", prize[0]);
            synchronized (WINNERS) {
                WINNERS.add(0, winner);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("prize_title", prize[0]);
        result.put("prize_type", prize[1]);
        result.put("position", String.valueOf(position));
        result.put("gift_id", String.valueOf(position));
        result.put("user_name", u.nickname);
        result.put("user_cooling_time", String.valueOf(coolingSeconds(st)));
        result.put("prize_title_c", prize[0]);
        result.put("prize_image", Server.get().baseUrl() + "img/prize.png");
        return result;
    }

    // ---- 养鸡有礼 rewards -------------------------------------------------------------------------------

    private static Map<String, Object> content(State st, String rowId, String num, int eggs) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("num", num);
        c.put("egg_num", String.valueOf(eggs));
        c.put("is_status", st.claimed.contains(rowId + "/" + num) ? "1" : "0");
        c.put("update_time", "");
        c.put("total_num", String.valueOf(eggs));
        c.put("reg_time", "");
        return c;
    }

    private static Map<String, Object> row(Users.User u, String id, String type, Object content) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("user_id", u.id);
        row.put("app_id", "1");
        row.put("update_time", "");
        row.put("jindu", "");
        row.put("type", type);
        row.put("content", content);
        return row;
    }

    /**
     * The rewards earned: one for each packed box (content num = the box's number), the new-user reward, the
     * first-meal reward once the chicken was fed, the binding reward once a phone or WeChat was bound.
     */
    private static Map<String, Object> packLists(Users.User u, State st) {
        Map<String, Object> chicken = HenneryApi.chickenData(u);
        List<Map<String, Object>> boxes = new ArrayList<>();
        for (int box = 1; box <= (int) chicken.get("package_egg_num") / HenneryApi.BOX_EGGS; box++) {
            boxes.add(content(st, "dabao", String.valueOf(box), HenneryApi.BOX_EGGS));
        }
        List<Map<String, Object>> feeding = new ArrayList<>();
        feeding.add(row(u, "newuser", "new_user", content(st, "newuser", "1", 1)));
        if ((int) chicken.get("is_wy") == 1) {
            feeding.add(row(u, "addmeal", "add_meal", content(st, "addmeal", "1", 1)));
        }
        List<Map<String, Object>> binding = new ArrayList<>();
        if (u.data.containsKey("person.gift")) {
            binding.add(row(u, "bind", "bind", content(st, "bind", "1", 2)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dabaoyouli", row(u, "dabao", "dabao", boxes));
        data.put("weiyangyouli", feeding);
        data.put("bangdingyouli", binding);
        return data;
    }

    /** Claims one reward (row id, content num) once; its eggs wait on the hennery (a box's eggs are in My Eggs). */
    @SuppressWarnings("unchecked")
    private static Object packDo(Server.Request r, Users.User u, State st) {
        String id = r.param("id", "");
        String num = r.param("num", "");
        Map<String, Object> lists = packLists(u, st);
        List<Map<String, Object>> rows = new ArrayList<>((List<Map<String, Object>>) lists.get("weiyangyouli"));
        rows.addAll((List<Map<String, Object>>) lists.get("bangdingyouli"));
        Map<String, Object> found = null;
        for (Map<String, Object> c : (List<Map<String, Object>>) ((Map<String, Object>) lists.get("dabaoyouli")).get("content")) {
            if ("dabao".equals(id) && num.equals(c.get("num"))) {
                found = c;
            }
        }
        for (Map<String, Object> row : rows) {
            if (id.equals(row.get("id")) && num.equals(((Map<String, Object>) row.get("content")).get("num"))) {
                found = (Map<String, Object>) row.get("content");
            }
        }
        if (found == null) {
            return Server.fail(1, "奖励不存在");
        }
        if ("1".equals(found.get("is_status"))) {
            return Server.fail(1, "已经领取过了");
        }
        st.claimed.add(id + "/" + num);
        int eggs = Integer.parseInt((String) found.get("egg_num"));
        addEggs(u, "dabao".equals(id) ? 0 : eggs);
        synchronized (u) {
            HenneryApi.of(u).giftRedPoint = false;
        }
        return java.util.Collections.singletonMap("egg_num", eggs);
    }

    // ---- invited friends -------------------------------------------------------------------------------

    /** The users who entered the user's invitation code (PersonApi keeps them under "person.invitees"). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> inviteesOf(Users.User u) {
        synchronized (PersonApi.class) {
            Object list = u.data.get("person.invitees");
            return list == null ? new ArrayList<>() : new ArrayList<>((List<Map<String, Object>>) list);
        }
    }

    /** Each invited friend brings an egg a day for INVITE_DAYS days: state 0 to take, 2 taken today, 1 all taken. */
    private static Object invitees(Server.Request r, Users.User u, State st) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> share : inviteesOf(u)) {
            String invitee = (String) share.get("register_user_id");
            Users.User friend = Users.get(invitee);
            int[] fed = st.inviteEggs.getOrDefault(invitee, new int[2]);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", invitee);
            bean.put("share_user_id", u.id);
            bean.put("remain_day", String.valueOf(INVITE_DAYS - fed[0]));
            bean.put("feeded_day", String.valueOf(fed[0]));
            bean.put("state", fed[0] >= INVITE_DAYS ? "1" : fed[1] == today() ? "2" : "0");
            bean.put("headimgurl", "");
            bean.put("nickname", friend == null ? "用户" + invitee : friend.nickname);
            list.add(bean);
        }
        return Server.page(list, 1, 1);
    }

    private static Object inviteEgg(Server.Request r, Users.User u, State st) {
        String id = r.param("id", "");
        for (Map<String, Object> share : inviteesOf(u)) {
            if (id.equals(share.get("register_user_id"))) {
                int[] fed = st.inviteEggs.computeIfAbsent(id, k -> new int[2]);
                if (fed[0] >= INVITE_DAYS || fed[1] == today()) {
                    return Server.fail(1, fed[0] >= INVITE_DAYS ? "已经领完了" : "今天已经领过了，明天再来吧");
                }
                fed[0]++;
                fed[1] = today();
                addEggs(u, 1);
                return null;
            }
        }
        return Server.fail(1, "好友不存在");
    }

    // ---- sign-in -------------------------------------------------------------------------------------

    private static boolean signedToday(State st) {
        return st.lastSignDay == today();
    }

    /** A week of seven days; a missed day or a finished week starts it again. */
    private static int weekDays(State st) {
        return signedToday(st) || st.lastSignDay == yesterday() && st.signedDays < 7 ? st.signedDays : 0;
    }

    private static Object signInInfo(State st) {
        int days = weekDays(st);
        List<Map<String, Object>> lists = new ArrayList<>();
        for (int day = 1; day <= 8; day++) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("signin", day <= days || day == 8 && days == 7 ? 1 : 0);
            bean.put("week", day);
            bean.put("week_str", day == 8 ? "连签7天" : "第" + day + "天");
            bean.put("feed_num", day == 8 ? SIGN_IN_WEEK_BONUS : SIGN_IN_FEED[day - 1]);
            lists.add(bean);
        }
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("continuity_sign_day", days);
        other.put("extra_num", 0);
        other.put("week", days + (signedToday(st) ? 0 : 1));
        other.put("is_today_sign", signedToday(st) ? -2 : 0);
        other.put("current_time", System.currentTimeMillis() / 1000);
        other.put("is_today_video_sign", st.lastVideoDay == today() ? 1 : 0);
        other.put("day7_feed_num", SIGN_IN_WEEK_BONUS);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("other", other);
        data.put("lists", lists);
        return data;
    }

    private static Map<String, Object> signInBean(int day, int feed) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("signin", 1);
        bean.put("week", day);
        bean.put("week_str", "第" + day + "天");
        bean.put("feed_num", feed);
        return bean;
    }

    private static Object signIn(Server.Request r, Users.User u, State st) {
        if (signedToday(st)) {
            return Server.fail(21021, "今天已经签到过了");
        }
        int day = weekDays(st) + 1;
        st.signedDays = day;
        st.lastSignDay = today();
        int feed = SIGN_IN_FEED[day - 1] + (day == 7 ? SIGN_IN_WEEK_BONUS : 0);
        addFeed(u, feed, "签到");
        return signInBean(day, feed);
    }

    /** After today's sign-in, a video brings the day's feed once more. */
    private static Object videoSignIn(Server.Request r, Users.User u, State st) {
        if (!signedToday(st)) {
            return Server.fail(1, "请先签到");
        }
        if (st.lastVideoDay == today()) {
            return Server.fail(1, "今天已经领过了");
        }
        st.lastVideoDay = today();
        int feed = SIGN_IN_FEED[st.signedDays - 1];
        addFeed(u, feed, "签到");
        return signInBean(st.signedDays, feed);
    }

    // ---- tasks ---------------------------------------------------------------------------------------

    /** Today's tasks as TaskBean reads them; a task whose goal the user reached elsewhere becomes claimable. */
    private static List<Map<String, Object>> tasks(Users.User u, State st) {
        if (st.taskDay != today()) {
            st.taskDay = today();
            st.taskStatus.clear();
            st.extraTaken.clear();
        }
        Map<String, Object> chicken = HenneryApi.chickenData(u);
        boolean collected = (int) chicken.get("collected_egg_num") + (int) chicken.get("package_egg_num") > 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < TASKS.length; i++) {
            String[] t = TASKS[i];
            int status = st.taskStatus.getOrDefault(t[0], 2);
            if (status == 2 && ("shouhuo_shoudan".equals(t[0]) && collected
                    || "shenintianjiahaoyou".equals(t[0]) && !PersonApi.friendsOf(u.id).isEmpty())) {
                status = 3;
            }
            st.taskStatus.put(t[0], status);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", String.valueOf(i + 1));
            bean.put("task_id", String.valueOf(i + 1));
            bean.put("task_name", t[0]);
            bean.put("task_class", t[0]);
            bean.put("task_title", t[1]);
            bean.put("task_intro", t[2]);
            bean.put("task_type", t[3]);
            bean.put("feed_num", t[4]);
            bean.put("task_status", status);
            bean.put("jindu", status);
            bean.put("task_desc", status == 2 ? "去完成" : status == 3 ? "领取" : st.extraTaken.contains(t[0]) ? "已领取" : "再领" + EXTRA_FEED + "g");
            bean.put("finish_num_max", 1);
            bean.put("finish_user_num", status == 2 ? 0 : 1);
            bean.put("end_time", 0);
            list.add(bean);
        }
        return list;
    }

    private static String[] task(String id) {
        for (int i = 0; i < TASKS.length; i++) {
            if (String.valueOf(i + 1).equals(id)) {
                return TASKS[i];
            }
        }
        return null;
    }

    /** Does a task that the user does right here (water, cleaning, the video): it becomes claimable. */
    private static Object doTask(Server.Request r, Users.User u, State st) {
        tasks(u, st);
        String[] t = task(r.param("id"));
        if (t == null) {
            return Server.fail(1, "任务不存在");
        }
        if (st.taskStatus.get(t[0]) != 2) {
            return Server.fail(1, "任务已经完成了");
        }
        if (!"weijiheshui".equals(t[0]) && !"qinlijise".equals(t[0]) && !"kanfulishipinlingsiliao".equals(t[0])) {
            return Server.fail(1, "还没有完成任务哦~");
        }
        st.taskStatus.put(t[0], 3);
        return null;
    }

    private static Object receive(Server.Request r, Users.User u, State st) {
        tasks(u, st);
        String[] t = task(r.param("id"));
        if (t == null) {
            return Server.fail(1, "任务不存在");
        }
        int status = st.taskStatus.get(t[0]);
        if (status != 3) {
            return Server.fail(1, status == 4 ? "已经领取过了" : "还没有完成任务哦~");
        }
        st.taskStatus.put(t[0], 4);
        int feed = Integer.parseInt(t[4]);
        addFeed(u, feed, t[1]);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", r.param("id"));
        result.put("task_name", t[0]);
        result.put("is_extra", "1");
        result.put("is_receive", 1);
        result.put("num", feed);
        result.put("extra_num", EXTRA_FEED);
        return result;
    }

    /** The extra helping of a claimed task, once (after a video). */
    private static Object receiveExtra(Server.Request r, Users.User u, State st) {
        tasks(u, st);
        String[] t = task(r.param("id"));
        if (t == null || st.taskStatus.get(t[0]) != 4 || st.extraTaken.contains(t[0])) {
            return Server.fail(1, "没有可以领取的额外奖励");
        }
        st.extraTaken.add(t[0]);
        addFeed(u, EXTRA_FEED, t[1] + "额外奖励");
        return null;
    }

    // ---- share and a friend's hennery ------------------------------------------------------------------

    private static Map<String, Object> shareOf(Server s, Users.User u) {
        String url = s.baseUrl() + "person/invite?code=" + PersonApi.inviteCode(u);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", "一起来养鸡，鸡蛋免费包邮到家");
        share.put("text", "填写我的邀请码 " + PersonApi.inviteCode(u) + "，和我一起养小鸡");
        share.put("img_url", s.baseUrl() + "img/prize.png");
        share.put("url", url);
        share.put("title_url", url);
        return share;
    }

    /** The friend's chicken as the app's ChickenData reads it, with the friend's nickname. */
    private static Map<String, Object> friendData(Users.User friend) {
        Map<String, Object> d = HenneryApi.chickenData(friend);
        PersonApi.profile(friend, d);
        return d;
    }

    /** Takes STEAL_FEED grams (or what is left) of a friend's feed, once a day for each friend. */
    private static Object steal(Server.Request r, Users.User u, State st) {
        Users.User friend = Users.get(r.param("passive_id"));
        if (friend == null || friend == u) {
            return Server.fail(1, "用户不存在");
        }
        if (st.stolenFrom.getOrDefault(friend.id, 0) == today()) {
            return Server.fail(1, "今天已经偷过Ta的饲料了，明天再来吧");
        }
        int grams;
        synchronized (friend) {
            HenneryApi.Hennery f = HenneryApi.of(friend);
            grams = Math.min(STEAL_FEED, f.feed);
            if (grams <= 0) {
                return Server.fail(1, "Ta的饲料已经被偷光了");
            }
            f.feed -= grams;
            f.danmu(u, "3", grams);
            f.stolen(u.nickname + "偷走了" + grams + "g饲料");
            ShopApi.feedLedger(friend, "4", "被好友偷走", -grams);
        }
        st.stolenFrom.put(friend.id, today());
        addFeed(u, grams, "偷饲料");
        return friendData(friend);
    }

    // ---- helpers -------------------------------------------------------------------------------------

    private static void addFeed(Users.User u, int grams, String what) {
        synchronized (u) {
            HenneryApi.of(u).feed += grams;
        }
        ShopApi.feedLedger(u, "签到".equals(what) ? "1" : "3", what, grams);
    }

    /** Eggs won wait on the hennery to be collected. */
    private static void addEggs(Users.User u, int eggs) {
        synchronized (u) {
            HenneryApi.of(u).newEggs += eggs;
        }
    }

    private static int day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int today() {
        return day(0);
    }

    private static int yesterday() {
        return day(-1);
    }
}
