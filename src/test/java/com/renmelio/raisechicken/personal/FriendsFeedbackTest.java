/*
 * Covers friend requests, the friends window, feedback with images and the invitation code,
 * reading server state through PersonApi, OssApi and Users. Start states come from
 * PersonCenterTest's main(), me() and personalCentre(). Other users act through raw HTTP calls
 * made by callAs, so the app sees their actions only when it loads its lists again.
 */
package com.renmelio.raisechicken.personal;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.renmelio.personal.fastread.doudou.module.personal.utils.RealPathFromUriUtils;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;
import com.renmelio.raisechicken.SystemApps;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import server.OssApi;
import server.PersonApi;
import server.Users;

import static com.renmelio.raisechicken.personal.PersonCenterTest.main;
import static com.renmelio.raisechicken.personal.PersonCenterTest.me;
import static com.renmelio.raisechicken.personal.PersonCenterTest.personalCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Friends, feedback and the invitation code: issue 12. */
@RunWith(ProgramRunner.class)
public class FriendsFeedbackTest {

    /** The friends window from the hennery (past the new-user guide), on the tab of that title. */
    private static Program friends(Program p, String tab) {
        // At most four guide pages are clicked; the loop stops once the guide view is gone, so a
        // user with no guide clicks nothing, and a guide that never closes cannot loop forever.
        for (int page = 0; page < 4 && p.view("newbie_guide") != null; page++) {
            p.click("newbie_guide");
        }
        p.click("friends_layout").waitFor(500); // the lists lay out as frames are drawn
        // Quoting the tab title makes click match a view by its shown text rather than by its id.
        return p.click("\"" + tab + "\"").waitFor(800);
    }

