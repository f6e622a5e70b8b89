/*
 * Holds the user profile returned by the server. The two isBind checks read the is_bind code, and
 * save() writes the login fields into UserUtils preferences. save() reads the old user id and
 * token before it overwrites them, then posts a LoginEvent on the default EventBus only if either
 * value changed.
 */
package com.renmelio.common.fastread.doudou.common.business.person;

import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.common.business.event.LoginEvent;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

public class UserBean {
    public String source;
    public String nickname;
    public String sex;
    public String headimgurl;
    public String token;
    public String give_egg;
    public String dd_au_token;
    public String ios_is_online;
    public String is_bind;
    public String is_login;
    public String is_delete;
    public String reg_time;
    public String user_id;
    public String user_name;
    public String phone;

    public String account_balance;

    public boolean isBindWeiXin() {
        // Code "3" counts as both bindings: "2" or "3" here, and "1" or "3" in isBindPhone. Null
        // or any other value gives false.
        return TextUtils.equals(is_bind, "2") || TextUtils.equals(is_bind, "3");
    }

    public boolean isBindPhone() {
        return TextUtils.equals(is_bind, "1") || TextUtils.equals(is_bind, "3");
    }


    public void save() {
        // These two reads must come before the setters, because saveUserId also updates the cached
        // id and the comparison would then always see the new value.
        String userId = UserUtils.getUserId();
        String loginToken = UserUtils.getLoginToken();

        // 用户id或登录token发生变化时，发送登录事件
        UserUtils.setDDAuToken(dd_au_token);
        UserUtils.saveUserId(user_id);
        UserUtils.setLoginToken(token);
        UserUtils.setLoginSex(sex);
        // Either change is enough. Example: the same user id with a new token still posts the
        // event.
        if (!TextUtils.equals(userId, user_id) || !TextUtils.equals(loginToken, token)) {
            EventBus.getDefault().post(new LoginEvent());
        }
    }

}
