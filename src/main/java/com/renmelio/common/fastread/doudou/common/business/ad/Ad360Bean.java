/*
 * Holds one 360 ad's fields: image and logo URLs, texts for the title, description and button, a
 * size, an id, an optional video with its checksum and duration, and a list of extra images.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

import java.util.List;

/**
 * 360广告
 */
public class Ad360Bean {

    public String contentimg;
    public String logo;//ic_app_logo
    public String title;
    public String desc;
    public String btntext;
    public String ext_text;
    public int h;
    public int w;
    public int plid;
    public String video;
    public String video_md5;
    public int duration;
    public List<Ad360ImgBean> imgs;

    @Override
    public String toString() {
        // The logo field is printed under the label ic_app_logo, and imgs comes before the video
        // fields, so the output order differs from the field order.
        return "Ad360Bean{" +
                "contentimg='" + contentimg + '\'' +
                ", ic_app_logo='" + logo + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", btntext='" + btntext + '\'' +
                ", ext_text='" + ext_text + '\'' +
                ", h=" + h +
                ", w=" + w +
                ", plid=" + plid +
                ", imgs=" + imgs +
                ", video='" + video + '\'' +
                ", video_md5='" + video_md5 + '\'' +
                ", duration=" + duration +
                '}';
    }
}
