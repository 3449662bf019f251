/*
 * Collects a self-pick orchard application and posts it to the server as JSON. The user fills in
 * basic fields and picks an address on a region screen; that address is geocoded into latlng. Each
 * product batch block has its own photo grid and specification rows. When the user taps publish,
 * every photo in every block is uploaded. Once all uploads report finished, the form is read into
 * a ZizhaiyuanCreateRequestVo and posted to "farmPick/add". Photo picking works through shared
 * state: a grid tap stores its adapter and list in mCurrentAdapter and mCurrentImageFileUrl, and
 * onActivityResult later appends the chosen image there.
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

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.code.R
import com.code.ui.views.BottomSheetDialog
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
import com.code.vo.ZizhaiyuanCreateRequestVo
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.nostra13.universalimageloader.core.download.ImageDownloader

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.HttpEntity
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlin.text.Charsets

import net.alhazmy13.hijridatepicker.date.gregorian.GregorianDatePickerDialog

import com.code.ui.views.DateAndTimeSelectUtil

/*申请自摘园*/

class CreateZizhaiyuanActivity : BaseToolBarActivity(), View.OnClickListener {
    /**
     * Request codes let onActivityResult tell the camera, gallery, crop and address results apart,
     * so each one must keep a distinct value.
     */
    companion object {
        private var PHOTO_REQUEST_TAKEPHOTO = 1
        private var PHOTO_REQUEST_GALLERY = 2
        private var PHOTO_REQUEST_CUT = 3// 结果
        private var REQUEST_CODE_SELECT_ADDRESS=4

        /**
         * Picks the setter by SDK level: JELLY_BEAN and later use the background property, and
         * older versions fall back to setBackgroundDrawable.
         */
        fun setBackground(v: View, drawable: Drawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.background = drawable
            } else {
                v.setBackgroundDrawable(drawable)
            }
        }
    }

    /**
     * A new dialog is made on each showSelectPhotoBottomSheet call. onPause clears it so the next
     * tap builds a fresh one.
     */
    private var mHeadBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set by getTempFile just before the camera starts. onActivityResult turns the same file into
     * a Uri, so it must not change between launch and result.
     */
    private var tempFile: File? = null
    /**
     * Uri of the last captured or picked image. setIconResult resolves it to a path.
     */
    private var mCurrentUrl: Uri? = null
    /**
     * Adapter of the block whose grid was tapped last. It stays null until the first grid tap.
     */
    private var mCurrentAdapter: GridAdapter? = null
    /**
     * The same list object the tapped block's adapter shows, so adding to it adds a cell to that
     * grid.
     */
    private var mCurrentImageFileUrl: ArrayList<String>? = null
    /**
     * Holds one inflated batch block per addGuiGeView call. uploadImages and buildParams walk its
     * children in order, so a block's index is its product's index.
     */
    private var mGuiGeRootLayout: LinearLayout? = null
    private var mEdtAddress: EditText? = null
    /**
     * Written asynchronously by the geocode callback. It stays null until a selected address has
     * been geocoded, and uploadImages refuses to publish while it is null.
     */
    var latlng: LatLng? = null

    // 创建临时文件
    private fun getTempFile() {
        // 用当前时间给取得的图片命名，防止重名
        val date = Date(System.currentTimeMillis())
        // The quoted IMG is literal text, so names look like IMG_yyyyMMdd_HHmmss.jpg. They differ
        // only down to the second.
        val dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        val fileName = dateFormat.format(date) + ".jpg"
        // The file sits directly in the external storage root.
        this.tempFile = File(Environment.getExternalStorageDirectory(), fileName)
    }

    /**
     * initView adds the first batch block, so the form never opens with zero products.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createzizhaiyuan)
        setTitle(getString(R.string.request_zizhaiyuan))
        initView()
    }

    /**
     * The address field is made clickable so the address comes from ShowRegionActivity instead of
     * free typing.
     */
    private fun initView() {
        mGuiGeRootLayout = this.findViewById(R.id.ll_guige_contain)
        findViewById<View>(R.id.iv_add_guige).setOnClickListener(this)
        mEdtAddress = findViewById(com.code.crops.R.id.edt_address)
        mEdtAddress!!.setOnClickListener(this)
        addGuiGeView()
    }

    /**
     * Adds a new batch block, or opens the region picker; its result returns under
     * REQUEST_CODE_SELECT_ADDRESS.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_add_guige//添加规格点击事件
            -> addGuiGeView()
            com.code.crops.R.id.edt_address -> {
                val addressIntent = Intent(mContext, ShowRegionActivity::class.java)
                startActivityForResult(addressIntent, REQUEST_CODE_SELECT_ADDRESS)
            }
            else -> {
            }
        }
    }

    /**
     * The menu supplies the publish item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return true
    }

    /**
     * Publishing always starts with the image uploads; buildParams and publish follow from their
     * callbacks. Returning true consumes the click.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_publish) {
            uploadImages()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The sheet is closed before the configuration change is passed on.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The dialog is dismissed without animation and cleared so no stale reference outlives the
     * pause.
     */
    override fun onPause() {
        super.onPause()
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismissImmediately()
            mHeadBottomSheetDialog = null
        }
    }

    /**
     * Builds the camera or album chooser. Each button launches its intent and then dismisses the
     * sheet. In landscape or on tablets the width comes from ScreenUtilities, and -1 means no
     * width is applied.
     */
    private fun showSelectPhotoBottomSheet() {
        mHeadBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        setBackground(v, ThemeDrawable(R.array.bg_window))

        val cameraButton = v.findViewById<LinearLayout>(R.id.ll_camera)
        val pictureButton = v.findViewById<LinearLayout>(R.id.ll_select_from_photo_album)
        cameraButton.setOnClickListener {
            takePicture()
            mHeadBottomSheetDialog!!.dismiss()
        }
        pictureButton.setOnClickListener {
            selectPicture()
            mHeadBottomSheetDialog!!.dismiss()
        }
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val bottomSheetWidth = screenUtilities.bottomSheetWidth
            if (bottomSheetWidth != -1) {
                mHeadBottomSheetDialog!!.setWidth(bottomSheetWidth)
            }
        }

        mHeadBottomSheetDialog!!.contentView(v).show()
    }

    /**
     * Routes results by request code. The camera branch checks resultCode, but the gallery, crop
     * and address branches only check that data is not null. The crop branch leaves mCurrentUrl
     * unchanged before calling setIconResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // A cancelled capture leaves no photo behind
            if (resultCode == RESULT_OK) {
                mCurrentUrl = Uri.fromFile(tempFile)
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {// 从相册选择返回的图片
            if (data != null) {
                mCurrentUrl = data.data
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                setIconResult(data)
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            if(data!=null){
                // Region and detail are joined with no separator; the combined text is both shown
                // and geocoded.
                val addressQ = data.getStringExtra("address_ssq")
                val addressDetail = data.getStringExtra("address_detail")
                mEdtAddress!!.setText(addressQ+addressDetail)
                getLatLngByAddress(addressQ+addressDetail)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Appends the resolved absolute path to the tapped block's list and refreshes that grid. The
     * data argument is not read. Any exception, including one from a null target list or adapter,
     * is only printed, and the photo is not added.
     */
    private fun setIconResult(data: Intent?) {
        try {
            if (mCurrentUrl == null) {
                Toast.makeText(mContext, "照片选取失败", Toast.LENGTH_SHORT).show()
            } else {
                mCurrentImageFileUrl!!.add(UriUtil.getImageAbsolutePath(this, mCurrentUrl))
                mCurrentAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    //拍照选取照片
    private fun takePicture() {
        // 打开相机
        val cameraintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Must run before the Uri is built, so the camera output and the later Uri.fromFile in
        // onActivityResult name the same file.
        getTempFile()
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO)
    }

    //相册选择照片
    private fun selectPicture() {
        // The gallery returns the chosen image as data.data, which onActivityResult reads.
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.type = "image/*"
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY)
    }

    /**
     * 裁剪图片方法实现
     */
    private fun startPhotoZoom(uri: Uri) {
        //调用Android系统自带的一个图片剪裁页面,
        val intent = Intent("com.android.camera.action.CROP")
        // Requests a square crop (aspectX and aspectY both 1) scaled to 400 by 400. The output is
        // written back to the input uri, and the result returns under PHOTO_REQUEST_CUT.
        intent.setDataAndType(uri, "image/*")
        //进行修剪
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)
        intent.putExtra("return-data", false)
        intent.putExtra("noFaceDetection", true)
        intent.putExtra("scale", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, PHOTO_REQUEST_CUT)
    }

    /**
     * Each block gets its own photo list and adapter, a spec-row container that starts with one
     * row, a ripening-date picker and a remove button. Blocks are appended at the end, which fixes
     * their order in the request.
     */
    private fun addGuiGeView() {
        //创建规格view
        val view = LayoutInflater.from(mContext).inflate(R.layout.nongchanpin_item, null)
        //初始化图片选择控件
        initSpPhotosGridview(view)
        val ll_guigelayout = view.findViewById<LinearLayout>(R.id.ll_guigelayout)
        val addview = view.findViewById<ImageView>(R.id.iv_add_gg)
        val edt_cssj = view.findViewById<EditText>(R.id.edt_cssj)
        addview.setOnClickListener {
                    addGuigeViewItem(ll_guigelayout)
                }
        //农产批次添加成熟时间点击事件
        edt_cssj.setOnClickListener {
            // The date picker fills the ripening-time field of this block only, because it
            // captures this block's edt_cssj.
            DateAndTimeSelectUtil.selectDate(this@CreateZizhaiyuanActivity, false, object : GregorianDatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: GregorianDatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // monthOfYear is zero-based, hence the +1, and no zero padding is added. Month
                    // index 2 and day 5 produce text ending in "-3-5".
                    edt_cssj.setText((year).toString() + "-" + (monthOfYear+1).toString() + "-" + (dayOfMonth).toString())
                }
            })
        }
        //添加第一个规格
        addGuigeViewItem(ll_guigelayout)
        //添加产品view
        mGuiGeRootLayout!!.addView(view)
        val iv_guige_jian = view.findViewById<ImageView>(R.id.iv_guige_jian)
        // A removed block stops counting at once, because upload and build both read the
        // container's current children.
        iv_guige_jian.setOnClickListener({
            mGuiGeRootLayout!!.removeView(view)
        })
    }

    /**
     * The title is set after addView, so childCount already includes the new row. The first row
     * reads guige plus 1.
     */
    private fun addGuigeViewItem(ll_guigelayout: LinearLayout) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.nongchanpin_guige_item, null)
        val titleView = view.findViewById<TextView>(R.id.tv_guige_title)
        ll_guigelayout.addView(view)
        // Rows are numbered within their own block, as pickNo is in buildGuiGeParams.
        titleView.text = getString(R.string.guige) + ll_guigelayout.childCount
        val iv_guige_jian = view.findViewById<ImageView>(R.id.iv_guige_jian)
        iv_guige_jian.setOnClickListener {
            ll_guigelayout.removeView(view)
        }
    }

    /**
     * The adapter and the click listener share one ArrayList, so paths added later through
     * mCurrentImageFileUrl appear in this grid. The last cell (position equal to the list size) is
     * the add cell; any other cell opens PhotoActivity with the list and the tapped index.
     */
    private fun initSpPhotosGridview(view: View) {
        val mImageFileUrl = ArrayList<String>()
        val noScrollgridview = view.findViewById<View>(R.id.noScrollgridview) as GridView
        noScrollgridview.selector = ColorDrawable(Color.TRANSPARENT)
        val adapter = GridAdapter(this, mImageFileUrl, false)
        adapter.update()
        noScrollgridview.adapter = adapter
        // The current targets are reset on every tap, so a returning photo goes to the block
        // tapped most recently.
        noScrollgridview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            mCurrentAdapter = adapter
            mCurrentImageFileUrl = mImageFileUrl
            if (position == mImageFileUrl.size) {
                showSelectPhotoBottomSheet()
            } else {
                val intent = Intent(this@CreateZizhaiyuanActivity, PhotoActivity::class.java)
                intent.putExtra("datas", mImageFileUrl)
                intent.putExtra("current_id", position)
                startActivity(intent)
            }
        }
    }

    private fun getLatLngByAddress(address: String) {
        // The address is split on single spaces, so doubled spaces yield empty segments. "A B C"
        // gives segments A, B, C, sends B as the second segment, and sends "ABC" as the full
        // address.
        val addresss = address.split(" ".toRegex()).toTypedArray()
        val addressall = address.replace(" ".toRegex(),"")
        // 地址中需有空格分隔的第二段才可检索
        if(addresss.size>1) {
            // The result arrives later through the callback. A lookup that never calls callBackGeo
            // leaves latlng as it was before.
            SearchLocationUtil(mContext).startGeoSearch(addresss[1], addressall, object : SearchLocationUtil.SearchResultCallBack{
                override fun callBackGeo(result: GeoCodeResult) {
                    latlng = result.getLocation()
                }
                override fun callBackReverseGeo(result: ReverseGeoCodeResult?) {
                }
            } )
        }
    }

    /**
     * There is one cell per path plus a trailing add cell. With misYjrzzs true, the add cell shows
     * only while the list is empty, which caps the grid at one image; with false it is always
     * shown. This activity always passes false.
     */
    inner class GridAdapter(context: Context, internal var imageFileUrl: ArrayList<String>, var misYjrzzs: Boolean) : BaseAdapter() {

        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
        }

        fun update() {
            loading()
        }

        /**
         * Two photos give three cells, and position 2 is the add cell.
         */
        override fun getCount(): Int {
            return imageFileUrl.size + 1
        }

        /**
         * Item lookups are not used; the click listener and getView work from the position alone.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Returns the adapter's own list, not a copy. uploadImages and buildParams read the
         * block's photos through it.
         */
        val datas: ArrayList<String>
            get() =imageFileUrl

        /**
         * Inflates a fresh view on every call and ignores convertView. Network URLs go to the
         * image loader as they are, while local paths are first wrapped with the file scheme.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = inflater.inflate(R.layout.item_photo_grida, parent, false)
            val holder = ViewHolder()
            holder.image = view.findViewById<View>(R.id.item_grida_image) as ImageView
            holder.image_delete = view.findViewById<View>(R.id.iv_delete) as ImageView
            view.tag = holder
            if (position == imageFileUrl.size) {
                if (misYjrzzs) {
                    if (position < 1) {
                        holder.image!!.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_add_image))
                        holder.image_delete!!.visibility = View.GONE
                    } else {
                        holder.image!!.visibility = View.GONE
                        holder.image_delete!!.visibility = View.GONE
                    }
                } else {
                    holder.image!!.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_add_image))
                    holder.image_delete!!.visibility = View.GONE
                }

            } else {
                holder.image_delete!!.visibility = View.VISIBLE
                val path = imageFileUrl[position]
                val myImageLoaderUtil = MyImageLoaderUtil.getInstance(mContext)
                if (URLUtil.isNetworkUrl(path)) {
                    myImageLoaderUtil.disPlayImage(path, holder.image, R.drawable.default_image, true)
                } else {
                    MyLogUtil.e("path===$path")
                    val sdcardPath = ImageDownloader.Scheme.FILE.wrap(path)
                    MyLogUtil.e("sdcardPath===$sdcardPath")
                    myImageLoaderUtil.disPlayImage(sdcardPath, holder.image, R.drawable.default_image, false)
                }
                holder.image_delete!!.setOnClickListener {
                    // Deletes at the position this cell was bound with. notifyDataSetChanged
                    // rebinds every cell, so later deletes use the updated indices.
                    imageFileUrl.removeAt(position)
                    notifyDataSetChanged()
                }
            }

            return view
        }

        /**
         * Only triggers a refresh; update calls it once before the adapter is attached.
         */
        fun loading() {
            notifyDataSetChanged()
        }

        inner class ViewHolder {
            var image: ImageView? = null
            var image_delete: ImageView? = null
        }
    }
    /**
     * imageSize counts every photo in every block, and imageSizeCallback counts finished uploads.
     * Results go into maps keyed by local path, so duplicate paths share one entry. With blocks
     * holding 2 and 1 photos, imageSize is 3 and buildParams runs on the third finished().
     */
    private fun uploadImages(){
        // Without a geocoded address no coordinates can be sent
        if (latlng == null) {
            showToast(getString(R.string.getlocation_faild))
            return
        }
        // The progress dialog stays up until publish's onFinish, or until buildParams aborts.
        showTipsDialog(getString(R.string.publishing))
        var imageSize = 0
        var imageSizeCallback = 0
        val maps = HashMap<String,String >()
        for (i in 0..mGuiGeRootLayout!!.childCount-1) {
            val view = mGuiGeRootLayout!!.getChildAt(i)
            val noScrollgridview = view.findViewById<View>(R.id.noScrollgridview) as NoScrollGridview
            val adapter = noScrollgridview.adapter as GridAdapter
            val imagesLocalUrl = adapter.datas
            for(j in 0..imagesLocalUrl.size-1){
                imageSize+=1
                // Only a non-null result is stored, so a failed or empty upload leaves its path
                // without an entry, and buildParams detects that.
                GetDataUtil.uploadImage(mContext, imagesLocalUrl.get(j), object : GetDataUtil.DataCallBack{
                    override fun callBack(clazz: Any) {
                        val uploadImageVo = clazz as UploadImageResultVo
                        val imageUrl = uploadImageVo.result
                        if(imageUrl!=null){
                            maps.put(imagesLocalUrl.get(j),imageUrl)
                        }
                    }
                    override fun finished() {
                         // The check must stay in finished() rather than callBack(), so that
                         // failed uploads still count toward the total and buildParams is
                         // reached.
                         imageSizeCallback++
                        if(imageSizeCallback >= imageSize)buildParams(maps)
                    }
                })
            }
        }
        // With no photos, no upload callbacks ever fire, so the build must be started here.
        if(imageSize == 0){
            //没有需要上传的图片，直接组装数据
            buildParams(maps)
        }
    }
    /**
     * Reads the top-level fields by id from the activity: edt_zzms goes to plantType and edt_yztj
     * goes to describe. One ProductsBean is built per block, in container order. A single missing
     * image URL aborts the whole publish before any request is sent.
     */
    private fun buildParams(maps: HashMap<String, String>) {
        //先获取到基本信息
        val edt_name = findViewById<EditText>(R.id.edt_name).text.toString()
        val edt_zhongzhimianji = findViewById<EditText>(R.id.edt_zhongzhimianji).text.toString()
        val edt_address = findViewById<EditText>(R.id.edt_address).text.toString()
        val edt_zzms = findViewById<EditText>(R.id.edt_zzms).text.toString()
        val edt_yztj= findViewById<EditText>(R.id.edt_yztj).text.toString()
        //先创建基本信息
        val request = ZizhaiyuanCreateRequestVo()
        request.name = edt_name
        request.area = edt_zhongzhimianji
        request.addr = edt_address
        request.describe = edt_yztj
        request.plantType = edt_zzms
        // latlng was checked in uploadImages.
        request.longitude = latlng?.longitude.toString()
        request.latitude = latlng?.latitude.toString()
        //创建规格信息
        var productsItem:ZizhaiyuanCreateRequestVo.ProductsBean
        // products is attached to the request before it is filled, so the items added in the loop
        // are serialized with it.
        val viewSize = mGuiGeRootLayout!!.childCount
        val products = ArrayList<ZizhaiyuanCreateRequestVo.ProductsBean>()
        request.products = products
        //批次循环
        for(i in 0..viewSize-1){
            //组装产品批次数据
            productsItem = ZizhaiyuanCreateRequestVo.ProductsBean()
            val view = mGuiGeRootLayout!!.getChildAt(i)
            val edt_ncp_name = view.findViewById<EditText>(R.id.edt_ncp_name)
            val edt_pingzhong = view.findViewById<EditText>(com.code.crops.R.id.edt_pingzhong)
            val edt_cssj = view.findViewById<EditText>(R.id.edt_cssj)
            val ll_guigelayout = view.findViewById<LinearLayout>(R.id.ll_guigelayout)
            productsItem.productName = edt_ncp_name.text.toString()
            productsItem.agrProduct = edt_pingzhong.text.toString()
            productsItem.ripeningTime = edt_cssj.text.toString()
            val noScrollgridview = view.findViewById<View>(R.id.noScrollgridview) as NoScrollGridview
            val adapter = noScrollgridview.adapter as GridAdapter
            val imagesLocalUrl = adapter.datas
            // An upload that failed left its path without an entry, so nothing is sent.
            if (imagesLocalUrl.any { maps[it] == null }) {
                dismissTipsDialog()
                showToast(getString(R.string.service_error))
                return
            }
            // The join uses the grid's order, not the order in which uploads finished.
            val imageBuild = StringBuilder()
            // Server URLs are joined with commas in the same order as the grid. For example, three
            // local paths give "u1,u2,u3".
            for(j in 0..imagesLocalUrl.size-1){
                if(j == imagesLocalUrl.size-1){
                    imageBuild.append(maps.get(imagesLocalUrl.get(j)))//传图片
                }else{
                    imageBuild.append(maps.get(imagesLocalUrl.get(j))).append(",")
                }
            }
            productsItem.imgUrl = imageBuild.toString()
            // The spec rows are appended to productsItem before it joins the product list.
            buildGuiGeParams(ll_guigelayout,productsItem)
            products.add(productsItem)
        }
        // The finished request, with its nested products and productAreas, is serialized in one
        // pass.
        var gson = Gson()
        val requst_json = gson.toJson(request)
        publish(requst_json)
    }

    /**
     * Builds one ProductAreasBean per spec row, with pickNo as the 1-based row position. The price
     * text is parsed as a Double and passed to CommonUtils.yuanToFen. Empty or non-numeric text
     * such as "abc" throws, and unitPrice becomes "0". isFreeMail is always "1".
     */
    private fun buildGuiGeParams(ll_guigelayout: LinearLayout, productsItem: ZizhaiyuanCreateRequestVo.ProductsBean) {
        val viewSize = ll_guigelayout.childCount
        val productAreas = ArrayList<ZizhaiyuanCreateRequestVo.ProductsBean.ProductAreasBean>()
        productsItem.productAreas = productAreas
        for(i in 0..viewSize-1){
            val productsAreasItem = ZizhaiyuanCreateRequestVo.ProductsBean.ProductAreasBean()
            val view = ll_guigelayout.getChildAt(i)
            val edt_spgg = view.findViewById<EditText>(R.id.edt_spgg)
            val edt_bzlx = view.findViewById<EditText>(R.id.edt_bzlx)
            val edt_spjz = view.findViewById<EditText>(R.id.edt_spjz)
            val edt_price = view.findViewById<EditText>(R.id.edt_price)
            productsAreasItem.pickNo = (i+1).toString()
            productsAreasItem.size = edt_spgg.text.toString()
            productsAreasItem.packing = edt_bzlx.text.toString()
            try {
                productsAreasItem.unitPrice = CommonUtils.yuanToFen(edt_price.text.toString().toDouble()).toString()
            } catch (e: Exception) {
                productsAreasItem.unitPrice = "0"
            }
            productsAreasItem.weight = edt_spjz.text.toString()
            productsAreasItem.isFreeMail = "1"
            productAreas.add(productsAreasItem)
        }
    }

    private fun publish(jsonString: String) {
        MyLogUtil.d("login", "申请自摘园request=======$jsonString")
        val params: HttpEntity
        // The JSON is sent as a UTF-8 string entity.
        params = StringEntity(jsonString, "UTF-8")
        // The relative path "farmPick/add" goes to NetHttpClient.post together with the activity
        // context.
        NetHttpClient.post(mContext, "farmPick/add", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            // An empty body is treated as a server error. Otherwise the body is parsed as
            // BaseResulttVo. On success, an UpdateListEvent with the zizhaiyuan action is posted
            // so subscribed lists can refresh, and the activity finishes. On failure, the server
            // message is shown and the result is passed to checkLoginExpiration.
            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody, Charsets.UTF_8)
                MyLogUtil.d("login", "申请自摘园 result=======$response")
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val gson = Gson()
                    val result = gson.fromJson(response, BaseResulttVo::class.java)
                    val success = result.success
                    if (success!!) {
                        Toast.makeText(mContext, getString(R.string.publish_success), Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.zizhaiyuan))
                        finish()
                    } else {
                        Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show()
                        MyApplication.getInstance().checkLoginExpiration(mContext, result)
                    }
                }

            }

            // Network or HTTP failure shows a generic error; the form stays filled, so the user
            // can publish again.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                error?.printStackTrace()
            }

            // Runs after both success and failure, closing the dialog that uploadImages opened.
            override fun onFinish() {
                dismissTipsDialog()
                super.onFinish()
            }
        })

    }

}
