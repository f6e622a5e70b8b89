/*
 * Dialog that explains how to reach customer service through an external messaging app and offers
 * to open it. init inflates the layout, fills tip1 with styled HTML steps embedding the customer
 * service ID read from MMKVDefaultManager, and routes the close, cancel and sure buttons to
 * onClick. Choosing sure copies that ID to the clipboard, launches the external app's launcher
 * activity, then dismisses. The hosting Activity is kept for the clipboard, the launch and the
 * finishing check in dismiss.
 */
package com.renmelio.personal.fastread.doudou.module.personal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.personal.fastread.doudou.R;

/**
 * 客服微信号引导弹窗
 */
public class CustomServiceDialog extends Dialog implements View.OnClickListener {
    /**
     * Taken from the constructor's context by cast, so the dialog must be created with an Activity
     * or the cast throws.
     */
    private Activity mActivity;

    public CustomServiceDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_custom_service_wechat);
        findViewById(R.id.close).setOnClickListener(this);
        TextView tip1 = findViewById(R.id.tip1);
        // The ID is appended to the quoted paste label and highlighted in the HTML below, so the
        // user sees exactly what to paste.
        String str = "“粘贴”" + MMKVDefaultManager.getInstance().getCustomerServiceWechat();
        tip1.setText(Html.fromHtml("请点击“在线沟通”-><font color='#FF5A41'>微信</font>打开后点击右上角<font color='#FF5A41'>“+”</font>->点击“<font color='#FF5A41'>添加朋友</font>”长按<font color='#FF5A41'>" + str + "</font>->点击<font color='#FF5A41'>搜索</font>后，即可发消息。"));
        DisplayUtils.setOnClickListener(this, this, R.id.cancel, R.id.sure);
    }

    @Override
    public void dismiss() {
        // Dismisses only while the host Activity is alive; once it is finishing the call does
        // nothing.
        if (mActivity != null && !mActivity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        } else if (view.getId() == R.id.cancel) {
            dismiss();
        } else if (view.getId() == R.id.sure) {
            // The launch runs first, and the dismiss that follows happens whether or not the
            // launch succeeded.
            jumpWechat();//跳转到微信
            dismiss();
        }
    }

    private void jumpWechat() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copied before the launch, so the ID stays on the clipboard even if the app cannot be
            // opened.
            clipboardManager.setText(MMKVDefaultManager.getInstance().getCustomerServiceWechat());

            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the external app in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage("检查到您手机没有安装微信，请安装后使用该功能.");
        }
    }

    /**
     * Builds and shows a dialog in one call for the given Activity.
     */
    public static void showDlg(Activity activity) {
        CustomServiceDialog dialog = new CustomServiceDialog(activity);
        dialog.show();
    }
}
