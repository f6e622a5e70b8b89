/*
 * Shows a two-button prompt in which either button opens another screen through ARouterUtils and
 * then closes the dialog. The static show factory records the host activity, stores the callback
 * and displays the dialog. It returns null instead when the activity is absent or finishing.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;
import com.renmelio.earn.fastread.doudou.R;

public class MailCardDialog extends Dialog implements View.OnClickListener {
    private Callback mCallback;
    private Activity mActivity;

    private MailCardDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        // Only this constructor records the activity that dismiss checks. The cast requires an
        // Activity context.
        mActivity = (Activity) context;
        init();
    }

    public MailCardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected MailCardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public MailCardDialog setCallback(Callback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_mailcard);
        findViewById(R.id.dialog_sure).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public static MailCardDialog show(Activity activity, Callback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        MailCardDialog mialcard = new MailCardDialog(activity);
        mialcard.setCallback(callback);
        mialcard.show();
        return mialcard;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_sure) {
            // Opens the egg route with tab_index "0" before closing, so navigation is requested
            // even if dismissal is skipped.
            ARouterUtils.toActivity("/ecommerce/my_egg","tab_index","0");
            dismiss();

        } else if (i == R.id.dialog_cancel) {
            // The cancel button also navigates, to the mail card route, rather than only closing.
            ARouterUtils.toActivity("/personal/mailcard");
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Closing is skipped only while a recorded activity is finishing. Dialogs built with the
        // public constructors record no activity and close normally.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        super.dismiss();
    }

    public interface Callback {

    }
}
