/*
 * Runs the hennery tab end to end against the test server. Each test builds a new user past the
 * guide and acts through view ids. It then waits with until for the screen to catch up, and checks
 * both the shown text and the hennery state the server stored, through HenneryApi and Users.
 * Changes such as ending a meal, laying eggs or making the chicken sick are made directly on the
 * server, and the app is expected to pick them up.
 */
package com.renmelio.raisechicken.earn;

import android.view.View;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import server.HenneryApi;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hennery, tab 0 of the main screen: feeding, eggs, boxes, subsidies, cards, the board and the nickname. */
@RunWith(ProgramRunner.class)
public class HenneryTest {

    /** A new user on the main screen, past the new-user guide. */
    private static Program hennery() {
        Program p = Program.start().click("permission_agree");
        p.until(() -> p.view("newbie_guide") != null);
        // The guide takes four clicks. The assert below fails if it is still up after them.
        for (int page = 0; page < 4; page++) {
            p.click("newbie_guide");
        }
        assertNull(p.view("newbie_guide"));
        return p;
    }

    /** The first meal: its first-egg guide and the add-address prompt after it. */
    private static Program feed(Program p) {
        p.click("eat_feed_icon");
        p.until(() -> p.view("newbie_guide") != null);
        p.click("newbie_guide").click("dialog_close");
        return p;
    }

