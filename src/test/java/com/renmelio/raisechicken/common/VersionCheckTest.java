/*
 * Starts the app against the server replacement, whose latest version CommonApi.setLatestVersion
 * sets before each start, agrees to the permission prompt and waits for the check's answer. Then
 * each test checks what the app shows: the update dialog and its download progress, the red point
 * on the user's page, or nothing at all.
 */
package com.renmelio.raisechicken.common;

import android.widget.TextView;

import com.renmelio.raisechicken.Program;
import com.renmelio.raisechicken.ProgramRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import server.CommonApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** At start the app asks the server for its version: a newer one is offered and downloaded, a current one gets no word. */
@RunWith(ProgramRunner.class)
public class VersionCheckTest {

    /**
     * The server replacement runs for all tests, so a newer version set by one test would
     * otherwise still be offered at the next start.
     */
    @After
    public void currentVersion() {
        CommonApi.setLatestVersion(1, "1.0.0", false);
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        CommonApi.setLatestVersion(2, "1.1.0", false);
        Program program = Program.start().click("permission_agree").waitFor(1000);
        assertTrue(program.server().lastRequest("app/version/check").signed);
        assertEquals("养鸡场 1.1.0 版本更新", ((TextView) program.view("desc")).getText().toString());

        program.click("versionchecklib_version_dialog_commit");
        TextView percentage = (TextView) program.view("tvPercentage");
        // The download goes on after the click, so the test waits until the progress text reaches
        // 100% instead of reading it at once.
        program.until(() -> percentage.getText().toString().endsWith("100%"));
        assertEquals("当前下载进度100%", percentage.getText().toString());
    }

    @Test
    public void aWithdrawnVersionsRedPointGoesOnTheNextCheck() {
        CommonApi.setLatestVersion(2, "1.1.0", false);
        Program program = Program.start().click("permission_agree").waitFor(1000);
        // Cancelling keeps the newer version unapplied, so the user's page shows its red point.
        program.click("versionchecklib_version_dialog_cancel").click("wo_de");
        assertNotNull(program.view("version_update_red_point"));

        CommonApi.setLatestVersion(1, "1.0.0", false); // the newer version is withdrawn
        // The check again finds only version 1, which gives the toast and takes the red point
        // away.
        program.click("update_layout").waitFor(1000);
        assertTrue(program.screen().contains("toast: 已经是最新版本了"));
        assertNull(program.view("version_update_red_point"));
    }

    @Test
    public void currentVersionSaysNothing() {
        CommonApi.setLatestVersion(1, "1.0.0", false);
        Program program = Program.start().click("permission_agree").waitFor(1000);
        assertTrue(program.server().lastRequest("app/version/check").signed);
        assertNull(program.view("versionchecklib_version_dialog_commit"));
        String screen = program.screen();
        // The screen as message shows what the app showed when this fails.
        assertFalse(screen, screen.contains("已经是最新版本了"));
    }
}
