// Stand-in for QQ Connect's user profile request, com.tencent.connect.UserInfo: answers on the main looper with a
// nickname made from the open id and an avatar from the server replacement (img/avatar_qq.png under the app's "host"
// string resource); without a session it answers an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context.getApplicationContext();
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (token == null || !token.isSessionValid()) {
            main.post(() -> listener.onError(new UiError(100030, "no QQ session", null)));
            return;
        }
        int host = context.getResources().getIdentifier("host", "string", context.getPackageName());
        String avatar = context.getString(host) + "img/avatar_qq.png";
        JSONObject info = new JSONObject();
        try {
            info.put("nickname", "QQ用户" + token.getOpenId().substring(0, 6));
            info.put("figureurl_qq_2", avatar);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(info));
    }
}
