// Stand-in for the screen in which Pangle's SDK plays a reward or full-screen video (declared in the app's manifest, as
// the SDK's own merged manifest declares its video screens; GDT's stand-in plays its reward videos here too): it shows
// the ad's title over black, reports the video shown, then played to its end, and closes itself, so that the app's
// screen below pauses and resumes as on a device.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class StandInVideoActivity extends Activity {

    /** The callbacks of the video the next screen plays: when it shows, and when it has played and closes. */
    private static Runnable sShown;
    private static Runnable sEnded;

    private Runnable shown;
    private Runnable ended;

    public static void play(Context context, String title, Runnable shown, Runnable ended) {
        sShown = shown;
        sEnded = ended;
        Intent intent = new Intent(context, StandInVideoActivity.class).putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = sShown;
        ended = sEnded;
        sShown = null;
        sEnded = null;
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("title"));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shown == null) {
            return;
        }
        Runnable show = shown;
        shown = null;
        getWindow().getDecorView().post(() -> {
            show.run();
            ended.run();
            finish();
        });
    }
}
