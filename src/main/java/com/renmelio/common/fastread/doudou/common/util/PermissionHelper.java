/*
 * Walks an activity through Android runtime permission requests one permission at a time. The
 * caller sets the PermissionModel array and the listener, calls applyPermissions, and forwards the
 * activity's onRequestPermissionsResult and onActivityResult here. After each grant the next
 * missing permission is requested, and onAfterApplyAllPermission fires once none is missing. A
 * denial opens a dialog: either the model's explanation with a retry, or a prompt to open the app
 * settings. On return from settings the state is checked again and the activity is finished if
 * anything is still denied. isCameraEnable is a separate static probe that opens and releases the
 * camera.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter;

//权限帮助类
public class PermissionHelper {

    /**
     * Used for every permission check, request, dialog, settings launch and finish call.
     */
    private Activity mActivity;
    private OnApplyPermissionListener mOnApplyPermissionListener;
    /**
     * Must be set before applyPermissions or isAllRequestedPermissionGranted; a null array throws
     * in their loops. Array order is the order in which permissions are requested.
     */
    private PermissionModel[] mPermissionModels;
    /**
     * Passed to startActivityForResult for the settings screen, so onActivityResult can tell that
     * return apart from other results.
     */
    private final static int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 291;

    /**
     * Counts grants after which permissions were still missing; it is never reset, so it counts
     * over the whole life of this helper.
     */
    private int mAppPermissionNum;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener onApplyPermissionListener) {
        mOnApplyPermissionListener = onApplyPermissionListener;
    }

    public void setPermissionModels(PermissionModel[] permissionModels) {
        mPermissionModels = permissionModels;
    }

    //申请权限
    public void applyPermissions() {
        try {
            // Requests only the first missing permission and returns; the next one is requested
            // when its result comes back through onRequestPermissionsResult.
            for (PermissionModel permissionModel : mPermissionModels) {
                if (ContextCompat.checkSelfPermission(mActivity, permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{permissionModel.permission}, permissionModel.requestCode);
                    return;
                }
            }

            // Reached only when every model is already granted, which includes an empty array.
            if (null != mOnApplyPermissionListener) {
                mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //判断是否已经全部申请到权限
    public boolean isAllRequestedPermissionGranted() {
        // An empty array gives true.
        for (PermissionModel permissionModel : mPermissionModels) {
            int result = ContextCompat.checkSelfPermission(mActivity, permissionModel.permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the permissions are checked again directly, since the
        // settings screen returns no grant result.
        if (requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE) {
            if (isAllRequestedPermissionGranted()) {
                if (null != mOnApplyPermissionListener) {
                    mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            } else {
                mActivity.finish();
            }
        }
    }

    /**
     * Reads only index 0 of permissions and grantResults, matching the single-permission requests
     * made by applyPermissions.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Android delivers empty arrays when the request is interrupted; nothing further is
        // requested then.
        if (null == grantResults || 0 == grantResults.length) {
            return;
        }

        if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            if (null != mOnApplyPermissionListener) {
                mOnApplyPermissionListener.onApplyOnPermission(requestCode);
            }

            //all permission is granted
            if (isAllRequestedPermissionGranted()) {
                if (null != mOnApplyPermissionListener) {
                    mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            } else {
                // Example with six missing permissions granted in turn: the first four grants
                // raise the count to 1 through 4 and request the next one, the fifth raises it to
                // 5 and fires onAfterApplyAllPermission without requesting the sixth.
                mAppPermissionNum += 1;

                if (mAppPermissionNum < 5) {
                    applyPermissions();
                } else {
                    if (null != mOnApplyPermissionListener) {
                        mOnApplyPermissionListener.onAfterApplyAllPermission();
                    }
                }
            }
        } else {
            // True after a plain denial. False once the user has chosen not to be asked again,
            // which is handled as a permanent denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                // The message is the matching model's explain text; confirming reruns
                // applyPermissions, which asks again for the first permission still missing.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("权限申请").setMessage(findPermissionExplain(permissions[0])).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyPermissions();
                    }
                });

                // Not cancelable, so back or an outside touch cannot close it and leave the flow
                // waiting with no button pressed.
                builder.setCancelable(false);
                builder.show();
            } else {
                //never ask again
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("权限申请").setMessage("请在打开的窗口的权限中开启" + findPermissionName(permissions[0]) + "权限，以正常使用本应用").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result of the settings screen comes back to onActivityResult under
                        // this code.
                        openApplicationSettings(REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the settings prompt closes the activity and sends the
                        // "qdsqtc_pop_user" key to AdPresenter.pvuvStaticsByString.
                        mActivity.finish();
                        AdPresenter.pvuvStaticsByString("qdsqtc_pop_user");
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * name fills the settings prompt, explain fills the rationale dialog, and requestCode goes to
     * requestPermissions and back out through onApplyOnPermission.
     */
    public static class PermissionModel {
        public String name;
        public String permission;
        public String explain;
        public int requestCode;

        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }

    // 权限申请回调
    public interface OnApplyPermissionListener {
        /**
         * Called after each single grant, with the request code of that permission's model.
         */
        void onApplyOnPermission(int requestCode);

        /**
         * Called when nothing is missing, after the fifth grant that still leaves permissions
         * missing, or after returning from settings with everything granted.
         */
        void onAfterApplyAllPermission();
    }

    /**
     * Linear search by permission string; returns the first match's explain, or null when there is
     * no match or the array is unset.
     */
    private String findPermissionExplain(String permission) {
        if (null != mPermissionModels) {
            for (PermissionModel permissionModel : mPermissionModels) {
                if (null != permissionModel && null != permissionModel.permission && permissionModel.permission.equals(permission)) {
                    return permissionModel.explain;
                }
            }
        }

        return null;
    }

    /**
     * Same search returning name; a null result is concatenated as the text "null" into the
     * settings prompt.
     */
    private String findPermissionName(String permission) {
        if (null != mPermissionModels) {
            for (PermissionModel permissionModel : mPermissionModels) {
                if (null != permissionModel && null != permissionModel.permission && permissionModel.permission.equals(permission)) {
                    return permissionModel.name;
                }
            }
        }

        return null;
    }

    /**
     * Opens this app's details page in system settings; returns false and logs if the launch
     * throws.
     */
    private boolean openApplicationSettings(int requestCode) {
        boolean result = false;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, requestCode);

            result = true;
        } catch (Throwable e) {
            result = false;
            Log.e("ContentValues", "", e);
        }

        return result;
    }

    // 检测摄像头是否被禁用
    public static boolean isCameraEnable() {
        // Starts true; any exception from opening the camera or applying its parameters turns it
        // false.
        boolean result = true;

        Camera camera = null;
        try {
            // Camera.open() returns null when the device has no back-facing camera, so the next
            // line throws and the result becomes false.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();   // 测试访问摄像头资源
            camera.setParameters(parameters);
        } catch (Exception e) {
            result = false;
        }

        // Released in a separate try so the camera is freed whether or not the probe succeeded;
        // camera stays null if open threw.
        try {
            if (null != camera) {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
