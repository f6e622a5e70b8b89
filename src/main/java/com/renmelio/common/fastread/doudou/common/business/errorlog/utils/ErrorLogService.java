/*
 * Retrofit interface for the error log host. It declares a form-encoded POST to
 * yd/exceptionlog/report with arbitrary string fields, and a GET of yd/exceptionlog/logswitch
 * whose raw body ErrorLogUtil parses into the on/off switch.
 */
package com.renmelio.common.fastread.doudou.common.business.errorlog.utils;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.common.business.errorlog.bean.ErrorLogBean;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.Map;

public interface ErrorLogService {
    /**
     * 上报日志
     */
    @FormUrlEncoded
    @POST("yd/exceptionlog/report")
    Observable<BaseResult<ErrorLogBean>> errorLogRequest(@FieldMap Map<String,String> params);
    /**
     * 日志上传开关
     */
    @GET("yd/exceptionlog/logswitch")
    Observable<ResponseBody> errorLogSwitch();

}
