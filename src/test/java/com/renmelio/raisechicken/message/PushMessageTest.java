/*
 * Drives the app with pushed JSON messages and checks where each one ends up: the per-user
 * MessageStore, the red point on the "wo_de" tab, the message centre screen and the system
 * notification list. Each test starts a fresh Program past the permission dialog and pushes bodies
 * built by message(). Show type 0 is followed into the store and the message centre, and show type
 * 1 into the NotificationManager's shadow. The links in each message then decide which screen or
 * tab opens.
 */
package com.renmelio.raisechicken.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMessageService;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.novel.fastread.doudou.module.message.push.MessageStore;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages through the Getui stand-in: the message store, the red point, the message centre, notifications. */
@RunWith(ProgramRunner.class)
public class PushMessageTest {

    /**
     * Builds the body by plain string concatenation, so a title or link holding a quote or
     * backslash would break the JSON. The content is always the title plus a fixed suffix, and a
     * null jumpUrl drops the jump_url key entirely. For example, message(0, "A", null, 5) gives
     * {"show_type":0,"title":"A","content":"A的内容","createtime":5}.
     */
    private static String message(int showType, String title, String jumpUrl, long createtime) {
        return "{\"show_type\":" + showType + ",\"title\":\"" + title + "\",\"content\":\"" + title + "的内容\""
                + (jumpUrl == null ? "" : ",\"jump_url\":\"" + jumpUrl + "\"") + ",\"createtime\":" + createtime + "}";
    }

    @Test
    public void anInAppMessageIsListedInTheMessageCentreWhichClearsTheRedPointAndOpensItsLink() {
        Program p = Program.start().click("permission_agree");
        IMessageService messages = ARouter.getInstance().navigation(IMessageService.class);
        // Before any push the red point is absent from the view tree, not merely hidden, so view()
        // returns null.
        assertNull(p.view("wo_de_red_point"));

        p.push(message(0, "鸡蛋丰收", "client://renmelio/make_money/lottery", 0));
        assertTrue(p.view("wo_de_red_point").isShown());
        assertTrue(messages.hasUnreadMsg());
        // The store is opened with the current user's id, the same key the push was saved under;
        // the single push makes it element 0.
        assertEquals("鸡蛋丰收", new MessageStore(UserUtils.getUserId()).loadMessages().get(0).title);

        p.click("wo_de").click("msg_container");
        String screen = p.screen();
        assertTrue(screen, screen.startsWith("== MessageCenterActivity") && screen.contains("[message_title] \"鸡蛋丰收\""));
        // Unread turns false only after the message centre has been shown, not when the push
        // arrives.
        assertFalse(messages.hasUnreadMsg());
        // Clicking the title follows the message's jump_url, which resolves to LotteryActivity.
        p.click("\"鸡蛋丰收\"");
        assertEquals("LotteryActivity", p.top().getClass().getSimpleName());
        // The two backs leave the lottery and then the message centre; the red point must stay
        // gone on return.
        p.back().back();
        assertEquals("AppMainActivity", p.top().getClass().getSimpleName());
        assertNull(p.view("wo_de_red_point"));
    }

    @Test
    public void messagesOfEarlierMonthsArePrunedAcrossYears() {
        Program p = Program.start().click("permission_agree");
        // createtime is in seconds, hence the division of the millisecond clock.
        long now = System.currentTimeMillis() / 1000;
        // A date 365 days back falls in an earlier month, and when the current month is March it
        // is last year's March, with the same month number; pruning must therefore compare the
        // year as well.
        p.push(message(0, "去年的消息", null, now - 365L * 24 * 3600));
        p.push(message(0, "今天的消息", null, now));
        List<com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean> stored =
                new MessageStore(UserUtils.getUserId()).loadMessages();
        assertEquals(1, stored.size());
        assertEquals("今天的消息", stored.get(0).title);
    }

    @Test
    public void eachNotificationOpensItsOwnLink() {
        Program p = Program.start().click("permission_agree");
        // Show type 1 posts a system notification; the two links select tab_index 1 and 2 of the
        // main screen.
        p.push(message(1, "去领饲料", "client://renmelio/main?tab_index=1", 0));
        p.push(message(1, "看看我的", "client://renmelio/main?tab_index=2", 0));
        NotificationManager manager = (NotificationManager) p.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());

        // Notification 1 is the second one posted, whose tab_index=2 selects "wo_de"; opening them
        // in reverse order shows that each keeps its own link rather than the latest one.
        p.run("notification 1");
        assertTrue(p.view("wo_de").isSelected());
        p.run("notification 0");
        assertTrue(p.view("feed").isSelected());
        assertEquals("AppMainActivity", p.top().getClass().getSimpleName());
    }
}
