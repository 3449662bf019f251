/*
 * Lets a logged-in user view and edit their profile. It fetches the current info, fills the form,
 * and on save posts the edited fields as JSON. A new head image comes from the camera or the
 * gallery and goes through the system crop activity into tempFile. It is then shown in the head
 * view and its local path is kept; on save that file is uploaded first and the returned server
 * path is sent as the icon. The head and sex bottom sheets are kept in fields so onPause can
 * dismiss them, and a successful save posts an UpdateSuccessInfoEvent and finishes the activity.
 */
package com.code.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.CircleImageView
import com.code.ui.views.drawable.ThemeDrawable
import com.code.utils.GetDataUtil
import com.code.utils.GsonService
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.ScreenUtilities
import com.code.utils.UriUtil
import com.code.vo.BaseResulttVo
import com.code.vo.EditMyInfoRequestVo
import com.code.vo.MineInfoResultVo
import com.code.vo.UploadImageResultVo
import com.code.vo.eventbus.UpdateSuccessInfoEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class EditMyInfoActivity : BaseToolBarActivity(), View.OnClickListener {
    /**
     * Local path of the cropped head image. While it is empty, saving skips the upload and calls
     * updateInfo directly.
     */
    private var mCurrentHeadImagePath: String? = null
    /**
     * Server path returned by the upload and sent as the request icon. It stays null when no image
     * was chosen or the upload result carried no path.
     */
    private var mCurrentHeadImageServerPath: String? = null
    /**
     * Named once, when the activity instance is constructed, in the external storage root. The
     * camera writes its photo here, and the crop activity reads from it and writes its output back
     * to it.
     */
    private val tempFile: File = File(Environment.getExternalStorageDirectory(), getPhotoFileName())
    private var mCurrentUrl: Uri? = null
    private var mHeadBottomSheetDialog: BottomSheetDialog? = null
    private var mSexBottomSheetDialog: BottomSheetDialog? = null
    private var mMineInfoResultVo: MineInfoResultVo? = null
    private var mCurrentSex = 1


    /**
     * The quoted IMG in the pattern is literal text, so the name is IMG_, eight date digits, an
     * underscore, six time digits and .jpg.
     */
    private fun getPhotoFileName(): String {
        val date = Date(System.currentTimeMillis())
        val dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        return dateFormat.format(date) + ".jpg"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editmyinfo)
        mContext = this
        initview()
    }

    private fun initview() {
        setTitle(getString(R.string.edit_info))


        // When the user is not logged in nothing is fetched, and the form keeps its layout
        // defaults.
        if (MyApplication.getInstance().isLogin(mContext)) {
            GetDataUtil.getMineInfo(mContext, true, object : GetDataUtil.DataCallBack {
                override fun callBack(`object`: Any?) {
                    // A null result leaves the form unfilled.
                    if (`object` != null) {
                        mMineInfoResultVo = `object` as MineInfoResultVo?
                        setUpView()
                    }
                }

                override fun finished() {

                }
            })
        }
    }

    /**
     * 更新界面信息
     */
    private fun setUpView() {
        if (mMineInfoResultVo != null) {
            //头像
            if (!TextUtils.isEmpty(mMineInfoResultVo?.result?.icon)) {
                // The flag is true only when the icon value begins with a slash, as in "/a/b.png".
                // It is handed to the image loader together with the icon.
                val needPreUrl: Boolean = mMineInfoResultVo?.result?.icon!!.startsWith("/")
                MyImageLoaderUtil.getInstance(mContext).disPlayImage(mMineInfoResultVo?.result?.icon, findViewById<View>(R.id.iv_head) as CircleImageView,
                        R.drawable.default_icon, needPreUrl)
            }
            //昵称
            (findViewById<View>(R.id.edt_nickname) as EditText).setText(mMineInfoResultVo?.result?.nickName)
            //个性签名
            (findViewById<View>(R.id.edt_signature) as EditText).setText(mMineInfoResultVo?.result?.perSignature)
            //年龄
            (findViewById<View>(R.id.edt_age) as EditText).setText(mMineInfoResultVo?.result?.age?.toString() ?: "")
            //微信号
            (findViewById<View>(R.id.edt_wechat) as EditText).setText(mMineInfoResultVo?.result?.weChat)

            //性别
            val sex = mMineInfoResultVo?.result?.sex
            // A value of 0 shows the women label and 1 shows the man label. Null or any other
            // value leaves tv_sex as laid out, and updateInfo later reads this label back to
            // choose the sex.
            if (sex != null && sex.toInt() == 0) {
                (findViewById<View>(R.id.tv_sex) as TextView).text = getString(R.string.women)
            } else if (sex != null && sex.toInt() == 1) {
                (findViewById<View>(R.id.tv_sex) as TextView).text = getString(R.string.man)
            }

            (findViewById<View>(R.id.edt_phone) as EditText).setText(mMineInfoResultVo?.result?.phone)

            (findViewById<View>(R.id.edt_zfb_xm) as EditText).setText(mMineInfoResultVo?.result?.payeeName)
            (findViewById<View>(R.id.edt_zfb_zh) as EditText).setText(mMineInfoResultVo?.result?.payeeAccount ?: "")

        }



    }

    /**
     * Only the head and sex rows react; clicks from any other view id are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_head -> showHeadBottomSheet()
            R.id.rl_sex -> showSexBottomSheet()
        }
    }

    /**
     * The head sheet is dismissed before the superclass handles the change, but the field keeps
     * its reference.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Dismissing immediately and clearing both fields means the next tap builds a fresh dialog
     * instead of reusing one tied to the paused window.
     */
    override fun onPause() {
        super.onPause()
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismissImmediately()
            mHeadBottomSheetDialog = null
        }
        if (mSexBottomSheetDialog != null) {
            mSexBottomSheetDialog!!.dismissImmediately()
            mSexBottomSheetDialog = null
        }
    }

    /**
     * Returning true makes the inflated save menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu) //加载menu文件到布局
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 得到当前选中的MenuItem的ID
        val menuItemId = item.itemId

        when (menuItemId) {
            R.id.menu_save -> {
                // Both checks always run, so an empty phone fails both and shows two toasts. The
                // length check counts characters only: "1380013800" has 10 and fails, while any
                // text of 11 or more passes.
                var CanUpdate: Boolean = true
                val phone : String = (findViewById<View>(R.id.edt_phone) as EditText).text.toString()
                val wechat = (findViewById<View>(R.id.edt_wechat) as EditText).text.toString()
                if (phone == "" || wechat == "") {
                    showToast(getString(R.string.xgffbd))
                    CanUpdate = false
                }

                if (phone.length < 11) {
                    showToast(getString(R.string.phone_error))
                    CanUpdate = false
                }
                if (CanUpdate) {
                    // 保存修改的信息
                    if (TextUtils.isEmpty(mCurrentHeadImagePath)) {
                        showTipsDialog(getString(R.string.saving))
                        updateInfo()
                    } else {
                        showTipsDialog(getString(R.string.saving))
                        saveHeaderImage()
                    }
                }
            }
        }

        // The superclass result is returned for every item, including after handling save.
        return super.onOptionsItemSelected(item)

    }

    /**
     * 保存头像信息
     */
    private fun saveHeaderImage() {
        // finished() calls updateInfo whatever the upload outcome, so the profile is still saved
        // when the upload fails. The icon then keeps the value mCurrentHeadImageServerPath already
        // held.
        GetDataUtil.uploadImage(mContext, mCurrentHeadImagePath, object : GetDataUtil.DataCallBack {
            override fun callBack(`object`: Any) {
                val uploadImageResultVo = `object` as UploadImageResultVo?
                val result = uploadImageResultVo!!.result
                if (result != null) {
                    mCurrentHeadImageServerPath = result
                }
            }

            override fun finished() {
                updateInfo()
            }
        })

    }


    private fun updateInfo() {
        // The request is built entirely from the current view contents, not from
        // mMineInfoResultVo.
        val requst = EditMyInfoRequestVo()
        requst.address = ""
        requst.icon = mCurrentHeadImageServerPath
        requst.nickName = (findViewById<View>(R.id.edt_nickname) as EditText).text.toString()
        requst.perSignature = (findViewById<View>(R.id.edt_signature) as EditText).text.toString()
        // The sex is recovered from the displayed label. If the label matches neither string,
        // requst.sex is not assigned.
        val sex = (findViewById<View>(R.id.tv_sex) as TextView).text.toString()
        if (getString(R.string.man) == sex) {
            requst.sex = 1
        } else if (getString(R.string.women) == sex) {
            requst.sex = 0
        }
        // Text that is empty or not a whole number, such as "" or "2a", throws
        // NumberFormatException. The catch swallows it and age is left unassigned.
        try {
            requst.age = (findViewById<View>(R.id.edt_age) as EditText).text.toString().toInt()
        } catch (e: Exception) {
        }

        requst.weChat = (findViewById<View>(R.id.edt_wechat) as EditText).text.toString()
        requst.phone = (findViewById<View>(R.id.edt_phone) as EditText).text.toString()
        requst.payeeName = (findViewById<View>(R.id.edt_zfb_xm) as EditText).text.toString()
        requst.payeeAccount = (findViewById<View>(R.id.edt_zfb_zh) as EditText).text.toString()


        val gson = Gson()
        val json = gson.toJson(requst)

        MyLogUtil.d("CouponsFragment", "更改资料请求=========" + json)
        var se: StringEntity? = null

        // The UTF-8 charset keeps non-ASCII nicknames and signatures intact in the body.
        se = StringEntity(json, "UTF-8")

        // A relative path that is passed as is to NetHttpClient.post.
        val url = "pbUserInfo/update_Info"
        NetHttpClient.post(mContext, url, se, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                super.onStart()
            }

            // The body is decoded as UTF-8; an empty body is reported as a service error without
            // any parsing.
            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {

                val resultStr = String(responseBody, Charsets.UTF_8)
                if (TextUtils.isEmpty(resultStr)) {
                    showToast(getString(R.string.service_error))
                } else {
                    MyLogUtil.d("CouponsFragment", "更新资料返回=========" + resultStr)
                    val result = GsonService.parseJson(resultStr, BaseResulttVo::class.java)
                    // A body that does not parse, or a result without a success flag, shows the
                    // server's message or the service error.
                    if (result != null && result.success == true) {
                        showToast(getString(R.string.save_success))
                        // 更新个人资料成功后 发送一个事件 通知界面更新
                        EventBus.getDefault().post(UpdateSuccessInfoEvent())
                        finish()
                    } else {
                        showToast(result?.message ?: getString(R.string.service_error))
                    }
                }

            }

            // Every transport or HTTP failure shows the same generic message; the stack trace only
            // goes to the log.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                error?.printStackTrace()
            }

            // Runs after both success and failure, so the saving dialog opened in
            // onOptionsItemSelected is always dismissed here.
            override fun onFinish() {
                dismissTipsDialog()
                super.onFinish()
            }
        })

    }

    private fun showHeadBottomSheet() {
        // Each call creates a new dialog and overwrites the field, which the button listeners
        // below dereference.
        mHeadBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        setBackground(v, ThemeDrawable(R.array.bg_window))

        val cameraButton = v.findViewById<View>(R.id.ll_camera) as LinearLayout
        val pictureButton = v.findViewById<View>(R.id.ll_select_from_photo_album) as LinearLayout
        cameraButton.setOnClickListener { v ->
            takePicture()
            // The camera or gallery activity is started before the sheet is dismissed.
            mHeadBottomSheetDialog!!.dismiss()
        }
        pictureButton.setOnClickListener { v ->
            selectPicture()
            mHeadBottomSheetDialog!!.dismiss()
        }
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        // Only in landscape or on tablets is a width applied. A value of -1 means no width is
        // available, and the dialog keeps its default.
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mHeadBottomSheetDialog!!.setWidth(width)
            }
        }
        mHeadBottomSheetDialog!!.contentView(v).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Crops tempFile, the file handed to the camera as EXTRA_OUTPUT in takePicture, once the
        // camera has taken the photo.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) { // 用户点击了从照相机获取
            // A cancelled capture returns here and leaves the image state unchanged.
            if (resultCode != RESULT_OK) return
            mCurrentUrl = Uri.fromFile(tempFile)

            /*
             * 剪切图片
			 */
            startPhotoZoom(mCurrentUrl)

        } else if (requestCode == PHOTO_REQUEST_GALLERY) { // 用户点击了从相册获取
            // A null intent, as on cancel, skips cropping. Otherwise the picked content URI
            // becomes the crop input.
            if (data != null) {
                mCurrentUrl = data.data
                /*
				 * 剪切图片
				 */
                startPhotoZoom(mCurrentUrl)
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) { // 从剪切框中获取图片
            // The cropped image is read back from tempFile in setIconResult, because the crop
            // intent asks for return-data false.
            if (data != null) {
                // The URI in the returned intent is ignored; the crop output is always taken from
                // tempFile.
                mCurrentUrl = Uri.fromFile(tempFile)
                setIconResult(data)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Loads the bitmap from mCurrentUrl through the content resolver and shows it. An IOException
     * is only logged, leaving the previous image and path in place.
     */
    private fun setIconResult(data: Intent) {
        try {
            if (mCurrentUrl == null) {
                val toast = Toast.makeText(mContext, "照片选取失败", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                val resolver = mContext.contentResolver
                val bm = MediaStore.Images.Media.getBitmap(resolver, mCurrentUrl)

                (findViewById<View>(R.id.iv_head) as CircleImageView).setImageBitmap(bm)
                // The path is recorded only after the bitmap loaded, so a failed read never marks
                // an image for upload.
                mCurrentHeadImagePath = UriUtil.getImageAbsolutePath(this, mCurrentUrl)

            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /*
	 * 从相机获取
	 */
    private fun takePicture() {
        // 激活相机
        val cameraintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // EXTRA_OUTPUT makes the camera write the full-size image to tempFile instead of returning
        // a thumbnail.
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO)
    }

    /*
	 * 从相册获取
	 */
    private fun selectPicture() {

        // Picks any image type; the result arrives under PHOTO_REQUEST_GALLERY.
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.type = "image/*"
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY)

    }

    private fun startPhotoZoom(uri: Uri?) {
        // Asks for a square 1:1 crop scaled to 400 by 400 pixels, using an intent action string
        // that not every device handles.
        val intent = Intent("com.android.camera.action.CROP")

        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)//X方向上的比例
        intent.putExtra("aspectY", 1)//Y方向上的比例
        intent.putExtra("outputX", 400)//裁剪区的宽
        intent.putExtra("outputY", 400)//裁剪区的高
        // The cropped bitmap is not returned in the intent; it is written to the EXTRA_OUTPUT
        // file.
        intent.putExtra("return-data", false)
        intent.putExtra("noFaceDetection", true)//是否取消人脸识别
        intent.putExtra("scale", true)//黑边
        // Output goes to tempFile, so a gallery photo is never overwritten.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        startActivityForResult(intent, PHOTO_REQUEST_CUT)
    }

    /**
     * 显示性别选择对话框
     */
    private fun showSexBottomSheet() {
        // Reuses the head sheet layout. Its camera and album rows become the man and women
        // choices, with the icons hidden and the labels replaced.
        mSexBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        setBackground(v, ThemeDrawable(R.array.bg_window))

        val manButton = v.findViewById<View>(R.id.ll_camera) as LinearLayout
        val womenButton = v.findViewById<View>(R.id.ll_select_from_photo_album) as LinearLayout
        val ivone = v.findViewById<View>(R.id.iv_one) as ImageView
        val ivtwo = v.findViewById<View>(R.id.iv_two) as ImageView
        val tvone = v.findViewById<View>(R.id.tv_one) as TextView
        val tvtwo = v.findViewById<View>(R.id.tv_two) as TextView
        ivone.visibility = View.GONE
        ivtwo.visibility = View.GONE
        tvone.text = getString(R.string.man)
        tvtwo.text = getString(R.string.women)
        manButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The tv_sex label set here is what updateInfo turns into the request sex value.
                mCurrentSex = 1
                (findViewById<View>(R.id.tv_sex) as TextView).text = getString(R.string.man)
                mSexBottomSheetDialog!!.dismiss()
            }
        })
        womenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCurrentSex = 2
                (findViewById<View>(R.id.tv_sex) as TextView).text = getString(R.string.women)
                mSexBottomSheetDialog!!.dismiss()
            }
        })
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mSexBottomSheetDialog!!.setWidth(width)
            }
        }
        mSexBottomSheetDialog!!.contentView(v).show()
    }

    companion object {

        /**
         * Each request code is distinct, so onActivityResult can tell the camera, gallery and crop
         * results apart.
         */
        private var PHOTO_REQUEST_TAKEPHOTO = 1
        private var PHOTO_REQUEST_GALLERY = 2
        private var PHOTO_REQUEST_CUT = 3

        /**
         * From API 16 the background property is used; older versions fall back to the deprecated
         * setBackgroundDrawable.
         */
        fun setBackground(v: View, drawable: Drawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.background = drawable
            } else {
                v.setBackgroundDrawable(drawable)
            }
        }
    }
}
