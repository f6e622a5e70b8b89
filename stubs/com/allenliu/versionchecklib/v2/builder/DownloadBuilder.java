// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served): runs a version check. It asks the
// request URL with OkHttp, hands the answer to the RequestVersionListener, shows the app's update dialog for the
// UIData it returns, and on the dialog's commit view downloads the new version with OkHttp, showing the progress in
// the app's downloading dialog. Installing the downloaded file is left out (it is logged).
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.ui.VersionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {

    private static final String TAG = "AllenVersionChecker";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RequestVersionBuilder requestVersionBuilder;
    private CustomVersionDialogListener customVersionDialogListener;
    private CustomDownloadingDialogListener customDownloadingDialogListener;
    private boolean silentDownload;

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        customDownloadingDialogListener = listener;
        return this;
    }

    /** Download at once, without the dialogs. */
    public DownloadBuilder setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
        return this;
    }

    /** There is no download notification here. */
    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public RequestVersionBuilder getRequestVersionBuilder() {
        return requestVersionBuilder;
    }

    public DownloadBuilder setRequestVersionBuilder(RequestVersionBuilder requestVersionBuilder) {
        this.requestVersionBuilder = requestVersionBuilder;
        return this;
    }

    public void executeMission(Context context) {
        // Only the static field is set here, while the library starts its VersionService to run
        // the check.
        VersionService.builder = this;
        if (requestVersionBuilder == null || requestVersionBuilder.requestUrl == null) {
            Log.w(TAG, "no request url");
            return;
        }
        Request request = new Request.Builder().url(requestVersionBuilder.requestUrl).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> {
                    if (isActive() && requestVersionBuilder.requestVersionListener != null) {
                        requestVersionBuilder.requestVersionListener.onRequestVersionFailure(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                }
                boolean ok = response.isSuccessful();
                String message = response.code() + " " + response.message();
                onMain(() -> {
                    if (!isActive() || requestVersionBuilder.requestVersionListener == null) {
                        return;
                    }
                    if (!ok) {
                        requestVersionBuilder.requestVersionListener.onRequestVersionFailure(message);
                        return;
                    }
                    UIData uiData = requestVersionBuilder.requestVersionListener.onRequestVersionSuccess(body);
                    if (uiData != null) {
                        offerUpdate(context, uiData);
                    }
                });
            }
        });
    }

    /** Still the builder of the running mission (VersionUpdateManager.clear() ends it). */
    private boolean isActive() {
        return VersionService.builder == this && requestVersionBuilder != null;
    }

    private void offerUpdate(Context context, UIData uiData) {
        // Without a version dialog listener, the download starts at once, where the library shows
        // its own default version dialog.
        if (silentDownload || customVersionDialogListener == null) {
            download(context, uiData, null);
            return;
        }
        Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        View commit = findView(dialog, "versionchecklib_version_dialog_commit");
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                // Without a downloading dialog listener there is no progress dialog at all, where
                // the library shows its default one.
                Dialog downloading = silentDownload || customDownloadingDialogListener == null ? null
                        : customDownloadingDialogListener.getCustomDownloadingDialog(context, 0, uiData);
                if (downloading != null) {
                    downloading.show();
                }
                download(context, uiData, downloading);
            });
        }
        dialog.show();
    }

    private void download(Context context, UIData uiData, Dialog downloading) {
        File dir = new File(context.getCacheDir(), "versionchecklib");
        dir.mkdirs();
        String name = uiData.downloadUrl.substring(uiData.downloadUrl.lastIndexOf('/') + 1);
        File file = new File(dir, name.isEmpty() ? "update.apk" : name);
        CLIENT.newCall(new Request.Builder().url(uiData.downloadUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed download is only logged and closes the downloading dialog; the library
                // offers its download-failed dialog instead.
                Log.e(TAG, "download of " + uiData.downloadUrl + " failed", e);
                onMain(() -> {
                    if (downloading != null) {
                        downloading.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download answered " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int shown = -1;
                    byte[] buf = new byte[8192];
                    InputStream in = body.byteStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (!isActive()) {
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            showProgress(downloading, progress, uiData);
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Log.i(TAG, "downloaded " + file + "; installing it is left out here");
                onMain(() -> {
                    if (downloading == null || !isActive()) {
                        return;
                    }
                    customDownloadingDialogListener.updateUI(downloading, 100, uiData);
                    View install = findView(downloading, "versionchecklib_loading_dialog_install");
                    if (install != null) {
                        customDownloadingDialogListener.onComplete(install);
                    }
                });
            }
        });
    }

    private void showProgress(Dialog downloading, int progress, UIData uiData) {
        if (downloading != null) {
            onMain(() -> customDownloadingDialogListener.updateUI(downloading, progress, uiData));
        }
    }

    /** A view of the app's dialog found by its id name, as the library's own R would name it. */
    private static View findView(Dialog dialog, String idName) {
        Context context = dialog.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    private void onMain(Runnable task) {
        mainHandler.post(task);
    }
}
