/*
 * Holds one message for a multi-type list by extending MultiItemEntity. getItemType ignores the
 * type passed to the constructor and picks the layout from img_url alone. The MSG_TYPE_* codes
 * describe msg_type. Reply messages also fill the nick_name through reference_content fields.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

import android.text.TextUtils;

import com.dl7.recycler.entity.MultiItemEntity;

import java.util.List;

/**
 * desc   :消息数据集合
 */
public class MessageBean extends MultiItemEntity {

    /**
     * TYPE_MESSAGE_* and MSG_TYPE_* share the values 1 and 2 but belong to different things: the
     * first to getItemType, the second to msg_type.
     */
    public static final int TYPE_MESSAGE_ONE = 1;//左右模式的数据
    public static final int TYPE_MESSAGE_TWO = 2;//上下模式的数据
    public static final int MSG_TYPE_LIKE = 1;//点赞
    public static final int MSG_TYPE_REPLY = 2;//回复
    public static final int MSG_TYPE_NOTIFY = 3;//系统消息

    public int _id;
    public String msg_id;
    /*
     *消息类型
     */
    public int msg_type;
    /*
     * 消息展示类别
     * */
    public int show_type;
    public String title;
    public String content;
    public String jump_url;
    public String img_url;
    public String intent;// 用于该取头像的
    public List<SubPushBean> messages;
    public long createtime;

    /**
     * Passes 0 as the item type, but getItemType only returns 1 or 2, recomputed from img_url.
     */
    public MessageBean() {
        super(0);
    }

    public MessageBean(int itemType) {
        super(itemType);
    }

    /* 针对回复消息的附加字段*/

    @Override
    public int getItemType() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so img_url "" gives
        // TYPE_MESSAGE_TWO (2), and any non-empty URL gives TYPE_MESSAGE_ONE (1).
        if (TextUtils.isEmpty(img_url))
            return TYPE_MESSAGE_TWO;
        else
            return TYPE_MESSAGE_ONE;
    }

    public String nick_name;
    public String head_img_url;
    public String reply_content; // 用户回复内容
    public String reference_nick_name; // 对方用户昵称
    public String reference_content; //  上次留言内容

    /**
     * Leaves out _id, msg_id, msg_type and the reply fields.
     */
    @Override
    public String toString() {
        return "MessageBean{" +
                "show_type=" + show_type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", intent='" + intent + '\'' +
                ", messages=" + messages +
                ", createtime=" + createtime +
                '}';
    }

    /**
     * Static nested class, so it needs no outer MessageBean; it has no toString, so messages
     * prints its elements in the default object form.
     */
    public static class SubPushBean {
        public String title;
        public String img_url;
        public String jump_url;
        public String content;
    }
}
