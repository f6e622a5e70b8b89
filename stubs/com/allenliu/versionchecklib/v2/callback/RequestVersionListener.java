// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served).
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {

    /** The body of the check's answer; returns what to show to update, or null when there is no update. */
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
