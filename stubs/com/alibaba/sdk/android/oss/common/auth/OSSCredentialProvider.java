// Stand-in for the Aliyun OSS Android SDK: where the client gets the credentials of its requests.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public interface OSSCredentialProvider {

    OSSFederationToken getFederationToken() throws ClientException;
}
