/*
 * Uploads local files to an OSS bucket one at a time and reports each batch through a single
 * EventBus event. A list or single upload sets mFilePath and mPosition, and every completion
 * callback, success or failure, advances mPosition and starts the next file, so only the last
 * callback posts mEvent. Object keys are built from the type, a nine-digit zero-padded user id
 * split into three-digit folders, and the file's MD5. Running tasks are kept by local path so
 * callers can cancel them.
 */
package com.renmelio.personal.fastread.doudou.module.personal.oss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.renmelio.personal.fastread.doudou.R;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class OssService {

    /**
     * Shared client from OSSClientImpl, so every OssService instance uses the same one.
     */
    private OSS mOss;
    /**
     * Queue of the batch in progress; while it is non-empty, asyncPutListFile refuses new work.
     */
    private List<String> mFilePath = new ArrayList<>();
    /**
     * Collects one UploadInfo per uploaded file and is posted once the queue finishes.
     */
    private UploadEvent mEvent = new UploadEvent();
    /**
     * Keyed by local path, so uploading the same path twice keeps only the newer task for
     * cancellation.
     */
    private HashMap<String, OSSAsyncTask> mTaskHashMap = new HashMap<>();
    private String mUserId;
    /**
     * Index into mFilePath of the file currently uploading.
     */
    private int mPosition;

    public OssService() {
        // The endpoint comes from preferences, with the resource value as fallback, but only the
        // first client ever created uses it because initOSS caches.
        String endpoint = StorageUtils.getPreference(Xutils.getContext(),"OssService","endpoint",Xutils.getContext().getString(R.string.oss_endpoint));
        mOss = OSSClientImpl.initOSS(Xutils.getContext(),endpoint);
        String userId = UserUtils.getUserId();
        // The id is cut to its first nine characters and then left-padded with zeros to exactly
        // nine, so "12345" becomes "0000" + "12345" = "000012345".
        if (userId.length() > 9){
            userId = userId.substring(0,9);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("000000000");
        mUserId = builder.substring(0,9 - userId.length()) + userId;
    }

    /**
     * Read from preferences on every upload, with a built-in default when none is stored.
     */
    public String getBucketName() {
        return StorageUtils.getPreference(Xutils.getContext(),"OssService","bucket","sh-xiaoshuo-img");
    }

    public static final String IMAGE = "image";

    /**
     * With no batch queued, a fresh event is started and the callback finds the queue empty, so it
     * posts the event right after this one file.
     */
    public void asyncPutFile(String type,String filePath){
        if (mFilePath.isEmpty()) {
            mEvent = new UploadEvent();
        }
        String servicePath = initServicePath(type,filePath);
        asyncPutFile(type,servicePath,filePath);
    }

    /**
     * Ignored when the list is null or empty or another batch is still queued. The list is copied
     * so that later changes by the caller don't affect the batch; only the first file starts here
     * and the callbacks chain the rest.
     */
    public void asyncPutListFile(String type,List<String> filePathList) {
        if (filePathList == null || filePathList.size() == 0 || mFilePath.size() != 0){
            return;
        }
        mFilePath = new ArrayList<>(filePathList);
        mEvent = new UploadEvent();
        mPosition = 0;
        asyncPutFile(type,mFilePath.get(mPosition));
    }

    /**
     * The suffix runs from the last dot onward, or is .jpg if there is no dot, and images that
     * pass isGifFile get .gif whatever their name. With mUserId "000012345" and type image, a.png
     * gives image/000/012/345/<md5>.png.
     */
    private String initServicePath(String type,String filePath) {
        String suffix = ".jpg";
        if (filePath.lastIndexOf(".") > -1){
            suffix = filePath.substring(filePath.lastIndexOf("."));
        }
        if (TextUtils.equals(type,IMAGE) && isGifFile(filePath)){
            suffix = ".gif";
        }
        return type + "/" + mUserId.substring(0,3) + "/" + mUserId.substring(3,6) + "/" + mUserId.substring(6) + "/" + getFileMD5(filePath) + suffix;
    }

    private void asyncPutFile(String type,String ossFilePaht,String filePath){
        // Start time for the upload-cost log in onSuccess.
        long url_start = System.currentTimeMillis();
        // A missing file is skipped without an UploadInfo entry, and the queue advances the same
        // way the callbacks advance it, posting the event if this was the last file.
        if(!new File(filePath).exists()){
            Log.w("AsyncPutImage", "FileNotExist");
            mPosition++;
            if (mFilePath.size() > mPosition) {
                asyncPutFile(type, mFilePath.get(mPosition));
            } else {
                mFilePath.clear();
                mPosition = 0;
                EventBus.getDefault().post(mEvent);
            }
            return;
        }
        // 构造上传请求
        PutObjectRequest putRequest = new PutObjectRequest(getBucketName(), ossFilePaht, filePath);
        // Asks the SDK to check a CRC64 checksum of the uploaded data.
        putRequest.setCRC64(OSSRequest.CRC64Config.YES);
        // 自定义参数
        HashMap<String, String> callbackParam = new HashMap<String, String>() {
            {
                // Sent with the request as the upload callback setting; OSS expands ${object} to
                // the object key.
                put("callbackBody", "filename=${object}");
            }
        };
        putRequest.setCallbackParam(callbackParam);
        // 上传进度回调
        putRequest.setProgressCallback((request, currentSize, totalSize) -> Log.d("PutObject", "currentSize: " + currentSize / 1024 + "KB totalSize: " + totalSize / 1024 + "KB"));
        // 异步上传
        OSSAsyncTask<PutObjectResult> task = mOss.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("UploadSuccess", result.getETag());
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis() - url_start) / 1000f);
                // Drops the finished task so that cancelTask no longer finds it.
                mTaskHashMap.remove(filePath);
                // type is overwritten for each file, so a batch event carries the type of its last
                // file.
                mEvent.type = type;
                UploadEvent.UploadInfo uploadInfo = new UploadEvent.UploadInfo();
                uploadInfo.code = 200;
                uploadInfo.localPath = filePath;
                uploadInfo.serverPath = ossFilePaht;
                mEvent.uploadInfos.add(uploadInfo);
                // Advances, then either starts the next queued file or, after the last one, resets
                // the queue and posts the batch event.
                mPosition++;
                if (mFilePath.size() > mPosition){
                    asyncPutFile(type,mFilePath.get(mPosition));
                }else {
                    mFilePath.clear();
                    mPosition = 0;
                    EventBus.getDefault().post(mEvent);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                UploadEvent.UploadInfo uploadInfo = new UploadEvent.UploadInfo();
                // Defaults to 400. It becomes 300 when the client reports a cancellation, and 404
                // wins whenever a service exception is present, since that check runs last.
                uploadInfo.code = 400;
                if (clientExcepion != null && clientExcepion.isCanceledException()){
                    uploadInfo.code = 300;
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    uploadInfo.code = 404;
                    serviceException.printStackTrace();
                }

                // Cancels the stored task for this path; unlike on success, the entry stays in the
                // map.
                OSSAsyncTask task = mTaskHashMap.get(filePath);
                if (task != null){
                    task.cancel();
                }

                mEvent.type = type;
                uploadInfo.localPath = filePath;
                uploadInfo.serverPath = ossFilePaht;
                mEvent.uploadInfos.add(uploadInfo);
                mPosition ++;
                if (mFilePath.size() > mPosition){
                    asyncPutFile(type,mFilePath.get(mPosition));
                }else {
                    mFilePath.clear();
                    mPosition = 0;
                    EventBus.getDefault().post(mEvent);
                }
            }
        });
        // Registered under the local path so that cancelTask can find it; onSuccess removes it
        // again.
        mTaskHashMap.put(filePath,task);
    }

    /**
     * Cancels one local path's upload if a task is still registered for it; unknown paths are
     * ignored.
     */
    public void cancelTask(String filePath){
        OSSAsyncTask task = mTaskHashMap.get(filePath);
        if (task != null){
            task.cancel();
        }
    }

    /**
     * Cancels every registered task and empties the queue, so a callback arriving afterwards finds
     * no next file and posts the event instead of starting another upload.
     */
    public void cancelAllTask(){
        Set<String> keys = mTaskHashMap.keySet();
        for (String path : keys){
            OSSAsyncTask task = mTaskHashMap.get(path);
            if (task != null){
                task.cancel();
            }
        }
        mFilePath.clear();
        mPosition = 0;
    }

    /**
     * Returns a downscaled, recompressed copy of the image. If the file can't be decoded, image is
     * null, the exception from getWidth is caught, and null is returned.
     */
    public Bitmap compressImage(String path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap image = BitmapFactory.decodeFile(path);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The byte limit is a twentieth of the full-size pixel count: for 1920x1080 that is
            // 2073600 / 20 = 103680 bytes.
            int maxSize = image.getWidth() * image.getHeight() / 20;
            options.inSampleSize = 1;
            // Width divided by 960, rounded down, with a floor of 1: 1920 wide gives 2, while 800
            // wide gives 0 and so 1.
            int sampleSize = image.getWidth() / 960;
            if (sampleSize > 0) {
                options.inSampleSize = sampleSize;
            } else {
                options.inSampleSize = 1;
            }
            image = BitmapFactory.decodeFile(path,options);
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int quality = 100;
            // Quality drops by 6 from 100 until the JPEG fits maxSize or quality reaches 10, which
            // is 100 - 15 * 6 and the lowest value tried.
            while (baos.size() > maxSize && quality > 10) {
                baos.reset();
                quality = quality - 6;
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // Decodes the final JPEG bytes so that the returned bitmap reflects the chosen
            // quality.
            image = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        } catch(Exception e) {
            e.printStackTrace();
        } catch(OutOfMemoryError error) {
            // On OutOfMemoryError, whatever bitmap was last assigned to image is returned.
            Log.i("compressImage", "OutOfMemoryError :" + error.toString());
        }
        return image;
    }

    /**
     * Reads the file in 1024-byte chunks and returns its MD5 as lowercase hex via BigInteger. If
     * path is not a regular file or reading fails, the path itself is returned and becomes the
     * name part of the key.
     */
    private String getFileMD5(String path) {
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return path;
            } else {
                byte buffer[] = new byte[1024];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                return (new BigInteger(1, digest.digest()).toString(16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Compares the first four bytes and the final byte of the file with fixed values; any open or
     * read error yields false.
     */
    private boolean isGifFile(String path) {
        try {
            File file = new File(path);
            FileInputStream input = new FileInputStream(file);

            int[] magic = new int[]{input.read(), input.read(), input.read(), input.read(), 0};
            // After the four bytes already read, available() gives the remaining length, so this
            // skip lands on the final byte.
            input.skip(input.available() - 1);
            magic[4] = input.read();
            input.close();
            if (magic[0] == 71 && magic[1] == 73 && magic[2] == 70 && magic[3] == 56 && magic[4]== 59) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
