/*
 * Bundles what travels with one native unified ad item: chapter and layer flags, its ADConfigBean,
 * a listener, the loaded NativeUnifiedADData and a style number.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public class GdtNativeTag {

    public boolean chapterAd;

    public boolean firstLayer;
    public boolean secondLayer;
    public ADConfigBean adConfig;
    public BaseAdListener adListener;
    public NativeUnifiedADData nativeData;
    public int adStyle;



}
