package com.renmelio.raisechicken;

import android.app.Activity;

import com.renmelio.common.fastread.doudou.App;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.home.fastread.doudou.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The program's start: App and Xutils.init run, then the launcher shows activity_start_layout. */
@RunWith(ProgramRunner.class)
public class StartTest {

    @Test
    public void startShowsTheLauncherLayoutAfterTheAppsInit() {
        Program program = Program.start();
        assertTrue(program.app() instanceof App);
        assertSame(program.app(), Xutils.getContext());
        Activity top = program.top();
        assertEquals("AdSplashActivity", top.getClass().getSimpleName());
        for (int id : new int[]{R.id.app_logo, R.id.real_splash_container, R.id.splash_container, R.id.skip_view, R.id.splash_holder}) {
            assertNotNull(top.findViewById(id));
        }
    }
}
