/*
 * A confirm dialog with an optional title, a message and sure and cancel buttons, built from a
 * fixed layout and themed by R.style.dialog_style. The constructor inflates the layout and looks
 * up the four text views, so every setter works right after construction. The static show
 * overloads create a dialog for a live activity, fill it, attach an optional Callback and display
 * it. The shorter overloads pass null for a missing title or callback. Button clicks reach
 * onClick, which hands the dialog to the Callback or, when there is none, dismisses it.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;

public class CustomDialog extends Dialog implements View.OnClickListener {
    TextView mTitle;
    TextView mContent;
    TextView mCancel;
    TextView mSure;
    /**
     * Optional listener. When it is null, both buttons simply dismiss the dialog.
     */
    Callback mCallback;

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_comm_layout);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mCancel = findViewById(R.id.cancel);
        mSure = findViewById(R.id.sure);
        // Hands this dialog and both buttons to DisplayUtils.setOnClickListener, so that onClick
        // can receive their clicks.
        DisplayUtils.setOnClickListener(this, mSure, mCancel);
    }

    /**
     * Overrides Dialog's window title so the text goes into the layout's own title view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void goneTitle() {
        DisplayUtils.gone(mTitle);
    }

    public void invisibleTitle() {
        DisplayUtils.invisible(mTitle);
    }

    public void showOnlySure() {
        DisplayUtils.gone(mCancel);
    }

    /**
     * Returns this so the two button-text setters can be chained, e.g.
     * setSureBtnText(a).setCancelBtnText(b).
     */
    public CustomDialog setSureBtnText(CharSequence txt) {
        mSure.setText(txt);
        return this;
    }

    public CustomDialog setCancelBtnText(CharSequence txt) {
        mCancel.setText(txt);
        return this;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With a callback set, the dialog stays open unless the callback dismisses the dialog it
        // is passed.
        if (id == R.id.sure) {
            if (mCallback != null) {
                mCallback.onSure(CustomDialog.this);
            } else {
                dismiss();
            }
        } else if (id == R.id.cancel) {
            if (mCallback != null) {
                mCallback.onCancel(CustomDialog.this);
            } else {
                dismiss();
            }
        }
    }

    public interface Callback {
        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * Returns null without creating anything when the activity is null or finishing, so callers
     * must null-check the result. A null or empty title hides the title view instead of showing
     * blank text.
     */
    public static CustomDialog show(Activity activity, CharSequence title, CharSequence content, Callback callback, boolean onlySureBtn) {
        if (activity != null && !activity.isFinishing()) {
            CustomDialog dialog = new CustomDialog(activity);
            if (TextUtils.isEmpty(title)) {
                dialog.goneTitle();
            } else {
                dialog.setTitle(title);
            }
            dialog.setContent(content);
            dialog.setCallback(callback);
            if (onlySureBtn) {
                dialog.showOnlySure();
            }
            dialog.show();
            return dialog;
        }
        return null;
    }

    /**
     * Works like the five-argument show, but a null or empty cancel or sure text keeps the
     * layout's default label. An exception from show() is caught and printed, so the dialog is
     * still returned even if it never appeared.
     */
    public static CustomDialog show(Activity activity, CharSequence title, CharSequence content, Callback callback, boolean onlySureBtn, CharSequence cancel, CharSequence sure) {
        if (activity != null && !activity.isFinishing()) {
            CustomDialog dialog = new CustomDialog(activity);
            if (!TextUtils.isEmpty(cancel)) {
                dialog.setCancelBtnText(cancel);
            }
            if (!TextUtils.isEmpty(sure)) {
                dialog.setSureBtnText(sure);
            }
            if (TextUtils.isEmpty(title)) {
                dialog.goneTitle();
            } else {
                dialog.setTitle(title);
            }
            dialog.setContent(content);
            dialog.setCallback(callback);
            if (onlySureBtn) {
                dialog.showOnlySure();
            }
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dialog;
        }
        return null;

    }

    /**
     * No callback is attached, so either button just dismisses the dialog.
     */
    public static CustomDialog show(Activity activity, CharSequence title, CharSequence content, boolean onlySureBtn) {
        return show(activity, title, content, null, onlySureBtn);
    }

    /**
     * The null title makes the title view hidden.
     */
    public static CustomDialog show(Activity activity, CharSequence content, Callback callback, boolean onlySureBtn) {
        return show(activity, null, content, callback, onlySureBtn);
    }

    public static CustomDialog show(Activity activity, CharSequence content, boolean onlySureBtn) {
        return show(activity, null, content, null, onlySureBtn);
    }

    /**
     * Exposes the message view for callers that need more than setContent.
     */
    public TextView getContentTextView() {
        return mContent;
    }

}
