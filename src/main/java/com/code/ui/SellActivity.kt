/*
 * Hosts a form for publishing a farm product. The form holds shared product fields, any number of
 * spec blocks that each have their own photo grid, and one certificate photo grid. Tapping a
 * grid's add tile records that grid's adapter and list as the current target and opens a
 * camera-or-album sheet; onActivityResult then appends the chosen image path to that target. The
 * publish menu item rebuilds a Validator over the required fields, and on success runs
 * uploadImages, uploadYjrzzsImage, buildParams and publish in turn, each started from the previous
 * step's upload callbacks. A successful save posts a list-refresh event and closes the screen.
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
import com.code.utils.UriUtil
import com.code.vo.BaseResulttVo
import com.code.vo.SellPublishRequestVo
import com.code.vo.UploadImageResultVo
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.mobsandgeeks.saripaar.QuickRule
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.nostra13.universalimageloader.core.download.ImageDownloader

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import net.alhazmy13.hijridatepicker.date.gregorian.GregorianDatePickerDialog

/**
 * Serves as its own click listener for the add-spec icon and the date field, and as the Validator
 * listener whose success callback starts the upload chain.
 */
class SellActivity : BaseToolBarActivity(),View.OnClickListener,Validator.ValidationListener {

    /**
     * Replaced on every publish tap, so the rules match the spec blocks present at that moment;
     * addItemViewValidation adds nothing while this is null.
     */
    var mValidator:Validator?=null
    /**
     * Held so configuration changes and onPause can close the open sheet;
     * showSelectPhotoBottomSheet creates a fresh dialog each time.
     */
    private var mHeadBottomSheetDialog: BottomSheetDialog?=null
    /**
     * Parent of the spec blocks; child order sets each block's position, its upload order and the
     * spec name sent.
     */
    private var mGuiGeRootLayout: LinearLayout? = null

    /**
     * Holds the very list object owned by the last tapped grid's adapter, so appending to it adds
     * to that grid's data.
     */
    private var mCurrentImageFileUrl:ArrayList<String>?=null
    /**
     * Adapter of the grid last tapped; setIconResult refreshes it after appending a path.
     */
    private var mCurrentAdapter:GridAdapter?=null
    private var mYjrzzsAdapter:GridAdapter?=null
    /**
     * Server name of the uploaded certificate image, read by buildParams; stays null when there is
     * no certificate image or its upload returned no name.
     */
    private var mCurrentYJRZZSImageurl:String?=null

    /**
     * Sets tempFile to a JPEG in external storage named from the current time to the second;
     * takePicture must call this before handing the file to the camera.
     */
    private fun getTempFile() {
        val date = Date(System.currentTimeMillis())
        val simpleDateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        val fileName = simpleDateFormat.format(date) + ".jpg"
        tempFile = File(Environment.getExternalStorageDirectory(), fileName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sell)
        title=getString(R.string.publish_products)
        initView()
    }

    /**
     * Wires the add-spec icon and date field to onClick, then adds one spec block so the form
     * opens with a first spec ready.
     */
    private fun initView() {
        mGuiGeRootLayout = findViewById<View>(R.id.ll_guige_contain) as LinearLayout
        findViewById<View>(R.id.iv_add_guige).setOnClickListener(this)
        findViewById<View>(com.code.crops.R.id.edt_cs_time).setOnClickListener(this)

        addGuiGeView()
        initYjrzzsPhotosGridview()  //凭证 。。
    }

