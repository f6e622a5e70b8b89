/*
 * Reply to a feedback entry, linked by suggest_id and reusing FeedbackBean.Image for pictures.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

import java.util.List;

public class FeedbackReply {
    public String id;
    public String suggest_id;
    public String content;
    public String createtime;
    public List<FeedbackBean.Image> image_info;
}
