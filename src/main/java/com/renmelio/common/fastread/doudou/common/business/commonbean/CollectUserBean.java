/*
 * Holds one entry of BookInfo.collect_user: user id, head image URL, nickname and an int sex code,
 * plus a toString that prints all four for logging.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class CollectUserBean {

    public String user_id;
    public String headimgurl;
    public String nickname;
    public int sex;

    @Override
    public String toString() {
        return "CollectUserBean{" +
                "user_id='" + user_id + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                '}';
    }
}
