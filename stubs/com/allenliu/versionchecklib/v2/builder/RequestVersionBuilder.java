// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served): the URL to ask and who gets the answer.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {

    String requestUrl;
    RequestVersionListener requestVersionListener;

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public RequestVersionBuilder setRequestVersionListener(RequestVersionListener listener) {
        this.requestVersionListener = listener;
        return this;
    }

    /** The listener gets the body of a GET of the request URL; the returned builder runs it by executeMission(). */
    public DownloadBuilder request(RequestVersionListener listener) {
        this.requestVersionListener = listener;
        DownloadBuilder downloadBuilder = new DownloadBuilder();
        downloadBuilder.setRequestVersionBuilder(this);
        return downloadBuilder;
    }
}
