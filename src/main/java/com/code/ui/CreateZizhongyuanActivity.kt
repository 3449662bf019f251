/*
 * Collects a form for a new zizhongyuan request: text fields, an address chosen in
 * ShowRegionActivity and geocoded into latlng, and any number of plot sections that each hold
 * their own photo grid. Publishing runs in stages: uploadImages uploads every local photo from
 * every section and counts completions, then buildParams reads all fields, swaps each local path
 * for its returned URL and serializes a ZizhongyuanCreateRequestVo to JSON, and publish posts it
 * to "farmPlant/add". Photo picking works through shared state. Tapping a grid's add cell records
 * that grid's adapter and list, so the later onActivityResult appends the new photo to the right
 * section.
 */
package com.code.ui

import android.annotation.SuppressLint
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

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.code.R
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.DateAndTimeSelectUtil
import com.code.ui.views.NoScrollGridview
import com.code.ui.views.drawable.ThemeDrawable
import com.code.ui.views.publish.PhotoActivity
import com.code.utils.CommonUtils
import com.code.utils.Constants
import com.code.utils.GetDataUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.ScreenUtilities
import com.code.utils.SearchLocationUtil
import com.code.utils.UriUtil
import com.code.vo.BaseResulttVo
import com.code.vo.UploadImageResultVo
import com.code.vo.ZizhongyuanCreateRequestVo
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.nostra13.universalimageloader.core.download.ImageDownloader

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlin.text.Charsets

import net.alhazmy13.hijridatepicker.date.gregorian.GregorianDatePickerDialog

/**
 * Acts as the single click listener for the address, type and date fields and the add-section
 * button; each is routed by view id in onClick.
 */
class CreateZizhongyuanActivity : BaseToolBarActivity(), View.OnClickListener {

    private var mEdtAddress: EditText? = null
    private var mGuiGeRootLayout: LinearLayout? = null

    /**
     * Set by getTempFile just before each camera launch, then read again in onActivityResult to
     * build the Uri of the captured photo.
     */
    private var tempFile: File? = null

    /**
     * Each sheet field holds the dialog currently shown, or null once onPause has cleared it; a
     * new dialog replaces the old one on every open.
     */
    private var mHeadBottomSheetDialog: BottomSheetDialog? = null
    private var mZZYLXBottomSheetDialog: BottomSheetDialog? = null

    /**
     * Adapter of the section whose add cell was tapped last; setIconResult notifies it after
     * appending.
     */
    private var mCurrentAdapter: GridAdapter? = null
    /**
     * Same list instance that mCurrentAdapter displays, so adding to it here changes that grid's
     * data directly.
     */
    private var mCurrentImageFileUrl: ArrayList<String>? = null
    /**
     * Uri of the latest captured or picked photo; setIconResult resolves it to an absolute file
     * path.
     */
    private var mCurrentUrl: Uri? = null

    /**
     * Stays null until a geocode callback sets it; uploadImages refuses to publish while it is
     * null.
     */
    var latlng: LatLng? = null

