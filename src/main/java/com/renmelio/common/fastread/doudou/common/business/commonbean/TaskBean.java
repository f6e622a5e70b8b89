/*
 * Describes one task as mutable public fields, plus constants for status codes, task names and
 * task types. The name constants are fixed identifier strings. The four type constants match the
 * four types noted on task_type. Amounts such as feed_num, task_beans and task_num are held as
 * strings, while finish_num_max and finish_user_num are ints.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class TaskBean {
    /**
     * Status codes are not in declaration order: INIT (2) is declared last, and the code list on
     * task_status names 1, 3, 4 and 5 but not 2.
     */
    public static final int TASK_STATUS_READY_TO_DO = 1;
    public static final int TASK_STATUS_RECEIVING = 3;
    public static final int TASK_STATUS_DONE = 4;
    public static final int TASK_STATUS_EXPIRED = 5; //已过期
    public static final int TASK_STATUS_INIT = 2; //初始化状态

    //加好友
    public static final String TASK_NAME_ADD_FRIENDS = "shenintianjiahaoyou";
    //喊亲友加餐
    public static final String TASK_NAME_HELP_FRIENDS_FEED = "geihaoyoujiacan";
    //连续偷好友玉米2天
    public static final String TASK_NAME_STEAL_FEEDS = "meiritousiliao";
    //留言记社
    public static final String TASK_NAME_QINLIJISHE = "qinlijise";
    //商务工单
    public static final String TASK_NAME_YUJITONGLE = "yujitongle";
    public static final String TASK_NAME_SHANGWUJIACAN = "shangwujiacanfuli";
    //有效期期内，自动增加豆子/饲料/肥料
    public static final String TASK_NAME_XIAWUJIACAN = "xiawujiacanfuli";
    //喂鸡喝水 每天用户可前往健康顾力增加一次
    public static final String TASK_NAME_WEIJIHESHUI = "weijiheshui";
    //收货收担 每天用户可前往健康顾力增加一次
    public static final String TASK_NAME_SHOUHUOSHOUDAN = "shouhuo_shoudan";
    //签到提醒
    public static final String TASK_NAME_QIANDAOTIXING = "kaiqiqiandaotixing";
    //连续喝水2天
    public static final String TASK_NAME_JIANKANGGULI_HESHUI = "jiankanggulijiankangheshui";
    //连续走动2天（每天走动2000以上)
    public static final String TASK_NAME_JIANKANGGULI_ZOUDONG = "jiankangguliqishenzoudong";

    public static final String TASK_NAME_KANSHIPIN_LINGSILIAO = "kanfulishipinlingsiliao";

    /**
     * Four task type strings, one per type in the count given on task_type.
     */
    public static final String TASK_TYPE_LINGQU = "lingqu_renwu";
    public static final String TASK_TYPE_JILISHIPIN = "jilishipin_renwu";
    public static final String TASK_TYPE_QIANZHI = "qianzhitiaojian_renwu";
    public static final String TASK_TYPE_YICIXING = "yicixing_renwu";

    public static final String TASK_NAME_YAOQIN_HAOYOU = "yaoqin_haoyou";   //邀请新手机号用户

    /**
     * id and task_id are separate string fields; nothing in this class ties them together.
     */
    public String id;
    public String task_name;

    /*
     1:准备可完成 3：领取中 4:已领取  5:任务已过期
      */
    public int task_status;

    public int finish_num_max;
    public String feed_num;
    public String task_type;    //任务类型，有4种
    /**
     * A long, so it reads 0 when unset.
     */
    public long end_time;

    public String task_desc;   //按钮文字，根据当前状态，显示不同文字
    public String task_title;
    public String task_intro;
    public String task_url;    //跳转地址，如有

    public String task_type_en;//任务类型 英文标签
    public String task_class;
    /**
     * Counts and rewards here are strings; Integer.parseInt throws NumberFormatException on null
     * or non-numeric text, so check the value before doing arithmetic.
     */
    public String task_beans;   //任务奖励基豆数目
    public String task_num;     //任务总次数或总分数
    /**
     * Ints default to 0 when not set, so 0 cannot be told apart from a missing value.
     */
    public int finish_user_num;
    public int jindu;
    public String task_sign;
    public String task_id;

}
