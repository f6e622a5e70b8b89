package com.renmelio.common.fastread.doudou.common.business.ad.retrofit;

import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.LocationUtils;
import com.renmelio.common.fastread.doudou.common.util.MD5Util;
import com.renmelio.common.fastread.doudou.common.util.NetUtils;

public class BXMAdRequestParams {

  //imei   表示用户手机有唯一性标识的加密后的信息，注意：该字段值需用MD5加密发送
  //age    表示用户的真实年龄
  //sex    表示用户的性别, 0表示女, 1表示男
  // education    表示用户的教育程度, 0表示小学, 1表示初中, 2表示高中, 3表示中专, 4表示本科, 5表示研究生, 6表示其他
  //income   表示用户的收入水平, 0表示无收入, 1表示3K以下, 2表示3K~5K, 3表示5K~8K,
  // 4表示8K~10K, 5表示10K~20K, 6表示20K~30K, 7表示30K~50K,
  // 8表示50K~100K, 9表示100K以上息
  //  netEnv 联网情况, 0没联网, 1当前是 2G或 3G网络, 2当前是 WIFI网络
  //  position    地理坐标，格式：经度 (n.nn) | 纬度 (n.nnn)
  //  city   表示用户所在城市的名称
  public BXMAdRequestParams() {
    if(NetUtils.getNetworkState(Xutils.getContext()) == NetUtils.NETWORK_WIFI){
      netEnv = 2;
    }else if (NetUtils.getNetworkState(Xutils.getContext()) == NetUtils.NETWORK_MOBILE){
      netEnv = 1;
    }else{
      netEnv = 0;
    }
    position = LocationUtils.getWrapLatLong(Xutils.getContext());
    city = LocationUtils.getWrapCity(Xutils.getContext());
  }
  //广告位id
  public String adPositionId;
  //设备id
  public String imei = MD5Util.md5(UserUtils.getDeviceId());
  public int age;
  //性别
  public int sex = TextUtils.equals(UserUtils.getLoginSex(), "1") ?1:0;
  //教育程度
  public int education;
  //主要收入
  public String income;
  //联网情况
  public int netEnv;
  //地区
  public String position;
  //城市
  public String city;
}
