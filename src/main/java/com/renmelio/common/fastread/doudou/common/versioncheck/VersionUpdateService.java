/*
 * Retrofit declaration of a GET call to app/version/check that sends the update parameters and
 * returns the raw, unparsed response body.
 */
package com.renmelio.common.fastread.doudou.common.versioncheck;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.common.net.retrofit.Obj;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionUpdateService {

    /**
     * The params object carries both a Query annotation and the custom Obj marker.
     */
    @GET("app/version/check")
    Call<ResponseBody> versionUpdate(@Obj @Query(value = "placeholder") VersionNewUpdateParams params);
}
