// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served): the app's own update dialog. A view
// with the id name versionchecklib_version_dialog_commit in it starts the download.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {

    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
