/*
 * Holds account balances as strings plus an unlock flag, and implements Parcelable so instances
 * can be passed through an Intent or Bundle.
 */
package com.renmelio.common.fastread.doudou.common.business.person;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable{
    public String account_balance;
    public String beans_balance;
    public String rmb_balance;
    public int unlock;//是否可以解锁


    public AccountInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as three strings followed by one int, and the Parcel constructor must
        // read them back in exactly this order. A field added on only one side shifts every later
        // value.
        dest.writeString(this.account_balance);
        dest.writeString(this.beans_balance);
        dest.writeString(this.rmb_balance);
        dest.writeInt(this.unlock);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AccountInfo(Parcel in) {
        this.account_balance = in.readString();
        this.beans_balance = in.readString();
        this.rmb_balance = in.readString();
        this.unlock = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and it hands each Parcel to the
     * protected constructor.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