    override fun onClick(v: View) {
        when(v.id){
            com.code.crops.R.id.edt_cs_time ->{
                // The picker reports a zero-based month, so 1 is added; parts are not zero-padded,
                // so monthOfYear 2 and dayOfMonth 7 give a text ending in -3-7.
                DateAndTimeSelectUtil.selectDate(this,true, object : GregorianDatePickerDialog.OnDateSetListener{
                    override fun onDateSet(view: GregorianDatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        findViewById<EditText>(R.id.edt_cs_time).setText(year.toString()+"-"+(monthOfYear+1).toString()+"-"+dayOfMonth.toString())

                    }

                })
            }
            R.id.iv_add_guige -> addGuiGeView()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Cancels any pending async validation and builds a new Validator, so that spec blocks
        // added or removed since the last tap get matching rules.
        if (item.itemId == R.id.menu_publish) {
            if (mValidator != null) {
                mValidator!!.cancelAsync()
                mValidator = null
            }

            mValidator = Validator(this)
            mValidator!!.setValidationListener(this)
            addItemViewValidation(findViewById<View>(R.id.edt_cs_time) as TextView, getString(R.string.cssj_null))
            addItemViewValidation(findViewById<View>(R.id.edt_address) as TextView, getString(R.string.address_null))
            addItemViewValidation(findViewById<View>(R.id.edt_name) as TextView, getString(R.string.ncpmc_null))
            addItemViewValidation(findViewById<View>(R.id.edt_yuchanliang) as TextView, getString(R.string.ycl_null))
            // Adds three rules per spec block after the four product rules; validate(true) then
            // reports through onValidationSucceeded or onValidationFailed.
            addGuigeValidation()
            mValidator!!.validate(true)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The sheet is dismissed rather than resized when the orientation or screen changes.
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        // Closed without animation and dropped, so a later resume shows no stale sheet.
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismissImmediately()
            mHeadBottomSheetDialog = null
        }
    }


    /**
     * Each button starts its intent and then closes the sheet; the chosen image reaches
     * onActivityResult.
     */
    private fun showSelectPhotoBottomSheet() {
        mHeadBottomSheetDialog = BottomSheetDialog(this@SellActivity,R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext!!).inflate(R.layout.select_icon_bottom_sheet, null)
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
        val screenUtilities = ScreenUtilities
            .getInstance(mContext!!)
        // In landscape or on tablets the width is capped by bottomSheetWidth, and -1 leaves the
        // dialog's default width.
        if (screenUtilities.isOrientationLandscape || screenUtilities.isTablet) {
            val width = screenUtilities.bottomSheetWidth
            if (width != -1) {
                mHeadBottomSheetDialog!!.setWidth(width)
            }
        }
        mHeadBottomSheetDialog!!.contentView(v).show()

    }

    /**
     * Uri of the last chosen image, set before setIconResult reads it; a crop result reuses
     * whatever value is already here.
     */
    private var mCurrentUrl: Uri? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera writes straight to tempFile through EXTRA_OUTPUT, so the image is read from
        // that file rather than from data.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // A cancelled capture leaves no photo behind
            if (resultCode == RESULT_OK) {
                mCurrentUrl = Uri.fromFile(tempFile)
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // Gallery picks are taken from the returned data's Uri; a null data is treated as no
            // selection.
            if (data != null) {
                mCurrentUrl = data.data
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                setIconResult(data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Converts mCurrentUrl to an absolute file path and appends it to the current target list; any
     * exception, such as no target being set, is printed and the photo is dropped.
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

    private var tempFile: File? = null

    private fun takePicture() {
        val cameraintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        getTempFile()
        // EXTRA_OUTPUT makes the camera save the full image to tempFile, which onActivityResult
        // later wraps in a Uri.
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO)
    }

    private fun selectPicture() {
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.type = "image/*"
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY)
    }

    /**
     * Requests a square 400 by 400 JPEG crop written back over the same Uri, with the result
     * returned under PHOTO_REQUEST_CUT.
     */
    private fun startPhotoZoom(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)
        intent.putExtra("return-data", false)// 设置为不返回数据
        intent.putExtra("noFaceDetection", true)
        intent.putExtra("scale", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, PHOTO_REQUEST_CUT)
    }

    /**
     * Each block gets its own image list and adapter from initSpPhotosGridview before it is
     * attached.
     */
    private fun addGuiGeView() {
        val view = LayoutInflater.from(mContext!!).inflate(R.layout.guige_item, null)
        initSpPhotosGridview(view)
        val titleView = view.findViewById<View>(R.id.tv_guige_title) as TextView
        mGuiGeRootLayout!!.addView(view)
        // The title number is the child count after adding, so a third block shows the spec label
        // followed by 3; removing a block does not renumber the titles of the others.
        titleView.text = getString(R.string.guige) + mGuiGeRootLayout!!.childCount
        val ivGuigeJian = view.findViewById<View>(R.id.iv_guige_jian) as ImageView
        // Removing the view also drops its grid and images, so later validation, upload and
        // buildParams no longer see that spec.
        ivGuigeJian.setOnClickListener { mGuiGeRootLayout!!.removeView(view) }
    }

    private fun initSpPhotosGridview(view: View) {
        val mImageFileUrl = ArrayList<String>()
        val noScrollgridview = view.findViewById<View>(R.id.noScrollgridview) as GridView
        noScrollgridview.selector = ColorDrawable(Color.TRANSPARENT)
        val adapter = GridAdapter(this, mImageFileUrl, false)
        adapter.update()
        noScrollgridview.adapter = adapter
        // Tapping any cell first makes this block's adapter and list the current target, so a
        // later photo result lands in this grid.
        noScrollgridview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            mCurrentAdapter=adapter
            mCurrentImageFileUrl=mImageFileUrl
            // The position equal to the list size is the trailing add tile; any other position
            // opens the viewer at that image.
            if (position == mImageFileUrl.size) {
                showSelectPhotoBottomSheet()
            } else {
                val intent = Intent(this@SellActivity, PhotoActivity::class.java)
                intent.putExtra("datas", mImageFileUrl)
                intent.putExtra("current_id", position)
                this@SellActivity.startActivity(intent)
            }
        }
    }
    /**
     * Counts every spec image as its upload starts and counts finished callbacks; when the
     * finished count reaches the started count, the certificate step runs with the collected
     * names.
     */
    private fun uploadImages() {
        showTipsDialog(getString(R.string.publishing))
        var imageSize=0
        var imageSizeCallback=0
        val maps=HashMap<String,String>()
        // Blocks are walked in layout order, and each block's adapter data gives its local image
        // paths.
        for(i in 0 .. mGuiGeRootLayout!!.childCount-1){
            val view=mGuiGeRootLayout!!.getChildAt(i)
            val noScrollgridview = view.findViewById<View>(R.id.noScrollgridview) as NoScrollGridview
            val adapter = noScrollgridview.adapter as GridAdapter
            val imagesLocalUrl = adapter.datas
            for(i in 0 .. imagesLocalUrl.size-1){
                imageSize++
                GetDataUtil.uploadImage(mContext!!,imagesLocalUrl[i],object : GetDataUtil.DataCallBack{
                    override fun callBack(clazz: Any) {
                        val uploadImageVo = clazz as UploadImageResultVo
                        val picName = uploadImageVo.result
                        if (picName != null) {
                            // Keyed by local path, so the same path in two blocks shares one entry
                            // and the name from the last callback wins.
                            maps[imagesLocalUrl[i]] = picName
                        }
                    }

                    override fun finished() {
                        // finished runs whether or not a name was returned, so a failed upload
                        // still lets the chain move on, and buildParams later catches the missing
                        // name.
                        imageSizeCallback++
                        if(imageSizeCallback>=imageSize){
                            uploadYjrzzsImage(maps)
                        }
                    }
                })
            }

        }
        // With no spec images no callback ever fires, so the next step is called directly.
        if(imageSize==0){ //规格中没有图片时，直接进入下一步
            uploadYjrzzsImage(maps)
        }
    }

