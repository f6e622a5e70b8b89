/*
 * Checks that each sign-in route replaces the device's own user with the server's user of that
 * phone or account. The routes are phone with SMS code, the wei_xin button, one-tap from the SIM's
 * number under a daily cap, QQLogin and SinaLogin. A last test covers the single-device screen
 * shown after another device takes the user over. Each test compares the id or token held by
 * UserUtils with the server's Users record.
 */
package com.renmelio.raisechicken.login;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;
import com.renmelio.personal.fastread.doudou.module.login.thirdlogin.QQLogin;
import com.renmelio.personal.fastread.doudou.module.login.thirdlogin.SinaLogin;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.LoginApi;
import server.PersonApi;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in with the phone, WeChat, one-tap, QQ and Weibo, and the single-device screen: issue 11. */
@RunWith(ProgramRunner.class)
public class LoginTest {

    /** A new device user on the main screen (past the logo's time). */
    private static Program main() {
        return Program.start().click("permission_agree").waitFor(3000);
    }

    private static String top(Program p) {
        return p.top().getClass().getSimpleName();
    }

    /** A user of the server, signed in elsewhere, with a phone of its own. */
    private static Users.User userWithPhone() {
        Users.User user = Users.create("another-device");
        // Builds an 11-digit number from 15 and the id padded to nine digits. For example, id 42
        // gives 15000000042. parseLong needs a numeric id.
        user.phone = "15" + String.format("%09d", Long.parseLong(user.id));
        return user;
    }

    @Test
    public void aPhoneSignsInWithItsSmsCodeOnceTheAgreementIsTicked() {
        Users.User owner = userWithPhone();
        Program p = main();
        String deviceUser = UserUtils.getUserId();
        // A push whose jump_url is the login route. Running notification 0 then opens it as a tap
        // would.
        p.push("{\"show_type\":1,\"title\":\"登录领鸡蛋\",\"content\":\"手机登录\",\"jump_url\":\"client://renmelio/personal/login_in\",\"createtime\":0}");
        p.run("notification 0");
        assertEquals("LoginActivity", top(p));
        p.type("input_phone", owner.phone).click("send_validation_code").waitFor(500);
        // The valid code is read from the server's record for that phone.
        String code = PersonApi.smsCode(owner.phone);

        p.type("input_validation_code", code).click("user_login").waitFor(500); // the agreement is not ticked
        assertEquals("LoginActivity", top(p));
        // The user is still the device user: the correct code alone does not sign in while the
        // agreement is unticked.
        assertEquals(deviceUser, UserUtils.getUserId());
        // The wrong code is built to differ from the real one: 1111 if the code is 0000, otherwise
        // 0000.
        p.click("agree").type("input_validation_code", code.equals("0000") ? "1111" : "0000").click("user_login").waitFor(500);
        assertTrue(p.screen().contains("toast: 验证码错误"));
        assertEquals(deviceUser, UserUtils.getUserId());

        p.type("input_validation_code", code).click("user_login").waitFor(500);
        assertEquals(owner.id, UserUtils.getUserId());
        assertEquals("AppMainActivity", top(p));
    }

    @Test
    public void weChatSignsInAsTheServersUserOfTheWeChat() {
        Program p = main();
        String deviceUser = UserUtils.getUserId();
        ARouterUtils.toActivity("/personal/login_in", "phone", "");
        p.settle();
        p.click("wei_xin").waitFor(500);

        assertNotEquals(deviceUser, UserUtils.getUserId());
        assertEquals("2", PersonApi.bindState(Users.get(UserUtils.getUserId())));
        assertEquals("AppMainActivity", top(p));
    }

    @Test
    public void oneTapSignsInAsTheUserOfTheSimsNumberUpToTheDaysCap() {
        Users.User owner = userWithPhone();
        Program p = main();
        // The SIM's line number is set to the owner's phone, so one-tap resolves to that user.
        shadowOf((TelephonyManager) p.app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(owner.phone);
        ARouterUtils.toActivity("/personal/personal_login_flash");
        p.settle();
        assertEquals(owner.id, UserUtils.getUserId());
        assertEquals("AppMainActivity", top(p));

        // Records ten more one-tap uses for today, so the next attempt is over the day's cap.
        for (int i = 0; i < 10; i++) {
            MMKVUserManager.getInstance().setTodayShanyanTimes();
        }
        ARouterUtils.toActivity("/personal/personal_login_flash");
        p.settle();
        assertEquals("LoginActivity", top(p)); // the phone login instead
    }

    @Test
    public void qqSignsInAsTheServersUserOfTheQqAccount() {
        Program p = Program.start(); // the consent dialog: the device has no user yet
        QQLogin.login(p.top());
        p.waitFor(1000); // the stand-in's answer, then the bind

        // The openid the app sent in the bind request names the server user bound to that account.
        // The app must now hold that user's id and token.
        Users.User user = LoginApi.boundTo("QQ", p.server().lastRequest("yd/user/appthirdpartybind").param("openid"));
        assertEquals(user.id, UserUtils.getUserId());
        assertEquals(user.token, UserUtils.getLoginToken());
    }

    @Test
    public void weiboSignsInAsTheServersUserOfTheWeiboAccount() {
        Program p = Program.start(); // the consent dialog: the device has no user yet
        SinaLogin.login(p.top());
        p.waitFor(1000); // the stand-in's answer, then the bind

        Users.User user = LoginApi.boundTo("WEIBO", p.server().lastRequest("yd/user/appthirdpartybind").param("openid"));
        assertEquals(user.id, UserUtils.getUserId());
        assertEquals(user.token, UserUtils.getLoginToken());
    }

    @Test
    public void afterASecondDeviceSignsInTheFirstIsShownTheSingleDeviceScreenAndCanStartAfresh() {
        Program p = main();
        Users.User first = Users.get(UserUtils.getUserId());
        // Moves the first user to a second device on the server, while this app still holds the
        // first user.
        LoginApi.signIn(first, "second-device", LoginApi.MOVED_BY_PHONE);
        p.restart().waitFor(8000); // past the logo or the splash ad: the main screen asks for the single-device state

        String screen = p.screen();
        assertTrue(screen, screen.contains("== SSOLoginActivity") && screen.contains("同步到别的设备"));
        p.back();
        assertEquals("SSOLoginActivity", top(p)); // no way out but a choice
        p.click("sso_cancel").waitFor(500); // 重新养鸡
        assertEquals("AppMainActivity", top(p));
        // After starting over, a new user different from the first is signed in.
        assertNotEquals(first.id, UserUtils.getUserId());
        assertTrue(UserUtils.isLogin());
    }
}
