/*
 * Router-exposed IMessageService implementation that connects the message module to the rest of
 * the app. Listener registration and the unread check delegate to the MessageDispatcher singleton.
 * initConfig starts the push SDK with this module's two services, and setPushTag tags the device
 * by gender. init must run first, because both push calls use the context it stores.
 */
package com.renmelio.novel.fastread.doudou.module.message.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IDisposeMessage;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMessageService;
import com.renmelio.novel.fastread.doudou.module.message.manager.MessageDispatcher;
import com.renmelio.novel.fastread.doudou.module.message.push.GeTuiIntentService;
import com.renmelio.novel.fastread.doudou.module.message.push.GeTuiPushService;

/**
 * ARouter looks this service up by this path.
 */
@Route(path = "/message/center_service")
public class MessageCenterService implements IMessageService {

    /**
     * Null until init is called, and used by initConfig and setPushTag.
     */
    private Context context;

    @Override
    public void register(IDisposeMessage disposeMessage) {
        MessageDispatcher.getInstance().addListener(disposeMessage);
    }

    @Override
    public void unregister(IDisposeMessage disposeMessage) {
        MessageDispatcher.getInstance().removeListener(disposeMessage);
    }

    @Override
    public boolean hasUnreadMsg() {
        return MessageDispatcher.getInstance().hasUnreadMsg();
    }

    @Override
    public void setPushTag(boolean isMale) {
        // Exactly one tag is sent: "sex_1" when isMale is true, otherwise "sex_2".
        String[] tagsValues = new String[1];
        tagsValues[0] = isMale ? "sex_1" : "sex_2";
        Tag[] tagParams = new Tag[tagsValues.length];
        for (int i = 0; i < tagsValues.length; i++) {
            Tag tTag = new Tag();
            tTag.setName(tagsValues[i]);
            tagParams[i] = tTag;
        }
        String ret;
        // The third argument is a serial string built from the current milliseconds, so calls made
        // in different milliseconds carry different serials.
        int setTagResult = PushManager.getInstance().setTag(context, tagParams, "" + System.currentTimeMillis());
        // The result code is only turned into a log message; the caller receives no result.
        if (setTagResult == 0) {
            ret = "设置标签成功";
        } else if (setTagResult == 20001) {
            ret = "设置标签失败, tag数量过大, 最大不能超过200个";
        } else if (setTagResult == 20002) {
            ret = "设置标签失败, 频率过快, 两次间隔应大于1s";
        } else if (setTagResult == 20003) {
            ret = "设置标签失败, 标签重复";
        } else if (setTagResult == 20004) {
            ret = "设置标签失败, 服务未初始化成功";
        } else if (setTagResult == 20005) {
            ret = "设置标签失败, 未知异常";
        } else if (setTagResult == 20006) {
            ret = "设置标签失败, tag 为空";
        } else if (setTagResult == 20008) {
            ret = "还未登陆成功";
        } else if (setTagResult == 20009) {
            ret = "该应用已经在黑名单中,请联系售后支持!";
        } else if (setTagResult == 20010) {
            ret = "已存 tag 超过限制";
        } else {
            ret = "设置标签失败,未知异常";
        }
        Log.e("PushManager", ret);
    }

    @Override
    public void handleMessageTabJump() {
    }

    @Override
    public void initConfig() {
        // Registers GeTuiIntentService to receive SDK callbacks, then starts the SDK with
        // GeTuiPushService as its service.
        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
        PushManager.getInstance().initialize(context, GeTuiPushService.class);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
