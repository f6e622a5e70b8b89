/*
 * Withdrawal record (app, user, type, amount, status and add time) made Parcelable so it can
 * travel in an Intent or Bundle; the numeric codes are stored as longs.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawResult implements Parcelable {
    public long app_id;
    public long user_id; //	用户id
    public long type;//  1=微信2=支付宝
    public long rmb;//	金额
    public long status;// 1=审核2=审核收过3=打款
    public String add_time;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five longs then one string; the Parcel constructor must read the same types in the
     * same order, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.app_id);
        dest.writeLong(this.user_id);
        dest.writeLong(this.type);
        dest.writeLong(this.rmb);
        dest.writeLong(this.status);
        dest.writeString(this.add_time);
    }

    public WithdrawResult() {
    }

    /**
     * Called only by CREATOR; its reads mirror writeToParcel one for one.
     */
    protected WithdrawResult(Parcel in) {
        this.app_id = in.readLong();
        this.user_id = in.readLong();
        this.type = in.readLong();
        this.rmb = in.readLong();
        this.status = in.readLong();
        this.add_time = in.readString();
    }

    /**
     * Static field the Parcelable framework looks up to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<WithdrawResult> CREATOR = new Parcelable.Creator<WithdrawResult>() {
        @Override
        public WithdrawResult createFromParcel(Parcel source) {
            return new WithdrawResult(source);
        }

        @Override
        public WithdrawResult[] newArray(int size) {
            return new WithdrawResult[size];
        }
    };
}
