/*
 * Shows a non-cancelable prompt about a video ad, with its tip text filled from a given time
 * string, and is built only through the static show method. The okay button hands its TextView to
 * the ReaderAdListener and leaves the dialog open. The continue-reading button calls the listener
 * and then closes the dialog. Passing PLAY_AD hides the continue option, so only okay remains.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.business.ad.toutiao.StringUtils;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;

/**
 * 阅读器视频广告弹窗
 */
public class ReaderAdDialog extends Dialog implements View.OnClickListener {

    public static final String PLAY_AD = "1";
    TextView mReadOvertimeTips;
    TextView mContinueRead;
    TextView mOkay;
    private ReaderAdListener mListener;

    private ReaderAdDialog(@NonNull Context context, String tipsTime, String playAd) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_reader_video_ad);
        mReadOvertimeTips = findViewById(R.id.read_overtime_tips);
        mContinueRead = findViewById(R.id.continue_read);
        mOkay = findViewById(R.id.okay);

        mReadOvertimeTips.setText(StringUtils.getString(R.string.read_overtime_tips, tipsTime));

        // A null playAd is not equal to PLAY_AD, so it shows the continue button.
        if (TextUtils.equals(playAd, PLAY_AD)) {
            mContinueRead.setVisibility(View.GONE);
        } else {
            mContinueRead.setVisibility(View.VISIBLE);
        }

        DisplayUtils.setOnClickListener(this, new View[]{mContinueRead, mOkay});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.okay) {
            if (mListener != null) {
                // The dialog is not dismissed here, so it stays open until something else closes
                // it.
                mListener.playAdVideo(mOkay);
            }
        } else if (id == R.id.continue_read) {
            if (mListener != null) {
                mListener.continueRead();
            }
            // Dismisses even when no listener is set.
            dismiss();
        }
    }

    public interface ReaderAdListener {
        void playAdVideo(TextView textView);

        void continueRead();
    }

    public static ReaderAdDialog show(Activity activity, String tipsTime, String playAd) {
        // Returns null instead of building a dialog for a missing or finishing Activity.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        ReaderAdDialog dialog = new ReaderAdDialog(activity, tipsTime, playAd);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // A failure to show is swallowed and the dialog is still returned, so callers cannot tell
        // it from one that is showing. The listener can only be set on the returned dialog, so
        // clicks before then reach none.
        try {
            dialog.show();
        } catch (Throwable e) {
        }
        return dialog;
    }

    public void setReadAdListener(ReaderAdListener listener) {
        mListener = listener;
    }

}
