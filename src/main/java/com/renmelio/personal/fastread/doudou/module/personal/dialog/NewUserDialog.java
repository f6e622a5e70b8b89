/*
 * Dismiss-on-tap dialog showing the dialog_new_user layout. Every constructor runs init, so the
 * close button and the ivContent view dismiss it whatever theme or cancel settings were chosen.
 */
package com.renmelio.personal.fastread.doudou.module.personal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renmelio.personal.fastread.doudou.R;

public class NewUserDialog extends Dialog {

    public NewUserDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        init();
    }

    public NewUserDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected NewUserDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs after super() so the dialog window exists for setContentView and findViewById.
     */
    private void init() {
        setContentView(R.layout.dialog_new_user);
        findViewById(R.id.close).setOnClickListener(v -> NewUserDialog.this.dismiss());
        findViewById(R.id.ivContent).setOnClickListener(v -> NewUserDialog.this.dismiss());
    }

    /**
     * Shows a new dialog only for a non-null Activity that is not finishing and returns it;
     * otherwise nothing is shown and null is returned, so callers must check the result before
     * using it.
     */
    public static NewUserDialog show(Activity activity) {
        if (null != activity && !activity.isFinishing()) {
            NewUserDialog newUserDialog = new NewUserDialog(activity);
            newUserDialog.show();
            return newUserDialog;
        }
        return null;
    }
}
