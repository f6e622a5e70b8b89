/*
 * Names phone makers as string constants, one per brand, kept beside the badge code. Their letter
 * case differs from entry to entry, such as "vivo", "OPPO" and "Sony". A comparison against them
 * must match that case exactly or ignore case.
 */
package com.renmelio.common.fastread.doudou.common.badge;

public class MobileBrand {

    /**
     * 华为
     */
    public static final String HUAWEI = "Huawei";
    /**
     * 小米
     */
    public static final String XIAOMI = "Xiaomi";
    /**
     * oppo
     */
    public static final String OPPO = "OPPO";
    /**
     * VIVO
     */
    public static final String VIVO = "vivo";
    /**
     * 魅族
     */
    public static final String MEIZU = "Meizu";
    /**
     * ZTE中兴
     */
    public static final String ZTE = "ZTE";
    /**
     * 酷派
     */
    public static final String YULONG = "YuLong";
    /**
     * 联想
     */
    public static final String LENOVO = "LENOVO";
    /**
     * samsung
     */
    public static final String SAMSUNG = "samsung";
    /**
     * LG
     */
    public static final String LG = "LG";
    /**
     * 索尼
     */
    public static final String SONY = "Sony";
    /**
     * zuk
     */
    public static final String ZUK = "ZUK";
    /**
     * 乐视
     */
    public static final String LETV = "Letv";
}
