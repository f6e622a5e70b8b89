/*
 * Covers the rewards reached from the main screen: the lucky draw with its reward video and
 * cooldown, the gift list, daily sign-in, the feed tab's tasks, and stealing from or feeding a
 * friend. Each test starts a new user and clicks through view ids. It checks balances in
 * HenneryApi and counts in the request log, so a repeated action is shown to be refused both on
 * screen and on the server. AdApi.defaults runs after every test to restore the ad setup the draw
 * test changes.
 */
package com.renmelio.raisechicken.earn;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.StandInAds;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.AdApi;
import server.HenneryApi;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The lucky draw, 养鸡有礼 rewards, the feed tab's sign-in and tasks, and a friend's hennery. */
@RunWith(ProgramRunner.class)
public class TasksTest {

    /** A new user on the main screen, past the new-user guide. */
    private static Program main() {
        Program p = Program.start().click("permission_agree");
        p.until(() -> p.view("newbie_guide") != null);
        // Stops as soon as the guide is gone, taking at most four clicks.
        for (int page = 0; page < 4 && p.view("newbie_guide") != null; page++) {
            p.click("newbie_guide");
        }
        return p;
    }

    private static String text(Program p, String id) {
        View view = p.view(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static Users.User me() {
        return Users.get(UserUtils.getUserId());
    }

    /** A request to the server as the user's app sends it; the answer's text. */
    private static String call(Program p, Users.User user, String pathAndQuery) throws Exception {
        // user_id is appended with &, so pathAndQuery must already hold a query. The request goes
        // straight to the server, not through the app.
        try (InputStream in = new URL(p.server().baseUrl() + pathAndQuery + "&user_id=" + user.id).openStream()) {
            // The \A delimiter makes next() return the whole answer as one token. An empty answer
            // would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static long requests(Program p, String path) {
        return p.server().requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @After
    public void defaultAdConfig() {
        AdApi.defaults();
    }

    @Test
    public void aSpinPicksAPrizeAndStartsTheCooldownWhileASecondSpinIsRefused() {
        AdApi.setSources("10", "9", ""); // Pangle's reward video
        Program p = main().click("luckydraw_layout");
        p.until(() -> requests(p, "app/chick/draw/activity_info") > 0);
        // Gives the activity info answer time to be applied before the first spin.
        p.waitFor(300);
        StandInAds.rewardVerified = false; // the network doesn't verify the view: no spin
        p.click("lottery_start").waitFor(3500);
        // No draw_make request was made at all: with rewardVerified false, the spin never asks the
        // server for a prize.
        assertEquals(0, requests(p, "app/chick/draw/draw_make"));

        StandInAds.rewardVerified = true;
        p.click("lottery_start").waitFor(3500); // the reward video, then the wheel turns to the prize
        String screen = p.screen();
        assertTrue(screen, screen.contains("toast: 恭喜您抽中了") || screen.contains("toast: 很遗憾没有抽中"));
        // The countdown has the mm:ss form, two digits each, for example 09:59.
        assertTrue(text(p, "lottery_start").matches("\\d\\d:\\d\\d")); // the cooldown counts down

        p.click("lottery_start");
        assertTrue(p.screen().contains("toast: 抽奖冷却中"));
        // There is still only one draw_make, so the refused spin sent no request.
        assertEquals(1, requests(p, "app/chick/draw/draw_make"));
    }

    @Test
    public void aRewardsEggsAreClaimedOnce() {
        Program p = main().click("gift_layout");
        p.until(() -> p.view("award_receive") != null);
        p.click("award_receive#1"); // the new-user reward
        p.until(() -> "已领取".equals(text(p, "award_receive#1")));
        assertTrue(p.screen().contains("toast: 领取成功，获得1枚鸡蛋"));
        // The server's newEggs is 1, so the claim added exactly one egg.
        assertEquals(1, HenneryApi.of(me()).newEggs);
        assertFalse(p.view("award_receive#1").isEnabled());
    }

    @Test
    public void signingInMarksTheDayAndASecondSignInTheSameDayIsRefused() {
        Program p = main().click("feed");
        p.until(() -> p.view("receiving") != null);
        p.click("sign_in_item#1");
        p.until(() -> p.view("dialog_sure") != null);
        p.click("dialog_sure");
        p.until(() -> "已连续签到1天".equals(text(p, "sign_in_days")));
        assertEquals("已领取", text(p, "title"));
        assertNull(p.view("receiving")); // no day can be signed today any more
        // 310 is the starting 300 plus the 10 that the sign-in gave.
        assertEquals(310, HenneryApi.of(me()).feed);

        p.click("sign_in_item#2");
        // The request count and the feed are unchanged, so the second day's sign-in was refused
        // before any request.
        assertEquals(1, requests(p, "app/chick/tasksign/chick_add"));
        assertEquals(310, HenneryApi.of(me()).feed);
    }

    @Test
    public void aTaskGoesFromToDoToClaimableToClaimed() {
        Program p = main().click("feed");
        p.until(() -> "去完成".equals(text(p, "task_button")));
        assertEquals("喂鸡喝水", text(p, "task_title"));
        p.click("task_button");
        p.until(() -> "领取".equals(text(p, "task_button")));
        p.click("task_button");
        p.until(() -> p.view("sure") != null);
        assertTrue(p.screen().contains("toast: 领取成功，获得20g饲料"));
        // 320 is the starting 300 plus the task's 20.
        assertEquals(320, HenneryApi.of(me()).feed);
        p.click("cancel"); // no extra helping
        p.until(() -> "再领10g".equals(text(p, "task_button")));
        assertEquals("再领10g", text(p, "task_button"));
    }

    @Test
    public void aFriendsFeedIsStolenOnceAndTheirChickenFed() throws Exception {
        Program p = main();
        Users.User friend = Users.create("friend-device");
        call(p, friend, "app/chick/v107/userfriend/add_friend?friend_user_id=" + me().id); // the friend's app asks
        p.click("friends_layout").waitFor(500).click("\"好友申请\"").waitFor(800);
        p.click("constraint_layout"); // the friend's request opens their hennery
        p.until(() -> "Ta的饲料：300g".equals(text(p, "friend_feed_num")));

        p.click("steal_feed");
        // The feed goes from 300 to 280, so 20 was stolen.
        p.until(() -> "Ta的饲料：280g".equals(text(p, "friend_feed_num")));
        assertTrue(p.screen().contains("toast: 偷到了20g饲料"));
        p.click("steal_feed");
        assertTrue(p.screen().contains("toast: 今天已经偷过Ta的饲料了，明天再来吧"));
        assertEquals(280, HenneryApi.of(friend).feed);
        // The friend keeps 280 and this user has 320, the starting 300 plus the 20 taken. The
        // second steal moved nothing.
        assertEquals(320, HenneryApi.of(me()).feed);

        p.click("help_feed");
        p.until(() -> text(p, "friend_eat_state").startsWith("正在吃饭"));
        assertEquals(1, HenneryApi.chickenData(friend).get("is_feeding"));
        // Feeding the friend's chicken costs 60 of this user's 320, leaving 260. This matches the
        // 300 to 240 of a user's own first meal.
        assertEquals(260, HenneryApi.of(me()).feed);
    }
}
