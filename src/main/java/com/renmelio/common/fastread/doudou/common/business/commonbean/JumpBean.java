/*
 * Holds plain strings for an image, a jump URL, a description, a title and a boutique image.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class JumpBean {
    public String img_url;
    public String jump_url;
    public String desc;
    public String title;
    public String boutique_img;
}
