/*
 * Holds RxJava subscriptions for the personal center and disposes all of them through
 * Utils.dispose when cancel is called.
 */
package com.renmelio.personal.fastread.doudou.module.personal.presenter;

import io.reactivex.disposables.Disposable;

import com.renmelio.common.fastread.doudou.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterModel {

    List<Disposable> mDisposables = new ArrayList<>();

    public void cancel(){
        Utils.dispose(mDisposables);
    }
}
