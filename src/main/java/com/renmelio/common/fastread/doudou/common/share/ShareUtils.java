/*
 * Shares a web page through ShareSDK and reports the outcome on the default EventBus. share checks
 * connectivity, initialises MobSDK with the app key and secret resources, checks for WeChat when
 * needed, fills Platform.ShareParams from the ShareBean, rejects incomplete beans, then registers
 * a listener and starts the share. Every ShareEvent it posts carries the bean's bussiness_type, so
 * subscribers can tell which feature started the share.
 */
package com.renmelio.common.fastread.doudou.common.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.business.event.ShareEvent;
import com.renmelio.common.fastread.doudou.common.util.NetUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ShareUtils {
    public static void share(Context context, ShareBean bean, Dialog dialog) {
        // Without a network connection nothing is initialised or posted; only a toast is shown.
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtil.showMessage(context, context.getString(R.string.standard_net_tip));
            return;
        }


        MobSDK.init(context, context.getString(R.string.mob_app_appkey), context.getString(R.string.mob_app_secret));

        if (bean == null) {
            return;
        }

        // The WeChat check applies only to the WeChat friends and moments platforms.
        if (TextUtils.equals(bean.platform, WechatMoments.NAME) || TextUtils.equals(bean.platform, Wechat.NAME)) {
            if (!isWXAppInstalledAndSupported(context)) {
                ToastUtil.showMessage(context, context.getString(R.string.message_install_wechat));
            }
        }

        Platform platform = ShareSDK.getPlatform(bean.platform);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(bean.text);
        shareParams.setTitle(bean.title);
        shareParams.setUrl(bean.url);
        shareParams.setTitleUrl(bean.title_url);
        shareParams.setImageUrl(bean.img_url);


        // Text, title, url and title_url are required, while img_url may be empty; failing this
        // check posts no event and starts no share.
        if (TextUtils.isEmpty(bean.text) || TextUtils.isEmpty(bean.title) || TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(bean.title_url)) {
            ToastUtil.showMessage("参数不全");
            return;
        }


        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        //启动
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("ssss", "onComplete");
                postShareEvent(ShareEvent.SUCCESS, bean);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("ssss", "onError" + throwable);
                postShareEvent(ShareEvent.FAILOUR, bean);


            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("ssss", "oncancel");
                postShareEvent(ShareEvent.CANCEL, bean);

            }
        });
        platform.share(shareParams);


        // CLICK is posted as soon as the share is started, independently of which outcome callback
        // later fires.
        postShareEvent(ShareEvent.CLICK, bean);

    }

    private static void postShareEvent(int code, ShareBean bean) {
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.code = code;
        shareEvent.bussiness_type = bean.bussiness_type;
        EventBus.getDefault().post(shareEvent);
    }

    /**
     * Registers the app id from resources with a fresh IWXAPI and reports whether WeChat is
     * installed.
     */
    private static boolean isWXAppInstalledAndSupported(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        api.registerApp(context.getString(R.string.wx_app_id));
        // 微信已安装
        return api.isWXAppInstalled();
    }


    /**
     * Same as the three-argument share, with no dialog.
     */
    public static void share(Context context, ShareBean bean) {
        share(context, bean, null);
    }


}
