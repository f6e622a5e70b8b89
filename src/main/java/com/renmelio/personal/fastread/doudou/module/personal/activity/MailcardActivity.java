/*
 * Sets the title 我的免邮卡 and hands the whole screen to MailcardListFragment through the base class's
 * showFragment, under the tag "mailcard". The activity itself keeps no state and loads nothing.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.personal.fastread.doudou.module.personal.fragment.MailcardListFragment;

/**
 * 我的免邮卡：邀请记录与解锁进度（MailcardListFragment）
 */
@Route(path = "/personal/mailcard")
public class MailcardActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的免邮卡");
        showFragment(new MailcardListFragment(), "mailcard");
    }
}
