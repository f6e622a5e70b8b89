/*
 * Shows a full-screen splash ad inside a dialog that cannot be closed by an outside touch or the
 * back key. Loading starts only once the dialog is shown, when AdUtils.fetchAdUtil receives the ad
 * container, the skip view and this dialog as its SplashAdListener. The callbacks then drive the
 * dialog: they update the countdown text, show the skip control and logo, and dismiss on load
 * failure, click or close. A timer handed over by onFastADClosed is kept so that dismiss can
 * cancel it.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.dialog;

import app.common.task.executor.TaskExecutor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Space;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils;
import com.renmelio.common.fastread.doudou.common.business.ad.SplashAdListener;
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class AdHotSplashDialog extends Dialog implements View.OnClickListener, SplashAdListener {

    /**
     * The placeholder takes whole seconds: 2600 ms left gives 2.6, which rounds to 3 and shows as
     * 点击跳过 3.
     */
    private final static String SKIP_TEXT = "点击跳过 %d";
    ViewGroup mAdContainer;
    Space mSkipLayout;
    TextView mSkipView;
    View mLogoView;

    private Timer mTimer;
    /**
     * Set only in onAdLoadSucceeded and read by the delayed check that a tap on rel_ad schedules.
     */
    private boolean isAdLoadFinish;

    public AdHotSplashDialog(@NonNull Context context) {
        super(context, R.style.full_dialog_style);
        init(context);
    }

    public AdHotSplashDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected AdHotSplashDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        setContentView(R.layout.layout_splash_embed_page);
        mAdContainer = findViewById(R.id.ad_container_layout);
        mSkipView = findViewById(R.id.skipView);
        mSkipLayout = findViewById(R.id.skipLayout);
        mLogoView = findViewById(R.id.app_logo);

        findViewById(R.id.rel_ad).setOnClickListener(this);

        DisplayUtils.visible(mAdContainer);
        // The skip text stays hidden until the ad side calls isShowSkipView(true).
        DisplayUtils.invisible(mSkipView);

        // The context is cast to Activity here, so this dialog must be built with an Activity
        // context or showing it fails.
        setOnShowListener(dialog -> AdUtils.fetchAdUtil(((Activity) context), mAdContainer, mSkipView, ADConfigBean.POSITION_SPACE_TIME_SPLASH, 0, 0, AdHotSplashDialog.this));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // mTimer is null unless onFastADClosed has run.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Any exception from the framework dismissal is swallowed, since several callbacks and the
        // delayed tap check may each call dismiss.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onADTick(long millisUntilFinished) {
        mSkipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onFastADClosed(Timer timer) {
        mTimer = timer;
    }

    @Override
    public void isShowSkipView(boolean isShow) {
        if (isShow) {
            mSkipView.setBackgroundResource(R.drawable.ad_background_circle);
            DisplayUtils.visible(mSkipView, mSkipLayout);
            mSkipLayout.setOnClickListener(view -> {
                // Skipping dismisses only while the ad container is visible.
                if (mAdContainer.getVisibility() == View.VISIBLE) {
                    dismiss();
                }
            });
        } else {
            DisplayUtils.invisible(mSkipView, mSkipLayout);
        }
    }

    @Override
    public void onAdLoadSucceeded(View objectInfo) {
        isAdLoadFinish = true;
        DisplayUtils.visible(mLogoView);
    }

    @Override
    public void onAdLoadFailed() {
        dismiss();
    }

    @Override
    public void onAdClicked() {
        dismiss();
    }

    @Override
    public void onADClosed() {
        dismiss();
    }

    /**
     * Back ads, jumps and splash placeholders need no handling in this dialog.
     */
    @Override
    public void onBackAd(Object backAdObject) {
    }

    @Override
    public void onJump(boolean isJump) {
    }

    @Override
    public void onSplashHolder(boolean isSplashHolder) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rel_ad) {
            // 点击后一秒内广告仍未加载完成则关闭弹窗
            TaskExecutor.getInstance().schedule(() -> {
                    if (!isAdLoadFinish) dismiss();
                }, 1000L, TimeUnit.MILLISECONDS);
        }
    }
}
