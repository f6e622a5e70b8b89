/*
 * Holds the is_read value for feedback, kept as a string such as 0.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

public class ReadFeedbackBean {

    /**
     * is_read : 0
     */

    public String is_read;
}
