/*
 * Holds an ad response: a success flag plus a Data payload with an image, a redirect URL, a title,
 * an introduction and sized images.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

import java.util.List;

public class BxmAdBean {

    public boolean successed;
    public Data returnValue;

    public static class Data {
        public String imgUrl;
        public String redirectUrl;
        public List<BxmAdImg> images;
        public String title;
        public String introduction;
    }

    public static class BxmAdImg {
        public String imgUrl;
        public String size;
    }
}
