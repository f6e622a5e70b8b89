// Stand-in for the Aliyun OSS Android SDK (needs the cloud account): uploads to the endpoint it is given, which here
// is the server replacement. An upload is PUT <endpoint>/object?bucket=<bucket>&key=<key> with the file as body and
// the STS token of the credential provider in the headers; the answer's body is the object's ETag. It runs on a
// worker thread, reports progress and then onSuccess or onFailure there, retries network errors, and can be cancelled.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class OSSClient implements OSS {

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final int maxErrorRetry;
    private final OkHttpClient http;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
        this.maxErrorRetry = conf.maxErrorRetry;
        this.http = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "oss-upload");
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        executor.execute(() -> {
            PutObjectResult result;
            try {
                result = putObject(request, task);
            } catch (ClientException e) {
                completedCallback.onFailure(request, e, null);
                return;
            } catch (ServiceException e) {
                completedCallback.onFailure(request, null, e);
                return;
            }
            completedCallback.onSuccess(request, result);
        });
        return task;
    }

    private PutObjectResult putObject(PutObjectRequest request, OSSAsyncTask<PutObjectResult> task)
            throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("file does not exist: " + file, null, false);
        }
        // Fetched anew for each upload, where the SDK reuses a federation token until it nears
        // expiry.
        OSSFederationToken token = credentialProvider.getFederationToken();
        HttpUrl url = HttpUrl.get(endpoint + "/object").newBuilder()
                .addQueryParameter("bucket", request.getBucketName())
                .addQueryParameter("key", request.getObjectKey())
                .build();
        // The header carries only the temporary key id and the security token, with no signature
        // of the request, which the SDK computes from the key secret.
        Request.Builder http = new Request.Builder().url(url)
                .put(new FileBody(file, request))
                .header("Authorization", "OSS " + token.getTempAK())
                .header("x-oss-security-token", token.getSecurityToken());
        if (request.getCallbackParam() != null) {
            String callback = new JSONObject(request.getCallbackParam()).toString();
            http.header("x-oss-callback", Base64.encodeToString(callback.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        IOException lastError = null;
        for (int attempt = 0; attempt <= maxErrorRetry; attempt++) {
            if (task.isCanceled()) {
                break;
            }
            Call call = this.http.newCall(http.build());
            task.setCall(call);
            try (Response response = call.execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    throw new ServiceException(response.code(), body);
                }
                return new PutObjectResult(body.trim());
            } catch (IOException e) {
                lastError = e;
            }
        }
        if (task.isCanceled()) {
            throw new ClientException("the upload of " + file + " was cancelled", lastError, true);
        }
        throw new ClientException("the upload of " + file + " failed", lastError, false);
    }

    /** The file as request body, reporting each written chunk to the request's progress callback. */
    private static final class FileBody extends RequestBody {
        private final File file;
        private final PutObjectRequest request;

        FileBody(File file, PutObjectRequest request) {
            this.file = file;
            this.request = request;
        }

        @Override
        public MediaType contentType() {
            // Always octet-stream, where the SDK derives the content type from the file or object
            // name.
            return MediaType.get("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            long total = file.length();
            long done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    sink.write(buf, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(request, done, total);
                    }
                }
            }
        }
    }
}