    private static String text(Program p, String id) {
        View view = p.view(id);
        // Returns null both when the view is absent and when it is not a TextView. This way until
        // conditions comparing text stay false instead of throwing.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Reads the current user's hennery from the server, so the values reflect what was stored, not
     * what the screen shows.
     */
    private static HenneryApi.Hennery server() {
        return HenneryApi.of(Users.get(UserUtils.getUserId()));
    }

    private static int eatingLeft() {
        // Reads the server's remaining eating time, which the speed-up test compares against 30 *
        // 60.
        return (int) HenneryApi.chickenData(Users.get(UserUtils.getUserId())).get("feeding_level_time");
    }

    @Test
    public void feedingSpendsFeedAndStartsEatingWhileASecondFeedIsRefused() {
        Program p = feed(hennery());
        // 240 is the starting 300, seen in the subsidy test, less 60 for the first meal.
        assertEquals("240克", text(p, "feed_num"));
        assertTrue(p.view("eat_progress_time_layout").isShown());

        p.click("eat_feed_icon");
        assertTrue(p.screen().contains("toast: 别着急，还没吃完呢"));
        // The server still holds 240, so the refused second feed spent nothing.
        assertEquals(240, server().feed);
    }

    @Test
    public void laidEggsAreCollected() {
        Program p = feed(hennery());
        HenneryApi.endMeal(UserUtils.getUserId()); // the meal is eaten up: it lays its egg
        p.click("new_egg_layout");
        p.until(() -> "0".equals(text(p, "new_egg_num")));
        assertEquals("2", text(p, "collected_egg_num")); // the first meal's gift egg and the laid one
        assertEquals("0", text(p, "new_egg_num"));
    }

    @Test
    public void twentyCollectedEggsBecomeABox() {
        Program p = feed(hennery());
        // The 19 laid eggs plus the first meal's gift egg make the 20 that a box takes.
        HenneryApi.layEggs(UserUtils.getUserId(), 19);
        p.click("new_egg_layout");
        p.until(() -> "20".equals(text(p, "collected_egg_num")));

        p.click("egg_box_layout");
        p.until(() -> p.view("dialog_content") != null);
        assertTrue(p.screen(), text(p, "dialog_content").startsWith("恭喜您完成第1次打包，获得20枚鸡蛋奖励"));
        p.click("dialog_cancel");
        p.until(() -> "0".equals(text(p, "collected_egg_num")));
        assertEquals("0", text(p, "collected_egg_num"));
        // The server adds one entry to shop.packed per packed box, so the first box leaves exactly
        // one.
        assertEquals(1, ((List<?>) Users.get(UserUtils.getUserId()).data.get("shop.packed")).size());
    }

    @Test
    public void subsidyEnvelopeOpensAndAddsFeed() {
        Program p = hennery();
        p.until(() -> p.view("homesubsidies_layout") != null);
        p.click("homesubsidies_layout").click("homesubsidies_redenvelope#1");
        // The grams are taken from feed_num by stripping everything but digits. For example, a
        // text of 15克 gives 15.
        int grams = Integer.parseInt(text(p, "feed_num").replaceAll("[^0-9]", ""));
        assertTrue(grams > 0);
        p.click("dialog_sure").click("close");
        // Waits until the shown feed leaves its 300 starting value, then expects 300 plus the
        // envelope's grams.
        p.until(() -> !"300克".equals(text(p, "feed_num")));
        assertEquals((300 + grams) + "克", text(p, "feed_num"));
    }

    @Test
    public void speedUpCardIsUsedAfterTheRewardVideo() {
        Program p = feed(hennery());
        // Recorded before the video, so the server's remaining time can be compared after the card
        // is used.
        int eatingLeft = eatingLeft();
        p.click("hennery_accelerator"); // the video plays in the ad's own screen: the hennery comes back when it closes
        p.until(() -> p.view("chicken_status") != null);

        assertTrue(p.screen(), p.screen().contains("还有加速卡，小鸡还能继续吃"));
        p.click("close");
        p.until(() -> "2".equals(text(p, "accelerator_card_num")));
        assertEquals("2", text(p, "accelerator_card_num"));
        assertNotNull(p.view("accelerator_progress_txt")); // the accelerator cools down
        // 30 * 60 = 1800 must have come off the remaining time. The test uses <= so that time
        // passing meanwhile does not break it.
        assertTrue(eatingLeft() <= eatingLeft - 30 * 60);
    }

    @Test
    public void aSickChickenIsCuredAfterTheRewardVideo() {
        Program p = hennery();
        HenneryApi.setSick(UserUtils.getUserId(), true);
        // Switching to the feed tab and back makes the hennery show again, which brings up the
        // treatment button for the sick chicken set on the server.
        p.click("feed").click("hennery");
        p.until(() -> p.view("hennery_treatment") != null);

        p.click("hennery_treatment");
        p.until(() -> p.view("hennery_treatment") == null);
        assertNull(p.view("hennery_treatment"));
        assertFalse(server().sick);
    }

    @Test
    public void theBarrageShowsWhatOthersDoAfterAQuietSpell() {
        Program p = hennery();
        Users.User friend = Users.create("barrage-friend");
        server().danmu(friend, "1", 0);
        // Polls for up to ten seconds for the first message instead of using one fixed wait.
        for (int i = 0; i < 10 && !p.screen().contains("访问了您的养鸡场"); i++) {
            p.waitFor(1000);
        }
        p.waitFor(15000); // the message crosses the screen; the next page is asked for, and there is none yet
        // A page value of 2 shows the app moved on to ask for the next page after the first one
        // was shown.
        assertEquals("2", p.server().lastRequest("app/chick/v107/danmu/info").param("page"));

        server().danmu(friend, "3", 10);
        for (int i = 0; i < 10 && !p.screen().contains("偷走了您 10g饲料"); i++) {
            p.waitFor(1000);
        }
        assertTrue(p.screen().contains("偷走了您 10g饲料"));
    }

    @Test
    public void boardTextWithChineseIsSavedAndShown() {
        Program p = hennery();
        p.click("board_entrance").type("comment_input", "welcome").click("send");
        // The Latin text is refused on the device, and the null lastRequest shows no edit request
        // was sent.
        assertTrue(p.screen().contains("toast: 最多支持输入20个文字"));
        assertNull(p.server().lastRequest("app/chick/v107/bulletinboard/edit"));

        p.waitFor(1100).type("comment_input", "欢迎来玩").click("send");
        p.until(() -> "欢迎来玩".equals(text(p, "board_entrance_default")));
        assertEquals("欢迎来玩", text(p, "board_entrance_default"));
        assertTrue(p.screen().contains("toast: 保存成功"));
    }

    @Test
    public void nicknameRejectsAWrongLength() {
        Program p = hennery();
        p.click("jj_nickname").type("comment_input", "小鸡宝宝").click("send");
        // Four characters are refused on the device, and no nickname edit reaches the server.
        assertTrue(p.screen().contains("toast: 仅支持输入2个汉字"));
        assertNull(p.server().lastRequest("app/chick/v107/jjnickname/edit"));

        p.waitFor(1100).type("comment_input", "小黄").click("send");
        p.until(() -> "小黄".equals(text(p, "jj_nickname")));
        assertEquals("小黄", text(p, "jj_nickname"));
    }
}
