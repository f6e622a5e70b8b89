// Stand-in for the WeChat OpenSDK's answer base, com.tencent.mm.opensdk.modelbase.BaseResp.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** The command answered, one of ConstantsAPI. */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
