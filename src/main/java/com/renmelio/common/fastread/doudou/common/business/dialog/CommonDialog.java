/*
 * Builds a confirm dialog from the dialog_common layout, with a content text, a sure button, a
 * cancel button and a close view whose clicks all go through onClick. Every constructor calls
 * init(), so the setters can be chained right after construction. The static show helpers create
 * the dialog for a live Activity, fill in the content and callback, and display it. Sure and
 * cancel go to the CustomDialog.Callback when one is set and otherwise dismiss. dismiss() is
 * skipped while the host Activity is finishing.
 */
package com.renmelio.common.fastread.doudou.common.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.view.CustomDialog;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView mContent;
    private TextView mSure;
    private TextView mCancel;
    /**
     * When this is null, sure and cancel just dismiss. When it is set, the dialog does not dismiss
     * itself on those buttons, and the callback decides what happens.
     */
    private CustomDialog.Callback mCallback;
    private View mClose;

    /**
     * Set only by the private constructor, which the static show helpers use. With the public or
     * protected constructors it stays null, and dismiss() always goes ahead.
     */
    private Activity mActivity;

    private CommonDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);

        // The context must be an Activity here, or this cast throws ClassCastException.
        mActivity = (Activity) context;

        init();
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        init();
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        init();
    }

    public CommonDialog setContent(CharSequence charSequence) {
        mContent.setText(charSequence);
        return this;
    }

    public CommonDialog setSureText(String text) {
        mSure.setText(text);
        return this;
    }

    public CommonDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    public CommonDialog setCallback(CustomDialog.Callback callback){
        mCallback = callback;
        return this;
    }

    public CommonDialog setCancelVisibility(boolean visibility) {
        mCancel.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonDialog setCloseVisibility(boolean visibility) {
        mClose.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    private void init(){
        setContentView(R.layout.dialog_common);
        mContent = findViewById(R.id.dialog_content);
        mSure = findViewById(R.id.dialog_sure);
        mCancel = findViewById(R.id.dialog_cancel);
        mClose = findViewById(R.id.close);
        findViewById(R.id.close).setOnClickListener(this);
        mSure.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public static CommonDialog show(Activity context, CharSequence content, CustomDialog.Callback callback) {
        // Returns null without building anything when the Activity is null or already finishing.
        if (context != null && !context.isFinishing()) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setContent(content).setCallback(callback);
            dialog.show();
            return dialog;
        }

        return null;
    }

    public static CommonDialog show(Activity context, CharSequence content, String sure, String cancel, CustomDialog.Callback callback) {
        if (context != null && !context.isFinishing()) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setContent(content).setCallback(callback);
            dialog.setSureText(sure).setCancelText(cancel);
            // Unlike the three-argument show, this one swallows any Throwable from show(). The
            // dialog is returned even if it never appeared.
            try {
                dialog.show();
            } catch (Throwable throwable) {
            }
            return dialog;
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.dialog_sure) {
            if(mCallback != null) {
                mCallback.onSure(this);
            }else{
                dismiss();
            }
        } else if (id == R.id.dialog_cancel) {
            if(mCallback != null){
                mCallback.onCancel(this);
            }else{
                dismiss();
            }
        } else if (id == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Example: a dialog from show(activity, ...) whose activity is finishing ignores
        // dismiss(). One built with (context, themeResId) has mActivity null and always dismisses.
        if (mActivity == null || !mActivity.isFinishing()) {
            super.dismiss();
        }
    }
}