    /**
     * Only the first certificate path is uploaded; the grid's add tile allows at most one.
     */
    private fun uploadYjrzzsImage(maps:HashMap<String,String>){
        // A name from an earlier attempt must not outlive its image.
        mCurrentYJRZZSImageurl=null
        val imagesLocalUrl=mYjrzzsAdapter?.datas
        if(imagesLocalUrl!=null&&imagesLocalUrl.size>0){
            GetDataUtil.uploadImage(mContext!!,imagesLocalUrl[0],object : GetDataUtil.DataCallBack{
                override fun callBack(clazz: Any) {
                    val uploadImageVo = clazz as UploadImageResultVo
                    val picName = uploadImageVo.result
                    if (picName != null) {
                        mCurrentYJRZZSImageurl=picName
                    }
                }

                // buildParams runs after the upload ends with or without a name; without one,
                // organicImages is sent as null.
                override fun finished() {
                    buildParams(maps)
                }

            })
        }else{
            buildParams(maps)
        }

    }





    /**
     * Reads every form field when it runs, so edits made while uploads were in progress are
     * included; variety and planting method have no validation rule and are sent as typed.
     */
    private fun buildParams(maps:HashMap<String,String>){

        val csTime=findViewById<EditText>(R.id.edt_cs_time).text.toString()
        val address=findViewById<EditText>(R.id.edt_address).text.toString()

        val pinzhong=findViewById<EditText>(R.id.edt_pingzhong).text.toString()
        val name=findViewById<EditText>(R.id.edt_name).text.toString()
        val yuchanliang=findViewById<EditText>(R.id.edt_yuchanliang).text.toString()
        val zzff=findViewById<EditText>(R.id.edt_zzff).text.toString()
        val request= SellPublishRequestVo()

        val productVo=SellPublishRequestVo.ProductBean()
        productVo.productName=name
        productVo.addr=address
        productVo.variety=pinzhong
        productVo.matureDate=csTime
        productVo.yield=yuchanliang
        productVo.plantMethod=zzff
        productVo.organicImages=mCurrentYJRZZSImageurl
        request.product=productVo
        val viewSize=mGuiGeRootLayout!!.childCount
        val specs=ArrayList<SellPublishRequestVo.SpecsBean>()
        for(i in 0 .. viewSize-1){
            val view=mGuiGeRootLayout!!.getChildAt(i)
            val edtSpgg = view.findViewById<EditText>(R.id.edt_spgg)
            val edtBzlx = view.findViewById<EditText>(R.id.edt_bzlx)
            val edtSpjz = view.findViewById<EditText>(R.id.edt_spjz)
            val edtPrice = view.findViewById<EditText>(R.id.edt_price)
            val noScrollgridview = view.findViewById<View>(R.id.noScrollgridview) as NoScrollGridview
            val adapter = noScrollgridview.adapter as GridAdapter
            val imagesLocalUrl = adapter.datas
            val specsItemVo=SellPublishRequestVo.SpecsBean()
            specsItemVo.weight=edtSpjz.text.toString().toDouble()
            specsItemVo.packType=edtBzlx.text.toString()
            specsItemVo.specComment=edtSpgg.text.toString()
            // The spec name comes from the block index plus one, not from the title shown in the
            // block.
            specsItemVo.name=getString(R.string.guige)+(i+1)
            specsItemVo.price=CommonUtils.yuanToFen(edtPrice.text.toString().toDouble())
            // An upload that returned no name left its path without an entry, so nothing is sent.
            if(imagesLocalUrl.any { maps[it] == null }){
                dismissTipsDialog()
                showToast(getString(R.string.service_error))
                return
            }
            // Joins the server names in grid order with commas and no trailing comma, so names a,
            // b, c become a,b,c.
            val imageBuild=StringBuilder()
            for(j in 0 .. imagesLocalUrl.size-1){
                if(j==imagesLocalUrl.size-1){
                    imageBuild.append(maps[imagesLocalUrl[j]])
                }else{
                    imageBuild.append(maps[imagesLocalUrl[j]]).append(",")
                }

            }
            specsItemVo.images=imageBuild.toString()
            specs.add(specsItemVo)
        }
        request.specs=specs
        val gson = Gson()
        val requst_json = gson.toJson(request)
        publish(requst_json!!)
    }

