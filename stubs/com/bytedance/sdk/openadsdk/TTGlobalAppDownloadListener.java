// Stand-in for Pangle's app-wide download listener, com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener: the plain
// ads download nothing, so it hears nothing.
package com.bytedance.sdk.openadsdk;

public interface TTGlobalAppDownloadListener {
}
