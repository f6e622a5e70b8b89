/*
 * Shows and edits the signed-in user's profile: an avatar that can be replaced by a camera shot or
 * an album pick, and a nickname that is saved when the soft keyboard closes. On create it loads
 * the profile from the network, and each successful update loads it again so the views refresh. An
 * avatar change runs through three activity results in turn: capture or pick, then a system crop
 * into a new file, then a base64 upload. The capture and crop file paths live in fields and go
 * into the instance state, so the chain survives the activity being recreated while another app is
 * in front.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.FileProvider
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.FileUtils
import com.renmelio.common.fastread.doudou.common.util.PermissionHelper
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.listener.SoftKeyBoardListener
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_user_info.*
import java.io.File
import java.util.LinkedHashMap

@Route(path = "/personal/user_info")
class UserInfoActivity : BaseActivity(), SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Request code for the camera permission model; the grant result reaches mPermissionHelper
     * through onRequestPermissionsResult.
     */
    private val CAMERA_CODE: Int = 21
    /**
     * onActivityResult branches on these request codes: 110 is a camera capture, 120 is an album
     * pick from ImagePhotoActivity, and 210 is the crop step that both of them feed into.
     */
    private val RESULT_SELECT_PHOTOGRAPH: Int = 110
    private val RESULT_SELECT_PHOTOALBUM: Int = 120
    private val RESULT_TAILORING_PIC: Int = 210
    /**
     * Index order 0 private, 1 male, 2 female, the same numbering that getUserHead uses.
     */
    private val charastors: MutableList<String> = mutableListOf("保密", "男", "女")

    private var mSoftKeyListener: SoftKeyBoardListener? = null
    private var mPermissionHelper: PermissionHelper? = null

    /**
     * Target file of the camera capture; openCamera sets it and onActivityResult reads it when
     * code 110 returns.
     */
    private var mCameraPath: String? = null
    /**
     * Output file of the crop; each invokeSystemCrop call sets a new one, and onActivityResult
     * reads it when code 210 returns.
     */
    private var mTailoringPic: String? = null

    var userData: ChickenData? = null
    var currentCharacter = 0

    /**
     * Set true once loadUserInfo gets any reply, success or error, so clicks stop showing the
     * loading toast even when userData is still null.
     */
    private var infoLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the login check, so a recreated activity still knows the files of a
        // capture or crop that is under way.
        mCameraPath = savedInstanceState?.getString("camera_path")
        mTailoringPic = savedInstanceState?.getString("tailoring_pic")

        setContentView(R.layout.activity_user_info)
        // Only logged-in users stay on this screen; the finish override below also runs
        // Utils.jumpToHomeIfNeed on this exit.
        if (!MMKVUserManager.getInstance().isUserLogin()) {
            finish()
            return
        }
        titlebarView.setTitle("我的资料")

        // The keyboard listener drives saving: keyBoardHide calls updateUserInfo, so the nickname
        // is sent when the keyboard closes.
        mSoftKeyListener = SoftKeyBoardListener(this)
        mSoftKeyListener!!.setOnSoftKeyBoardChangeListener(this)
        loadUserInfo()

        head_view.setOnClickListener {
            Log.e("qxm", "touxiang - click")
            AdPresenter.touTiaoEvent("touxiang", "where", "mydata", "act", "click")
            // A non-empty headimgurl_msg from the server blocks avatar changes, and that message
            // is shown instead of the dialog.
            if (infoLoaded && userData != null) {
                if (!TextUtils.isEmpty(userData?.headimgurl_msg)) {
                    ToastUtil.showMessage(userData?.headimgurl_msg)
                    return@setOnClickListener
                }
                showUploadHeadimg()
            } else {
                ToastUtil.showMessage("信息加载中，请稍后再试")
            }
        }

        // This layer only reports nickname_msg or the loading toast; the text itself is edited in
        // edit_nick_name and saved through the keyboard listener.
        edit_nick_layer.setOnClickListener {
            if (infoLoaded && userData != null) {
                if (!TextUtils.isEmpty(userData?.nickname_msg)) {
                    ToastUtil.showMessage(userData?.nickname_msg)
                    return@setOnClickListener
                }
            } else {
                ToastUtil.showMessage("信息加载中，请稍后再试")
            }
        }
        Log.e("qxm", "mydata - show")
        AdPresenter.touTiaoEvent("mydata", "where", "mydata", "act", "show")
    }

    /**
     * Sends the nickname only when it is non-empty and differs from the cached one. userData is
     * updated first, so a second keyboard hide with the same text sends nothing.
     */
    private fun updateUserInfo() {
        val nickStr = edit_nick_name.text.toString()
        if (!TextUtils.isEmpty(nickStr) && !TextUtils.equals(nickStr, userData?.nickname)) {
            userData?.nickname = nickStr
            updateInfo("nickname", nickStr)
        }
    }

    /**
     * 头像上传
     */
    private fun showUploadHeadimg() {
        AdPresenter.pvuvStaticsByString("touxiang_dianji_touxiang")
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this)?.inflate(R.layout.layout_dialog_upload_headimg, null)
        // The dialog is made non-cancelable below, so only its three buttons close it.
        dialog.setContentView(view!!)

        val cameraBtn = view.findViewById<TextView>(R.id.upload_headimg_camera)
        val photoBtn = view.findViewById<TextView>(R.id.upload_headimg_photo)
        val cancelBtn = view.findViewById<TextView>(R.id.upload_headimg_cancle)
        cancelBtn.setOnClickListener { dialog.dismiss() }
        cameraBtn.setOnClickListener {
            dialog.dismiss()
            // With the camera permission already held, the capture starts at once; otherwise the
            // helper asks for it and calls openCamera after all permissions are granted.
            if (PermissionHelper.isCameraEnable()) {
                openCamera()
            } else {
                mPermissionHelper = PermissionHelper(this)
                mPermissionHelper!!.setOnApplyPermissionListener(object : PermissionHelper.OnApplyPermissionListener {
                    override fun onApplyOnPermission(requestCode: Int) {
                    }

                    override fun onAfterApplyAllPermission() {
                        openCamera()
                    }
                })
                mPermissionHelper!!.setPermissionModels(
                    arrayOf(
                        PermissionHelper.PermissionModel(
                            "相机",
                            Manifest.permission.CAMERA,
                            "我们需要相机的权限来进行拍照哦",
                            CAMERA_CODE
                        )
                    )
                )
                mPermissionHelper!!.applyPermissions()
            }
        }
        photoBtn.setOnClickListener {
            dialog.dismiss()
            startActivityForResult(
                Intent(
                    this,
                    ImagePhotoActivity::class.java
                ), RESULT_SELECT_PHOTOALBUM
            )
        }
        cancelBtn.setOnClickListener { dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun openCamera() {
        val takePicturePath = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Each capture gets a new file named by the current time. The camera writes into it
        // through a FileProvider content Uri, whose authority is packageName + ".fileprovider".
        mCameraPath = FileUtils.getUserIamgePath(this) + System.currentTimeMillis() + ".png"// 照片保存地址
        takePicturePath.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(this, packageName + ".fileprovider", File(mCameraPath))
        )
        // Asks the camera app to stay in portrait.
        takePicturePath.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        startActivityForResult(takePicturePath, RESULT_SELECT_PHOTOGRAPH)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps both paths so the code 110 and 210 results can still find their files after the
        // activity is recreated.
        outState.putString("camera_path", mCameraPath)
        outState.putString("tailoring_pic", mTailoringPic)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can call onAfterApplyAllPermission once the camera permission is
        // granted.
        mPermissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 如果 resultCode 为0，直接return
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }

        if (requestCode == RESULT_SELECT_PHOTOGRAPH) {
            // A capture counts only if the file holds more than 4 bytes; an empty or missing file
            // has length 0 and is logged as an empty upload event instead of being cropped.
            if (File(mCameraPath).length() > 4) {
                try {
                    //调用系统裁剪
                    val mCameraUri = getUriForFile(this, File(mCameraPath))
                    val intentcamra = invokeSystemCrop(mCameraUri)
                    // The cropped image comes back under code 210.
                    startActivityForResult(intentcamra, RESULT_TAILORING_PIC)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                AdPresenter.pvuvStaticsByString("touxiang_shangchuan_empty")
            }

        } else if (requestCode == RESULT_SELECT_PHOTOALBUM) {
            // The picker returns its image Uri in data.data, which is cropped the same way; any
            // exception is printed and the chain stops there.
            if (null != data) {
                try {
                    val photosURI = data.data
                    val intent = invokeSystemCrop(photosURI!!)
                    startActivityForResult(intent, RESULT_TAILORING_PIC)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                AdPresenter.pvuvStaticsByString("touxiang_shangchuan_empty")
            }

        } else if (requestCode == RESULT_TAILORING_PIC) {
            if (TextUtils.isEmpty(mTailoringPic)) {
                return
            }
            // The same more-than-4-bytes rule tells a written crop from a cancelled one.
            if (File(mTailoringPic).length() > 4) {//裁剪成功
                Log.d("AccountManagement", "裁剪成功")
                val base64 = FileUtils.getImageStr(mTailoringPic)
                // Turns a bare base64 payload into a data URI, e.g. "iVBOR..." becomes
                // "data:image/png;base64,iVBOR..."; a string that already starts with "data:image"
                // is sent as it is.
                val uploadBase64 = if (!base64.startsWith("data:image")) "data:image/png;base64,$base64" else base64
                updateInfo("headimgurl", uploadBase64)

            } else {
                Log.d("AccountManagement", "裁剪取消")
            }

        }
    }

    /**
     * Builds the crop intent: 1:1 aspect, 300x300 output, and the result written to a new file
     * rather than returned in the intent. As a side effect it replaces mTailoringPic.
     */
    private fun invokeSystemCrop(uri: Uri): Intent {
        var uri = uri
        val intent = Intent("com.android.camera.action.CROP")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true)
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("return-data", false)
        intent.putExtra("noFaceDetection", true)

        mTailoringPic = FileUtils.getUserIamgePath(this) + "/" + System.currentTimeMillis() + ".png"
        val imgFile = File(mTailoringPic)
        // Creates the image directory when needed, so the crop app can write the file.
        if (!imgFile.parentFile.exists()) {
            imgFile.parentFile.mkdirs()
        }
        uri = Uri.fromFile(imgFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        return intent
    }

    private fun getUriForFile(context: Context?, file: File?): Uri {
        // Throws a NullPointerException when either argument is null.
        if (context == null || file == null) {
            throw NullPointerException()
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context.applicationContext, packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }

    }

    /**
     * Posts a single profile field plus a flag: the avatar adds is_check=1 and the nickname adds
     * is_check_name=1, e.g. updateInfo("nickname", "abc") sends {nickname=abc, is_check_name=1},
     * in insertion order because the map is a LinkedHashMap.
     */
    private fun updateInfo(field: String, value: String) {
        val map = LinkedHashMap<String, String>()
        map[field] = value
        if (field == "headimgurl")
            map["is_check"] = "1"
        if (field == "nickname")
            map["is_check_name"] = "1"
        RetrofitHelper.getInstance()
            .createService(PersonCenterService::class.java)
            .modifyUserBaseInfo(map)
            .compose(asyncRequest())
            .subscribe(object : Observer<BaseResult<List<String>>> {
                override fun onNext(t: BaseResult<List<String>>) {
                    // On code 0 the profile is reloaded to show the new state; any other code
                    // shows the server message; a null status shows nothing.
                    val result = t.result?.status
                    if (result != null) {
                        if (result.code == 0) {
                            ToastUtil.showMessage("更新成功")
                            loadUserInfo()
                        } else {
                            ToastUtil.showMessage("更新失败: ${result.msg}")
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtil.showMessage("更新失败")
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        RetrofitHelper.getInstance()
            .createService(PersonCenterService::class.java)
            .chickenData
            .compose(asyncRequest())
            .subscribe(object : Observer<BaseResult<ChickenData>> {
                override fun onNext(t: BaseResult<ChickenData>) {
                    // Marks loading as done even when data is null, so the click handlers no
                    // longer report loading.
                    infoLoaded = true
                    val result = t.result?.data
                    if (result != null) {
                        initUserInfoView(result)
                    }
                }

                override fun onError(e: Throwable) {
                    infoLoaded = true
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun initUserInfoView(data: ChickenData?) {
        userData = data
        if (userData != null) {
            // The nickname layer is shown only while the server sends a nickname_msg.
            edit_nick_layer.visibility = if (!TextUtils.isEmpty(userData?.nickname_msg)) View.VISIBLE else View.GONE

            if (!TextUtils.isEmpty(userData?.headimgurl_check) || !TextUtils.isEmpty(userData?.avatar_url)) {
                // headimgurl_check wins over avatar_url, so an avatar that is still under review
                // is what the owner sees.
                val headUrl = if (!TextUtils.isEmpty(userData?.headimgurl_check)) userData?.headimgurl_check else userData?.avatar_url
                GlideImageLoader.load(headUrl, head_view)
                // headimgurl_state "0" shows the label with 审核中 (under review), "2" shows 未通过
                // (rejected), "1" hides it, and any other value shows it with empty text.
                head_view_state.visibility = if (!TextUtils.equals("1", userData?.headimgurl_state)) View.VISIBLE else View.GONE
                head_view_state.text = if (TextUtils.equals("0", userData?.headimgurl_state)) "审核中" else (if (TextUtils.equals("2", userData?.headimgurl_state)) "未通过" else "")
            }

            // A nickname made of three digits, four lowercase x and four digits, such as
            // 123xxxx4567, goes into the hint with empty text, so typing starts blank; any other
            // nickname fills the field.
            val regex = "^[0-9]{3,3}[x]{4,4}[0-9]{4,4}$".toRegex()
            if (!TextUtils.isEmpty(userData?.nickname) && regex.matches(userData?.nickname.toString())) {
                edit_nick_name.hint = Editable.Factory.getInstance()
                    .newEditable(userData?.nickname)
                edit_nick_name.text = (Editable.Factory.getInstance()
                    .newEditable(""))
            } else {
                edit_nick_name.text = (Editable.Factory.getInstance()
                    .newEditable(userData?.nickname)) // edittext设置数据
            }

            // A pending niackname_check replaces the text set above. nickname_state "0", "1" and
            // "2" set the label to under review, empty, or rejected; any other value leaves the
            // label as it was.
            if (!TextUtils.isEmpty(userData?.niackname_check)) {
                edit_nick_name.setText(userData?.niackname_check)
                if (TextUtils.equals("0", userData?.nickname_state)) {
                    nick_name_state.text = "审核中"
                } else if (TextUtils.equals("1", userData?.nickname_state)) {
                    nick_name_state.text = ""
                } else if (TextUtils.equals("2", userData?.nickname_state)) {
                    nick_name_state.text = "审核未通过"
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun actionStart(activity: Activity) {
            activity.startActivity(Intent(activity, UserInfoActivity::class.java))
        }

        @JvmStatic
        fun getUserHead(character: Int): Int {
            return when (character) {
                1 -> R.mipmap.ic_edit_head_male
                2 -> R.mipmap.ic_edit_head_female
                else -> R.mipmap.ic_edit_head_unknow
            }
        }
    }

    override fun keyBoardShow(keyBoardHeight: Int) {
        // Clears the hint while typing, so a placeholder nickname shown as a hint disappears.
        edit_nick_name.hint = ("")
    }

    override fun keyBoardHide(keyBoardHeight: Int) {
        updateUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the keyboard listener so it no longer calls back into this activity after
        // destroy.
        mSoftKeyListener?.detachView()
    }

    override fun finish() {
        super.finish()
        // Each finish, including the early exit in onCreate, also calls Utils.jumpToHomeIfNeed.
        Utils.jumpToHomeIfNeed()
    }
}