    /** Another user's request to the server, as its own app sends it. */
    private static void callAs(Program p, Users.User user, String pathAndQuery) throws Exception {
        // user_id is joined with "&", so pathAndQuery must already hold a "?" query. The "\A"
        // delimiter matches only at the start of input, so next() returns the whole reply, which
        // must carry code 0 or the test fails.
        try (InputStream in = new URL(p.server().baseUrl() + pathAndQuery + "&user_id=" + user.id).openStream()) {
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":0"));
        }
    }

    @Test
    public void aPlazaUserIsAskedToBeAFriend() {
        Program p = main();
        Users.User other = Users.create("plaza-device");
        friends(p, "养鸡广场").click("btn_add").waitFor(500); // the newest user of the plaza
        assertTrue(p.screen().contains("toast: 已发送好友申请"));

        // The request lands on the other user's side with my id as friend_user_id and apply_state
        // "0" before any answer.
        Map<String, Object> request = PersonApi.requestsTo(other.id).get(0);
        assertEquals(me().id, request.get("friend_user_id"));
        assertEquals("0", request.get("apply_state"));
    }

    @Test
    public void anAcceptedRequestMakesAFriendWhoseHenneryOpensFromMyFriends() throws Exception {
        Program p = main();
        Users.User other = Users.create("requester-device");
        // The request is made on the server before the window opens, so it appears under the
        // requests tab on first load.
        callAs(p, other, "app/chick/v107/userfriend/add_friend?friend_user_id=" + me().id);
        friends(p, "好友申请").click("btn_agree").waitFor(500);
        assertTrue(p.screen().contains("toast: 已同意"));

        p.back().click("friends_layout").waitFor(800); // 我的好友 lists them when the window opens again
        assertFalse(p.screen().contains("还没有好友"));
        p.click("\"" + other.nickname + "\"").waitFor(800);
        assertEquals("FriendsHenneryActivity", p.top().getClass().getSimpleName());
        // A freshly created user's feed shows in the friend's hennery as 300g.
        assertEquals("Ta的饲料：300g", ((TextView) p.view("friend_feed_num")).getText().toString());
    }

    @Test
    public void loadingMoreFriendRequestsAppendsTheNextPage() throws Exception {
        Program p = main();
        // Twenty-five requests exceed one page: the first load shows 20, and scrolling to the last
        // row loads the other 5.
        for (int i = 0; i < 25; i++) {
            callAs(p, Users.create("requester-" + i), "app/chick/v107/userfriend/add_friend?friend_user_id=" + me().id);
        }
        friends(p, "好友申请");
        RecyclerView list = (RecyclerView) p.view("recycle_view");
        BaseQuickAdapter<?> adapter = (BaseQuickAdapter<?>) list.getAdapter();
        assertEquals(20, adapter.getData().size());

        list.scrollToPosition(adapter.getItemCount() - 1);
        p.waitFor(1000);
        assertEquals(25, adapter.getData().size());
        // The first row must still be the server's first request, so the next page is appended
        // rather than replacing or reordering the list.
        assertEquals(PersonApi.requestsTo(me().id).get(0).get("id"), ((com.renmelio.personal.fastread.doudou.module.personal.bean.FriendBean) adapter.getData().get(0)).id);
    }

    @Test
    public void feedbackWithTwoImagesReachesTheServerAndAnEmptyOneIsRefused() {
        // Submitting with no text only shows the empty-content toast.
        Program p = personalCentre().click("helpfeedback_layout");
        p.click("submit");
        assertTrue(p.screen().contains("toast: 内容不能为空"));

        SystemApps.addPicture("\u0089PNG first".getBytes(StandardCharsets.ISO_8859_1));
        p.click("add_image").waitFor(300);
        SystemApps.addPicture("\u0089PNG second".getBytes(StandardCharsets.ISO_8859_1));
        p.click("add_image").waitFor(300);
        p.type("edit_info", "鸡蛋什么时候发货？").type("edit_contact", "wx-chick").click("submit").waitFor(3000);

        assertTrue(p.screen().contains("toast: 感谢您的反馈"));
        List<Map<String, Object>> feedback = PersonApi.feedbackOf(me().id);
        assertEquals(1, feedback.size());
        assertEquals("鸡蛋什么时候发货？", feedback.get(0).get("content"));
        List<?> images = (List<?>) feedback.get(0).get("images");
        assertEquals(2, images.size());
        // The two uploads get distinct keys, and each key resolves to a stored object.
        assertNotEquals(images.get(0), images.get(1));
        assertNotNull(OssApi.urlOf((String) images.get(0)));
        assertNotNull(OssApi.urlOf((String) images.get(1)));

        // the first of two picked pictures is deleted from the gallery before the send: the feedback goes with the other
        p.click("helpfeedback_layout");
        // The Uri is kept so that its backing file can be deleted after it has been picked.
        Uri gone = SystemApps.addPicture("\u0089PNG gone".getBytes(StandardCharsets.ISO_8859_1));
        p.click("add_image").waitFor(300);
        SystemApps.addPicture("\u0089PNG kept".getBytes(StandardCharsets.ISO_8859_1));
        p.click("add_image").waitFor(300);
        // The file is removed after picking but before submit, so only the readable picture is
        // uploaded; get(1) is this second feedback.
        assertTrue(new File(RealPathFromUriUtils.getRealPathFromUri(p.app(), gone)).delete());
        p.type("edit_info", "第一张图删掉了").click("submit").waitFor(3000);
        assertTrue(p.screen().contains("toast: 感谢您的反馈"));
        assertEquals(1, ((List<?>) PersonApi.feedbackOf(me().id).get(1).get("images")).size());
    }

    @Test
    public void aWrongInvitationCodeIsRefusedAndARightOneAcceptedOnce() {
        Users.User inviter = Users.create("inviter-device");
        Program p = personalCentre().click("invite_layout");
        // "YJ0" belongs to no user.
        p.type("etInvitationCode", "YJ0").click("stvYes").waitFor(500);
        assertTrue(p.screen().contains("toast: 邀请码不存在"));

        p.type("etInvitationCode", PersonApi.inviteCode(inviter)).click("stvYes").waitFor(1000);
        assertTrue(p.screen().contains("toast: 邀请码已通过"));
        assertEquals("AppMainActivity", p.top().getClass().getSimpleName());
        p.click("wo_de").waitFor(500);
        // Once a code has been accepted, the personal centre no longer offers the invitation
        // entry.
        assertNull(p.view("invite_layout"));
    }
}
