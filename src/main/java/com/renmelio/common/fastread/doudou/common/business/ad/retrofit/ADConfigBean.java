/*
 * Describes one ad slot configuration as received from the ad list endpoint, with every value held
 * as a String. The int constants give numeric codes for ad sources and ad positions, while the
 * bean fields carry those codes as text. getAdName maps an id to a display name using a
 * string-array resource, which is parsed once into a static map on first use. clone gives a
 * shallow copy, so the copy shares the ad_type_lists list with the original.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.retrofit;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADConfigBean implements Cloneable {

  /**
   *  本地广告列表
   */
  public static final int TYPE_MSY = 1; //码上赢
  public static final int TYPE_API = 2; //接口广告
  public static final int TYPE_OWN = 3; //自有广告
  public static final int TYPE_GDT = 4; //广点通
  public static final int TYPE_360 = 5; //360广告
  public static final int TYPE_INMOBI = 6; //inmobi
  public static final int TYPE_ADHUB = 7; //ADhubFeedNativeAd
  public static final int TYPE_DAOYOUDAO = 8; //到游到
  public static final int TYPE_TODAYNEWS = 9; //今日头条
  public static final int TYPE_LUOMI = 10; //螺蜜
  public static final int TYPE_BXM = 11; //百姓马
  public static final int TYPE_BAIDU = 12; //百度
  public static final int TYPE_DIANKAI = 13; //点开
  /**
   * TYPE_XINYI and TYPE_HONGDIAN carry no note, and the codes 14, 20 and 21 are not assigned in
   * this list.
   */
  public static final int TYPE_XINYI = 15;
  public static final int TYPE_HONGDIAN = 16;
  public static final int TYPE_TODAYNEWS_SELF_RENDER = 17; // 今日头条自渲染
  public static final int TYPE_GDT_VERTICAL_DRAWING = 18; //广点通视频流
  public static final int TYPE_TODAYNEWS_SELF_RENDER_VERTICAL = 19; // 今日头条竖版自渲染
  public static final int TYPE_TUIA = 22; // 推啊FeedNativeAd

  /**
   * 广告位
   */
  public static final int POSITION_SPACE_TIME_SPLASH = 114; //时空穿越弹窗广告
  public static final int POSITION_SPLASH = 1; //开屏广告位ID
  public static final int POSITION_RECEIVED_FEED_INFORMATION_AD = 2; //阅读中ID
  public static final int POSITION_REWARD_VIDEO_FOR_EXTRA_REWARD = 3; // 开通会员的视频广告
  public static final int POSITION_REWARD_VIDEO_FOR_TASK_LIST = 4; //任务超过1分钟后分享边上的视频广告ID
  public static final int POSITION_REWARD_VIDEO_FOR_TREATMENT_CARD = 5; //详情分享三个宝箱里的视频广告ID
  public static final int POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED = 6; //加速蛋孵化
  public static final int POSITION_RECEIVED_FEED_BOTTOM_BANNER = 7; //领取宠物后的banner广告
  public static final int POSITION_FEED_DETAILS = 8; //口令黏贴进日详情广告
  public static final int POSITION_MY_EGG_BANNER = 9; //我的蛋夜间模式广告
  public static final int POSITION_REWARD_VIDEO_FOR_LOTTERY = 10; //每日抽奖视频
  public static final int POSITION_ENCASHMENT_VIDEO = 118; // 提现视频
  public static final int POSITION_VIDEO_BACKUP_INFORMATION_AD = 11; // 以下是4a聚合广告信息流广告

  public String id;
  /**
   * ADConfigs.showAD compares this as text and skips any config whose ad_type is "1" or "2".
   */
  public String ad_type;
  /**
   * ADConfigs.showAD matches this against the lookup key with TextUtils.equals, so a null here
   * matches only a null key.
   */
  public String ad_position;
  /**
   * If this is exactly "1", ADConfigs.showAD returns null for this position; any other value, null
   * included, lets the config through.
   */
  public String is_close;
  public String app_id;
  public String title;
  public String creator;
  public String editor;
  public String createtime;
  public String edittime;
  public String channel_id;
  public String app_name;
  public String app_type;
  public String ad_image_url;
  public String ad_image_jump;
  public String ad_position_id;
  public String ad_position_name;
  public String click_url;
  public String ad_show;
  public String second_ad_type;
  public String second_ad_position_id;
  public String third_ad_type;
  public String third_ad_position_id;
  public String description;
  public String is_jump_wx_client;
  public String adTypeName;
  /**
   * toString prints this through List.toString, and AdType has no toString of its own, so its
   * entries print as object identities.
   */
  public List<AdType> ad_type_lists;

  /**
   * Builds the map on the first call only. Each array entry is split on commas, and the first part
   * becomes the key and the second the value. An entry like "k,v,x" maps k to v and drops x, an
   * entry with no comma is skipped, and a later duplicate key overwrites an earlier one. An id
   * that is not in the map gives null.
   */
  public static String getAdName(String id) {
    if (sMap == null) {
      sMap = new HashMap<>();
      String[] names = Xutils.getContext().getResources().getStringArray(R.array.ad_name);
      for (int i = 0, len = names.length; i < len; i++) {
        String string = names[i];
        String[] split = string.split(",");
        if (split.length >= 2) {
          sMap.put(split[0], split[1]);
        }
      }
    }
    return sMap.get(id);
  }

  @Override
  public String toString() {
    // Each String field is wrapped in single quotes, so a null field prints as 'null'.
    return "ADConfigBean{"
            + "id='" + id + '\''
            + ", ad_type='" + ad_type + '\''
            + ", ad_position='" + ad_position + '\''
            + ", is_close='" + is_close + '\''
            + ", app_id='" + app_id + '\''
            + ", title='" + title + '\''
            + ", creator='" + creator + '\''
            + ", editor='" + editor + '\''
            + ", createtime='" + createtime + '\''
            + ", edittime='" + edittime + '\''
            + ", channel_id='" + channel_id + '\''
            + ", app_name='" + app_name + '\''
            + ", app_type='" + app_type + '\''
            + ", ad_image_url='" + ad_image_url + '\''
            + ", ad_image_jump='" + ad_image_jump + '\''
            + ", ad_position_id='" + ad_position_id + '\''
            + ", second_ad_type='" + second_ad_type + '\''
            + ", second_ad_position_id='" + second_ad_position_id + '\''
            + ", description='" + description + '\''
            + ", is_jump_wx_client='" + is_jump_wx_client + '\''
            + ", ad_type_lists=" + ad_type_lists
            + '}';
  }

  @Override
  public ADConfigBean clone() {
    try {
      // Object.clone copies field references only; if it ever refused, the fallback below would
      // return this same instance rather than a copy.
      return (ADConfigBean) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return this;
  }

  /**
   * Stays null until the first getAdName call and is never rebuilt afterwards.
   */
  private static Map<String,String> sMap;
}
