/*
 * Collects an application for the expert role: a type picked from a bottom sheet, a free-text
 * experience field, and two photo grids filled from the camera or the gallery. Each grid is backed
 * by its own path list. mCurrentGridIndex records which grid opened the photo sheet, so
 * onActivityResult can append the chosen image to the right list. The publish menu item runs
 * uploadImages, which uploads every YYZZ image and then every MDZP image, collecting
 * local-path-to-URL pairs in one map. buildParams turns that map into comma-joined URL strings
 * inside a ZhuanjiaCreateRequestVo, and publish posts it as JSON and closes the screen on success.
 */
package com.code.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.code.R
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.drawable.ThemeDrawable
import com.code.ui.views.publish.PhotoActivity
import com.code.utils.GetDataUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.ScreenUtilities
import com.code.utils.UriUtil
import com.code.vo.BaseResulttVo
import com.code.vo.UploadImageResultVo
import com.code.vo.ZhuanjiaCreateRequestVo
import com.code.vo.eventbus.UpdateSuccessInfoEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.nostra13.universalimageloader.core.download.ImageDownloader

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Both bottom sheet dialogs are kept as fields so onPause and onConfigurationChanged can close
 * them; each field is null until its sheet is first shown, and again after onPause.
 */
class RequestZhuanjiaActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * Grid for the YYZZ images; its adapter hides the add tile once two images are present.
     */
    protected var noScrollgridviewYYZZ: GridView? = null
    /**
     * Grid for the MDZP images, whose add tile is never hidden.
     */
    protected var noScrollgridviewMDZP: GridView? = null
    private var mEdtzhuanjialeixing: EditText? = null
    /**
     * Uri of the picture just taken or picked, set in onActivityResult before setIconResult reads
     * it; a crop result reuses the value left by the earlier pick.
     */
    private var mCurrentUrl: Uri? = null
    private var mHeadBottomSheetDialog: BottomSheetDialog? = null
    private var mZhuanjialeixingBottomSheetDialog: BottomSheetDialog? = null
    protected var adapterYYZZ: GridAdapter? = null
    protected var adapterMDZP: GridAdapter? = null
    /**
     * Image sources for the YYZZ grid in insertion order. The adapter holds this same list, so a
     * delete in the grid also removes the entry here. uploadImages keys its URL map by these
     * paths.
     */
    internal val mImageFileUrlYYZZ = ArrayList<String>()
    internal val mImageFileUrlMDZP = ArrayList<String>()
    /**
     * A value of 1 sends the next picked image to the YYZZ list and any other value sends it to
     * the MDZP list; the add tile of each grid sets it just before the sheet opens.
     */
    private var mCurrentGridIndex = 1
    /**
     * Assigned by getTempFile inside takePicture, and read back in onActivityResult for the camera
     * request.
     */
    private lateinit var tempFile: File     // 创建File对象用于存储拍照

    /**
     * 根据系统时间、前缀、后缀产生一个文件
     */
    private fun getTempFile() {
        // The quoted IMG is literal, so the name is IMG_, then the date digits, an underscore, the
        // time digits and .jpg; two captures within the same second get the same name.
        val date = Date(System.currentTimeMillis())
        //设置日期和时间的格式
        val dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        val fileName = dateFormat.format(date) + ".jpg"
        // The file sits at the root of external storage; the camera app writes into it because
        // takePicture passes its Uri as EXTRA_OUTPUT.
        tempFile = File(Environment.getExternalStorageDirectory(), fileName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_zhuanjia)
        title = getString(R.string.expert)
        initView()
    }

    private fun initView() {
        // Clicks on the type field go to onClick, which opens the type sheet.
        mEdtzhuanjialeixing = findViewById<View>(R.id.edt_zjlx) as EditText
        mEdtzhuanjialeixing!!.setOnClickListener(this)
        initYYZZPhoneGridview()
        initMDZPPhoneGridview()
    }

    private fun initYYZZPhoneGridview() {
        noScrollgridviewYYZZ = findViewById<View>(R.id.noScrollgridview_yyzz) as GridView
        noScrollgridviewYYZZ!!.selector = ColorDrawable(Color.TRANSPARENT) // 去虚灰框
        // true marks this grid for the two-image limit applied in GridAdapter.getView.
        adapterYYZZ = GridAdapter(this, mImageFileUrlYYZZ, true)
        adapterYYZZ!!.update()
        noScrollgridviewYYZZ!!.adapter = adapterYYZZ
        // A position equal to the list size is the trailing add tile, because getCount reports one
        // extra cell. For example, with two images position 2 opens the photo sheet, while 0 or 1
        // opens PhotoActivity at that image.
        noScrollgridviewYYZZ!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position == mImageFileUrlYYZZ.size) {
                mCurrentGridIndex = 1
                showSelectPhotoBottomSheet()
            } else {
                val intent = Intent(this@RequestZhuanjiaActivity, PhotoActivity::class.java)
                intent.putExtra("datas", mImageFileUrlYYZZ)
                intent.putExtra("current_id", position)
                startActivity(intent)
            }
        }
    }

    private fun initMDZPPhoneGridview() {
        noScrollgridviewMDZP = findViewById<View>(R.id.noScrollgridview_mdzp) as GridView
        noScrollgridviewMDZP!!.selector = ColorDrawable(Color.TRANSPARENT) // 去虚灰框
        // false keeps the add tile visible however many images this grid holds.
        adapterMDZP = GridAdapter(this, mImageFileUrlMDZP, false)
        adapterMDZP!!.update()
        noScrollgridviewMDZP!!.adapter = adapterMDZP
        noScrollgridviewMDZP!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position == mImageFileUrlMDZP.size) {
                // 2 routes the result into mImageFileUrlMDZP in setIconResult.
                mCurrentGridIndex = 2
                showSelectPhotoBottomSheet()
            } else {
                val intent = Intent(this@RequestZhuanjiaActivity, PhotoActivity::class.java)
                // The viewer gets the whole list, with the tapped index passed as current_id.
                intent.putExtra("datas", mImageFileUrlMDZP)
                intent.putExtra("current_id", position)
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edt_zjlx -> showSelectZhuanjialeixingBottomSheet()
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return true
    }

    /**
     * Only menu_publish is handled here, and it starts the upload chain; other items go to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            R.id.menu_publish -> uploadImages()
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Any open sheet is dismissed before the base class handles the change, and the next open
     * recomputes the width for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismiss()
        }
        if (mZhuanjialeixingBottomSheetDialog != null) {
            mZhuanjialeixingBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The sheets are closed without animation and their references dropped, so each later open
     * builds a new dialog.
     */
    override fun onPause() {
        super.onPause()
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismissImmediately()
            mHeadBottomSheetDialog = null
        }
        if (mZhuanjialeixingBottomSheetDialog != null) {
            mZhuanjialeixingBottomSheetDialog!!.dismissImmediately()
            mZhuanjialeixingBottomSheetDialog = null
        }
    }

    private fun showSelectPhotoBottomSheet() {
        mHeadBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        setBackground(v, ThemeDrawable(R.array.bg_window))
        val cameraButton = v.findViewById<View>(R.id.ll_camera) as LinearLayout
        val pictureButton = v.findViewById<View>(R.id.ll_select_from_photo_album) as LinearLayout

        // Each option launches its intent and then dismisses the sheet; the picked image comes
        // back through onActivityResult.
        cameraButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                takePicture()
                mHeadBottomSheetDialog!!.dismiss()
            }
        })
        pictureButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                selectPicture()
                mHeadBottomSheetDialog!!.dismiss()
            }
        })

        // Limit the bottom sheet width in landscape mode or on tablets.
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            // A bottomSheetWidth of -1 means no width is set, and the dialog keeps its own width.
            if (width != -1) {
                mHeadBottomSheetDialog!!.setWidth(width)
            }
        }

        mHeadBottomSheetDialog!!.contentView(v).show()
    }

    /**
     * Request codes 1, 2 and 3 come from takePicture, selectPicture and startPhotoZoom. The base
     * class is called after the branch for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // A cancelled capture leaves no photo behind
            if (resultCode == RESULT_OK) {
                // This branch does not read a Uri from the result; the photo is in tempFile, which
                // takePicture created before launching the camera.
                mCurrentUrl = Uri.fromFile(tempFile)
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // Only the returned data decides here; a pick that returns null data adds nothing.
            if (data != null) {
                mCurrentUrl = data.data
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The crop result reuses mCurrentUrl from the pick that started the crop, since
            // startPhotoZoom writes its output back to that same Uri.
            if (data != null)
                setIconResult(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The data argument is not read; the image comes from mCurrentUrl. Any exception while
     * resolving the path is printed, and the image is not added.
     */
    private fun setIconResult(data: Intent?) {
        try {
            if (mCurrentUrl == null) {
                Toast.makeText(mContext, "照片选取失败", Toast.LENGTH_SHORT).show()
            } else {
                if (mCurrentGridIndex == 1) {
                    // The Uri is turned into an absolute file path, which getView later wraps with
                    // the loader's file scheme.
                    mImageFileUrlYYZZ.add(UriUtil.getImageAbsolutePath(this, mCurrentUrl))
                    adapterYYZZ?.notifyDataSetChanged()
                } else {
                    mImageFileUrlMDZP.add(UriUtil.getImageAbsolutePath(this, mCurrentUrl))
                    adapterMDZP?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 调用相机
     */
    private fun takePicture() {
        val cameraintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // getTempFile must run first so that tempFile exists for both the extra and the later
        // result.
        getTempFile()
        //更改系统默认存储路径
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO)
    }

    /**
     * 从相册取照片
     */
    private fun selectPicture() {
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.type = "image/*"
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY)
    }

    /**
     * 调用系统裁剪图片方法
     */
    private fun startPhotoZoom(uri: Uri) {
        // 裁剪图片意图
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // 裁剪框的比例，1：1
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)
        // return-data false asks the crop activity to write to EXTRA_OUTPUT instead of returning a
        // bitmap in the intent.
        intent.putExtra("return-data", false)
        intent.putExtra("noFaceDetection", true)
        intent.putExtra("scale", true)

        // Output goes to the source Uri and overwrites the picked image, so the PHOTO_REQUEST_CUT
        // branch can reuse mCurrentUrl.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, PHOTO_REQUEST_CUT)
    }

    private fun showSelectZhuanjialeixingBottomSheet() {
        mZhuanjialeixingBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        // Reuses the photo sheet layout: its six rows are relabelled with expert types and all are
        // forced visible, including the two rows the photo sheet uses for camera and album.
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        setBackground(v, ThemeDrawable(R.array.bg_window))
        val tv_one = v.findViewById<View>(R.id.tv_one) as TextView
        val tv_two = v.findViewById<View>(R.id.tv_two) as TextView
        val tv_three = v.findViewById<View>(R.id.tv_three) as TextView
        val tv_four = v.findViewById<View>(R.id.tv_four) as TextView
        val tv_five = v.findViewById<View>(R.id.tv_five) as TextView
        val tv_six = v.findViewById<View>(R.id.tv_six) as TextView

        tv_one.setText(R.string.trglzj)
        tv_two.setText(R.string.zbzj)
        tv_three.setText(R.string.sfzj)
        tv_four.setText(R.string.njzj)
        tv_five.setText(R.string.nzdzj)
        tv_six.setText(R.string.qyjszj)


        val button_one = v.findViewById<View>(R.id.ll_camera) as LinearLayout
        val button_two = v.findViewById<View>(R.id.ll_select_from_photo_album) as LinearLayout
        val button_three = v.findViewById<View>(R.id.ll_three) as LinearLayout
        val button_four = v.findViewById<View>(R.id.ll_four) as LinearLayout
        val button_five = v.findViewById<View>(R.id.ll_five) as LinearLayout
        val button_six = v.findViewById<View>(R.id.ll_six) as LinearLayout
        button_one.visibility = View.VISIBLE
        button_two.visibility = View.VISIBLE
        button_three.visibility = View.VISIBLE
        button_four.visibility = View.VISIBLE
        button_five.visibility = View.VISIBLE
        button_six.visibility = View.VISIBLE

        // Each row dismisses the sheet and copies its own label into the type field, so the
        // submitted spTag is the text shown to the user.
        button_one.setOnClickListener {
            mZhuanjialeixingBottomSheetDialog!!.dismiss()
            setupZhuanjialeixing(tv_one.text.toString())
        }
        button_two.setOnClickListener {
            mZhuanjialeixingBottomSheetDialog!!.dismiss()
            setupZhuanjialeixing(tv_two.text.toString())
        }

        button_three.setOnClickListener {
            mZhuanjialeixingBottomSheetDialog!!.dismiss()
            setupZhuanjialeixing(tv_three.text.toString())
        }
        button_four.setOnClickListener {
            mZhuanjialeixingBottomSheetDialog!!.dismiss()
            setupZhuanjialeixing(tv_four.text.toString())
        }

        button_five.setOnClickListener {
            mZhuanjialeixingBottomSheetDialog!!.dismiss()
            setupZhuanjialeixing(tv_five.text.toString())
        }
        button_six.setOnClickListener {
            mZhuanjialeixingBottomSheetDialog!!.dismiss()
            setupZhuanjialeixing(tv_six.text.toString())
        }



        // Limit the bottom sheet width in landscape mode or on tablets.
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mZhuanjialeixingBottomSheetDialog!!.setWidth(width)
            }
        }

        mZhuanjialeixingBottomSheetDialog!!.contentView(v).show()
    }

    private fun setupZhuanjialeixing(lx: String) {
        mEdtzhuanjialeixing!!.setText(lx)
    }

    private fun uploadImages() {
        // At least two YYZZ images and one MDZP image are required. Because the adapter hides the
        // YYZZ add tile at two, two is also the usual count.
        if (mImageFileUrlYYZZ.size < 2) {
            showToast(getString(R.string.sfz_null))
        } else if (mImageFileUrlMDZP.size < 1) {
            showToast(getString(R.string.zszp_null))
        } else {
            showTipsDialog(getString(R.string.publishing))
            var imageSize = 0
            var callbackCount = 0
            // Maps each local path to its uploaded URL; a failed upload adds no entry, and
            // buildParams detects the gap.
            val maps = HashMap<String, String>()
            // Upload the YYZZ images first, then the MDZP images once all of them have finished
            for (i in mImageFileUrlYYZZ.indices) {
                imageSize++
                GetDataUtil.uploadImage(mContext, mImageFileUrlYYZZ[i], object : GetDataUtil.DataCallBack {
                    // A null result leaves this path without an entry.
                    override fun callBack(clazz: Any) {
                        val vo = clazz as UploadImageResultVo
                        val url = vo.result
                        if (url != null) {
                            maps.put(mImageFileUrlYYZZ[i], url)
                        }
                    }

                    override fun finished() {
                        // Worked through for two YYZZ images and one MDZP image: the outer loop
                        // leaves imageSize at 2, and the second finished call brings callbackCount
                        // to 2. That starts the MDZP upload and raises imageSize to 3; its
                        // finished call brings callbackCount to 3, so buildParams runs once.
                        callbackCount++
                        if (callbackCount >= imageSize) {
                            // Runs only in the finished call that completes the YYZZ phase.
                            // imageSize grows with each MDZP upload, so the next threshold counts
                            // both phases.
                            for (i in mImageFileUrlMDZP.indices) {
                                imageSize++
                                GetDataUtil.uploadImage(mContext, mImageFileUrlMDZP[i], object : GetDataUtil.DataCallBack {
                                    override fun callBack(clazz: Any) {
                                        val vo = clazz as UploadImageResultVo
                                        val url = vo.result
                                        if (url != null) {
                                            maps.put(mImageFileUrlMDZP[i], url)
                                        }
                                    }

                                    override fun finished() {
                                        callbackCount++
                                        if (callbackCount >= imageSize) {
                                            buildParams(maps)
                                        }
                                    }
                                })
                            }
                        }
                    }
                })
            }
            if (imageSize == 0) {
                buildParams(maps)
            }
        }
    }

    /**
     * Runs after all uploads. The tips dialog opened by uploadImages stays up until publish
     * finishes or the check below fails.
     */
    internal fun buildParams(maps: HashMap<String, String>) {
        // An upload that failed or returned no value left its path without an entry, so nothing
        // is sent.
        if ((mImageFileUrlYYZZ + mImageFileUrlMDZP).any { maps[it] == null }) {
            dismissTipsDialog()
            showToast(getString(R.string.service_error))
            return
        }
        // The same view as mEdtzhuanjialeixing, looked up again by its id.
        val edt_zjlx = findViewById<View>(R.id.edt_zjlx) as EditText
        val zjlx = edt_zjlx.text.toString()
        val edt_grcyjy = findViewById<View>(R.id.edt_grcyjy) as EditText
        val grcyjy = edt_grcyjy.text.toString()
        val request = ZhuanjiaCreateRequestVo()
        request.spTag = zjlx
        request.spExperience = grcyjy

        // Joins the URLs in list order with commas and no trailing comma; for example, paths a and
        // b mapped to u1 and u2 give u1,u2.
        val imageYyzzBuild = StringBuilder()
        for (i in mImageFileUrlYYZZ.indices) {
            if (i == mImageFileUrlYYZZ.size - 1) {
                imageYyzzBuild.append(maps[mImageFileUrlYYZZ[i]])
            } else {
                imageYyzzBuild.append(maps[mImageFileUrlYYZZ[i]]).append(",")
            }
        }
        // YYZZ URLs are sent as identityCard and MDZP URLs as spCert.
        request.identityCard = imageYyzzBuild.toString()

        val imagemdzpBuild = StringBuilder()
        for (i in mImageFileUrlMDZP.indices) {
            if (i == mImageFileUrlMDZP.size - 1) {
                imagemdzpBuild.append(maps[mImageFileUrlMDZP[i]])
            } else {
                imagemdzpBuild.append(maps[mImageFileUrlMDZP[i]]).append(",")
            }
        }
        request.spCert = imagemdzpBuild.toString()

        val gson = Gson()
        val requst_json = gson.toJson(request)
        publish(requst_json)
    }

    /**
     * 提交申请
     */
    private fun publish(jsonString: String) {
        MyLogUtil.d("login", "申请专家request=======" + jsonString)
        // The request body is the raw JSON text encoded as UTF-8.
        val params = StringEntity(jsonString, "UTF-8")
        NetHttpClient.post(mContext, "pbSpecialist/add", params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                super.onStart()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                if (error != null) {
                    error.printStackTrace()
                }
            }

            // onFinish follows both success and failure, so the tips dialog closes here once a
            // response or an error arrives.
            override fun onFinish() {
                dismissTipsDialog()
                super.onFinish()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val resultJsonString = String(responseBody)
                MyLogUtil.d("login", "申请专家 result=======" + resultJsonString)
                // An empty response body is reported as a service error.
                if (TextUtils.isEmpty(resultJsonString)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val gson = Gson()
                    val result = gson.fromJson(resultJsonString, BaseResulttVo::class.java)
                    // getSuccess must not be null here. On true, the posted UpdateSuccessInfoEvent
                    // lets EventBus subscribers refresh before this screen closes.
                    if (result.getSuccess()!!) {
                        Toast.makeText(mContext, getString(R.string.publish_success), Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(UpdateSuccessInfoEvent())
                        finish()
                    } else {
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_LONG).show()
                        // When the server rejects the request, its message is shown and the result
                        // goes to checkLoginExpiration.
                        MyApplication.getInstance().checkLoginExpiration(mContext, result)
                    }
                }
            }
        })
    }

    /**
     * Serves both grids. imageFileUrl is the activity's own list, and isSfz turns on the two-image
     * limit for the add tile.
     */
    inner class GridAdapter(context: Context, internal val imageFileUrl: ArrayList<String>, val isSfz: Boolean) : BaseAdapter() {
        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
        }

        fun update() {
            loading()
        }

        override fun getCount(): Int {
            // One extra cell after the images holds the add tile.
            return imageFileUrl.size + 1
        }

        override fun getItem(i: Int): Any? {
            return null
        }

        override fun getItemId(i: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // Each call inflates a new view; convertView is not reused.
            val view = inflater.inflate(R.layout.item_photo_grida, parent, false)
            val holder = ViewHolder()
            holder.image = view.findViewById<View>(R.id.item_grida_image) as ImageView
            holder.image_delete = view.findViewById<View>(R.id.iv_delete) as ImageView
            view.tag = holder

            if (position == imageFileUrl.size) {
                // With isSfz set and two or more images, the add tile is blanked: two images give
                // a count of 3, and position 2 hides both views. With fewer images, and always in
                // the other grid, the tile shows ic_add_image.
                if (isSfz && position > 1) {
                    holder.image!!.visibility = View.GONE
                    holder.image_delete!!.visibility = View.GONE
                } else {
                    holder.image!!.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_add_image))
                    holder.image_delete!!.visibility = View.GONE
                }
            } else {
                holder.image_delete!!.visibility = View.VISIBLE
                val path = imageFileUrl[position]
                val myImageLoaderUtil = MyImageLoaderUtil.getInstance(mContext)
                // Network URLs and local paths take different loader calls; local paths are first
                // wrapped with the loader's file scheme.
                if (URLUtil.isNetworkUrl(path)) {
                    myImageLoaderUtil.disPlayImage(path, holder.image, R.drawable.default_image, true)
                } else {
                    MyLogUtil.e("path===$path")
                    val sdcardPath = ImageDownloader.Scheme.FILE.wrap(path)
                    MyLogUtil.e("sdcardPath===$sdcardPath")
                    myImageLoaderUtil.disPlayImage(sdcardPath, holder.image, R.drawable.default_image, false)
                }
                // The delete button removes the entry at this cell's position from the shared list
                // and redraws the grid.
                holder.image_delete!!.setOnClickListener { imageFileUrl.removeAt(position) ; notifyDataSetChanged() }
            }
            return view
        }

        inner class ViewHolder {
            var image: ImageView? = null
            var image_delete: ImageView? = null
        }

        fun loading() {
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Request codes that onActivityResult uses to tell the camera, gallery and crop results
         * apart.
         */
        private var PHOTO_REQUEST_TAKEPHOTO = 1// 拍照
        private var PHOTO_REQUEST_GALLERY = 2// 从相册中选择
        private var PHOTO_REQUEST_CUT = 3// 结果

        /**
         * Picks the background setter by API level: the background property from Jelly Bean on,
         * and setBackgroundDrawable on older versions.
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
