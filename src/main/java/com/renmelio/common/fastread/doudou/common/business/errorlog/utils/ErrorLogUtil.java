package com.renmelio.common.fastread.doudou.common.business.errorlog.utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.app.c.SignedParams;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.net.bean.ErrorLogRequest;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.Utils;

import java.io.IOException;
import java.util.Map;

public class ErrorLogUtil {

    static OkHttpClient sOkHttpClient;
    /**
     * 日志上报
     */
    public static void httpLogReportByOkHttp(ErrorLogRequest errorLogRequest){
        if(!MMKVDefaultManager.getInstance().isHttpLogSwitch()){
            return;
        }
        Map<String, String> params = new SignedParams().toMap();
        if(sOkHttpClient == null)
            sOkHttpClient = new OkHttpClient();
        String url = Utils.linkUrl("https://reports.novel-app.example/yd/exceptionlog/report",params);
        Request request =new Request.Builder().url(url)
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
                public void onResponse(Call call, Response response){ }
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
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(ResponseBody responseBody) { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() { }
                });
    }



}
