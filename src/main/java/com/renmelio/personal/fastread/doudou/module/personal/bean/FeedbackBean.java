/*
 * Data holder for one feedback entry: its author, content, device details, attached images and an
 * optional reply, with every scalar kept as a string.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

import java.util.List;

public class FeedbackBean {
    public String id;
    public String nickname;
    public String source;//1.用户反馈
    public String user_id;
    public String content;
    public String createtime;
    public String contact;
    public String phone_type;
    public String app_version;
    public String is_through;
    public String public_name;
    public String user_head_img;
    public List<Image> image_info;
    public FeedbackReply suggest_reply;

    public static class Image {
        public String image;
    }
}
