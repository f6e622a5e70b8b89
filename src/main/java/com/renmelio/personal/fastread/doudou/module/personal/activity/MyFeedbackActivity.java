/*
 * Sets the title 我的反馈 and hands the whole screen to FeedbackListFragment through the base class's
 * showFragment, under the tag "my_feed_back". The activity keeps no state and loads nothing
 * itself.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.personal.fastread.doudou.module.personal.fragment.FeedbackListFragment;

/**
 * 我的反馈与客服回复（FeedbackListFragment）
 */
@Route(path = "/personal/my_feed_back")
public class MyFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的反馈");
        showFragment(new FeedbackListFragment(), "my_feed_back");
    }
}
