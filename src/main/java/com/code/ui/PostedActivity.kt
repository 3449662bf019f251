/*
 * Lets the user write a post with a title, body text and attached photos, then sends it to one of
 * three server endpoints picked by the action id in the launch intent. Photos come from the camera
 * or the gallery through startActivityForResult and are collected as paths in mImageFileUrl, which
 * GridAdapter shows with a trailing add cell. Publishing checks both text fields, uploads each
 * photo through GetDataUtil, restores the selection order of the returned URLs, joins them into
 * the request JSON and posts it with NetHttpClient. On success it posts an UpdateListEvent so the
 * matching list reloads, then closes.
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
import com.code.utils.MyImageLoaderUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.ScreenUtilities
import com.code.utils.UriUtil
import com.code.vo.BaseResulttVo
import com.code.vo.PostedRequestVo
import com.code.vo.UploadImageResultVo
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
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.TreeMap

/**

Posted Activity


 */

class PostedActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * Target file that the camera app writes into; set by getTempFile just before the camera
     * intent starts and read again when its result arrives.
     */
    private var tempFile: File? = null
    /**
     * Uri of the photo being added, taken from the camera file or the gallery result and resolved
     * to a path in setIconResult.
     */
    private var mCurrentUrl: Uri? = null

    /**
     * Kept so it can be dismissed on configuration change and on pause; onPause also clears it.
     */
    private var mHeadBottomSheetDialog: BottomSheetDialog? = null


    protected var noScrollgridview: GridView? = null
    protected var adapter: GridAdapter? = null
    /**
     * Paths or network URLs of the attached photos; their order sets grid order, PhotoActivity
     * paging and the order of uploaded URLs in the request.
     */
    val mImageFileUrl = ArrayList<String>()

    /**
     * Builds a timestamped name in the root of external storage; the quoted 'IMG' is literal text,
     * so only the date and time fields vary between calls.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getTempFile() {

        val date = Date(System.currentTimeMillis())

        val dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
        val fileName = dateFormat.format(date) + ".jpg"

        tempFile = File(Environment.getExternalStorageDirectory(), fileName)
    }


    /**
     * Comes from the launch intent; -1 means no action was given and closes the activity in
     * initView.
     */
    private var mCurrentActionId = -1
    private var mCurrentPlateId: String? = ""
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
     */
    private val PHOTO_REQUEST_TAKEPHOTO = 1
    private val PHOTO_REQUEST_GALLERY = 2
    private val PHOTO_REQUEST_CUT = 3


    /**
     * From API 16 on the background property is used; older versions fall back to
     * setBackgroundDrawable.
     */
    fun setBackground(v: View, drawable: Drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.background = drawable
        } else {
            v.setBackgroundDrawable(drawable)
        }
    }

    override fun onClick(view: View?) {}


    /**
     * The action id constants choose both the publish endpoint and the refresh event; the two
     * string constants are the intent extra keys read in initView.
     */
    companion object {
        const val ARG_ACTION_ID_ZHUANJIAZHIBAO = 1
        const val ARG_ACTION_ID_ZHUANLAN = 2
        const val ARG_ACTION_ID_DIZHUQUAN = 3

        const val ARG_ACTION_ID = "arg_action_id"
        const val ARG_PLATE_ID = "plateId"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posted)
        title = getString(R.string.fatie)
        initView()
    }

    private fun initView() {
        mCurrentActionId = intent.getIntExtra(ARG_ACTION_ID, -1)
        mCurrentPlateId = intent.getStringExtra(ARG_PLATE_ID)

        // Without a valid action id there is no endpoint to post to, so the screen closes before
        // the grid is built.
        if (mCurrentActionId == -1) {
            finish()
        } else {
            initPhoneGridview()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The publish item always consumes the event, even when checkParams fails and nothing is
        // uploaded.
        if (item.itemId == R.id.menu_publish) {
            if (checkParams()) {
                uploadImages()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    private fun initPhoneGridview() {
        noScrollgridview = findViewById<View>(R.id.noScrollgridview) as GridView
        noScrollgridview?.selector = ColorDrawable(Color.TRANSPARENT)
        adapter = GridAdapter(this)
        noScrollgridview?.adapter = adapter
        noScrollgridview?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The last cell is the add button, since getCount reserves one slot past the
                // photos; with 2 photos, position 2 opens the picker and positions 0 and 1 open
                // the viewer.
                if (position == mImageFileUrl.size) {// ++
                    showSelectPhotoBottomSheet()

                } else {
                    // The viewer gets the whole list plus the tapped index so it can page from
                    // that photo.
                    val intent = Intent(this@PostedActivity, PhotoActivity::class.java)
                    intent.putExtra("datas", mImageFileUrl)
                    intent.putExtra("current_id", position)
                    startActivity(intent)

                }
            }
        }
    }


    // add pic grid
    @SuppressLint("WrongConstant")
    inner class GridAdapter(context: Context) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        fun update() {
            loading()
        }

        /**
         * One extra cell for the add button, so an empty list still shows a single cell.
         */
        override fun getCount(): Int {
            return mImageFileUrl.size + 1
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new view is inflated on every call and convertView is ignored, so no recycled
            // holder state carries over between positions.
            val view = inflater.inflate(R.layout.item_photo_grida, parent, false)
            val holder = ViewHolder()
            holder.image = view?.findViewById<View>(R.id.item_grida_image) as ImageView
            holder.image_delete = view?.findViewById<View>(R.id.iv_delete) as ImageView
            view?.tag = holder
            if (position == mImageFileUrl.size) {
                holder.image!!.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_add_image))
                holder.image_delete!!.visibility = View.GONE
            } else {
                holder.image_delete!!.visibility = View.VISIBLE
                val path = mImageFileUrl[position]
                val myImageLoaderUtil = MyImageLoaderUtil.getInstance(mContext)
                // Network URLs go to the image loader as they are; local paths are wrapped with
                // the loader's file scheme so it can read them from disk.
                if (URLUtil.isNetworkUrl(path)) {
                    myImageLoaderUtil.disPlayImage(path, holder.image, R.drawable.default_image, true)
                } else {
                    MyLogUtil.e("path===$path")
                    val sdcardPath = ImageDownloader.Scheme.FILE.wrap(path)
                    MyLogUtil.e("sdcardPath===$sdcardPath")
                    myImageLoaderUtil.disPlayImage(sdcardPath, holder.image, R.drawable.default_image, false)
                }

                holder.image_delete!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View?) {
                        // Uses the position bound when this cell was drawn; notifyDataSetChanged
                        // redraws every cell, so the remaining photos get fresh positions and
                        // listeners.
                        mImageFileUrl.removeAt(position)
                        notifyDataSetChanged()

                    }
                })
            }
            return view
        }

        inner class ViewHolder {
            var image: ImageView? = null
            var image_delete: ImageView? = null
        }

        /**
         * Goes through the outer adapter field rather than this instance; both refer to the same
         * adapter once initPhoneGridview has run.
         */
        fun loading() {
            adapter?.notifyDataSetChanged()
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        // Closed so it is not left sized for the previous orientation.
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        // Dropping the reference makes the next tap on the add cell build a new dialog.
        if (mHeadBottomSheetDialog != null) {
            mHeadBottomSheetDialog!!.dismissImmediately()
            mHeadBottomSheetDialog = null
        }
    }


    private fun showSelectPhotoBottomSheet() {
        // A new dialog is built on each call and replaces any earlier reference.
        mHeadBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(mContext).inflate(R.layout.select_icon_bottom_sheet, null)

        // Each option dismisses the sheet after starting its intent, so the sheet is gone when the
        // user returns from the camera or gallery.
        setBackground(v, ThemeDrawable(R.array.bg_window))

        val cameraButton = v.findViewById<View>(R.id.ll_camera) as LinearLayout
        val pictureButton = v.findViewById<View>(R.id.ll_select_from_photo_album) as LinearLayout
        cameraButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                takePicture()
                mHeadBottomSheetDialog!!.dismiss()
            }
        })

        pictureButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                selectPicture()
                mHeadBottomSheetDialog!!.dismiss()
            }
        })
        val screenUtilities = ScreenUtilities.getInstance(mContext)
        // Only landscape or tablet screens get a custom width; a result of -1 leaves the dialog's
        // default width.
        if (screenUtilities.isOrientationLandscape() || screenUtilities.isTablet()) {
            val width = screenUtilities.getBottomSheetWidth()
            if (width != -1) {
                mHeadBottomSheetDialog!!.setWidth(width)
            }
        }

        mHeadBottomSheetDialog!!.contentView(v).show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera returns no Uri of its own here, so the photo's location comes from tempFile,
        // which was set before the camera started.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // A cancelled camera leaves no photo in tempFile.
            if (resultCode == RESULT_OK) {
                mCurrentUrl = Uri.fromFile(tempFile)
                setIconResult(data)
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // For the gallery, a missing data intent is treated as cancellation; otherwise its Uri
            // is the picked image.
            if (data != null) {
                mCurrentUrl = data.data
                setIconResult(data)
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // A crop result keeps the mCurrentUrl set by the earlier step, because the crop intent
            // writes its output back to the Uri it was given.
            if (data != null) {
                setIconResult(data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Resolves mCurrentUrl to an absolute path, appends it and redraws the grid; any exception
     * from that resolution is printed and the photo is not added.
     */
    private fun setIconResult(data: Intent?) {
        try {
            if (mCurrentUrl == null) {
                Toast.makeText(mContext, "照片选取失败", Toast.LENGTH_SHORT).show()
            } else {

                mImageFileUrl.add(UriUtil.getImageAbsolutePath(this, mCurrentUrl))
                adapter?.notifyDataSetChanged()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * getTempFile runs first so tempFile already points at the output file when the result comes
     * back.
     */
    private fun takePicture() {
        val cameraintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        getTempFile()
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO)
    }


    /**
     * Lets any app that handles ACTION_PICK for image types return a content Uri in the result
     * intent.
     */
    private fun selectPicture() {
        val getAlbum = Intent(Intent.ACTION_PICK)
        getAlbum.type = "image/*"
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY)
    }


    /**
     * Asks for a square crop scaled to 400 by 400 and written as JPEG over the source Uri, with no
     * bitmap returned in the intent; the result comes back under PHOTO_REQUEST_CUT.
     */
    private fun startPhotoZoom(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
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
        startActivityForResult(intent, PHOTO_REQUEST_CUT)// 用来标识请求裁剪图片后的activity
    }


    /**
     * Title is checked before content, so only one toast shows, for the first empty field;
     * whitespace-only text passes.
     */
    private fun checkParams(): Boolean {
        val edt_biaoti = findViewById<EditText>(R.id.edt_biaoti).text.toString()
        val edt_neirong = findViewById<EditText>(R.id.edt_neirong).text.toString()
        return when {
            edt_biaoti == "" -> {
                showToast(getString(R.string.please_input_title))
                false
            }
            edt_neirong == "" -> {
                showToast(getString(R.string.please_input_content))
                false
            }
            else -> true
        }
    }


    /**
     * Returns null for an empty map so callers can skip the loop; otherwise a TreeMap iterates
     * keys in ascending order, so keys 3, 1, 2 come out as 1, 2, 3.
     */
    fun sortMapByKey(map: Map<Int, String>): Map<Int, String>? {
        if (map.isEmpty()) {
            return null
        }
        val sortMap = TreeMap<Int, String>(MapKeyComparator())
        sortMap.putAll(map)
        return sortMap
    }

    /**
     * Plain ascending integer order, the same as the keys' natural order.
     */
    inner class MapKeyComparator : Comparator<Int> {
        override fun compare(key1: Int, key2: Int): Int {
            return key1.compareTo(key2)
        }
    }


    /**
     * 上传图片
     */
    private fun uploadImages() {

        // The dialog stays open until the publish request finishes, where onFinish dismisses it.
        showTipsDialog(getString(R.string.publishing))
        var imageSize = 0
        var imageSizeCallback = 0
        val images = ArrayList<String>()
        val imagesMap = HashMap<Int, String>()


        // Uploads start together and can finish in any order, so each result is stored under its
        // list index plus one to rebuild the original order later.
        for (i in 0..mImageFileUrl.size - 1) {
            imageSize++
            GetDataUtil.uploadImage(mContext, mImageFileUrl[i], object : GetDataUtil.DataCallBack {

                override fun callBack(clazz: Any) {
                    val uploadImageVo = clazz as UploadImageResultVo
                    if (uploadImageVo.result != null) {
                        // An upload with no result URL is left out of the map, so that photo is
                        // dropped from the post while its finished call still counts.
                        imagesMap.put(i + 1, uploadImageVo.result!!)
                    }
                }

                // imageSize is final once the loop ends, so the call that brings the counter up to
                // it sends the post; with three photos, the third finished call triggers
                // buildParams.
                override fun finished() {
                    imageSizeCallback++
                    if (imageSizeCallback >= imageSize) {
                        // Sorting by key puts the URLs back in the order the photos were picked.
                        val sortMap = sortMapByKey(imagesMap)
                        if (sortMap != null) {
                            for ((_, v) in sortMap) {
                                images.add(v)
                            }
                        }
                        buildParams(images)
                    }
                }

            })
        }
        // With no photos no callback will ever fire, so the post is sent here with an empty URL
        // list.
        if (imageSize == 0) {
            buildParams(images)
        }
    }


    /**
     * Reads the text fields again at send time, so they must still exist in the layout.
     */
    private fun buildParams(urls: ArrayList<String>) {

        val edt_biaoti = findViewById<EditText>(R.id.edt_biaoti).text.toString()
        val edt_neirong = findViewById<EditText>(R.id.edt_neirong).text.toString()
        var request = PostedRequestVo()
        // A plate id is set unless the extra was empty text; a missing extra gives null, which
        // passes this check and sets null.
        if (mCurrentPlateId != "") {
            request.plateId = mCurrentPlateId
        }
        request.title = edt_biaoti
        request.content = edt_neirong
        val stringbuild = StringBuilder()


        //根据urls是否为空拼成url字符串
        for (i in 0..urls.size - 1) {
            // Joins the URLs with commas and no trailing comma: a, b and c become "a,b,c", and an
            // empty list gives an empty string.
            if (i == urls.size - 1) {
                stringbuild.append(urls[i])
            } else {
                stringbuild.append(urls[i]).append(",")
            }
        }

        request.imgUrl = stringbuild.toString()

        val gson = Gson()
        val requst_json = gson.toJson(request)

        publish(requst_json)
    }


    /**
     * Sends the JSON as a UTF-8 body to the endpoint for the current action and handles the reply.
     */
    private fun publish(jsonString: String) {


        MyLogUtil.d("login", "发帖request=======" + jsonString)
        val params = StringEntity(jsonString, "UTF-8")
        var url = ""
        // Action ids 1, 2 and 3 map to the three endpoints; any other id leaves the url empty.
        when (mCurrentActionId) {
            ARG_ACTION_ID_ZHUANJIAZHIBAO -> url = "barSpecialSoft/add"
            ARG_ACTION_ID_ZHUANLAN -> url = "barSpecialPost/add"
            ARG_ACTION_ID_DIZHUQUAN -> url = "barPlatePost/add"
        }
        NetHttpClient.post(mContext, url, params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                // The body is decoded with the platform default charset.
                var result = String(responseBody)

                MyLogUtil.d("login", "发帖result=======" + result)
                // An empty body is reported as a service error and the screen stays open for a
                // retry.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                } else {
                    val gson = Gson()
                    var resulttVo = gson.fromJson(result, BaseResulttVo::class.java)
                    // On success a refresh event is posted for the list that matches the action,
                    // so that screen reloads before this one closes.
                    if (resulttVo.success!!) {

                        Toast.makeText(mContext, getString(R.string.publish_success), Toast.LENGTH_LONG).show()
                        when {
                            mCurrentActionId == ARG_ACTION_ID_ZHUANJIAZHIBAO -> {
                                EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.zhuanjiazhibao))
                            }
                            mCurrentActionId == ARG_ACTION_ID_ZHUANLAN -> {
                                EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.zhuanlanlist))
                            }
                            mCurrentActionId == ARG_ACTION_ID_DIZHUQUAN -> {
                                EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.dizhuquan))
                            }
                        }
                        finish()
                    } else {
                        // The server message is shown, then the app checks whether the reply means
                        // the login has expired.
                        Toast.makeText(mContext, resulttVo.message, Toast.LENGTH_LONG).show()
                        MyApplication.getInstance().checkLoginExpiration(mContext, resulttVo)
                    }

                }


            }

            // Transport or HTTP errors show a generic service error; the typed text and photos
            // stay in place.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {

                showToast(getString(R.string.service_error))

                error?.printStackTrace()
            }

            // Runs after success or failure, so the publishing dialog opened in uploadImages is
            // always closed.
            override fun onFinish() {
                dismissTipsDialog()
                super.onFinish()
            }

        })
    }
}
