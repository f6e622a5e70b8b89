package com.renmelio.personal.fastread.doudou.module.personal.bean;

import java.util.List;

public class MailcardResult {
    public CardInfo card_info;
    public List<MailcardShareBean> lists;

    public class CardInfo {
        public String not_used_num; // 未使用数量
        String used_num;			// 已使用数量
        public int ing_ratio;	// 生效中一共赚取多金币（单位元）	int	是   ing_ratio/10000	元的钱
        public String invite_code;	// varchar	是	邀请码
    }
}
