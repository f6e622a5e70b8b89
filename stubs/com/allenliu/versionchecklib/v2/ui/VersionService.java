// Stand-in for AllenVersionChecker's service (com.allenliu.versionchecklib, not served). The real one is a service
// that runs the mission of the builder it holds; here DownloadBuilder.executeMission() runs it on OkHttp's threads,
// and the mission stops as soon as this field no longer holds its builder.
package com.allenliu.versionchecklib.v2.ui;

import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;

public class VersionService {

    public static DownloadBuilder builder;

    /** Nothing to start: executeMission() does the work. */
    public static void enqueueWork(Context context) {
    }
}
