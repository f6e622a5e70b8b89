/*
 * A dialog showing an LVCircularRing and an optional message. The spinner's animation is tied to
 * the dialog's visibility: show starts it after the window is shown, and dismiss stops it before
 * the window goes away.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.R;

/**
 * 加载中弹窗：转圈和提示文字
 */
public class LoadingDialog extends Dialog {

    private final LVCircularRing mRing;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_loading);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        mRing = findViewById(R.id.loading_ring);
        TextView message = findViewById(R.id.loading_msg);
        message.setText(msg);
        // A null or empty message hides the text view so only the spinner shows.
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        mRing.startAnim();
    }

    @Override
    public void dismiss() {
        mRing.stopAnim();
        super.dismiss();
    }
}
