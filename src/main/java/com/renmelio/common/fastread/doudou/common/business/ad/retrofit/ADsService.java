package com.renmelio.common.fastread.doudou.common.business.ad.retrofit;

import com.renmelio.common.fastread.doudou.common.business.ad.BxmAdBean;
import com.renmelio.common.fastread.doudou.common.business.ad.UserTempToken;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.retrofit.Obj;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

/**
 * Declares the Retrofit GET endpoints used for ad data: the configuration list for an origin, ad
 * material for given request parameters, and a temporary user token.
 */
public interface ADsService {

  @GET("app/chick/appadnewconfig/adlist")
  Observable<BaseResult<List<ADConfigBean>>> getNewAdsConfig(@Query("origin") String origin );
  @GET("adMaterialApi/getAdMaterial")
  Observable<BxmAdBean> getBxmAd(@Obj @Query("placeholder") BXMAdRequestParams params);

  /**
   * The leading slash makes Retrofit resolve this path from the host root instead of appending it
   * to the base URL's path.
   */
  @GET("/saf/user/token")
  Observable<BaseResult<UserTempToken>> getUserTempToken();
}
