/*
 * Most endpoints are registered through route, which looks up the requesting user, refuses one
 * that is unknown or marked deleted, and runs the handler while holding the PersonApi class lock.
 * The public synchronized hooks and LoginApi's sign-in handlers take that same lock, so the
 * user.data entries, the request list and sNextId are changed by one of them at a time. sendSms
 * and the avatar endpoint run without the lock.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server replacement for the personal part (PersonCenterService, ThirdService's WeChat binding): SMS codes, binding and
 * unbinding a phone or WeChat (a phone or WeChat of another user answers 66666 until the app says to take it over,
 * is_change 2, or to switch to that user, is_change 1), deleting a user, the profile's nickname and avatar (each goes
 * to review: state "0"), friends, the chicken plaza, friend requests and their answers, feedback with its images (OSS
 * keys) (no reply comes), invitation codes (each user has one; a user enters one other user's code once) and the mail cards
 * they unlock. State in memory: per user in user.data under "person.*", the SMS codes and friend requests here.
 * <p>
 * Hooks for tests and the other parts' server classes: {@link #smsCode}, {@link #profile}, {@link #bindState},
 * {@link #inviteCode}, {@link #friendsOf}, {@link #requestsTo}, {@link #feedbackOf}.
 */
public final class PersonApi {

    /** Invitations that unlock one mail card. */
    public static final int INVITES_PER_CARD = 3;

    static final String WECHAT = "person.wechat";
    private static final String NICKNAME_CHECK = "person.nickname_check";
    private static final String AVATAR = "person.avatar";
    private static final String AVATAR_CHECK = "person.avatar_check";
    private static final String GIFT = "person.gift";
    private static final String DELETED = "person.deleted";
    private static final String FRIENDS = "person.friends";
    private static final String INVITED_BY = "person.invited_by";
    private static final String INVITEES = "person.invitees";
    private static final String FEEDBACK = "person.feedback";

    private static final Random RANDOM = new Random();
    /** Phone → the SMS code sent to it last. */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** User id → the avatar picture sent for review. */
    private static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<>();
    /** Friend requests, oldest first: {id, from, to, state "0" waiting / "1" agreed / "2" refused, time}. */
    private static final List<Map<String, Object>> REQUESTS = new ArrayList<>();
    private static int sNextId = 1;

    private PersonApi() {
    }

    private interface UserHandler {
        Object handle(Server.Request request, Users.User user) throws Exception;
    }

    public static void register(Server s) {
        s.route("app/phone/sendmsg/300", PersonApi::sendSms);
        route(s, "app/chick/v102/users/bind_phone", PersonApi::bindPhone);
        route(s, "app/chick/v102/users/unty_phone", PersonApi::unbindPhone);
        route(s, "app/chick/v102/users/bind_wechat", PersonApi::bindWechat);
        route(s, "app/chick/v102/users/unty_wechat", PersonApi::unbindWechat);
        route(s, "app/chick/users/delete_user", PersonApi::deleteUser);
        route(s, "app/chick/chicken/edit", PersonApi::edit);
        s.route("person/avatar/*", PersonApi::avatar);
        route(s, "app/chick/v107/userfriend/lists", (r, u) -> page(r, friendsOf(u.id)));
        route(s, "app/chick/v107/friendssquare/lists", PersonApi::plaza);
        route(s, "app/chick/v107/userfriend/add_friend", PersonApi::addFriend);
        route(s, "app/chick/v107/userfriendapply/lists", (r, u) -> {
            HenneryApi.of(u).unreadFriends = 0; // read: the friends badge goes
            return page(r, requestsTo(u.id));
        });
        route(s, "app/chick/v107/userfriendapply/apply_state", PersonApi::answerRequest);
        route(s, "app/chick/v102/share/showInviteCode", (r, u) -> Collections.singletonMap("is_show", u.data.get(INVITED_BY) == null ? 1 : 0));
        route(s, "app/user/invitation", PersonApi::invitation);
        route(s, "app/chick/share/users", PersonApi::mailcards);
        route(s, "app/chick/share/info", (r, u) -> shareInfo(s, u));
        s.route("person/invite", r -> Server.Reply.text("养鸡场邀请码：" + r.param("code", "")));
        route(s, "app/suggest/qxs_add", PersonApi::addFeedback);
        route(s, "app/chick/v107/suggest/lists", PersonApi::feedbackList);
    }

