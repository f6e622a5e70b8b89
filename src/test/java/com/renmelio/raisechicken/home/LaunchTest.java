/*
 * Follows the app from launch: the splash's consent dialog, the device sign-in after agreeing,
 * refusal, a restart that reuses the stored user, a failed sign-in with its retry, and the
 * double-back exit. Screens are identified by the top activity's simple class name, and server
 * effects by the recorded request log.
 */
package com.renmelio.raisechicken.home;

import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.home.fastread.doudou.R;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.CommonApi;
import server.Server;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the launcher to the main screen: consent, the device's sign-in, the splash, the main screen and its tabs. */
@RunWith(ProgramRunner.class)
public class LaunchTest {

    private static String top(Program p) {
        // Returns null once no activity is left, as after refusing or leaving.
        return p.top() == null ? null : p.top().getClass().getSimpleName();
    }

    @Test
    public void agreeingSignsTheDeviceInAndOpensTheMainScreen() {
        Program p = Program.start();
        assertEquals("AdSplashActivity", top(p));
        assertTrue(p.top().findViewById(R.id.app_logo).isShown());
        // No user exists before consent: the device sign-in only follows agreeing.
        assertFalse(UserUtils.isLogin());

        p.click("permission_agree");
        assertEquals("AppMainActivity", top(p));
        assertTrue(UserUtils.isLogin());
        assertNotNull(Users.get(UserUtils.getUserId())); // the device user the server made
        assertNotNull(p.server().lastRequest("app/userstart/add"));
        assertTrue(p.view("hennery").isSelected());
    }

    @Test
    public void refusingClosesTheApp() {
        Program p = Program.start();
        p.click("permission_refuse");
        assertNull(p.top());
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void aSecondStartGoesStraightThroughWithTheSameUser() {
        Program p = Program.start().click("permission_agree");
        String userId = UserUtils.getUserId();
        // This is the number of user-info requests so far. After the restart it must not grow,
        // which shows the stored user is reused without a new sign-in.
        int signIns = count(p, "app/chick/v102/users/user_info");

        p.restart();
        assertNull(p.view("permission_agree"));
        p.waitFor(8000); // the logo's time, or the splash ad's
        assertEquals("AppMainActivity", top(p));
        assertEquals(userId, UserUtils.getUserId());
        assertEquals(signIns, count(p, "app/chick/v102/users/user_info"));
    }

    @Test
    public void aFailedSignInOffersARetryThatSucceeds() {
        // The server fails the first users/user_info call. Agreeing therefore leaves the app on
        // the splash without a user until the retry.
        CommonApi.failUserInfoOnce();
        Program p = Program.start().click("permission_agree");
        assertEquals("AdSplashActivity", top(p));
        assertFalse(UserUtils.isLogin());

        p.click("retry");
        assertEquals("AppMainActivity", top(p));
        assertTrue(UserUtils.isLogin());
    }

    @Test
    public void backTwiceLeaves() {
        Program p = Program.start().click("permission_agree");
        p.back();
        assertEquals("AppMainActivity", top(p));
        String screen = p.screen();
        // The first back only shows the toast and keeps the main screen. The second back closes
        // it.
        assertTrue(screen, screen.contains("toast: 再按一次退出养鸡场"));
        p.back();
        assertNull(p.top());
    }

    private static int count(Program p, String path) {
        // Counts every recorded request of the path since the server started.
        int n = 0;
        for (Server.Request request : p.server().requests()) {
            if (request.path.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
