/*
 * Checks the personal centre's counters, profile edits, phone and wechat binding, and account
 * deletion against server state in HenneryApi, PersonApi and Users. It also supplies main,
 * personalCentre, text, me and phoneOf, which FriendsFeedbackTest imports. Server state is changed
 * directly before a screen is opened, so the screen loads the new values; codes sent by SMS are
 * read back from PersonApi.
 */
package com.renmelio.raisechicken.personal;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;
import com.renmelio.raisechicken.SystemApps;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import server.HenneryApi;
import server.PersonApi;
import server.Users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The personal centre (tab 2 of the main screen), the profile and the account: issue 10. */
@RunWith(ProgramRunner.class)
public class PersonCenterTest {

    /** A new device user on the main screen (past the logo's time). */
    static Program main() {
        // The three-second wait lets the logo screen pass so the main screen is on top.
        return Program.start().click("permission_agree").waitFor(3000);
    }

    /** A new device user on the personal centre. */
    static Program personalCentre() {
        return main().click("wo_de").waitFor(500);
    }

    static String text(Program p, String id) {
        // Fails with a cast error if the view is not a TextView, and with a null dereference if no
        // such view is shown.
        return ((TextView) p.view(id)).getText().toString();
    }

    static Users.User me() {
        // Resolves whichever user the app is logged in as at call time, so after account deletion
        // it returns the new device user.
        return Users.get(UserUtils.getUserId());
    }

    /** A phone of this user alone. */
    static String phoneOf(Users.User user) {
        // The id is parsed as a number and padded to nine digits after "13", giving an 11-digit
        // number per id: id "42" gives "13000000042". A non-numeric id throws
        // NumberFormatException, and ids past nine digits give longer strings.
        return "13" + String.format("%09d", Long.parseLong(user.id));
    }

    @Test
    public void theCountersMatchTheServersState() {
        Program p = main();
        // Eggs are laid and packed before the tab is opened, because the counters load when the
        // personal centre is shown.
        HenneryApi.layEggs(me().id, 3);
        HenneryApi.of(me()).packedEggs = 20;
        p.click("wo_de").waitFor(500);

        Map<String, Object> chicken = HenneryApi.chickenData(me());
        assertEquals(String.valueOf(chicken.get("user_feed_num")), text(p, "user_feed_num"));
        // The unpacked counter is new plus collected eggs; with 3 laid and none collected it reads
        // "3".
        assertEquals(String.valueOf((int) chicken.get("new_egg_num") + (int) chicken.get("collected_egg_num")), text(p, "eeg_no_package_num"));
        assertEquals("3", text(p, "eeg_no_package_num"));
        assertEquals("20", text(p, "eeg_has_package_num"));
        assertEquals(String.valueOf(chicken.get("received_package_egg_num")), text(p, "eeg_receive_num"));
        assertEquals(me().nickname, text(p, "user_name"));
    }

