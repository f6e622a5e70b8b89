/*
 * ARouter provider contract for task and reward features. Task lists arrive asynchronously through
 * INetCommCallback, with one variant that also takes a BaseActivity. The other methods open
 * screens or dialogs from a given activity or view.
 */
package com.renmelio.common.fastread.doudou.common.business.routerservice;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.business.commonbean.TaskBean;
import com.renmelio.common.fastread.doudou.common.net.INetCommCallback;
import com.renmelio.common.fastread.doudou.common.net.bean.BeanToGiftBean;

import java.util.List;

public interface IMakeMoneyService extends IProvider {
    void getTaskList(INetCommCallback<List<TaskBean>> callback);

    void activityBeanToGiftDetail(Activity activity, BeanToGiftBean itemBean, String readTaskId);

    void launchShareDialog(BaseActivity context, String from);

    void fetchTaskList(BaseActivity activity, INetCommCallback<List<TaskBean>> callback);

    void handleReceiveFeedTip(BaseActivity activity, View view);
}
