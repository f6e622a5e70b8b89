/*
 * Hosts the personal center screen: it first hides the inherited title bar, then shows a
 * PersonCenterFragment under the tag "person_center".
 */
package com.renmelio.personal.fastread.doudou.app;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.personal.fastread.doudou.module.personal.fragment.PersonCenterFragment;

public class PersonActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneTitlebar();
        showFragment(new PersonCenterFragment(),"person_center");
    }
}