    companion object {

        /**
         * Distinct request codes let onActivityResult tell the camera, gallery, crop and address
         * results apart.
         */
        private var PHOTO_REQUEST_TAKEPHOTO = 1
        private var PHOTO_REQUEST_GALLERY = 2
        private var PHOTO_REQUEST_CUT = 3

        private var REQUEST_CODE_SELECT_ADDRESS = 4

        /**
         * Picks the background setter by API level: JELLY_BEAN and later use the background
         * property, older versions the deprecated setter.
         */
        fun setBackground(v: View, drawable: Drawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.background = drawable
            } else {
                @Suppress("DEPRECATION")
                v.setBackgroundDrawable(drawable)
            }
        }

    }

    private fun getTempFile() {
        // 用当前时间给取得的图片命名
        val date = Date(System.currentTimeMillis())
        // The quoted 'IMG' is literal text, so names look like IMG_ followed by yyyyMMdd_HHmmss;
        // two captures within the same second get the same name.
        val dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        val fileName = dateFormat.format(date) + ".jpg"
        // The file sits in the root of external storage; the camera app creates it when it writes
        // the photo.
        tempFile = File(Environment.getExternalStorageDirectory(), fileName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks views up, so it must run after setContentView.
        setContentView(R.layout.activity_createzizhongyuan)
        title = getString(R.string.request_zizhongyuan)

        initView()
    }

    private fun initView() {
        mGuiGeRootLayout = findViewById(R.id.ll_guige_contain)

        findViewById<View>(R.id.iv_add_guige).setOnClickListener(this)

        mEdtAddress = findViewById(R.id.edt_address)
        mEdtAddress!!.setOnClickListener(this)
        (findViewById<EditText>(R.id.edt_zzylx)).setOnClickListener(this)
        (findViewById<EditText>(R.id.edt_jssj)).setOnClickListener(this)

        // Called last so the form opens with one plot section already present.
        addGuiGeView()
    }

    /**
     * 初始化gridview
     */
    private fun initPhoneGridview(view: View) {
        // A fresh list for each section; the adapter keeps this same instance, so the click
        // listener below and the adapter always see the same contents.
        var mImageFileUrl = ArrayList<String>()
        val noScrollgridview = view.findViewById<GridView>(R.id.noScrollgridview)
        noScrollgridview?.selector = ColorDrawable(Color.TRANSPARENT)
        val adapter = GridAdapter(this, mImageFileUrl)
        noScrollgridview?.adapter = adapter
        // Records this grid as the current target before branching, because the result of any
        // picker launched here arrives later in onActivityResult.
        noScrollgridview?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            mCurrentAdapter = adapter
            mCurrentImageFileUrl = mImageFileUrl

            // 点击的是最后一个加号按钮
            if (position == mImageFileUrl.size) {
                // The adapter reports one cell more than the list size, so the last position is
                // the add cell; with 2 photos, positions 0 and 1 open the viewer and position 2
                // opens the picker sheet.
                showSelectPhotoBottomSheet()
            } else {
                val intent = Intent(this@CreateZizhongyuanActivity, PhotoActivity::class.java)
                // The whole path list and the tapped index go to PhotoActivity so it can start on
                // that photo.
                intent.putExtra("datas", mImageFileUrl)
                intent.putExtra("current_id", position)
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.edt_address -> {
                // The selected address comes back under REQUEST_CODE_SELECT_ADDRESS and is handled
                // in onActivityResult.
                val addressIntent = Intent(mContext, ShowRegionActivity::class.java)
                startActivityForResult(addressIntent, REQUEST_CODE_SELECT_ADDRESS)
            }
            // Only year and month are written, as "year-month". monthOfYear is zero-based, so 0
            // becomes month 1, and the day is dropped.
            R.id.edt_jssj -> DateAndTimeSelectUtil.selectDate(this, false, object : GregorianDatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: GregorianDatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    (findViewById<EditText>(R.id.edt_jssj)).setText(year.toString() + "-" + (monthOfYear + 1).toString())
                }
            })
            R.id.edt_zzylx -> {
                showSelectZZYLXBottomSheet()
            }
            // Each tap appends one more plot section below the existing ones.
            R.id.iv_add_guige -> addGuiGeView()
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_publish) {
            // Returning true consumes the menu tap; the whole publish chain starts from here.
            uploadImages()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any open sheet is dismissed before the configuration change is applied.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (this.mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismiss()
        }
        if (this.mZZYLXBottomSheetDialog != null) {
            mZZYLXBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * dismissImmediately and then clearing the fields make sure no later callback touches a dialog
     * that belongs to a paused screen.
     */
    override fun onPause() {
        super.onPause()
        if (this.mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismissImmediately()
            this.mHeadBottomSheetDialog = null
        }
        if (this.mZZYLXBottomSheetDialog != null) {
            mZZYLXBottomSheetDialog!!.dismissImmediately()
            this.mZZYLXBottomSheetDialog = null
        }
    }

    private fun showSelectPhotoBottomSheet() {
        // A new dialog is built on every open and overwrites the field, so only the latest sheet
        // is tracked.
        this.mHeadBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)

        @SuppressLint("InflateParams") val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)

        setBackground(v, ThemeDrawable(R.array.bg_window))

        val cameraButton = v.findViewById<LinearLayout>(R.id.ll_camera)
        val pictureButton = v.findViewById<LinearLayout>(R.id.ll_select_from_photo_album)

        // Each button starts its intent first and then dismisses the sheet; the photo itself
        // arrives later through onActivityResult.
        cameraButton.setOnClickListener {
            takePicture()
            mHeadBottomSheetDialog!!.dismiss()
        }
        pictureButton.setOnClickListener {
            selectPicture()
            mHeadBottomSheetDialog!!.dismiss()
        }

        val screenUtilities = ScreenUtilities.getInstance(mContext)
        // A custom width is set only in landscape or on tablets, and only when bottomSheetWidth is
        // not -1.
        if (screenUtilities.isOrientationLandscape() || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mHeadBottomSheetDialog!!.setWidth(width)
            }
        }

        mHeadBottomSheetDialog!!
                .contentView(v)
                .show()

    }

    /**
     * The camera and gallery branches set mCurrentUrl before calling setIconResult. The crop
     * branch keeps whatever mCurrentUrl already holds.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // The camera writes to tempFile via EXTRA_OUTPUT and returns no Uri, so the file Uri
            // is used instead of data. A cancelled capture leaves no photo behind.
            if (resultCode == RESULT_OK) {
                mCurrentUrl = Uri.fromFile(tempFile)
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // The gallery returns the content Uri of the picked image in data.data.
                mCurrentUrl = data.data
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                setIconResult(data)
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            if (data != null) {
                val addressQ = data.getStringExtra("address_ssq")
                val addressDetail = data.getStringExtra("address_detail")
                // Both parts are joined with no separator and written to the field, and the same
                // combined text is geocoded.
                mEdtAddress!!.setText(addressQ + addressDetail)
                getLatLngByAddress(addressQ + addressDetail)
            }
        }
        // super runs for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 根据地址取经纬度
     */
    private fun getLatLngByAddress(address: String) {

        // Worked example: for "A B C" the second token "B" becomes the first search argument and
        // "ABC", with every space removed, the second. With no space the list has size 1, no
        // search runs and latlng keeps its earlier value.
        val addresss = address.split(" ")

        val addressall = address.replace(" ".toRegex(), "")
        if (addresss.size > 1) {
            SearchLocationUtil(mContext).startGeoSearch(addresss[1], addressall, object : SearchLocationUtil.SearchResultCallBack {
                // The callback fires asynchronously, so latlng may still be null if the user
                // publishes right away.
                override fun callBackGeo(result: GeoCodeResult) {
                    latlng = result.location
                }

                override fun callBackReverseGeo(result: ReverseGeoCodeResult?) {

                }
            })
        }
    }

    /**
     * A null mCurrentUrl shows a failure toast. Otherwise the resolved path is appended to the
     * current section's list and that grid is redrawn. Any exception, including one from the !!
     * checks, is caught and only printed.
     */
    private fun setIconResult(data: Intent?) {
        try {
            if (mCurrentUrl == null) {
                Toast.makeText(mContext, "照片选取失败", Toast.LENGTH_SHORT).show()
            } else {
                this.mCurrentImageFileUrl!!.add(UriUtil.getImageAbsolutePath(this, mCurrentUrl))
                this.mCurrentAdapter!!.notifyDataSetChanged()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun takePicture() {
        // 调用系统相机
        val cameraintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // getTempFile must run before the Uri is built, so the extra points at a new file name.
        getTempFile()
        // 指定调用相机拍照后照片的储存路径
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO)
    }

    private fun selectPicture() {
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.type = "image/*"
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY)
    }

    /**
     * 图片裁剪
     *
     * @param uri 资源
     */
    private fun startPhotoZoom(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // 设置裁剪
        intent.putExtra("crop", "true")

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)

        // 输出图片大小
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)
        intent.putExtra("return-data", false)// 设置为不返回数据

        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);

        // 要求输出到文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        startActivityForResult(intent, PHOTO_REQUEST_CUT)
    }

    /**
     * 创建地块标签
     */
    private fun addGuiGeView() {
        // The view is inflated with no parent, and its grid is wired before it is added to the
        // container.
        val view = LayoutInflater.from(mContext).inflate(R.layout.dikuai_item, null)
        initPhoneGridview(view)
        val titleView = view.findViewById<TextView>(R.id.tv_dikuai_title)
        mGuiGeRootLayout!!.addView(view)

        // The title number is the child count after adding, so the first section is 1. Titles are
        // not renumbered on removal: add three and remove the second, and the titles read 1 and 3
        // while buildParams sends plantNo 1 and 2.
        titleView.setText(getString(R.string.dikuai) + mGuiGeRootLayout!!.childCount)

        val iv_guige_jian = view.findViewById<ImageView>(R.id.iv_guige_jian)
        iv_guige_jian.setOnClickListener {
            // Removing the section also drops its photos, because uploadImages and buildParams
            // only walk the children still in the container.
            mGuiGeRootLayout!!.removeView(view)
        }
    }

    /**
     * 自种源类型选择框
     */
    private fun showSelectZZYLXBottomSheet() {
        // Reuses the photo sheet layout: the camera and album rows plus ll_three are shown and
        // relabeled as the three type options.
        this.mZZYLXBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)

        @SuppressLint("InflateParams") val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)

        setBackground(v, ThemeDrawable(R.array.bg_window))
        val nuanpengLaout = v.findViewById<LinearLayout>(R.id.ll_camera)
        val lengpengLayout = v.findViewById<LinearLayout>(R.id.ll_select_from_photo_album)
        val datianLayout = v.findViewById<LinearLayout>(R.id.ll_three)

        nuanpengLaout.visibility = View.VISIBLE
        lengpengLayout.visibility = View.VISIBLE
        datianLayout.visibility = View.VISIBLE

        val nuanpengView = v.findViewById<TextView>(R.id.tv_one)
        val lengpengView = v.findViewById<TextView>(R.id.tv_two)
        val datianView = v.findViewById<TextView>(R.id.tv_three)

        nuanpengView.text = getString(R.string.nuanpeng)
        lengpengView.text = getString(R.string.lengpeng)
        datianView.text = getString(R.string.datian)


        nuanpengLaout.setOnClickListener {
            // Each option writes its label text into edt_zzylx; buildParams later maps that text
            // back to a code.
            findViewById<EditText>(R.id.edt_zzylx).setText(nuanpengView.text.toString())
            mZZYLXBottomSheetDialog!!.dismiss()
        }
        lengpengLayout.setOnClickListener {
            findViewById<EditText>(R.id.edt_zzylx).setText(lengpengView.text.toString())
            mZZYLXBottomSheetDialog!!.dismiss()
        }
        datianLayout.setOnClickListener {
            findViewById<EditText>(R.id.edt_zzylx).setText(datianView.text.toString())
            mZZYLXBottomSheetDialog!!.dismiss()
        }

        val screenUtilities = ScreenUtilities.getInstance(mContext)
        if (screenUtilities.isOrientationLandscape() || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mZZYLXBottomSheetDialog!!.setWidth(width)
            }
        }

        mZZYLXBottomSheetDialog!!
                .contentView(v)
                .show()

    }

    /**
     * Shows the section's photo paths followed by one trailing add cell. getItem and getItemId
     * return fixed values, so callers rely on the position alone.
     */
    inner class GridAdapter(context: Context, internal var imageFileUrl: ArrayList<String>) : BaseAdapter() {
        private val inflater: LayoutInflater

        fun update() {
            loading()
        }

        /**
         * Exposes the very list the adapter draws from; uploadImages and buildParams read a
         * section's photos through it.
         */
        val datas: ArrayList<String>
            get() = imageFileUrl

        init {
            inflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            // One extra cell for the add button, so an empty section still shows one cell.
            return imageFileUrl.size + 1
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call; convertView is not reused.
            val convertView = inflater.inflate(R.layout.item_photo_grida, parent, false)
            val holder = ViewHolder()
            holder.image = convertView?.findViewById(R.id.item_grida_image)
            holder.image_delete = convertView.findViewById(R.id.iv_delete)
            convertView.tag = holder

            // The position equal to the list size is the add cell, which shows the add icon and
            // hides the delete button.
            if (position == imageFileUrl.size) {
                holder.image!!.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_add_image))
                holder.image_delete!!.visibility = View.GONE
            } else {
                holder.image_delete!!.visibility = View.VISIBLE
                val path = imageFileUrl[position]
                val myImageLoaderUtil = MyImageLoaderUtil.getInstance(mContext)

                // Network URLs are handed to the image loader as they are; local paths are first
                // wrapped in the loader's file scheme.
                if (URLUtil.isNetworkUrl(path)) {
                    myImageLoaderUtil.disPlayImage(path, holder.image, R.drawable.default_image, true)
                } else {
                    MyLogUtil.e("path===$path")
                    val sdcardPath = ImageDownloader.Scheme.FILE.wrap(path)
                    MyLogUtil.e("sdcardPath===$sdcardPath")
                    myImageLoaderUtil.disPlayImage(sdcardPath, holder.image, R.drawable.default_image, false)
                }

                holder.image_delete!!.setOnClickListener {
                    // Removes by the position bound when this row was drawn; notifyDataSetChanged
                    // redraws the grid, so the remaining rows get their new positions.
                    imageFileUrl.removeAt(position)
                    notifyDataSetChanged()
                }
            }

            return convertView
        }

        fun loading() {

        }

        inner class ViewHolder {
            var image: ImageView? = null
            var image_delete: ImageView? = null
        }

    }

    /**
     * 如果有图片，先上传图片，生成图片 ID ,然后拼装参数调用 publish 方法，没有图片直接调用 publish 方法
     */
    private fun uploadImages() {
        // Without a geocoded address no coordinates can be sent
        if (latlng == null) {
            showToast(getString(R.string.getlocation_faild))
            return
        }
        // The progress dialog stays up until the publish request finishes, or until buildParams
        // stops early.
        showTipsDialog(getString(R.string.publishing))
        // imageSize counts uploads started and imageSizeCallback counts uploads finished.
        // buildParams is meant to run once the finished count reaches the started count; with 3
        // photos across 2 sections it runs after the third finished callback.
        var imageSize: Int = 0
        var imageSizeCallback: Int = 0
        // Keyed by local path, so a path that appears twice shares one entry and one uploaded URL.
        val maps = HashMap<String, String>()
        for (i in 0..mGuiGeRootLayout!!.childCount - 1) {
            val noScrollgridview = mGuiGeRootLayout!!.getChildAt(i)
                    .findViewById<NoScrollGridview>(R.id.noScrollgridview)
            // Every child of the container is expected to be a section holding a GridAdapter.
            val imagesLocalUrl = (noScrollgridview?.adapter as GridAdapter).datas
            for (j in 0..imagesLocalUrl.size - 1) {
                imageSize++
                GetDataUtil.uploadImage(mContext, imagesLocalUrl[j], object : GetDataUtil.DataCallBack {
                    override fun callBack(clazz: Any) {
                        val uploadImageVo = clazz as UploadImageResultVo
                        val imageUrl = uploadImageVo.result
                        if (imageUrl != null) {
                            // Only a non-null result is stored; buildParams treats a missing entry
                            // as a failed upload.
                            maps.put(imagesLocalUrl[j], imageUrl)
                        }
                    }

                    override fun finished() {
                        // finished is counted whether the upload succeeded or failed, so one
                        // failed upload does not stall publishing.
                        imageSizeCallback++
                        if (imageSizeCallback >= imageSize) {
                            buildParams(maps)
                        }
                    }
                })
            }
        }

        // With no photos in any section no callback ever fires, so buildParams is called directly.
        if (imageSize == 0) {
            buildParams(maps)
        }
    }

    /**
     * 拼装自种园申请参数
     */
    private fun buildParams(maps: HashMap<String, String>) {
        val edt_jssj = findViewById<EditText>(R.id.edt_jssj).text.toString()
        val edt_name = findViewById<EditText>(R.id.edt_name).text.toString()
        val edt_address = findViewById<EditText>(R.id.edt_address).text.toString()
        val edt_wqzw = findViewById<EditText>(R.id.edt_wqzw).text.toString()
        val edt_dqzw = findViewById<EditText>(R.id.edt_dqzw).text.toString()
        val edt_mqzk = findViewById<EditText>(R.id.edt_mqzk).text.toString()
        val edt_gzsj = findViewById<EditText>(R.id.edt_gzsj).text.toString()
        val edt_dzzc = findViewById<EditText>(R.id.edt_dzzc).text.toString()

        // Defaults to "01" when the field matches none of the three labels, for example when it is
        // still empty. The lengpeng label gives "02" and datian gives "03".
        var zzylx = "01"
        if (getString(R.string.nuanpeng) == findViewById<EditText>(R.id.edt_zzylx).text.toString()) {
            zzylx = "01"
        } else if (getString(R.string.lengpeng) == findViewById<EditText>(R.id.edt_zzylx).text.toString()) {
            zzylx = "02"
        } else if (getString(R.string.datian) == findViewById<EditText>(R.id.edt_zzylx).text.toString()) {
            zzylx = "03"
        }

        val request = ZizhongyuanCreateRequestVo()
        request.name = edt_name
        request.plantType = zzylx
        request.buildTime = edt_jssj
        request.addr = edt_address
        request.hisProduct = edt_wqzw
        request.currentProduct = edt_dqzw
        request.currentStatus = edt_mqzk
        request.workTime = edt_gzsj
        request.describe = edt_dzzc
        // latlng was checked in uploadImages.
        request.longitude = latlng?.longitude.toString()
        request.latitude = latlng?.latitude.toString()

        var viewSize = mGuiGeRootLayout!!.childCount

        val areas = ArrayList<ZizhongyuanCreateRequestVo.AreasBean>()
        // Each section becomes one AreasBean, and plantNo comes from its current position: the
        // first remaining section is "1".
        for (index in 0..viewSize - 1) {
            val view = mGuiGeRootLayout!!.getChildAt(index)

            val edt_dk_title = view.findViewById<EditText>(R.id.edt_dk_title)
            val edt_db = view.findViewById<EditText>(R.id.edt_db)
            val edt_xb = view.findViewById<EditText>(R.id.edt_xb)
            val edt_nb = view.findViewById<EditText>(R.id.edt_nb)
            val edt_bb = view.findViewById<EditText>(R.id.edt_bb)
            val edt_lslzwjg = view.findViewById<EditText>(R.id.edt_lslzwjg)
            val edt_sclzwjg = view.findViewById<EditText>(R.id.edt_sclzwjg)
            val edt_sglzwjg = view.findViewById<EditText>(R.id.edt_sglzwjg)
            val areasItemVo = ZizhongyuanCreateRequestVo.AreasBean()


            areasItemVo.plantNo = (index + 1).toString()
            areasItemVo.area = edt_dk_title.text.toString()

            // Field ids map to directions as follows: edt_db east, edt_nb south, edt_xb west,
            // edt_bb north.
            areasItemVo.eastLength = edt_db.text.toString()
            areasItemVo.southLength = edt_nb.text.toString()
            areasItemVo.westLength = edt_xb.text.toString()
            areasItemVo.northLength = edt_bb.text.toString()

            try {
                areasItemVo.grainCrops = CommonUtils.yuanToFen(edt_lslzwjg.text.toString().toDouble()).toString()
            } catch (e: Exception) {

            }
            try {
                areasItemVo.vegCrop = CommonUtils.yuanToFen(edt_sclzwjg.text.toString().toDouble()).toString()
            } catch (e: Exception) {

            }
            try {
                areasItemVo.fruitCrops = CommonUtils.yuanToFen(edt_sglzwjg.text.toString().toDouble()).toString()
            } catch (e: Exception) {

            }
            val noScrollgridview = view.findViewById<NoScrollGridview>(R.id.noScrollgridview)
            val imagesLocalUrl = (noScrollgridview?.adapter as GridAdapter).datas
            // An upload that failed or returned no result left its path without an entry, so
            // nothing is sent.
            if (imagesLocalUrl.any { maps[it] == null }) {
                dismissTipsDialog()
                showToast(getString(R.string.service_error))
                return
            }
            // URLs are joined with commas in grid order, for example two photos give "urlA,urlB".
            // An empty section gives an empty string.
            var imageBuild = StringBuilder()
            for (i in 0..imagesLocalUrl.size - 1) {
                if (i == imagesLocalUrl.size - 1) {
                    imageBuild.append(maps.get(imagesLocalUrl[i]))
                } else {
                    imageBuild.append(maps.get(imagesLocalUrl[i])).append(",")
                }
            }
            areasItemVo.imgUrl = imageBuild.toString()

            areas.add(areasItemVo)
        }
        request.areas = areas

        val gson = Gson()
        val requst_json = gson.toJson(request)

        // Every early return above skips this call, so the POST is sent only when every section
        // has all its URLs.
        publish(requst_json)
    }

    /**
     * 发布自种园申请
     */
    private fun publish(jsonString: String) {
        MyLogUtil.d("login", "申请自种园request=======" + jsonString)
        // The JSON body is encoded as UTF-8 to match the UTF-8 decoding of the response.
        var params = StringEntity(jsonString, "UTF-8")

        NetHttpClient.post(mContext, "farmPlant/add", params, object : AsyncHttpResponseHandler() {

            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody, Charsets.UTF_8)
                MyLogUtil.d("login", "申请自种园 result=======" + response)

                // An empty body counts as a server error even on a success status.
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG)
                            .show()
                } else {
                    val gson = Gson()
                    val result = gson.fromJson(response, BaseResulttVo::class.java)

                    // On success the list screen is told to refresh through EventBus before this
                    // activity closes. Otherwise the server message is shown and the login check
                    // runs on the result.
                    if (result.success!!) {
                        Toast.makeText(mContext, getString(R.string.publish_success), Toast.LENGTH_LONG)
                                .show()
                        // 通知信息列表刷新
                        EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.zizhongyuan))
                        finish()
                    } else {
                        Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show()
                        MyApplication.getInstance().checkLoginExpiration(mContext, result)
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?,
                                   error: Throwable?) {
                // A network or HTTP failure shows a generic error, and the form stays open so the
                // user can try again.
                showToast(getString(R.string.service_error))
                if (error != null) {
                    error.printStackTrace()
                }
            }

            override fun onFinish() {
                // onFinish runs after both success and failure, so the progress dialog from
                // uploadImages is always closed here.
                dismissTipsDialog()
                super.onFinish()
            }
        })
    }
}
