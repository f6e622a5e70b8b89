/*
 * Runs a feedback screen where the user types up to 500 characters, adds a contact, attaches at
 * most three local images from the gallery, and submits them. Submission either posts straight to
 * the feedback endpoint or first uploads the images through OssService. In the upload case, the
 * resulting UploadEvent is delivered over EventBus to handleUploadEvent, which then calls submit
 * with the server paths. The images list and the container's children are kept in step by
 * addImageView and its delete handler. The title bar also shows an entry to the user's past
 * feedback, with a red dot refreshed on every resume.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import okhttp3.ResponseBody

import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.NetUtils
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.oss.OssService
import com.renmelio.personal.fastread.doudou.module.personal.oss.UploadEvent
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import com.renmelio.personal.fastread.doudou.module.personal.utils.RealPathFromUriUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_help_feedback.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/personal/help_feed_back")
class HelpFeedbackActivity : BaseActivity() {

    /**
     * Assigned in myFeedback during onCreate, so it is non-null by the time onResume dereferences
     * it with !!.
     */
    private var feedback_red_point: View? = null
    private val IMAGE = 1
    private val MAX_COUNT = 4
    /**
     * Local file paths chosen from the gallery, in the order they were added; these are uploaded,
     * not sent directly.
     */
    internal var images = ArrayList<String>()
    var dialog: LoadingDialog? = null
    /**
     * Created lazily on the first submit that has images and reused afterwards; onDestroy cancels
     * its pending tasks.
     */
    internal var mOssService: OssService? = null

    /**
     * The getter builds a new watcher on every access, so it is read only once, when registered in
     * onCreate.
     */
    private val contentListener: TextWatcher
        get() = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val length = charSequence.length
                // The counter cannot pass 500 because the LengthFilter below truncates input, e.g.
                // pasting 600 characters shows "500/500".
                community_publish_num.text = "$length/500"
            }

            override fun afterTextChanged(editable: Editable) {

            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the content view so submit and the upload path can both rely on dialog
        // being non-null.
        dialog= LoadingDialog(this,"")
        setContentView(R.layout.activity_help_feedback)
        setTitle("意见反馈")

        edit_info.addTextChangedListener(contentListener)
        add_image.setOnClickListener {
            val choosePicIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            choosePicIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(choosePicIntent, IMAGE)
        }
        edit_info.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        myFeedback()


        submit.setOnClickListener {
            val content=edit_info.text.toString().trim()
            // Checks run in order: empty text, then no letter, digit or Chinese character, then no
            // network; the first failure shows a toast and stops.
            if(TextUtils.isEmpty(content)){
                ToastUtil.showMessage(this,"内容不能为空")
                return@setOnClickListener
            }
            if (!isLegal(content)){
                ToastUtil.showMessage(this,"内容不能全为符号")
                return@setOnClickListener
            }
            if(!NetUtils.isNetworkAvailable(this)){
                ToastUtil.showMessage(this,this.getString(R.string.standard_net_tip))
                return@setOnClickListener
            }

            // With images, the request is deferred until the upload finishes and handleUploadEvent
            // fires; without them, the feedback is posted at once with an empty list.
            if (!Utils.isEmptyList(images)) {
                // The dialog cannot be dismissed while uploading, so the user cannot submit twice
                // during the async upload.
                dialog?.setCancelable(false)
                dialog?.show()
                if (mOssService == null) {
                    mOssService = OssService()
                }
                mOssService?.asyncPutListFile("image", images)
            } else {
                submit(images)
            }
        }
        // Registration must be active before an upload completes, or its UploadEvent would be
        // missed; onDestroy unregisters.
        EventBus.getDefault().register(this)
        help_feedback_hint.text = getString(R.string.help_feedback_hint, UserUtils.getUserId(), getString(R.string.app_name),
                Utils.getVersionName(this))
    }

    private fun myFeedback() {
        // Inflating against the right container (without attaching) makes the view's layoutParams
        // come from that container, which the FrameLayout cast below relies on.
        val feedback_layout = getLayoutInflater().inflate(
                R.layout.right_feedback_layout, mTitle.getRightContainer(), false)
        val params = feedback_layout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        mTitle.getRightContainer().addView(feedback_layout, params)
        feedback_red_point = feedback_layout.findViewById(R.id.feedback_red_point)
        feedback_red_point!!.visibility = if (RedPointCenter.getInstance().hasFeedbackRedPoint) View.VISIBLE else View.GONE
        // Opens the feedback history screen with request code 1000; onActivityResult here only
        // reacts to IMAGE.
        feedback_layout.setOnClickListener { v -> ARouterUtils.toActivityForResult(this@HelpFeedbackActivity, "/personal/my_feed_back", 1000) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        Utils.hideSoftKeyboard(edit_info)
        Utils.hideSoftKeyboard(edit_contact)
        mOssService?.cancelAllTask()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Re-read on each resume so the dot clears after the user returns from the feedback
        // history screen.
        feedback_red_point!!.visibility = if (RedPointCenter.getInstance().hasFeedbackRedPoint) View.VISIBLE else View.GONE
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        Utils.hideSoftKeyboard(edit_info)
        Utils.hideSoftKeyboard(edit_contact)
        MobclickAgent.onPause(this)
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    private fun addImageView(url: String) {
        images.add(url)
        val itemView = LayoutInflater.from(this)
                .inflate(R.layout.item_feedback_img, null)
        // The row's tag holds the path so the delete handler can find the matching entry in
        // images.
        itemView.tag = url
        val imageView = itemView.findViewById<ImageView>(R.id.image)
        GlideImageLoader.load(url, imageView)
        imageView.setTag(R.id.feed_back_img_tag, url)
        imageView.setOnClickListener { v ->
            val image = v.getTag(R.id.feed_back_img_tag) as String
            val size = images.size
            // Finds the tapped image's index to open the preview at that tab; with duplicate
            // paths, the first match wins.
            for (i in 0 until size) {
                if (TextUtils.equals(image, images[i])) {
                    val params = LinkedHashMap<String, Any>()
                    params["tab_pos"] = i.toString()
                    params["urls"] = images
                    ARouterUtils.toActivity("/personal/image_preview", params)
                    break
                }
            }
        }
        val del = itemView.findViewById<ImageView>(R.id.del_view)
        del.visibility = View.VISIBLE
        del.tag = itemView
        del.setOnClickListener { v ->
            val view = v.tag as View
            val parent = view.parent as ViewGroup
            parent.removeView(view)
            // Called after removing the view from its parent; if the parent is the container, this
            // second removal finds nothing to remove.
            findViewById<LinearLayout>(R.id.container).removeView(view)

            // Only the first matching path is removed, and the break stops iteration right after
            // the removal.
            for (image in images) {
                if (TextUtils.equals(image, itemView.tag.toString())) {
                    images.remove(image)
                    break
                }
            }
            showProgress()
        }
        findViewById<LinearLayout>(R.id.container).addView(itemView)
        showProgress()
    }

    private fun showProgress() {
        // The counter is based on container children, not images. For example, three rows give
        // "3/3" and hide the add button, since 3 >= MAX_COUNT - 1.
        progress.text = (container.childCount).toString() + "/3"
        add_image.visibility = if (container.childCount >= MAX_COUNT - 1) View.GONE else View.VISIBLE
    }

    /**
     * Runs on the main thread because it touches views through submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleUploadEvent(event: UploadEvent) {
        val imagePaths = ArrayList<String>()
        if (!Utils.isEmptyList(event.uploadInfos)) {
            for (info in event.uploadInfos) {
                // Uploads without code 200 are dropped silently. If every upload fails, submit
                // gets an empty list and no image_info is sent.
                if (info.code == 200) {
                    val url = info.serverPath
                    LogUtil.logd("wcy_oss", "back url:$url")
                    imagePaths.add(url)
                }
            }
        }
        submit(imagePaths)

    }

    @SuppressLint("CheckResult")
    private fun submit(imageUrls: List<String>) {
        dialog?.setCancelable(false)
        // On the upload path the dialog is already showing, so it is shown only when this is a
        // direct submit.
        if (!dialog!!.isShowing()){
            dialog?.show()
        }
        val request = RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
        val params = LinkedHashMap<String, String>()
        params["content"] = edit_info.text.toString().trim()
        params["contact"] = edit_contact.text.toString().trim()
        params["phone_type"] = Build.MODEL
        // Sends the numeric version code, whereas the hint text in onCreate shows the version
        // name.
        params["app_version"] = Utils.getVersionCode(this).toString()
        if (!Utils.isEmptyList(imageUrls)) {
            val jsonArray = JSONArray()
            for (i in imageUrls.indices) {
                try {
                    // Each URL becomes its own object. For example, two URLs give
                    // [{"image":"a"},{"image":"b"}].
                    jsonArray.put(JSONObject().put("image", imageUrls[i]))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            params["image_info"] = jsonArray.toString()
        }
        request.submitFeedback(params)
                .compose(asyncRequest<ResponseBody>())
                .subscribe({
                    ToastUtil.showMessage(this, "感谢您的反馈")
                    dialog?.dismiss()
                    // On success the activity closes. On failure it stays open with its text and
                    // images, so the user can try again.
                    finish()
                }
                ) { throwable ->
                    dialog?.dismiss()
                    ToastUtil.showMessage(this, "提交失败！")
                }

    }
    /**
     * 是否合法文本
     */
    fun isLegal(text: String?): Boolean {
        // Returns true as soon as one character qualifies. For example, "!!a" passes, while "？？"
        // and an empty string fail.
        if (text == null) return false
        val target = text.toCharArray()
        for (c in target) {
            //汉字或者字母数字
            if (isChinese(c) || Character.isLetterOrDigit(c)) {
                return true
            }
        }
        return false
    }
    /**
     * 是否是汉字
     */
    fun isChinese(c: Char): Boolean {
        // Covers the CJK Unified Ideographs range from U+4E00 to U+9FA5 inclusive.
        return c in '\u4e00'..'\u9fa5'
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE&&resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker returns a content URI. It is converted to a file path, because
                // addImageView stores and later uploads paths.
                val imagePath = RealPathFromUriUtils.getRealPathFromUri(this, data.data)
                addImageView(imagePath)
            } else {
                ToastUtil.showMessage("图片损坏，请重新选择")
            }
        }
    }

}
