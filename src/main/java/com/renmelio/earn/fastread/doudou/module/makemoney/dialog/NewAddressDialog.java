/*
 * Prompts with a dialog whose confirm button opens the address management route and whose close
 * button only dismisses. It carries no callback. The static show factory builds it from the host
 * activity and returns null when that activity is absent or finishing.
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

public class NewAddressDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;

    private NewAddressDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        // Only this constructor records the activity that dismiss checks. The cast requires an
        // Activity context.
        mActivity = (Activity) context;
        init();
    }

    public NewAddressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected NewAddressDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_new_address);
        findViewById(R.id.dialog_sure).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    public static NewAddressDialog show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        NewAddressDialog dialog = new NewAddressDialog(activity);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_sure) {
            // Navigation is requested before dismiss, so the route opens even when dismissal is
            // skipped.
            ARouterUtils.toActivity("/ecommerce/my_address_management");
            dismiss();

        } else if (i == R.id.dialog_close) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal is skipped only when a recorded activity is finishing. Without a recorded
        // activity, it proceeds.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        super.dismiss();
    }
}