    /** Serves a path for the user the request names; an unknown or deleted user is refused. */
    private static void route(Server s, String path, UserHandler handler) {
        s.route(path, request -> {
            Users.User user = Users.of(request);
            if (user == null || user.data.containsKey(DELETED)) {
                return Server.fail(1, "用户不存在");
            }
            synchronized (PersonApi.class) {
                return handler.handle(request, user);
            }
        });
    }

    // ---- SMS codes ------------------------------------------------------------------------------------

    /** Sends a new code to the phone: here it is printed in the server's log (and read by {@link #smsCode}). */
    private static Object sendSms(Server.Request r) {
        String phone = r.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return Server.fail(1, "手机号格式不正确");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        SMS.put(phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return null;
    }

    /** The last SMS code sent to the phone, or null. */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    /** Whether the code is the one sent to the phone; it stays good until an action with it succeeds. */
    static boolean codeMatches(Server.Request r) {
        String code = SMS.get(r.param("phone", ""));
        return code != null && code.equals(r.param("code"));
    }

    // ---- bindings -------------------------------------------------------------------------------------

    /** "1" phone, "2" WeChat, "3" both, "0" none (UserBean.is_bind). */
    public static String bindState(Users.User user) {
        boolean wechat = user.data.get(WECHAT) != null;
        return user.phone.isEmpty() ? (wechat ? "2" : "0") : (wechat ? "3" : "1");
    }

    static Users.User ownerOf(String key, String value, Users.User except) {
        for (Users.User u : Users.all()) {
            if (u != except && !u.data.containsKey(DELETED)
                    && value.equals(key == null ? u.phone : u.data.get(key))) {
                return u;
            }
        }
        return null;
    }

    /** The user after a binding, with the egg gift the first time the user binds anything. */
    private static Map<String, Object> bound(Users.User user) {
        Map<String, Object> bean = CommonApi.user(user);
        if (!user.data.containsKey(GIFT)) {
            user.data.put(GIFT, System.currentTimeMillis());
            HenneryApi.of(user).giftRedPoint = true;
            bean.put("give_egg", "1");
        }
        return bean;
    }

    private static Object bindPhone(Server.Request r, Users.User user) {
        String phone = r.param("phone", "");
        if (!codeMatches(r)) {
            return Server.fail(1, "验证码错误");
        }
        Users.User owner = ownerOf(null, phone, user);
        if (owner != null) {
            String change = r.param("is_change", "");
            if ("1".equals(change)) {
                SMS.remove(phone);
                return CommonApi.user(LoginApi.signIn(owner, r.param("device_id", ""), LoginApi.MOVED_BY_PHONE));
            } else if ("2".equals(change)) {
                owner.phone = "";
                LoginApi.notice(owner, LoginApi.PHONE_TAKEN);
            } else {
                return Server.fail(66666, "该手机号已绑定其他帐号");
            }
        }
        SMS.remove(phone);
        user.phone = phone;
        return bound(user);
    }

    private static Object unbindPhone(Server.Request r, Users.User user) {
        String phone = r.param("phone", "");
        if (user.phone.isEmpty() || !user.phone.equals(phone)) {
            return Server.fail(1, "该手机号未绑定当前帐号");
        }
        if (!codeMatches(r)) {
            return Server.fail(1, "验证码错误");
        }
        SMS.remove(phone);
        user.phone = "";
        return CommonApi.user(user);
    }

    private static Object bindWechat(Server.Request r, Users.User user) {
        String openid = r.param("openid", "");
        if (openid.isEmpty() || r.param("access_token", "").isEmpty()) {
            return Server.fail(1, "微信授权失败");
        }
        Users.User owner = ownerOf(WECHAT, openid, user);
        if (owner != null) {
            String change = r.param("is_change", "0");
            if ("1".equals(change)) {
                return CommonApi.user(LoginApi.signIn(owner, r.param("device_id", ""), LoginApi.MOVED_BY_WECHAT));
            } else if ("2".equals(change)) {
                owner.data.remove(WECHAT);
                LoginApi.notice(owner, LoginApi.WECHAT_TAKEN);
            } else {
                return Server.fail(66666, "该微信已绑定其他帐号");
            }
        }
        user.data.put(WECHAT, openid);
        return bound(user);
    }

    private static Object unbindWechat(Server.Request r, Users.User user) {
        if (!r.param("openid", "").equals(user.data.get(WECHAT))) {
            return Server.fail(1, "该微信未绑定当前帐号");
        }
        user.data.remove(WECHAT);
        return CommonApi.user(user);
    }

    /** Deletes the user who proves to own it: the SMS code of its phone, or its WeChat. */
    private static Object deleteUser(Server.Request r, Users.User user) {
        if (r.param("openid") != null) {
            if (!r.param("openid", "").equals(user.data.get(WECHAT))) {
                return Server.fail(1, "该微信未绑定当前帐号");
            }
        } else if (user.phone.isEmpty() || !user.phone.equals(r.param("phone")) || !codeMatches(r)) {
            return Server.fail(1, user.phone.equals(r.param("phone")) ? "验证码错误" : "该手机号未绑定当前帐号");
        }
        SMS.remove(user.phone);
        user.phone = "";
        user.data.remove(WECHAT);
        user.data.put(DELETED, System.currentTimeMillis());
        for (Users.User u : Users.all()) {
            friends(u).remove(user.id);
        }
        return null;
    }

    // ---- profile --------------------------------------------------------------------------------------

    /** The nickname or the avatar goes to review; the approved ones stay until then. */
    private static Object edit(Server.Request r, Users.User user) {
        String nickname = r.param("nickname");
        String avatar = r.param("headimgurl");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 12) {
                return Server.fail(1, "昵称为1-12个字");
            }
            user.data.put(NICKNAME_CHECK, nickname);
        }
        if (avatar != null) {
            int comma = avatar.indexOf(',');
            if (!avatar.startsWith("data:image/") || comma < 0) {
                return Server.fail(1, "头像格式不正确");
            }
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(avatar.substring(comma + 1));
            } catch (IllegalArgumentException e) {
                return Server.fail(1, "头像格式不正确");
            }
            AVATARS.put(user.id, picture);
            user.data.put(AVATAR_CHECK, Server.get().baseUrl() + "person/avatar/" + user.id + "?v=" + CommonApi.md5(picture).substring(0, 8));
        }
        return new ArrayList<String>();
    }

    /** The avatar sent for review (its URL names the user). */
    private static Object avatar(Server.Request r) {
        byte[] picture = AVATARS.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        return picture == null
                ? new Server.Reply(404, "text/plain; charset=utf-8", "no avatar".getBytes(StandardCharsets.UTF_8))
                : Server.Reply.bytes("image/png", picture);
    }

    /** The avatar sent for review, or null. */
    public static byte[] avatarOf(String userId) {
        return AVATARS.get(userId);
    }

    /** Adds the user's profile to the chicken info (ChickenData): the nickname and avatar with their review states. */
    public static void profile(Users.User user, Map<String, Object> d) {
        Object nickCheck = user.data.get(NICKNAME_CHECK);
        Object avatarCheck = user.data.get(AVATAR_CHECK);
        d.put("nickname", user.nickname);
        d.put("niackname_check", nickCheck == null ? "" : nickCheck);
        d.put("nickname_state", nickCheck == null ? "1" : "0");
        d.put("nickname_msg", nickCheck == null ? "" : "昵称审核中，审核通过后才能再次修改");
        Object approved = user.data.get(AVATAR);
        d.put("avatar_url", approved == null ? "" : approved);
        d.put("headimgurl_check", avatarCheck == null ? "" : avatarCheck);
        d.put("headimgurl_state", avatarCheck == null ? "1" : "0");
        d.put("headimgurl_msg", avatarCheck == null ? "" : "头像审核中，审核通过后才能再次修改");
    }

    // ---- friends --------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static List<String> friends(Users.User user) {
        return (List<String>) user.data.computeIfAbsent(FRIENDS, k -> new ArrayList<String>());
    }

    private static Map<String, Object> friendBean(String id, Users.User other) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", id);
        bean.put("nickname", other.nickname);
        bean.put("headimgurl", other.data.get(AVATAR) == null ? "" : other.data.get(AVATAR));
        HenneryApi.Hennery h = HenneryApi.of(other);
        bean.put("total_eggs", String.valueOf(h.newEggs + h.collectedEggs + h.packedEggs));
        bean.put("friend_user_id", other.id);
        return bean;
    }

    /** The user's friends, newest first, as the app's FriendBean reads them. */
    public static synchronized List<Map<String, Object>> friendsOf(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        Users.User user = Users.get(userId);
        if (user != null) {
            for (String id : friends(user)) {
                list.add(0, friendBean(id, Users.get(id)));
            }
        }
        return list;
    }

    /** The other users, newest first, but friends; apply_state "0" where the user's request waits. */
    private static Object plaza(Server.Request r, Users.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Users.User other : Users.all()) {
            if (other != user && !other.data.containsKey(DELETED) && !friends(user).contains(other.id)) {
                Map<String, Object> bean = friendBean(other.id, other);
                bean.put("apply_state", waiting(user.id, other.id) != null ? "0" : "");
                list.add(0, bean);
            }
        }
        return page(r, list);
    }

    private static Map<String, Object> waiting(String from, String to) {
        for (Map<String, Object> request : REQUESTS) {
            if (request.get("from").equals(from) && request.get("to").equals(to) && "0".equals(request.get("state"))) {
                return request;
            }
        }
        return null;
    }

    private static Object addFriend(Server.Request r, Users.User user) {
        Users.User other = Users.get(r.param("friend_user_id"));
        if (other == null || other == user || other.data.containsKey(DELETED)) {
            return Server.fail(1, "用户不存在");
        }
        if (friends(user).contains(other.id)) {
            return Server.fail(1, "你们已经是好友了");
        }
        if (waiting(user.id, other.id) != null) {
            return Server.fail(1, "已发送过好友申请");
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("id", String.valueOf(sNextId++));
        request.put("from", user.id);
        request.put("to", other.id);
        request.put("state", "0");
        request.put("time", now());
        REQUESTS.add(request);
        HenneryApi.of(other).unreadFriends++;
        return null;
    }

    /** The requests to the user, newest first, as the app's FriendBean reads them. */
    public static synchronized List<Map<String, Object>> requestsTo(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> request : REQUESTS) {
            Users.User from = Users.get((String) request.get("from"));
            if (request.get("to").equals(userId) && !from.data.containsKey(DELETED)) {
                Map<String, Object> bean = friendBean((String) request.get("id"), from);
                bean.put("apply_state", request.get("state"));
                bean.put("apply_time", request.get("time"));
                list.add(0, bean);
            }
        }
        return list;
    }

    /** The user agrees (state 1: both become friends) or refuses (2) a request to it. */
    private static Object answerRequest(Server.Request r, Users.User user) {
        String state = r.param("state", "");
        for (Map<String, Object> request : REQUESTS) {
            if (request.get("id").equals(r.param("id")) && request.get("to").equals(user.id)) {
                if (!"0".equals(request.get("state"))) {
                    return Server.fail(1, "该申请已处理");
                }
                if (!"1".equals(state) && !"2".equals(state)) {
                    return Server.fail(1, "参数错误");
                }
                request.put("state", state);
                Users.User from = Users.get((String) request.get("from"));
                if ("1".equals(state) && !friends(user).contains(from.id)) {
                    friends(user).add(from.id);
                    friends(from).add(user.id);
                }
                return null;
            }
        }
        return Server.fail(1, "好友申请不存在");
    }

    // ---- invitations and mail cards -------------------------------------------------------------------

    /** The user's own invitation code. */
    public static String inviteCode(Users.User user) {
        return "YJ" + user.id;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> invitees(Users.User user) {
        return (List<Map<String, Object>>) user.data.computeIfAbsent(INVITEES, k -> new ArrayList<Map<String, Object>>());
    }

    /** A user enters another user's code, once. */
    private static Object invitation(Server.Request r, Users.User user) {
        String code = r.param("invitation_code", "").trim();
        if (user.data.get(INVITED_BY) != null) {
            return Server.fail(1, "您已填写过邀请码");
        }
        if (code.equals(inviteCode(user))) {
            return Server.fail(1, "不能填写自己的邀请码");
        }
        for (Users.User inviter : Users.all()) {
            if (!inviter.data.containsKey(DELETED) && inviteCode(inviter).equals(code)) {
                user.data.put(INVITED_BY, inviter.id);
                Map<String, Object> share = new LinkedHashMap<>();
                share.put("share_id", String.valueOf(sNextId++));
                share.put("user_id", inviter.id);
                share.put("share_code", code);
                share.put("register_user_id", user.id);
                share.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                share.put("active_time", System.currentTimeMillis() / 1000);
                invitees(inviter).add(0, share);
                return "";
            }
        }
        return Server.fail(1, "邀请码不存在");
    }

    /** The users the user invited (newest first) and the mail cards they unlock: one for each INVITES_PER_CARD. */
    private static Object mailcards(Server.Request r, Users.User user) {
        List<Map<String, Object>> lists = new ArrayList<>();
        for (Map<String, Object> share : invitees(user)) {
            Map<String, Object> item = new LinkedHashMap<>(share);
            Users.User invitee = Users.get((String) share.get("register_user_id"));
            String phone = invitee == null ? "" : invitee.phone;
            item.put("phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "用户" + share.get("register_user_id"));
            lists.add(item);
        }
        int num = Math.max(1, r.intParam("num", 10));
        int pageNo = Math.max(1, r.intParam("page", 1));
        Map<String, Object> cardInfo = new LinkedHashMap<>();
        cardInfo.put("not_used_num", String.valueOf(lists.size() / INVITES_PER_CARD));
        cardInfo.put("ing_ratio", lists.size() % INVITES_PER_CARD * 100 / INVITES_PER_CARD);
        cardInfo.put("invite_code", inviteCode(user));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("card_info", cardInfo);
        data.put("lists", lists.subList(Math.min(lists.size(), (pageNo - 1) * num), Math.min(lists.size(), pageNo * num)));
        return Server.page(data, pageNo, Math.max(1, (lists.size() + num - 1) / num));
    }

    private static Object shareInfo(Server s, Users.User user) {
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", "一起来养鸡，鸡蛋免费包邮到家");
        share.put("text", "填写我的邀请码 " + inviteCode(user) + "，和我一起养小鸡");
        share.put("img_url", s.baseUrl() + "img/logo.png");
        share.put("url", s.baseUrl() + "person/invite?code=" + inviteCode(user));
        share.put("title_url", s.baseUrl() + "person/invite?code=" + inviteCode(user));
        share.put("logo", s.baseUrl() + "img/logo.png");
        return share;
    }

    // ---- feedback -------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> feedback(Users.User user) {
        return (List<Map<String, Object>>) user.data.computeIfAbsent(FEEDBACK, k -> new ArrayList<Map<String, Object>>());
    }

    /** The user's feedback, oldest first: {id, content, contact, createtime, images (OSS keys), reply}. */
    public static synchronized List<Map<String, Object>> feedbackOf(String userId) {
        Users.User user = Users.get(userId);
        return user == null ? new ArrayList<>() : new ArrayList<>(feedback(user));
    }

    private static Object addFeedback(Server.Request r, Users.User user) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return Server.fail(1, "内容不能为空");
        }
        List<String> images = new ArrayList<>();
        String info = r.param("image_info", "");
        if (!info.isEmpty()) {
            JsonArray array = JsonParser.parseString(info).getAsJsonArray();
            for (JsonElement image : array) {
                images.add(image.getAsJsonObject().get("image").getAsString());
            }
        }
        Map<String, Object> feedback = new LinkedHashMap<>();
        feedback.put("id", String.valueOf(sNextId++));
        feedback.put("content", content);
        feedback.put("contact", r.param("contact", ""));
        feedback.put("phone_type", r.param("phone_type", ""));
        feedback.put("app_version", r.param("app_version", ""));
        feedback.put("createtime", now());
        feedback.put("images", images);
        feedback.put("reply", null);
        feedback(user).add(feedback);
        return null;
    }

    /** The user's feedback, newest first, with the replies. */
    @SuppressWarnings("unchecked")
    private static Object feedbackList(Server.Request r, Users.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> feedback : feedback(user)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", feedback.get("id"));
            bean.put("user_id", user.id);
            bean.put("nickname", user.nickname);
            bean.put("user_head_img", user.data.get(AVATAR) == null ? "" : user.data.get(AVATAR));
            bean.put("content", feedback.get("content"));
            bean.put("contact", feedback.get("contact"));
            bean.put("createtime", feedback.get("createtime"));
            List<Map<String, Object>> images = new ArrayList<>();
            for (String key : (List<String>) feedback.get("images")) {
                images.add(Collections.singletonMap("image", OssApi.urlOf(key)));
            }
            bean.put("image_info", images.isEmpty() ? null : images);
            bean.put("suggest_reply", feedback.get("reply"));
            list.add(0, bean);
        }
        return page(r, list);
    }

    // ---- helpers --------------------------------------------------------------------------------------

    /** One page (page, num) of the list in the paged envelope. */
    private static Object page(Server.Request r, List<?> list) {
        int num = Math.max(1, r.intParam("num", 20));
        int pageNo = Math.max(1, r.intParam("page", 1));
        int from = Math.min(list.size(), (pageNo - 1) * num);
        return Server.page(new ArrayList<>(list.subList(from, Math.min(list.size(), from + num))), pageNo,
                Math.max(1, (list.size() + num - 1) / num));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
