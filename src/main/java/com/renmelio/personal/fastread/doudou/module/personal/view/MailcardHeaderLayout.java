/*
 * A custom header view for the mail-card list: it inflates its own layout, shows the unused card
 * count and unlock progress, switches an empty-state hint, and shows the invite code when one
 * exists. The constructors all funnel into init, which binds the child views and wires the copy
 * and invite buttons. refresh is then called with server data to redraw everything.
 */
package com.renmelio.personal.fastread.doudou.module.personal.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMakeMoneyService;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.personal.fastread.doudou.R;
import com.renmelio.personal.fastread.doudou.module.personal.bean.MailcardResult;

public class MailcardHeaderLayout extends LinearLayout {
    TextView card_count;
    TextView card_progress_txt;
    View progress_percentage;
    View ic_mailcard_empty_icon;
    View ic_mailcard_empty_tips;
    View invite_code_container;
    TextView invite_code;

    public MailcardHeaderLayout(Context context) {
        super(context);
        init();
    }

    public MailcardHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MailcardHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Adds the inflated children to this LinearLayout, so the fields are only valid after this
     * runs in a constructor.
     */
    private void init() {
        inflate(getContext(), R.layout.header_mailcard_layout, this);
        card_count = findViewById(R.id.card_count);
        card_progress_txt = findViewById(R.id.card_progress_txt);
        progress_percentage = findViewById(R.id.progress_percentage);
        ic_mailcard_empty_icon = findViewById(R.id.ic_mailcard_empty_icon);
        ic_mailcard_empty_tips = findViewById(R.id.ic_mailcard_empty_tips);
        invite_code_container = findViewById(R.id.invited_code_container);
        invite_code = findViewById(R.id.invite_code);
        View invitation_firends = findViewById(R.id.invitation_firends);
        // Copies the code currently shown, not the value last received; the text is written twice,
        // once through the older setText API and once as a plain-text ClipData.
        findViewById(R.id.copy_code).setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) Xutils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(invite_code.getText());
            cmb.setPrimaryClip(ClipData.newPlainText(null, invite_code.getText()));
            ToastUtil.showMessage("复制成功");
        });
        // Logs the click event before opening the dialog. The cast requires the view to be hosted
        // directly in a BaseActivity context, or the click throws ClassCastException.
        invitation_firends.setOnClickListener(v -> {
            AdPresenter.mobclickEvent("UM_Event_ModularClick", "UM_Key_SourcePage", "mailcardym",
                    "UM_Key_ButtonName", "invite_friend");
            if (ARouter.getInstance().navigation(IMakeMoneyService.class) != null) {
                ARouter.getInstance().navigation(IMakeMoneyService.class).launchShareDialog((BaseActivity) getContext(), "mailcardym");
            }
        });
    }

    /**
     * cardInfo must be non-null. size is the number of list items and drives only the empty-state
     * hint.
     */
    @SuppressLint("SetTextI18n")
    public void refresh(MailcardResult.CardInfo cardInfo, int size) {
        card_count.setText("我的免邮卡：" + cardInfo.not_used_num + "张");
        card_progress_txt.setText("解锁进度：" + cardInfo.ing_ratio + "%");
        // The cast requires progress_percentage's parent in header_mailcard_layout to be a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progress_percentage.getLayoutParams();
        // At 100% or more the bar fills its parent. Below that the width is ratio × px_99 / 10
        // with integer division; for example, if px_99 were 99 px, a 50% ratio gives 50 × 99 / 10
        // = 495 px.
        layoutParams.width = cardInfo.ing_ratio >= 100 ? FrameLayout.LayoutParams.MATCH_PARENT : cardInfo.ing_ratio * getResources().getDimensionPixelSize(R.dimen.px_99) / 10;
        progress_percentage.setLayoutParams(layoutParams);
        // A size of zero or less shows the empty icon and tips; any positive count hides them.
        if (size > 0) {
            DisplayUtils.gone(ic_mailcard_empty_icon, ic_mailcard_empty_tips);
        } else {
            DisplayUtils.visible(ic_mailcard_empty_icon, ic_mailcard_empty_tips);
        }
        // An empty or null invite code hides the whole container and leaves the old text in
        // invite_code untouched.
        if (!TextUtils.isEmpty(cardInfo.invite_code)) {
            DisplayUtils.visible(invite_code_container);
            invite_code.setText(cardInfo.invite_code);
        } else {
            DisplayUtils.gone(invite_code_container);
        }
    }
}
