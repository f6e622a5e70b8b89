/*
 * Mutable holder for one share request: platform names the ShareSDK platform, the text, title and
 * URL fields feed the share parameters in ShareUtils, and bussiness_type is copied into each
 * posted ShareEvent. toString formats selected fields for logging.
 */
package com.renmelio.common.fastread.doudou.common.share;

public class ShareBean {
    public String platform;
    public String title;
    public String img_url;
    public String text;
    public String title_url;
    public String url;
    public String comment;
    public String logo;
    public String qrcode;
    public String sign;
    public String bussiness_type;


    @Override
    public String toString() {
        return "ShareBean{" +
                "platform='" + platform + '\'' +
                ", title='" + title + '\'' +
                ", img_url='" + title_url + '\'' +
                ", text='" + text + '\'' +
                ", img_url='" + img_url + '\'' +
                ", url='" + url + '\'' +
                ", comment='" + comment + '\'' +
                ", ic_app_logo='" + logo + '\'' +
                '}';
    }
}
