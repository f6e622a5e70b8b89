/*
 * Asks the server for a patch, downloads it into app-private storage and hands the file path to
 * Tinker. checkPatch both subscribes and observes on an IO thread, so loadPatch's blocking
 * download never runs on the main thread. A downloaded file is named after its patch version and
 * reused on later checks, so each version is fetched once unless that download failed.
 */
package com.renmelio.common.fastread.doudou.common.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.http.GET;

/**
 * 热修复补丁检查：向服务器询问当前版本的补丁，有新补丁时下载并交给 Tinker 合成（下次启动生效）
 */
public class PatchUtils {

    private static final String TAG = "PatchUtils";

    public interface PatchService {
        @GET("app/patch/check")
        Observable<BaseResult<PatchBean>> checkPatch();
    }

    public static class PatchBean {
        public String patch_version;
        public String patch_url;
    }

    public static void checkPatch() {
        RetrofitHelper.getInstance().createService(PatchService.class)
                .checkPatch()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<PatchBean>() {
                    @Override
                    public void onResponse(BaseResult<PatchBean> result, PatchBean patch, Disposable disposable) {
                        // A missing patch object or an empty url means there is nothing to apply,
                        // and nothing is downloaded.
                        if (patch != null && !TextUtils.isEmpty(patch.patch_url)) {
                            loadPatch(patch);
                        }
                    }
                });
    }

    private static void loadPatch(PatchBean patch) {
        Context context = Xutils.getContext();
        // For example, version 3 maps to files/patch/patch_3.apk under the app's internal files
        // directory.
        File file = new File(new File(context.getFilesDir(), "patch"), "patch_" + patch.patch_version + ".apk");
        // An existing file for this version skips the download and goes straight to Tinker.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(patch.patch_url).build()).execute();
                 InputStream in = response.body().byteStream();
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // n bytes just read.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                // The partial file is removed so the existence check above does not treat it as a
                // complete patch on the next check.
                file.delete();
                LogUtil.loge(TAG, "download patch failed: " + e);
                return;
            }
        }
        // Without Tinker installed the file stays on disk, so a later check for the same version
        // skips the download and retries only the hand-off.
        if (Tinker.isTinkerInstalled()) {
            TinkerInstaller.onReceiveUpgradePatch(context, file.getAbsolutePath());
        } else {
            LogUtil.loge(TAG, "tinker is not installed, patch kept: " + file);
        }
    }
}
