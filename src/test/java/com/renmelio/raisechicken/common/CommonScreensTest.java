/*
 * Exercises shared screens through the started program: the H5 activity opened from the consent
 * dialog and its JavaScript bridge, the share sheet with the outcomes it posts on EventBus, and
 * the empty-list layout whose click requests the list again. Because no page script runs under the
 * test runtime, call fetches the page from the test server, finds its android.name(...) call in
 * the HTML with a regex, and invokes the matching @JavascriptInterface method by reflection on a
 * separate thread. find walks the decor view tree to reach the WebView whose shadow holds the
 * bridge.
 */
package com.renmelio.raisechicken.common;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.base.baseui.CommonH5Activity;
import com.renmelio.common.fastread.doudou.common.business.event.ShareEvent;
import com.renmelio.common.fastread.doudou.common.share.ShareBean;
import com.renmelio.common.fastread.doudou.common.share.ShareDialogFragment;
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base screens every part stands on: the H5 page and its bridge, the share sheet, the empty layout. */
@RunWith(ProgramRunner.class)
public class CommonScreensTest {

    /**
     * Agrees to consent and then waits a second, so the main screen is up before a test opens
     * anything over it.
     */
    private static Program main() {
        return Program.start().click("permission_agree").waitFor(1000);
    }

    @Test
    public void theConsentsPagesOpenOverItAndTheirScriptReachesTheAppThroughTheBridge() throws Exception {
        Program program = Program.start().click("privacy_policy");
        assertTrue(program.top() instanceof CommonH5Activity);
        assertNull(program.view("permission_agree")); // the page covers the consent dialog
        program.back();
        assertTrue(program.screen(), program.view("permission_agree").isShown());

        program.click("user_agreement");
        Activity page = program.top();
        assertTrue(page instanceof CommonH5Activity);
        String url = program.server().baseUrl() + "h5/user_protocol.html";
        // The bridge and the last loaded url are read from the shadow of the first WebView found
        // in the page's view tree.
        ShadowWebView web = shadowOf(find(page.getWindow().getDecorView(), WebView.class));
        assertEquals(url, web.getLastLoadedUrl());
        // what the web engine does (Robolectric has none): fetch the page and run its calls on the injected bridge
        call(web.getJavascriptInterface("android"), fetch(url), "exit");
        program.settle();
        // The page's exit call must finish the H5 activity, which uncovers the consent dialog
        // again.
        assertFalse(program.top() instanceof CommonH5Activity);
        assertTrue(program.view("permission_agree").isShown());
    }

    public static class ShareOutcomes {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onShare(ShareEvent event) {
            codes.add(event.code);
        }
    }

    @Test
    public void shareSheetSharesAndReportsTheOutcome() {
        Program program = main();
        ShareBean bean = new ShareBean();
        bean.title = "一起来养鸡";
        bean.text = "养鸡送鸡蛋";
        bean.url = program.server().baseUrl() + "h5/user_protocol.html";
        bean.title_url = bean.url;
        ShareDialogFragment sheet = new ShareDialogFragment();
        // Whatever share type is asked for, the sheet is answered at once with the same bean.
        sheet.setShareData(type -> Observable.just(bean));
        ShareOutcomes outcomes = new ShareOutcomes();
        // The subscriber is registered before the sheet shows, so the CLICK code is caught. It is
        // unregistered in finally, so a failed assert leaves no subscriber on the default bus.
        EventBus.getDefault().register(outcomes);
        try {
            sheet.show(((FragmentActivity) program.top()).getSupportFragmentManager(), "share");
            program.settle();
            program.click("wechat");
            // The wait is for two codes because the assert expects exactly CLICK and then SUCCESS.
            // A third would also fail it.
            program.until(() -> outcomes.codes.size() >= 2);
            assertEquals(Arrays.asList(ShareEvent.CLICK, ShareEvent.SUCCESS), outcomes.codes);
            assertNull(program.view("wechat"));
            // the sheet showed its loading dialog while it got what to share, then took it away
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            EventBus.getDefault().unregister(outcomes);
        }
    }

    @Test
    public void emptyListShowsTheEmptyLayoutWhoseClickAsksAgain() {
        Program program = main();
        // The feedback list is opened directly through the router. The test expects it to land on
        // the empty layout's text.
        ARouterUtils.toActivity("/personal/my_feed_back");
        program.settle();
        assertEquals("暂无数据", ((TextView) program.view("tv_net_error")).getText().toString());

        // This is the count of list requests before the click. The assert after it demands exactly
        // one more, so a click that asked twice would fail.
        long asked = asked(program, "app/chick/v107/suggest/lists");
        program.click("rl_empty_container");
        program.until(() -> asked(program, "app/chick/v107/suggest/lists") > asked);
        assertEquals(asked + 1, asked(program, "app/chick/v107/suggest/lists"));
        assertEquals("暂无数据", ((TextView) program.view("tv_net_error")).getText().toString());
    }

    private static long asked(Program program, String path) {
        // Counts every recorded request to the path since the server started, not only those after
        // a baseline.
        return program.server().requests().stream().filter(request -> request.path.equals(path)).count();
    }

    /** Runs the page's call android.name(...) with its string arguments, as the engine does for @JavascriptInterface methods. */
    private static Object call(Object bridge, String html, String name) throws Exception {
        // The group takes the text between the first android.name( and the next ). For a call like
        // android.exit() the group is empty.
        Matcher m = Pattern.compile("android\\." + name + "\\(([^)]*)\\)").matcher(html);
        assertTrue("the page calls android." + name, m.find());
        // Quotes are dropped and the rest is split on commas. For example, 'a', 'b' becomes [a,
        // b], while an empty or blank group gives no arguments, so a method with no parameters
        // matches.
        String[] args = m.group(1).trim().isEmpty() ? new String[0] : m.group(1).replace("'", "").split("\\s*,\\s*");
        for (Method method : bridge.getClass().getMethods()) {
            // Methods match on name, argument count and the annotation only, and every argument is
            // passed as a String.
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                // the engine calls the bridge on a thread of its own
                return Executors.newSingleThreadExecutor().submit(() -> method.invoke(bridge, (Object[]) args)).get();
            }
        }
        throw new AssertionError("the bridge has no @JavascriptInterface " + name + "/" + args.length);
    }

    private static String fetch(String url) throws Exception {
        // The response is closed by try-with-resources after body().string() has read the whole
        // page as text.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Depth-first in child index order, the root itself included. Returns the first view of the
     * type, or null if the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
