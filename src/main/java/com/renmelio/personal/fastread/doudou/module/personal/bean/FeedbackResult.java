/*
 * Response holder pairing a list of feedback entries with one Kefu record of id, name, head_img
 * and prologue.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

import java.util.List;

public class FeedbackResult {
    public List<FeedbackBean> data;
    public Kefu kefu;

    public class Kefu{
        public String id;
        public String name;
        public String head_img;
        public String prologue;
    }
}
