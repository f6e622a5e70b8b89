/*
 * A Dialog built with a theme from either a ready view or a layout resource; touching outside does
 * not dismiss it unless a caller changes that.
 */
package com.renmelio.common.fastread.doudou.common.versioncheck;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseDialog extends Dialog {

    /**
     * Set by the layout constructor only; left at 0 by the view constructor.
     */
    private int layoutRes;

    public BaseDialog(Context context, int theme, View view) {
        super(context, theme);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public BaseDialog(Context context, int themeResId, int layout) {
        super(context, themeResId);
        setContentView(layout);
        layoutRes = layout;
        setCanceledOnTouchOutside(false);
    }

}
