/*
 * Account data (user ID, an integer rmb amount, user name, nickname and phone) that can be passed
 * between Android components as a Parcelable.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BindPhoneInfo implements Parcelable {
    public String user_id;
    public int rmb;
    public String user_name;
    public String nickname;
    public String phone;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel is read back by position, not by name, so this order must match the Parcel
     * constructor exactly; changing one side alone misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeInt(this.rmb);
        dest.writeString(this.user_name);
        dest.writeString(this.nickname);
        dest.writeString(this.phone);
    }

    public BindPhoneInfo() {
    }

    /**
     * Used by CREATOR to rebuild an instance, reading in the same order writeToParcel wrote.
     */
    protected BindPhoneInfo(Parcel in) {
        this.user_id = in.readString();
        this.rmb = in.readInt();
        this.user_name = in.readString();
        this.nickname = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<BindPhoneInfo> CREATOR = new Parcelable.Creator<BindPhoneInfo>() {
        @Override
        public BindPhoneInfo createFromParcel(Parcel source) {
            return new BindPhoneInfo(source);
        }

        @Override
        public BindPhoneInfo[] newArray(int size) {
            return new BindPhoneInfo[size];
        }
    };
}
