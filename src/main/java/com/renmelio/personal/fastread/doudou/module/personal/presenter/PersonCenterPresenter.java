/*
 * Presenter for the personal center that issues sign-in and read-feedback requests and hands the
 * results to observers supplied by the caller. Each request builds the Retrofit service through
 * RetrofitHelper, applies the base class's asyncRequest transformer and subscribes the given
 * observer. On detach, the model's subscriptions are disposed before the base class detaches.
 */
package com.renmelio.personal.fastread.doudou.module.personal.presenter;

import io.reactivex.subjects.Subject;

import com.renmelio.common.fastread.doudou.base.basemvp.BasePresenter;
import com.renmelio.common.fastread.doudou.base.basemvp.PageView;
import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInData;
import com.renmelio.common.fastread.doudou.common.business.person.UserBean;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver;
import com.renmelio.personal.fastread.doudou.module.personal.bean.ReadFeedbackBean;

public class PersonCenterPresenter extends BasePresenter<PageView<UserBean>> {

    PersonCenterModel mModel = new PersonCenterModel();

    public PersonCenterPresenter(Subject<Integer> lifecycle) {
        super(lifecycle);
    }

    @Override
    public void detachView() {
        mModel.cancel();
        super.detachView();
    }

    /**
     * The subscription made here is not added to mModel, so detachView's cancel does not dispose
     * it; the caller's observer owns it.
     */
    public void getSignData(BaseObserver<SignInData> observer) {
        RetrofitHelper.getInstance()
                .createService(PersonCenterService.class)
                .getSignData()
                .compose(asyncRequest())
                .subscribe(observer);
    }

    public void checkReadFeedback(BaseObserver<ReadFeedbackBean> observer) {
        RetrofitHelper.getInstance()
                .createService(PersonCenterService.class)
                .checkReadFeedback()
                .compose(asyncRequest())
                .subscribe(observer);
    }
}
