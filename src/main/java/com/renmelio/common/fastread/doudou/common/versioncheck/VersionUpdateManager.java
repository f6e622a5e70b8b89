/*
 * Runs the update check through AllenVersionChecker. It requests the check URL, parses the reply
 * into VersionInfoBean, and, when the server's version number exceeds the installed one, returns
 * UIData that feeds the custom version dialog and the downloading dialog built below. Each
 * no-update path posts SerialEvent(2) and clears the version red point. isForceDownload is static
 * and keeps the last forced state. clear() unhooks the listener held by VersionService.builder.
 */
package com.renmelio.common.fastread.doudou.common.versioncheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.allenliu.versionchecklib.v2.eventbus.SerialEvent;
import com.allenliu.versionchecklib.v2.ui.VersionService;
import com.google.gson.Gson;
import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.app.config.HostConfig;
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.NetUtils;
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.common.fastread.doudou.common.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class VersionUpdateManager{

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static VersionUpdateManager sVersionUpdateManager;

    public static VersionUpdateManager getInstance(){
        if(sVersionUpdateManager == null){
            sVersionUpdateManager = new VersionUpdateManager();
        }
        return sVersionUpdateManager;
    }

    /**
     * Passes addMTA as false, so no "already latest" toast appears on this path.
     */
    public void checkVersion(Activity context, boolean isSilentDownload) {
        checkVersionFromNet(context,isSilentDownload,false);
    }

    /**
     * Written only when an update is offered, so otherwise it keeps the value from an earlier
     * check.
     */
    public static boolean isForceDownload;

    /**
     * Returns true only when the trimmed server number is greater than the installed version code.
     * With 12 installed, " 13 " gives true and "12" gives false. Null or empty gives false, and
     * non-numeric text throws NumberFormatException.
     */
    public static boolean isCanUpdateFromNet(Context mContext, String latestVersionCode) {
        if (TextUtils.isEmpty(latestVersionCode)) {
            return false;
        }
        int versionCode = Integer.parseInt(latestVersionCode.trim());
        if (Utils.getVersionCode(mContext) < versionCode) {
            return true;
        } else {
            return false;
        }
    }

    public void checkVersionFromNet(final Context mContext, boolean isSilentDownload, final boolean addMTA){
        // A silent check without Wi-Fi returns before any request is made.
        if(isSilentDownload && !NetUtils.isWifiConnected(mContext)){
            return;
        }
        // Uses the application context, so the queued work does not hold this context.
        VersionService.enqueueWork(mContext.getApplicationContext());
        // The host is the server-config "MAIN_HOST" value, or HostConfig.HOST when that is empty.
        // "app/version/check" is appended, and the signed VersionUpdateParams map goes through
        // Utils.linkUrl.
        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(Utils.linkUrl((TextUtils.isEmpty(Xutils.getServerConfig("MAIN_HOST")) ? HostConfig.HOST : Xutils.getServerConfig("MAIN_HOST")) + "app/version/check",new VersionUpdateParams().toMap()))
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        LogUtil.logd("dev---", "result:"+result);
                        try {
                            VersionInfoBean infoBean = new Gson().fromJson(result, VersionInfoBean.class);
                            // A reply that is unparsable to this depth, or lacks a version number
                            // or download URL, counts as no update.
                            if (infoBean == null || infoBean.result == null || infoBean.result.data == null
                                    || TextUtils.isEmpty(infoBean.result.data.upgrade_number)
                                    || TextUtils.isEmpty(infoBean.result.data.upgrade_download_url)) {
                                EventBus.getDefault().post(new SerialEvent(2));
                                RedPointCenter.getInstance().refreshVersionRedPoint(false);
                            } else {
                                if (isCanUpdateFromNet(mContext, infoBean.result.data.upgrade_number)) {
                                    RedPointCenter.getInstance().refreshVersionRedPoint(true);
                                    isForceDownload = "1".equals(infoBean.result.data.is_force_upgrade);
                                    // This is the only non-null return. It carries the URL,
                                    // description and force flag into both custom dialogs.
                                    return UIData.create()
                                            .setDownloadUrl(infoBean.result.data.upgrade_download_url)
                                            .setTitle("版本升级")
                                            .setContent(infoBean.result.data.upgrade_desc)
                                            .setForceDownload(isForceDownload);
                                }
                                EventBus.getDefault().post(new SerialEvent(2));
                                RedPointCenter.getInstance().refreshVersionRedPoint(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // addMTA is used only here, to show the "already latest" toast whenever no
                        // update is returned.
                        if (addMTA) {
                            ToastUtil.showStaticMessage("已经是最新版本了");
                        }
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String msg) {
                        // A failed request gives the same signals as no update, but without the
                        // toast.
                        EventBus.getDefault().post(new SerialEvent(2));
                        RedPointCenter.getInstance().refreshVersionRedPoint(false);
                        LogUtil.logd("dev---", "msg:"+msg);
                    }
                })
                .setCustomVersionDialogListener(createVersionDialog())
                .setCustomDownloadingDialogListener(createDownLoadingDialog())
                .setSilentDownload(isSilentDownload)
                .setShowNotification(true)
                .executeMission(mContext);
    }

    /**
     * Detaches the request listener, which captures the caller's context, and drops the static
     * builder so it is not kept after a check.
     */
    public void clear() {
        if(VersionService.builder != null){
            if(VersionService.builder.getRequestVersionBuilder() != null){
                VersionService.builder.getRequestVersionBuilder().setRequestVersionListener(null);
                VersionService.builder.setRequestVersionBuilder(null);
            }
            VersionService.builder = null;
        }
    }

    private CustomVersionDialogListener createVersionDialog() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog= new BaseDialog(context, R.style.dialog_style, R.layout.dialog_version_update_layout);
            // This overrides the BaseDialog default, so a non-forced dialog can close from an
            // outside tap.
            baseDialog.setCanceledOnTouchOutside(true);
            if(versionBundle != null){
                // setCancelable(false) also blocks outside taps and the back key, which keeps a
                // forced dialog open.
                baseDialog.setCancelable(!versionBundle.forceDownload);
            }
            TextView contentTv = baseDialog.findViewById(R.id.desc);
            contentTv.setText(versionBundle.getContent());
            contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            View cancel = baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            if(versionBundle.forceDownload){
                // INVISIBLE keeps the button's layout space, so the dialog layout does not shift.
                cancel.setVisibility(View.INVISIBLE);
            }else{
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(view -> {
                    baseDialog.cancel();
                });
            }
            // The event is posted on every dismissal, whichever choice the user made.
            baseDialog.setOnDismissListener(dialog -> EventBus.getDefault().post(new SerialEvent(2)));
            return baseDialog;
        };
    }


    /**
     * Builds the progress dialog, then the library calls updateUI as the download advances.
     */
    private CustomDownloadingDialogListener createDownLoadingDialog() {
        return new CustomDownloadingDialogListener() {

            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                BaseDialog baseDialog = new BaseDialog(context, R.style.dialog_style, R.layout.dialog_version_down_loading_layout);
                baseDialog.setCanceledOnTouchOutside(false);
                if(versionBundle != null){
                    baseDialog.setCancelable(!versionBundle.forceDownload);
                }
                SeekBar pb = baseDialog.findViewById(R.id.sb);
                // The max of 100 matches the percentage that updateUI receives; the disabled,
                // unfocusable state stops the user from dragging it.
                pb.setMax(100);
                pb.setClickable(true);
                pb.setEnabled(false);
                pb.setSelected(false);
                pb.setFocusable(false);
                return baseDialog;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                TextView tv = dialog.findViewById(R.id.tvPercentage);
                SeekBar sb = dialog.findViewById(R.id.sb);
                sb.setProgress(progress);
                ProgressBar pb = dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
                tv.setText("当前下载进度"+progress + "%");
            }

            @Override
            public void onComplete(View v) {
                // Casts v to SuperTextView, so any other view type throws ClassCastException. It
                // then fills the view with the theme color and sets white text.
                SuperTextView stv = ((SuperTextView) v);
                stv.setSolid(stv.getContext().getResources().getColor(R.color.theme));
                stv.setTextColor(Color.WHITE);
            }
        };
    }

}
