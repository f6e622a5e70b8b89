/*
 * Shows the about screen with the title 关于我们 and a single version line.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.util.Utils;
import com.renmelio.personal.fastread.doudou.R;

/**
 * 关于我们：应用名称与版本
 */
@Route(path = "/personal/about_us")
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("关于我们");
        TextView version = findViewById(R.id.version);
        // Joins the app name, " V" and the version name, so a version name of 1.2.0 reads as the
        // app name followed by " V1.2.0".
        version.setText(getString(R.string.app_name) + " V" + Utils.getVersionName(this));
    }
}
