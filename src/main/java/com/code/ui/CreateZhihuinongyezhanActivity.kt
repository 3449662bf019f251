/*
 * Collects two photo lists, one for the YYZZ grid and one for the MDZP grid, plus a shop name, a
 * shop code and an address picked in ShowRegionActivity, and submits them as one JSON request to
 * farmStation/add. Photos come from the camera or the gallery through onActivityResult.
 * mCurrentGridIndex is set when a grid's add cell is tapped, and it decides which list
 * setIconResult appends to. The publish menu item runs uploadImages, which uploads every YYZZ
 * image before any MDZP image and records each server result by local path. buildParams joins
 * those results, adds the device location and hands the JSON to publish, which closes the activity
 * on success.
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
import android.widget.Toast

import com.code.R
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.drawable.ThemeDrawable
import com.code.ui.views.publish.PhotoActivity
import com.code.utils.Constants
import com.code.utils.GetDataUtil
import com.code.utils.GetLocationUtil
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.ScreenUtilities
import com.code.utils.UriUtil
import com.code.vo.BaseResulttVo
import com.code.vo.UploadImageResultVo
import com.code.vo.ZhinengnongyezhanCreateRequestVo
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.nostra13.universalimageloader.core.download.ImageDownloader

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class CreateZhihuinongyezhanActivity : BaseToolBarActivity(), View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell camera, gallery, crop and address results
     * apart, so each value must stay distinct.
     */
    private val PHOTO_REQUEST_TAKEPHOTO = 1
    private val PHOTO_REQUEST_GALLERY = 2
    private val PHOTO_REQUEST_CUT = 3
    private val REQUEST_CODE_SELECT_ADDRESS = 4
    /**
     * Uri of the photo being added. The camera or gallery branch of onActivityResult sets it just
     * before setIconResult reads it, and the crop branch leaves it unchanged.
     */
    private var mCurrentUrl: Uri? = null
    /**
     * Output file for the camera. takePicture sets it before launching the capture, so
     * onActivityResult finds the photo at the same path.
     */
    private var tempFile: File? = null
    /**
     * Kept so that onConfigurationChanged and onPause can close the sheet. onPause also clears the
     * reference.
     */
    private var mHeadBottomSheetDialog: BottomSheetDialog? = null

    /**
     * 营业执照
     */
    protected var adapterYYZZ: GridAdapter? = null
    protected var noScrollgridviewYYZZ: GridView? = null
    /**
     * Local paths or network URLs shown in the YYZZ grid. The adapter reads and edits this same
     * list, and its order becomes the order of bussImg.
     */
    val mImageFileUrlYYZZ: ArrayList<String> = ArrayList()

    /**
     * 门店照片
     */
    protected var adapterMDZP: GridAdapter? = null
    protected var noScrollgridviewMDZP: GridView? = null
    /**
     * Local paths or network URLs shown in the MDZP grid, shared with its adapter in the same way.
     * Its order becomes the order of shopImg.
     */
    val mImageFileUrlMDZP: ArrayList<String> = ArrayList()
    /**
     * A value of 1 sends the next picked photo to the YYZZ list, and any other value sends it to
     * the MDZP list.
     */
    private var mCurrentGridIndex = 1

    private var mEdtAddress: EditText? = null

    @SuppressLint("SimpleDateFormat")
    private fun getTempFile() {
        val date = Date(System.currentTimeMillis())
        val dateFormat: SimpleDateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        val fileName: String = dateFormat.format(date) + ".jpg"
        tempFile = File(Environment.getExternalStorageDirectory(), fileName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createzhihuinongyezhan)
        setTitle(getString(R.string.request_zhnyfwz))
        initView()
    }

    private fun initView() {
        mEdtAddress = findViewById(com.code.crops.R.id.edt_address) as EditText
        mEdtAddress!!.setOnClickListener(this)
        initYYZZPhoneGridview()
        initMDZPPhoneGridview()
    }

    private fun initYYZZPhoneGridview() {
        noScrollgridviewYYZZ = findViewById(R.id.noScrollgridview_yyzz) as GridView
        noScrollgridviewYYZZ?.selector = ColorDrawable(Color.TRANSPARENT)
        // The adapter keeps a reference to mImageFileUrlYYZZ itself. Appends in setIconResult and
        // removals by the adapter's delete button therefore show here after notifyDataSetChanged.
        adapterYYZZ = GridAdapter(this, mImageFileUrlYYZZ)
        adapterYYZZ?.update()
        noScrollgridviewYYZZ?.adapter = adapterYYZZ
        noScrollgridviewYYZZ?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter reports one extra cell after the images, so a position equal to the
                // list size is the add cell. For example, with two images, position 2 opens the
                // photo source sheet, and positions 0 and 1 open PhotoActivity at that image.
                if (position == mImageFileUrlYYZZ.size) {
                    mCurrentGridIndex = 1
                    showSelectPhotoBottomSheet()
                } else {
                    var intent = Intent(this@CreateZhihuinongyezhanActivity, PhotoActivity::class.java)
                    intent.putExtra("datas", mImageFileUrlYYZZ)
                    intent.putExtra("current_id", position)
                    startActivity(intent)
                }
            }
        }
    }

    private fun initMDZPPhoneGridview() {
        noScrollgridviewMDZP = findViewById(R.id.noScrollgridview_mdzp) as GridView
        noScrollgridviewMDZP?.selector = ColorDrawable(Color.TRANSPARENT)
        adapterMDZP = GridAdapter(this, mImageFileUrlMDZP)
        adapterMDZP?.update()
        noScrollgridviewMDZP?.adapter = adapterMDZP
        noScrollgridviewMDZP?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == mImageFileUrlMDZP.size) {
                    // Same handling as the YYZZ grid, except that the MDZP list becomes the target
                    // of the next photo.
                    mCurrentGridIndex = 2
                    showSelectPhotoBottomSheet()
                } else {
                    var intent = Intent(this@CreateZhihuinongyezhanActivity, PhotoActivity::class.java)
                    intent.putExtra("datas", mImageFileUrlMDZP)
                    intent.putExtra("current_id", position)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the address field opens the region picker. Its result arrives under
            // REQUEST_CODE_SELECT_ADDRESS.
            com.code.crops.R.id.edt_address -> {
                val addressIntent = Intent(mContext, ShowRegionActivity::class.java)
                startActivityForResult(addressIntent, REQUEST_CODE_SELECT_ADDRESS)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Publishing starts with the uploads. The request itself is built only after every upload
        // has reported that it finished.
        if (id == R.id.menu_publish) {
            uploadImages()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The sheet is dismissed on any configuration change, and the next tap on an add cell
        // builds a new one.
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        if (mHeadBottomSheetDialog != null) {
            // The sheet is dismissed without waiting and the reference is dropped, so a later tap
            // on an add cell creates a fresh sheet.
            mHeadBottomSheetDialog!!.dismissImmediately()
            mHeadBottomSheetDialog = null
        }
    }

    /**
     * 显示选择获取照片方式的BottomSheetDialog
     */
    private fun showSelectPhotoBottomSheet() {
        // A new dialog is built on every call, replacing whatever mHeadBottomSheetDialog held
        // before.
        mHeadBottomSheetDialog = BottomSheetDialog(this@CreateZhihuinongyezhanActivity, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)
        setBackground(v, ThemeDrawable(R.array.bg_window))
        val cameraButton = v.findViewById(R.id.ll_camera) as LinearLayout
        val pictureButton = v.findViewById(R.id.ll_select_from_photo_album) as LinearLayout
        cameraButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each option launches its picker first and then closes the sheet.
                takePicture()
                mHeadBottomSheetDialog!!.dismiss()
            }
        })
        pictureButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectPicture()
                mHeadBottomSheetDialog!!.dismiss()
            }
        })
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        // In landscape or on a tablet, the sheet takes the width that ScreenUtilities reports. A
        // width of -1 leaves the dialog at its default width.
        if (screenUtilities.isOrientationLandscape() || screenUtilities.isTablet()) {
            val width = screenUtilities.getBottomSheetWidth()
            if (width != -1) {
                mHeadBottomSheetDialog!!.setWidth(width)
            }
        }
        mHeadBottomSheetDialog!!.contentView(v).show()
    }

    /**
     * The camera branch does not read data. It uses the file set in takePicture. Gallery and crop
     * results need a non-null Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // tempFile was chosen in takePicture before the camera started, so the photo is
            // expected at that path. A cancelled capture leaves no photo behind.
            if (resultCode == RESULT_OK) {
                mCurrentUrl = Uri.fromFile(tempFile)
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // The gallery returns the chosen image as the Intent's data Uri. A missing Intent
                // skips the add.
                mCurrentUrl = data.data
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // This branch sets no Uri, so setIconResult adds whatever mCurrentUrl already holds.
            if (data != null) {
                setIconResult(data)
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            if (data != null) {
                val addressQ = data.getStringExtra("address_ssq")
                val addressDetail = data.getStringExtra("address_detail")
                // The region and the detail are joined with no separator between them.
                mEdtAddress!!.setText(addressQ + addressDetail)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 将选取的照片添加到列表里面
     */
    private fun setIconResult(data: Intent?) {
        // UriUtil turns the content or file Uri into a filesystem path. Any exception thrown while
        // doing so is printed, and no photo is added.
        try {
            if (mCurrentUrl == null) {
                Toast.makeText(mContext, "照片选取失败", Toast.LENGTH_SHORT).show()
            } else {
                if (mCurrentGridIndex == 1) {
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
     * 调用相机拍照获取照片
     */
    private fun takePicture() {
        val cameraintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // getTempFile must run before the Uri is built, because it replaces tempFile with a new
        // timestamped file.
        getTempFile()
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO)
    }

    /**
     * 选取图库相片
     */
    private fun selectPicture() {
        // ACTION_PICK with an image MIME type lets the user choose one image, whose Uri comes back
        // as the result data.
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.type = "image/*"
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY)
    }

    /**
     * 裁剪拍摄或选取的照片
     */
    private fun startPhotoZoom(uri: Uri) {
        // The extras ask for a 400 by 400 square JPEG written back over the source Uri, with no
        // bitmap returned in the result. The reply arrives under PHOTO_REQUEST_CUT.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)
        intent.putExtra("return-data", false)
        intent.putExtra("noFaceDetection", true)
        // 黑边
        intent.putExtra("scale", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        startActivityForResult(intent, PHOTO_REQUEST_CUT)
    }

    private fun uploadImages() {
        // Each list needs at least one image. The first empty list shows its toast, and nothing is
        // uploaded.
        if (mImageFileUrlYYZZ.size < 1) {
            showToast(getString(R.string.yyzz_null))
            return
        } else if (mImageFileUrlMDZP.size < 1) {
            showToast(getString(R.string.mdzp_null))
            return
        }
        showTipsDialog(getString(R.string.publishing))
        // imageSize counts uploads started and imageSizeCallback counts uploads finished, and the
        // next stage starts once the finished count catches up. For example, with two YYZZ images
        // and one MDZP image, the loop leaves imageSize at 2. The second finished call brings the
        // count to 2 and starts the MDZP upload, which raises imageSize to 3. That upload's
        // finished call reaches 3 and calls buildParams.
        var imageSize = 0
        var imageSizeCallback = 0
        // Maps each local path to the result its upload returned. A path whose upload gave no
        // result gets no entry.
        val maps = HashMap<String, String>()
        for (i in 0..mImageFileUrlYYZZ.size - 1) {
            imageSize++
            GetDataUtil.uploadImage(mContext, mImageFileUrlYYZZ.get(i), object : GetDataUtil.DataCallBack {
                override fun callBack(clazz: Any) {
                    val uploadImageVo = clazz as UploadImageResultVo
                    val result = uploadImageVo.result
                    // The key is the same path string that buildParams later looks up, so results
                    // can arrive in any order.
                    result?.let { maps.put(mImageFileUrlYYZZ.get(i), result) }
                }

                override fun finished() {
                    imageSizeCallback++
                    // 营业执照全部上传完后再上传门店照片
                    if (imageSizeCallback >= imageSize) {
                        for (j in 0..mImageFileUrlMDZP.size - 1) {
                            imageSize++
                            GetDataUtil.uploadImage(mContext, mImageFileUrlMDZP.get(j), object : GetDataUtil.DataCallBack {
                                override fun callBack(clazz: Any) {
                                    val uploadImageVo = clazz as UploadImageResultVo
                                    val result = uploadImageVo.result
                                    result?.let { maps.put(mImageFileUrlMDZP.get(j), result) }
                                }

                                override fun finished() {
                                    imageSizeCallback++
                                    if (imageSizeCallback >= imageSize) {
                                        // The final finished call hands the completed map to
                                        // buildParams. That call takes place inside an upload
                                        // callback, not in uploadImages.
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

    fun buildParams(maps: HashMap<String, String>) {
        // An upload that failed or returned no value left its path without an entry, so nothing
        // is sent.
        if ((mImageFileUrlYYZZ + mImageFileUrlMDZP).any { maps[it] == null }) {
            dismissTipsDialog()
            showToast(getString(R.string.service_error))
            return
        }
        // The field text is read only now, after the uploads, so edits made while uploading are
        // included.
        val edt_dpmc = (findViewById(R.id.edt_dpmc) as EditText).text.toString()
        val edt_address = (findViewById(R.id.edt_address) as EditText).text.toString()
        val edt_bianhao = (findViewById(R.id.edt_bianhao) as EditText).text.toString()

        val request = ZhinengnongyezhanCreateRequestVo()
        val location = GetLocationUtil.getInstance(mContext).getLocation()
        // Coordinates are required; without a location the progress dialog closes, a toast is
        // shown and no request is sent.
        if (location != null) {
            request.latitude = location.latitude.toString()
            request.longitude = location.longitude.toString()
            request.shopName = edt_dpmc
            request.addr = edt_address
            request.shopCode = edt_bianhao

            val imageYyzzBuild = StringBuilder()
            // Joins the upload results in list order, with commas between them and no trailing
            // comma. For example, results x and y give x,y.
            for (i in 0..mImageFileUrlYYZZ.size - 1) {
                if (i == mImageFileUrlYYZZ.size - 1) {
                    imageYyzzBuild.append(maps.get(mImageFileUrlYYZZ.get(i)))
                } else {
                    imageYyzzBuild.append(maps.get(mImageFileUrlYYZZ.get(i))).append(",")
                }
            }
            request.bussImg = imageYyzzBuild.toString()
            val imagemdzpBuild = StringBuilder()
            // The same join, applied to the MDZP results, fills shopImg.
            for (i in 0..mImageFileUrlMDZP.size - 1) {
                if (i == mImageFileUrlMDZP.size - 1) {
                    imagemdzpBuild.append(maps.get(mImageFileUrlMDZP.get(i)))
                } else {
                    imagemdzpBuild.append(maps.get(mImageFileUrlMDZP.get(i))).append(",")
                }
            }
            request.shopImg = imagemdzpBuild.toString()
            val gson = Gson()
            // Gson serializes the whole request object, so every field set above goes into the
            // JSON body.
            val requst_json = gson.toJson(request)
            publish(requst_json)
        } else {
            dismissTipsDialog()
            showToast(getString(R.string.getloc_failed))
        }

    }

    private fun publish(jsonString: String) {
        MyLogUtil.d("login", "申请智慧农业服务站request=======" + jsonString)
        // The body is the JSON text, encoded as UTF-8.
        val params = StringEntity(jsonString, "UTF-8")
        NetHttpClient.post(mContext, "farmStation/add", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                // The reply is decoded as UTF-8 and parsed as BaseResulttVo. An empty body shows
                // the service error toast and keeps the activity open.
                val response = String(responseBody, Charsets.UTF_8)
                MyLogUtil.d("login", "申请智慧农业服务站result=======" + response)
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val gson = Gson()
                    val result = gson.fromJson(response, BaseResulttVo::class.java)
                    val success = result.getSuccess()
                    if (success!!) {
                        Toast.makeText(mContext, getString(R.string.publish_success), Toast.LENGTH_LONG).show()
                        // Before the activity closes, an UpdateListEvent for zhihuinongyefuwuzhan
                        // is posted on the default EventBus.
                        EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.zhihuinongyefuwuzhan))
                        finish()
                    } else {
                        // A rejected request shows the server's message and passes the result to
                        // checkLoginExpiration. The form stays open, so the user can publish
                        // again.
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_LONG).show()
                        MyApplication.getInstance().checkLoginExpiration(mContext, result)
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                // A transport or HTTP failure only shows a toast. The lists and fields stay as
                // they were, so publishing again repeats every upload.
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show()
                error?.printStackTrace()
            }

            override fun onFinish() {
                // The progress dialog shown in uploadImages is closed here after both success and
                // failure.
                dismissTipsDialog()
                super.onFinish()
            }
        })

    }

    /**
     * Shows each entry of imageFileUrl, followed by one add cell. It reads from and removes
     * entries in the list it was given.
     */
    inner class GridAdapter(context: Context, val imageFileUrl: ArrayList<String>) : BaseAdapter() {
        var selectedPosition = -1
        private val inflater: LayoutInflater // 视图容器
        var isShape: Boolean = false

        init {
            inflater = LayoutInflater.from(context)
        }

        fun update() {
            loading()
        }

        override fun getCount(): Int {
            // The count is one more than the list size, to leave room for the add cell, so an
            // empty list shows only that cell.
            return (imageFileUrl.size + 1)
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call and convertView is not reused, so the holder
            // stored as the tag is filled fresh each time.
            val convertView = inflater.inflate(R.layout.item_photo_grida, parent, false)
            var holder = ViewHolder()
            convertView.apply {
                holder.image = findViewById(R.id.item_grida_image) as ImageView
                holder.image_delete = findViewById(R.id.iv_delete) as ImageView
                tag = holder
            }

            // The last position draws the add icon and hides the delete button.
            if (position == imageFileUrl.size) {
                holder.image!!.setImageBitmap(
                        BitmapFactory.decodeResource(resources, R.drawable.ic_add_image))
                holder.image_delete!!.visibility = View.GONE
            } else {
                holder.image_delete!!.visibility = View.VISIBLE
                val path = imageFileUrl.get(position)
                val myImageLoaderUtil = MyImageLoaderUtil.getInstance(mContext)
                // Network URLs go to the loader unchanged. Local paths are first wrapped in the
                // loader's file scheme, and the two calls pass different values for the final
                // flag.
                if (URLUtil.isNetworkUrl(path)) {
                    myImageLoaderUtil.disPlayImage(path, holder.image, R.drawable.default_image, true)
                } else {
                    MyLogUtil.e("path===" + path)
                    val sdcardPath = ImageDownloader.Scheme.FILE.wrap(path)
                    MyLogUtil.e("sdcardPath===" + sdcardPath)
                    myImageLoaderUtil.disPlayImage(sdcardPath, holder.image, R.drawable.default_image, false)
                }

                holder.image_delete!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Removes the entry at this position from the shared list, so the image
                        // leaves both the grid and the next upload.
                        imageFileUrl.removeAt(position)
                        notifyDataSetChanged()
                    }
                })
            }
            return convertView
        }

        fun loading() {
            // update and loading only ask the grid to redraw from the current list.
            notifyDataSetChanged()
        }

        inner class ViewHolder {
            var image: ImageView? = null
            var image_delete: ImageView? = null
        }
    }


    companion object {
        fun setBackground(v: View, drawable: Drawable) {
            // On API 16 and later, the background property is set. Older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.background = drawable
            } else {
                v.setBackgroundDrawable(drawable)
            }
        }
    }
}
