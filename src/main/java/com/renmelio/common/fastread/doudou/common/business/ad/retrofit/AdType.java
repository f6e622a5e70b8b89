/*
 * Holds one entry of ADConfigBean.ad_type_lists, with every value as text.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.retrofit;

public class AdType {

  public String ad_type;
  public String ad_position;
  public String ad_position_id;
  public String exposure;//曝光量

}