    /**
     * Posts the JSON body as UTF-8 to the relative path product/save through NetHttpClient; the
     * progress dialog is closed in onFinish after either outcome.
     */
    private fun publish(jsonString: String) {
        MyLogUtil.d("login", "发布农产品request=======$jsonString")
        val params = StringEntity(jsonString, "UTF-8")
        NetHttpClient.post(mContext, "product/save", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseBody: ByteArray) {
                val responseString = String(responseBody)
                MyLogUtil.d("login", "发布农产品 result=======$responseString")
                // An empty body is reported as a service error and the screen stays open.
                if (TextUtils.isEmpty(responseString)) {
                    Toast.makeText(mContext,getString(R.string.service_error) , Toast.LENGTH_LONG).show()
                } else {
                    val gson = Gson()
                    val result = gson.fromJson(responseString, BaseResulttVo::class.java)
                    // On success a refresh event for the farm product list is posted before the
                    // screen finishes.
                    if (result.success!!) {
                        Toast.makeText(mContext, getString(R.string.publish_success), Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.nongchanpin))
                        finish()
                    } else {
                        Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show()
                        // A failed result shows the server message and is handed to
                        // checkLoginExpiration with the parsed result.
                        MyApplication.getInstance().checkLoginExpiration(mContext!!,result)
                    }

                }
            }

