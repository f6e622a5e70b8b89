/*
 * Shows a modal reward notice built from a count and an egg amount, and reports a confirm tap
 * through Callback. The static show factory is the normal path: it records the host activity,
 * fills the text with setType, attaches the callback and displays the dialog. setType relies on
 * init having already looked up the content view. Both buttons close the dialog, but only the
 * confirm button notifies the callback.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renmelio.earn.fastread.doudou.R;

public class CardDialog extends Dialog implements View.OnClickListener{
    private TextView mContent;
    private Callback mCallback;
    private Activity mActivity;

    private CardDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        // The cast requires the context to be an Activity. Only this constructor records the
        // activity that dismiss checks.
        mActivity = (Activity) context;
        init();
    }
    public CardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }
    protected CardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private CardDialog setCallback(Callback callback){
        mCallback = callback;
        return this;
    }
    /**
     * Concatenates num and egg into the HTML template, and Html.fromHtml turns the font tag into a
     * colored span. For num 3 and egg 2, the numbers 3 and 2 are inserted at the two placeholders.
     */
    private CardDialog setType(int num, int egg){
        //恭喜您完成第n次打包，获得n枚鸡蛋奖励，在<font color='#5DB47B'>养鸡有礼</font>中领取。
        String text = "恭喜您完成第"+ num +"次打包，获得"+egg+"枚鸡蛋奖励，在<font color='#5DB47B'>养鸡有礼</font>中领取。";
        mContent.setText(Html.fromHtml(text));
        return this;
    }

    private void init(){
        setContentView(R.layout.dialog_card);
        mContent = findViewById(R.id.dialog_content);
        findViewById(R.id.dialog_sure).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public static CardDialog show(Activity activity,int num, int egg, Callback callback){
        // Returns null without building a dialog when there is no activity or it is finishing, so
        // callers must null-check the result.
        if(activity == null || activity.isFinishing()){
            return null;
        }
        CardDialog card = new CardDialog(activity);
        card.setType(num, egg).setCallback(callback);
        card.show();
        return card;
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The callback runs before dismiss, so it is notified even if dismissal is then skipped.
        if (i == R.id.dialog_sure) {
            if (mCallback != null) {
                mCallback.onSure();
            }
            dismiss();

        } else if (i == R.id.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal is skipped when no activity was recorded or the activity is finishing.
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }
        super.dismiss();
    }

    public interface Callback{
        void onSure();
    }
}
