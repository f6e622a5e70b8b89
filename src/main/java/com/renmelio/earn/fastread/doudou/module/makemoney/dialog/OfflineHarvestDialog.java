/*
 * Shows a confirm dialog that calls Callback.onSure from the confirm button, and either button
 * closes it. show records the host activity, attaches the callback and displays the dialog. It
 * returns null instead when the activity is absent or finishing.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renmelio.earn.fastread.doudou.R;

public class OfflineHarvestDialog extends Dialog implements View.OnClickListener{
    private Callback mCallback;
    private Activity mActivity;

    private OfflineHarvestDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        // Only this constructor records the activity used by dismiss. The cast requires an
        // Activity context.
        mActivity = (Activity) context;
        init();
    }
    public OfflineHarvestDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }
    protected OfflineHarvestDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Returns this for chaining. A null callback is allowed and simply means no onSure call.
     */
    public OfflineHarvestDialog setCallback(Callback mCallback){
        this.mCallback = mCallback;
        return this;
    }

    private void init(){
        setContentView(R.layout.dialog_offline_harverst);
        findViewById(R.id.dialog_sure).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    public static OfflineHarvestDialog show(Activity activity, Callback callback){
        if(activity == null || activity.isFinishing()){
            return null;
        }
        OfflineHarvestDialog offline = new OfflineHarvestDialog(activity);
        offline.setCallback(callback);
        offline.show();
        return offline;
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_sure) {
            // The callback runs before dismiss, so it is notified even when dismissal is skipped
            // for a finishing activity.
            if (mCallback != null) {
                mCallback.onSure();
            }
            dismiss();

        } else if (i == R.id.dialog_close) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal proceeds when no activity was recorded, which is the case for the public
        // constructors.
        if(mActivity != null && mActivity.isFinishing()){
            return;
        }
        super.dismiss();
    }

    public interface Callback{
        void onSure();
    }
}
