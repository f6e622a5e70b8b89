/*
 * Holds a winner's user_name and describe text; toString prints both fields quoted.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class LotteryWinning {
   public String user_name,describe;

    @Override
    public String toString() {
        return "LotteryWinning{" +
                "user_name='" + user_name + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
