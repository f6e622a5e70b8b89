// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served): what the update dialog shows and
// where the new version is downloaded from.
package com.allenliu.versionchecklib.v2.builder;

public class UIData {

    public boolean forceDownload;
    String downloadUrl;
    private String content;

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /** The app's dialog shows no title. */
    public UIData setTitle(String title) {
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public UIData setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
        return this;
    }

    public String getContent() {
        return content;
    }
}
