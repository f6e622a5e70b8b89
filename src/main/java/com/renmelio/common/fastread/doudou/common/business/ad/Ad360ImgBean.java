/*
 * Holds one image URL, used as an entry of Ad360Bean.imgs.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

public class Ad360ImgBean {

    public String url;


    @Override
    public String toString() {
        return "Ad360ImgBean{" +
                "url='" + url + '\'' +
                '}';
    }
}
