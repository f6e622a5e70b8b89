/*
 * Carries one visitor event and turns it into a display sentence through getMsg, which picks the
 * wording from the type code.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

import android.text.TextUtils;

public class HenneryBarrageMsgBean {
    public String nick_name;//昵称
    public String headimgurl;//用户头像
    public String type;//1:访问了您的鸡场  2:给您的小鸡加了餐  3:偷走g 饲料
    public String nums;//偷走的克数

    @Override
    public String toString() {
        return "HenneryBarrageMsgBean{" +
                "nick_name='" + nick_name + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", type='" + type + '\'' +
                ", nums='" + nums + '\'' +
                '}';
    }

    /**
     * mine picks the pronoun: 您 when true, Ta otherwise. type is compared as a string, so only
     * "1", "2" and "3" match, and any other value, including null, returns an empty string. For
     * example, type "3", nick_name "A", nums "5" and mine true give "A  偷走了您 5g饲料…".
     */
    public String getMsg(boolean mine) {
        if (TextUtils.equals(type, "1")) {
            return nick_name + "  " + "访问了" + (mine ? "您" : "Ta") + "的养鸡场";
        } else if (TextUtils.equals(type, "2")) {
            return nick_name + "  " + "来给" + (mine ? "您" : "Ta") + "的小鸡加餐了";
        } else if (TextUtils.equals(type, "3")) {
            // nums is used only in this case; a null nums or nick_name prints as the text null.
            return nick_name + "  " + "偷走了" + (mine ? "您 " : "Ta ") + nums + "g饲料…";
        }
        return "";
    }
}
