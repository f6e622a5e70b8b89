package com.renmelio.common.fastread.doudou.common.business.ad;

public class AdRequestParams {

  //广告展示的页面

  public String ad_position;

  //广告类型

  public String ad_type;

  //错误码

  public String error_msg;

  //pv,uv 上报的页面类型

  public String pv_uv_page_type;
}
