// Stand-in for the Aliyun OSS Android SDK: a temporary (STS) credential.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {

    private final String tempAK;
    private final String securityToken;

    public OSSFederationToken(String tempAK, String securityToken) {
        this.tempAK = tempAK;
        this.securityToken = securityToken;
    }

    public String getTempAK() {
        return tempAK;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