    @Test
    public void aNewNicknameIsSavedWhenTheKeyboardHidesAndShowsAsUnderReview() {
        Program p = personalCentre().click("person_info_layout_click");
        p.waitFor(500).type("edit_nick_name", "快乐小鸡").back().waitFor(1000); // back takes the keyboard down
        assertEquals("UserInfoActivity", p.top().getClass().getSimpleName());

        // The new nickname waits in the server's niackname_check field while the screen shows it
        // as under review.
        assertEquals("审核中", text(p, "nick_name_state"));
        Map<String, Object> profile = new LinkedHashMap<>();
        PersonApi.profile(me(), profile);
        assertEquals("快乐小鸡", profile.get("niackname_check"));
        assertTrue(p.view("edit_nick_layer").isShown()); // no second change while under review
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsSentForReview() {
        byte[] picture = "\u0089PNG avatar picture".getBytes(StandardCharsets.ISO_8859_1);
        SystemApps.addPicture(picture);
        // The picture is added before the album opens, so it is the album's first child.
        Program p = personalCentre().click("person_info_layout_click").click("head_view").click("upload_headimg_photo").waitFor(200);
        RecyclerView album = (RecyclerView) p.view("image_recycler");
        album.getChildAt(0).performClick();
        p.waitFor(1500);

        assertEquals("UserInfoActivity", p.top().getClass().getSimpleName());
        // The server holds exactly the picked bytes, so the avatar is uploaded unchanged.
        assertArrayEquals(picture, PersonApi.avatarOf(me().id));
        assertEquals("审核中", text(p, "head_view_state"));
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCodeAndBackLeadsToThePersonalCentre() {
        Program p = personalCentre().click("accountmanagement_layout").waitFor(500).click("phone_bind");
        String phone = phoneOf(me());
        p.type("input_phone", phone).click("send_validation_code").waitFor(500);
        p.type("input_validation_code", PersonApi.smsCode(phone)).click("user_login").waitFor(1000);
        assertEquals(phone, me().phone);
        String screen = p.screen();
        // Binding keeps the account screen on top and shows a dialog with the gift text, which
        // dialog_cancel then closes.
        assertTrue(screen, screen.contains("== AccountManagementActivity") && screen.contains("送您一枚鸡蛋"));
        p.click("dialog_cancel");
        assertEquals("解绑", text(p, "phone_bind"));

        // Back from account management returns to the main screen, still on the personal centre
        // tab.
        p.back();
        assertEquals("AppMainActivity", p.top().getClass().getSimpleName());
        assertTrue(p.view("accountmanagement_layout").isShown());
    }

    @Test
    public void aWeChatBindingsGiftIsClaimedInItsOwnScreenAndThePersonalCentreRefreshes() {
        Program p = personalCentre();
        // Three eggs are laid first so the hennery counter can later be checked as unchanged by
        // the gift's eggs.
        HenneryApi.layEggs(me().id, 3);
        p.click("accountmanagement_layout").waitFor(500).click("wechat_bind").waitFor(1000);
        assertEquals("2", PersonApi.bindState(me()));
        assertTrue(p.screen().contains("[wechat_bind] \"解绑\"")); // under the egg gift's dialog
        p.click("dialog_sure").waitFor(500); // the egg gift's dialog: 去领取, which closes the account screen
        String screen = p.screen();
        assertTrue(screen, screen.startsWith("== ReceiveAwardActivity") && !screen.contains("-- dialog"));

        // The "#2" suffix picks the second matching view in screen order.
        p.click("award_receive#2").waitFor(500); // 绑定帐号礼
        assertTrue(p.screen().contains("toast: 领取成功，获得2枚鸡蛋"));
        p.back();
        assertEquals("3", text(p, "eeg_no_package_num")); // the gift's eggs wait on the hennery
    }

    @Test
    public void unbindingThePhoneTakesItsSmsCode() {
        Program p = personalCentre();
        String phone = phoneOf(me());
        // The phone is written to the server record directly, so the account counts as bound
        // without the SMS binding flow.
        me().phone = phone;
        p.click("accountmanagement_layout").waitFor(500).click("phone_bind").click("dialog_cancel"); // the risk dialog's "解绑"
        p.click("send_validation_code").waitFor(500).type("input_validation_code", PersonApi.smsCode(phone)).click("user_login").waitFor(1000);

        assertTrue(p.screen().contains("toast: 解绑成功"));
        // Unbinding leaves an empty string, not null, on the server record.
        assertEquals("", me().phone);
        assertEquals("立即绑定", text(p, "phone_bind"));
    }

    @Test
    public void deletingTheAccountRestartsAtTheMainScreenAsANewDeviceUser() {
        Program p = personalCentre();
        // The old user is kept because me() resolves to the new device user once deletion
        // completes.
        Users.User old = me();
        String phone = phoneOf(old);
        old.phone = phone;
        p.click("accountmanagement_layout").waitFor(500);
        ((BaseActivity) p.top()).getTitlebarView().getRightContainer().getChildAt(0).performClick(); // 帐号注销
        // settle lets the confirmation dialog appear before dialog_sure is clicked.
        p.settle();
        p.click("dialog_sure").click("send_validation_code").waitFor(500).type("input_validation_code", PersonApi.smsCode(phone)).click("user_login");
        p.waitFor(5000); // the countdown

        assertEquals("AppMainActivity", p.top().getClass().getSimpleName());
        // Deletion logs in a new device user with its own id and no phone, and clears the old
        // record's phone.
        assertNotEquals(old.id, UserUtils.getUserId());
        assertEquals("", old.phone);
        assertTrue(UserUtils.isLogin());
        assertEquals("", me().phone);
    }
}
