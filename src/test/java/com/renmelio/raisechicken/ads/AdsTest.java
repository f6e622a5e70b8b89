package com.renmelio.raisechicken.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bytedance.sdk.openadsdk.StandInAds;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import server.AdApi;
import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad positions from the program's start: each ad comes from the source the server's ad config names for its
 * position (server.AdApi), through the app's AdUtils and the ad stand-ins.
 */
@RunWith(ProgramRunner.class)
public class AdsTest {

    /**
     * AdApi sits in the server package, which ProgramRunner keeps out of every sandbox, so a
     * test's setSources or failFirstLayer would carry into later tests without this reset.
     */
    @After
    public void defaultAdConfig() {
        AdApi.defaults();
    }

    /** A start after the first one (the device is signed in): the launcher shows the splash ad. */
    private static Program secondStart() {
        // The first start only agrees to the permission prompt; the restart is the start of a
        // signed-in device.
        return Program.start().click("permission_agree").restart();
    }

    /** The second start's personal centre (tab "我的"), past the splash, then one of its entries. */
    private static Program fromPersonalCentre(String entry) {
        // The 4000 ms carry the app past the splash; each 500 ms lets the tab or entry screen
        // settle before the next click or check.
        return secondStart().waitFor(4000).click("wo_de").waitFor(500).click(entry).waitFor(500);
    }

    @Test
    public void splashAdCountsDownAndSkipGoesToTheMainScreen() {
        AdApi.setSources("1", "3", "");
        // One second into the splash, the own ad's image must already have been fetched from the
        // server.
        Program p = secondStart().waitFor(1000);
        assertEquals("AdSplashActivity", p.top().getClass().getSimpleName());
        assertNotNull(p.server().lastRequest("img/own_ad_1.png"));
        p.until(() -> p.view("skip_view") != null); // the countdown's first tick shows it, late on a busy machine
        assertNotNull(p.screen(), p.view("skip_view"));
        int secondsLeft = skipSeconds(p);
        // One second passes on the app's clock; until then waits for the late tick, so a count of
        // 5 must read 4 or less.
        p.waitFor(1000).until(() -> skipSeconds(p) < secondsLeft);
        assertTrue(p.screen(), skipSeconds(p) < secondsLeft);

        p.click("skip_view");
        assertEquals("AppMainActivity", p.top().getClass().getSimpleName());
    }

    /** The seconds the splash's skip button counts down from: "跳过 N". */
    private static int skipSeconds(Program p) {
        String text = ((TextView) p.view("skip_view")).getText().toString();
        // For example "跳过 5" loses its prefix to " 5", and trim leaves 5.
        return Integer.parseInt(text.replace("跳过", "").trim());
    }

    @Test
    public void hotSplashShowsAfterReturningFromHomePastItsInterval() {
        // A 1 second interval, so the 1500 ms spent away below exceeds it.
        MMKVDefaultManager.getInstance().setSplashHomeAdSeconds("1");
        Program p = secondStart().waitFor(4000);
        Activity main = p.top();
        assertEquals("AppMainActivity", main.getClass().getSimpleName());

        // The home-key broadcast and the manual pause and stop stand for leaving to the home
        // screen; restart, start and resume stand for coming back.
        p.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        p.settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        p.waitFor(1500);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        p.waitFor(800);

        String screen = p.screen();
        assertTrue(screen, screen.contains("AdHotSplashDialog") && screen.contains("广告 tt_114"));
        // The hot splash must close by itself within 3500 ms.
        p.waitFor(3500);
        assertFalse(p.screen(), p.screen().contains("AdHotSplashDialog"));
    }

    @Test
    public void bannerShowsOnMyEggsAndClosesOnItsCloseButton() {
        Program p = fromPersonalCentre("eeg_has_package");
        // This runs on the default ad config, which the @After hook restores.
        assertTrue(p.screen(), p.screen().contains("[text_title] \"广告 gdt_9\""));
        p.click("ad_close");
        assertFalse(p.screen(), p.screen().contains("广告 gdt_9"));
    }

    @Test
    public void leftImageAdShowsAndClosesOnItsCloseButton() {
        AdApi.setSources("9", "17", "");
        Program p = fromPersonalCentre("eeg_has_package");
        assertNotNull(p.view("root_leftimg_righttxt_toutiao"));
        assertTrue(p.screen(), p.screen().contains("[ad_title] \"广告 tt_9\""));
        p.click("ad_close");
        assertNull(p.view("root_leftimg_righttxt_toutiao"));
    }

    @Test
    public void feedAdShowsOnFeedDetailsAndClosesOnItsCloseButton() {
        Program p = fromPersonalCentre("my_feed");
        assertTrue(p.screen(), p.screen().contains("广告 tt_8"));
        p.click("ad_close_btn");
        assertFalse(p.screen(), p.screen().contains("广告 tt_8"));
    }

    @Test
    public void aSelfRenderedVideoAdWithNoImagesShowsOnFeedDetails() {
        AdApi.setSources("8", "17", "");
        StandInAds.feedImageMode = TTAdConstant.IMAGE_MODE_VIDEO;
        Program p = fromPersonalCentre("my_feed");
        assertTrue(p.screen(), p.screen().contains("[ad_title] \"广告 tt_8\""));
    }

    @Test
    public void ownAdShowsAndOpensItsPage() {
        AdApi.setSources("8", "3", "");
        Program p = fromPersonalCentre("my_feed");
        assertTrue(p.screen(), p.screen().contains("[ad_title] \"养鸡场推荐 饲料详情信息流\""));
        ((View) p.view("ad_title").getParent()).performClick();
        p.settle();
        assertEquals("CommonH5Activity", p.top().getClass().getSimpleName());
        // The page URL is the server's base URL plus ad/own/ and the position, 8 here.
        assertEquals(p.server().baseUrl() + "ad/own/8.html", p.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void failingFirstSourceFallsBackToTheSecondLayer() {
        // With the first layer of position 9 failing, the app is expected to request the gone
        // image, report the error with ad_position 9 and then show the second layer's ad.
        AdApi.failFirstLayer("9", true);
        Program p = fromPersonalCentre("eeg_has_package");
        assertNotNull(p.server().lastRequest("img/own_ad_gone.png"));
        Server.Request error = p.server().lastRequest("app/chick/ad/error");
        assertEquals("9", error.param("ad_position"));
        assertTrue(p.screen(), p.screen().contains("[ad_title] \"广告 tt_9\""));
    }
}
