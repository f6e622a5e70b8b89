package com.renmelio.common.fastread.doudou.common.business.ad;

public class BxmAdImg {

    public String imgUrl;
    public String size;
}
