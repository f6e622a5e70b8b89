/*
 * Sends error log reports and keeps the server's on/off switch for them. httpLogSwitch fetches the
 * switch through Retrofit on an IO thread and stores it in MMKVDefaultManager on the main thread.
 * httpLogReportByOkHttp reads that stored flag and returns at once when it is off. Otherwise it
 * posts the report's fields as a form to the report path, using a plain OkHttp client. The report
 * is fire-and-forget: its result is neither checked nor returned.
 */
package com.renmelio.common.fastread.doudou.common.business.errorlog.utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.google.gson.reflect.TypeToken;
import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.bean.ErrorLogRequest;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.JsonUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;

import java.io.IOException;
import java.util.Map;

public class ErrorLogUtil {

    /**
     * Created on the first report that gets past the switch, then reused by later reports.
     */
    static OkHttpClient sOkHttpClient;
    /**
     * 日志上报
     */
    public static void httpLogReportByOkHttp(ErrorLogRequest errorLogRequest){
        if(!MMKVDefaultManager.getInstance().isHttpLogSwitch()){
            return;
        }
        Map<String, String> params = errorLogRequest.toMap();
        if(sOkHttpClient == null)
            sOkHttpClient = new OkHttpClient();
        // The host string and the path are joined with no separator, so the host resource has to
        // end with a slash. Retrofit also requires this of the same string in ErrorLogRetrofit.
        String url = Xutils.getContext().getString(R.string.error_log_host) + "yd/exceptionlog/report";
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty string. For example, {msg=null} posts msg= with
            // nothing after it.
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request request =new Request.Builder().url(url)
                .post(body.build())
                .build();
        Call call = sOkHttpClient.newCall(request);
        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (e == null) {
                        return;
                    }

                }

                @Override
                public void onResponse(Call call, Response response){
                    // Closing the response releases its body and connection. Nothing in the
                    // response is read.
                    response.close();
                }
            });
        }catch (OutOfMemoryError e){
        }
    }

    /**
     * 日志开关
     */
    public static void httpLogSwitch(){
        RetrofitHelper.getInstance().createService(ErrorLogRetrofit.class, ErrorLogService.class)
                .errorLogSwitch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // Example: a body whose data is 1 turns the switch on. A data of 0,
                            // any other number, or a missing data turns it off.
                            BaseResult<Integer> result = JsonUtils.json2Bean(responseBody.string(), new TypeToken<BaseResult<Integer>>() {
                            }.getType());
                            Integer logSwitch = result.data();
                            MMKVDefaultManager.getInstance().setHttpLogSwitch(logSwitch != null && logSwitch == 1);
                        } catch (Exception e) {
                            LogUtil.loge("ErrorLogUtil", "log switch: " + e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() { }
                });
    }



}
