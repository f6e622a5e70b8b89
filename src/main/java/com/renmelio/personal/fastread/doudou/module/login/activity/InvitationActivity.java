/*
 * Lets a user submit an invitation code, then sends them to the home page. The confirm button
 * checks that the field is not empty, shows a loading indicator and sends the code through
 * PersonCenterService. The reply decides between showing the server's message and going home and
 * closing. The back key, cancel and the left view all route to "/home/page" instead of using the
 * default back handling.
 */
package com.renmelio.personal.fastread.doudou.module.login.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.personal.fastread.doudou.R;
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService;

@SuppressLint("SetTextI18n")
@Route(path = "/personal/login_in_new_user")
public class InvitationActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Holds the typed invitation code; it is bound in onCreate, so onClick relies on onCreate
     * having run.
     */
    EditText etInvitationCode;//邀请码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logi_new_user);
        ImmersionBar.with(this).keyboardEnable(false);

        // Routes clicks on these two ids to onClick, alongside the three listeners set below.
        DisplayUtils.setOnClickListener(this, this,
                R.id.send_validation_code, R.id.user_login);

        setTitle("填写邀请码");

        etInvitationCode =  findViewById(R.id.etInvitationCode);

        // mTitle comes from BaseActivity; its left container shares this same listener.
        mTitle.getLeftContainer().setOnClickListener(this);
        findViewById(R.id.stvYes).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN handles the key press once; returning true keeps the base class
        // from handling back, so this method does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ARouterUtils.toActivity("/home/page");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.stvYes){
            // An empty field only shows a toast: no request is sent and no loading indicator
            // appears.
            if(TextUtils.isEmpty(etInvitationCode.getText().toString())){
                ToastUtil.showMessage("请输入邀请码！");
                return;
            }
            showLoading("");//加载进度条
            RetrofitHelper.getInstance().createService(PersonCenterService.class).invitationCode(etInvitationCode.getText().toString())
                    .compose(asyncRequest()).subscribe(new Observer<BaseResult<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseResult<String> result) {
                    // The indicator is dismissed before any branch, so it is cleared on every
                    // reply, valid or not.
                    dismissLoading();
                    // A missing level anywhere in the nested status is treated as a generic
                    // failure.
                    if(result == null || result.result == null || result.result.status == null ){
                        ToastUtil.showMessage("似乎出了点问题");
                    }else{
                        // Status code 0 means the code was accepted; any other code shows the
                        // server's msg and leaves the user on this screen.
                        if(result.result.status.code == 0){
                            ToastUtil.showMessage("邀请码已通过");
                            ARouterUtils.toActivity("/home/page");
                            finish();
                        }else{
                            ToastUtil.showMessage(result.result.status.msg);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(e!=null){
                        e.printStackTrace();
                    }
                    // The error path dismisses the loading indicator too, so a failed request also
                    // clears it.
                    dismissLoading();
                    ToastUtil.showMessage("网络不给力,请检查网络!");
                }

                @Override
                public void onComplete() {
                }
            });
        }else if(view.getId() == R.id.cancel){
            ARouterUtils.toActivity("/home/page");
        }else if(view.getId() == R.id.left){
            ARouterUtils.toActivity("/home/page");
        }
    }
}
