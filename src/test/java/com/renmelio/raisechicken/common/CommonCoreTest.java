package com.renmelio.raisechicken.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renmelio.common.fastread.doudou.app.sign.CommonRequestParamsInterceptor;
import com.renmelio.common.fastread.doudou.common.business.errorlog.utils.ErrorLogUtil;
import com.renmelio.common.fastread.doudou.common.urlrouter.UrlRouter;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.CommonApi;
import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The common core's jobs, from the program's start: signing, error reports, links. */
@RunWith(ProgramRunner.class)
public class CommonCoreTest {

    @Test
    public void requestsReachTheServerSigned() throws Exception {
        // Before any server exists, Server.get() is null and the baseline is 0. Otherwise requests
        // recorded earlier are skipped by find.
        int before = Server.get() == null ? 0 : Server.get().requests().size();
        Program program = Program.start();
        Server.Request request = find(program, before, "yd/exceptionlog/logswitch", "");
        assertNotNull(request);
        assertNotNull(request.param("device_id"));
        // The app_token the app sent must equal the value the server worked out for the same
        // request, kept as expectedToken.
        assertEquals(request.expectedToken, request.param("app_token"));

        // a GET whose path brings its own query (the barrage's num=1) sends each of its fields once
        HttpUrl signed = new CommonRequestParamsInterceptor().signUrl(HttpUrl.parse(program.server().baseUrl() + "app/chick/v107/danmu/info?num=1&page=2"));
        // The test counts values instead of reading one. If the field came from both the path's
        // query and the signer, num would have two values and size would be 2.
        assertEquals(1, signed.queryParameterValues("num").size());
        assertEquals(1, signed.queryParameterValues("page").size());
    }

    @Test
    public void failuresAreReportedOnlyWhenTheServerSaysSo() {
        // With the switch off, the forced HTTP 500 on users/user_info must produce no report
        // request.
        CommonApi.setLogSwitch(false);
        CommonApi.failUserInfoOnce();
        int before = Server.get() == null ? 0 : Server.get().requests().size();
        Program program = Program.start().click("permission_agree"); // the device's sign-in fails: HTTP 500
        assertNull(find(program, before, "yd/exceptionlog/report", "users/user_info"));

        CommonApi.setLogSwitch(true);
        // The app rereads the switch, which is now true on the server. settle lets that finish
        // before the second forced failure.
        ErrorLogUtil.httpLogSwitch();
        program.settle();
        CommonApi.failUserInfoOnce();
        // The baseline is taken again, so the report found below has to come from the retry and
        // not from the first failure.
        before = program.server().requests().size();
        program.click("retry");
        // This leaves the server's switch off again once the retry's report has been sent.
        CommonApi.setLogSwitch(false);
        Server.Request report = find(program, before, "yd/exceptionlog/report", "users/user_info");
        assertNotNull(report);
        assertEquals("500", report.param("code"));
    }

    /** The first request of the path the server got after the given count whose url field names the text, or null. */
    private static Server.Request find(Program program, int after, String path, String url) {
        List<Server.Request> requests = program.server().requests();
        // subList(after, size) drops everything recorded before the baseline. after must not
        // exceed the list size, or subList throws.
        for (Server.Request request : requests.subList(after, requests.size())) {
            // param("url", "") falls back to an empty string, and "".contains("") is true. So an
            // empty url text matches any request of the path, as the signing test relies on.
            if (request.path.equals(path) && request.param("url", "").contains(url)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void aClientLinkOpensItsScreen() {
        Program program = Program.start();
        UrlRouter.from(program.top()).jump("client://renmelio/splash");
        // The intent recorded for the jump is looked up without launching it. resolveActivity then
        // maps it to the declared activity class.
        Intent started = shadowOf(program.app()).peekNextStartedActivity();
        ResolveInfo screen = program.app().getPackageManager().resolveActivity(started, 0);
        assertEquals("com.renmelio.home.fastread.doudou.module.activity.AdSplashActivity", screen.activityInfo.name);
        program.settle();
        try {
            // A client path with no screen behind it is expected to throw
            // ActivityNotFoundException with a non-empty message.
            UrlRouter.from(program.top()).jump("client://renmelio/no_such_screen");
            fail("no error");
        } catch (ActivityNotFoundException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
