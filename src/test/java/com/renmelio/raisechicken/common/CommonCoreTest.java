package com.renmelio.raisechicken.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.errorlog.utils.ErrorLogUtil;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.exception.InvalidDataException;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseResultData;
import com.renmelio.common.fastread.doudou.common.urlrouter.UrlRouter;
import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import io.reactivex.Observable;
import retrofit2.http.GET;
import server.CommonApi;
import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The common core's jobs, from the program's start: signing, failure codes, storage, error reports, links. */
@RunWith(ProgramRunner.class)
public class CommonCoreTest {

    /** Requests of the test's own: a failure envelope, and a path the server doesn't have. */
    interface Probe {
        @GET("probe/fail")
        Observable<BaseResult<Object>> fail();

        @GET("probe/missing")
        Observable<BaseResult<Object>> missing();
    }

    @Test
    public void requestsReachTheServerSigned() {
        int before = Server.get() == null ? 0 : Server.get().requests().size();
        Program program = Program.start();
        Server.Request request = find(program, before, "yd/exceptionlog/logswitch", "");
        assertNotNull(request);
        assertNotNull(request.param("device_id"));
        assertEquals(request.expectedToken, request.param("app_token"));
    }

    @Test
    public void aFailureCodeComesBackWithTheServersMessage() {
        Program program = Program.start();
        program.server().route("probe/fail", request -> Server.fail(40001, "饲料不足"));
        try {
            RetrofitHelper.getInstance().createService(Probe.class).fail().map(new BaseResultData<>()).blockingFirst();
            fail("no error");
        } catch (RuntimeException e) {
            InvalidDataException error = (InvalidDataException) e.getCause();
            assertEquals(40001, error.getCode());
            assertEquals("饲料不足", error.getMessage());
        }
    }

    @Test
    public void valuesSurviveARestart() {
        Program program = Program.start();
        MMKVUserManager.getInstance().setHideInviteCodeLayout(true);
        restart(program);
        assertTrue(MMKVUserManager.getInstance().isHideInviteCodeLayout());
    }

    /** The app's start again, and its per-user store opened anew from what MMKV keeps. */
    private static void restart(Program program) {
        Xutils.init(program.app());
        MMKVUserManager.reSetMMKV();
    }

    @Test
    public void failuresAreReportedOnlyWhenTheServerSaysSo() {
        CommonApi.setLogSwitch(false);
        Program program = Program.start();
        Probe probe = RetrofitHelper.getInstance().createService(Probe.class);
        int before = program.server().requests().size();
        probe.missing().onErrorReturnItem(new BaseResult<>()).blockingFirst();
        program.settle();
        assertNull(find(program, before, "yd/exceptionlog/report", "probe/missing"));

        CommonApi.setLogSwitch(true);
        ErrorLogUtil.httpLogSwitch();
        program.settle();
        before = program.server().requests().size();
        probe.missing().onErrorReturnItem(new BaseResult<>()).blockingFirst();
        program.settle();
        CommonApi.setLogSwitch(false);
        Server.Request report = find(program, before, "yd/exceptionlog/report", "probe/missing");
        assertNotNull(report);
        assertEquals("404", report.param("code"));
    }

    /** The first request of the path the server got after the given count whose url field names the text, or null. */
    private static Server.Request find(Program program, int after, String path, String url) {
        List<Server.Request> requests = program.server().requests();
        for (Server.Request request : requests.subList(after, requests.size())) {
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
        Intent started = shadowOf(program.app()).peekNextStartedActivity();
        ResolveInfo screen = program.app().getPackageManager().resolveActivity(started, 0);
        assertEquals("com.renmelio.home.fastread.doudou.module.activity.AdSplashActivity", screen.activityInfo.name);
        program.settle();
        try {
            UrlRouter.from(program.top()).jump("client://renmelio/no_such_screen");
            fail("no error");
        } catch (ActivityNotFoundException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