            // Network or HTTP failure only shows a toast; the form keeps its content so publish
            // can be retried.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
                showToast(getString(R.string.service_error))
                error?.printStackTrace()
            }

            override fun onFinish() {
                dismissTipsDialog() // 取消加载框
                super.onFinish()
            }
        })

    }


   /**
    * Builds the certificate grid in the layout, keeping its adapter in mYjrzzsAdapter so
    * uploadYjrzzsImage can read its paths.
    */
   private fun initYjrzzsPhotosGridview() {  //凭证 。
        val mImageFileUrl = ArrayList<String>()
        val noScrollgridview = findViewById<View>(R.id.yjrzzs_Scrollgridview) as NoScrollGridview
        noScrollgridview.selector = ColorDrawable(Color.TRANSPARENT)
        // Passing true makes the adapter hide the add tile once one image is present.
        mYjrzzsAdapter = GridAdapter(this, mImageFileUrl, true)
       findViewById<NoScrollGridview>(R.id.yjrzzs_Scrollgridview).adapter = mYjrzzsAdapter
        // Like the spec grids, a tap makes this adapter and list the photo target before opening
        // the sheet or the viewer.
        findViewById<NoScrollGridview>(R.id.yjrzzs_Scrollgridview).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            mCurrentAdapter=mYjrzzsAdapter
            mCurrentImageFileUrl=mImageFileUrl
            if (position == mImageFileUrl.size) {
                showSelectPhotoBottomSheet()
            } else {
                val intent = Intent(this@SellActivity, PhotoActivity::class.java)
                intent.putExtra("datas", mImageFileUrl)
                intent.putExtra("current_id", position)
                this@SellActivity.startActivity(intent)
            }
        }
    }

    /**
     * Adds non-empty rules for pack type, weight and price of each current block; variety and
     * description fields are not checked.
     */
    private fun addGuigeValidation() {
        val viewSize=mGuiGeRootLayout!!.childCount
        for(i in 0 .. viewSize-1){
            val view=mGuiGeRootLayout!!.getChildAt(i)
            val edtBzlx = view.findViewById<EditText>(R.id.edt_bzlx)
            val edtSpjz = view.findViewById<EditText>(R.id.edt_spjz)
            val edtPrice = view.findViewById<EditText>(R.id.edt_price)
            addItemViewValidation(edtBzlx, getString(R.string.sptype_null))
            addItemViewValidation(edtSpjz, getString(R.string.spjz_null))
            addItemViewValidation(edtPrice, getString(R.string.spjg_null))
        }
    }

    override fun onValidationSucceeded() {
        uploadImages()
    }

    /**
     * Shows only the first error's collated message, and the loop breaks after one toast.
     */
    override fun onValidationFailed(errors: MutableList<ValidationError>?) {
        for(i in 0 .. errors!!.size-1){
            val error= errors[i]
            val view=error.view
            val message=error.getCollatedErrorMessage(this)
            showToast(message)
            break
        }
    }

    /**
     * Registers a rule that passes for any non-empty text, whitespace included, with the given
     * message on failure.
     */
    private fun addItemViewValidation(view: TextView, message: String) {
        mValidator?.put(view, object : QuickRule<TextView>() {
            override fun isValid(textView: TextView): Boolean {
                return "" != textView.text.toString()
            }

            override fun getMessage(context: Context): String {
                return message
            }
        })
    }

    /**
     * Shows a grid of image paths plus one trailing add tile; imageFileUrl is the caller's list,
     * shared with the current target fields when tapped.
     */
    inner class GridAdapter(context: Context, imageFileUrl: ArrayList<String>, var misYjrzzs:Boolean) : BaseAdapter() {
        private val inflater: LayoutInflater
        internal var imageFileUrl: ArrayList<String> = imageFileUrl

        init {
            inflater = LayoutInflater.from(context)
        }

        fun update() {
            loading()
        }

        override fun getCount(): Int {
            // The extra cell is the add tile at position imageFileUrl.size.
            return imageFileUrl.size + 1
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Exposes the live list, which the upload steps and buildParams read as the local paths.
         */
        val datas:ArrayList<String>
            get() = imageFileUrl


        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // 每次都重新创建条目视图
            val view = inflater.inflate(R.layout.item_photo_grida, parent, false)
            val holder = ViewHolder()
            holder.image = view?.findViewById<View>(R.id.item_grida_image) as ImageView
            holder.image_delete = view?.findViewById<View>(R.id.iv_delete) as ImageView
            view?.tag = holder
            // For the certificate grid the add tile shows only while the list is empty; with one
            // image, position 1 hides both views, so the image count stays at one.
            if(position==imageFileUrl.size){
                if(misYjrzzs){
                    if(position<1){
                        holder.image!!.setImageBitmap(BitmapFactory.decodeResource(resources,
                            R.drawable.ic_add_image))
                        holder.image_delete!!.visibility = View.GONE
                    }else{
                        holder.image!!.visibility=View.GONE
                        holder.image_delete!!.visibility = View.GONE
                    }
                }else{
                    holder.image!!.setImageBitmap(BitmapFactory.decodeResource(resources,
                        R.drawable.ic_add_image))
                    holder.image_delete!!.visibility = View.GONE
                }


            }else{
                holder.image_delete!!.visibility = View.VISIBLE
                val path = imageFileUrl[position]
                val myImageLoaderUtil = MyImageLoaderUtil.getInstance(mContext!!)
                // Network URLs are loaded as given, while local paths are wrapped in the file
                // scheme before loading.
                if (URLUtil.isNetworkUrl(path)) {
                    myImageLoaderUtil.disPlayImage(path, holder.image, R.drawable.default_image, true)
                } else {
                    MyLogUtil.e("path===$path")
                    val sdcardPath = ImageDownloader.Scheme.FILE.wrap(path)
                    MyLogUtil.e("sdcardPath===$sdcardPath")
                    myImageLoaderUtil.disPlayImage(sdcardPath, holder.image, R.drawable.default_image, false)
                }

                // Removes by the position captured when the cell was built and refreshes, which
                // rebinds every cell with new positions.
                holder.image_delete!!.setOnClickListener {
                    imageFileUrl.removeAt(position)
                    notifyDataSetChanged()
                }
            }
            return view
        }

        inner class ViewHolder {
            var image: ImageView? = null
            var image_delete: ImageView? = null
        }

        /**
         * Only refreshes the grid; update calls it after construction.
         */
        fun loading() {
            notifyDataSetChanged()
        }
    }
    /**
     * Request codes used to route results in onActivityResult.
     */
    companion object {
        private var PHOTO_REQUEST_TAKEPHOTO = 1
        private var PHOTO_REQUEST_GALLERY = 2
        private var PHOTO_REQUEST_CUT = 3

        /**
         * Uses setBackground on API 16 and later, and the older setBackgroundDrawable below that.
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
