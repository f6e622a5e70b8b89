// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served): the app's own downloading dialog.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomDownloadingDialogListener {

    Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle);

    /** progress: 0..100. */
    void updateUI(Dialog dialog, int progress, UIData versionBundle);

    /** The download is done: gets the dialog's view with the id name versionchecklib_loading_dialog_install. */
    void onComplete(View view);
}
