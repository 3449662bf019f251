/*
 * Creates or edits a single shipping address. The mode depends on whether the launching intent
 * carries a ShouhuodizhiResultVo.Data under ARG_DATA. Tapping the address field opens
 * ShowRegionActivity for a result and fills the field from the returned region and detail strings.
 * The save menu item validates the fields and the phone length, then posts a SaveAddressRequestVo
 * as JSON to userAddr/save. On success it posts an UpdateListEvent with the dizhi action over
 * EventBus before finishing, so any registered address list can reload.
 */
package com.code.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.code.R
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.vo.BaseResulttVo
import com.code.vo.SaveAddressRequestVo
import com.code.vo.ShouhuodizhiResultVo
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity
import de.greenrobot.event.EventBus

class AddAddressActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * Null means create mode; otherwise the screen is in edit mode, and the record's id is copied
     * into the save request.
     */
    private var mCurrentData: ShouhuodizhiResultVo.Data? = null// 如果为空创建地址，否则编辑地址
    private var mEdtAddress: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)

        // The cast is to a nullable type, so a missing extra yields null and selects create mode
        // instead of throwing.
        mCurrentData = intent.getSerializableExtra(ARG_DATA) as ShouhuodizhiResultVo.Data?
        if (mCurrentData == null) {
            setTitle(getString(R.string.add_address))
        } else {
            setTitle(getString(R.string.edit_address))
        }
        initView()
    }

    private fun initView() {
        // The address field is clickable and opens the region picker; onClick matches the same
        // com.code.crops id used for this lookup.
        mEdtAddress = findViewById(com.code.crops.R.id.edt_address) as EditText
        mEdtAddress!!.setOnClickListener(this)

        initViewByData()
    }

    private fun initViewByData() {
        // Fields are filled only in edit mode; in create mode they keep whatever the layout
        // defines.
        if (mCurrentData != null) {
            (findViewById(R.id.edt_shouhuoren) as EditText).setText(mCurrentData!!.contactName)
            (findViewById(R.id.edt_lxdh) as EditText).setText(mCurrentData!!.contactInfo)
            (findViewById(R.id.edt_address) as EditText).setText(mCurrentData!!.addrRegion)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            com.code.crops.R.id.edt_address -> {
                val addressIntent = Intent(mContext, ShowRegionActivity::class.java);
                // The picker's result comes back through onActivityResult under
                // REQUEST_CODE_SELECT_ADDRESS.
                startActivityForResult(addressIntent, REQUEST_CODE_SELECT_ADDRESS);
            }

            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SELECT_ADDRESS -> {
                // The result is used whenever data is present, whatever resultCode is; a cancelled
                // picker with no data leaves the field untouched.
                if (data != null) {
                    val address_ssq = data.getStringExtra("address_ssq")
                    val address_detail = data.getStringExtra("address_detail")

                    // The two parts are joined with no separator, e.g. "RegionA" + "Street 1"
                    // gives "RegionAStreet 1". A missing extra is null, and Kotlin string
                    // concatenation inserts the text "null" in its place.
                    mEdtAddress!!.setText(address_ssq + address_detail)
                }
            }

            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Returning true marks the save item as handled, so the superclass never sees it.
        if (id == R.id.menu_save) {
            saveAddress()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * 校验参数
     */
    private fun checkParams(): Boolean {
        // Fields are checked in order name, contact, address, and only the first empty one is
        // reported. Comparing with "" means whitespace-only input passes.
        if ((findViewById(R.id.edt_shouhuoren) as EditText).text.toString() == "") {
            showToast(getString(R.string.input_shouhuorenxingming))
            return false
        }

        if ((findViewById(R.id.edt_lxdh) as EditText).text.toString() == "") {
            showToast(getString(R.string.input_lianxifangshi))
            return false
        }

        if ((findViewById(R.id.edt_address) as EditText).text.toString() == "") {
            showToast(getString(R.string.select_shouhuodizhi))
            return false
        }

        return true
    }

    /**
     * 点击保存按钮的相应事件
     */
    private fun saveAddress() {
        if (checkParams()) {
            val phoneNum = (findViewById(R.id.edt_lxdh) as EditText).text.toString()
            // Numbers shorter than 11 characters are rejected, e.g. the 10-character "1380013800".
            // Any length of 11 or more passes, with no check on the characters.
            if (phoneNum != "" && phoneNum.length < 11) {
                showToast(getString(R.string.phone_error))
                return
            }

            val requst = SaveAddressRequestVo()
            requst.contactName = (findViewById(R.id.edt_shouhuoren) as EditText).text.toString()
            requst.contactInfo = (findViewById(R.id.edt_lxdh) as EditText).text.toString()
            requst.addrRegion = (findViewById(R.id.edt_address) as EditText).text.toString()

            // The id is sent only in edit mode, which is how the server call distinguishes an
            // update from a new address.
            if(mCurrentData != null){
                requst.id = mCurrentData!!.id
            }

            val gson = Gson()
            val requst_json = gson.toJson(requst)
            MyLogUtil.d("CouponsFragment", "添加收货地址请求=========" + requst_json)
            val params = StringEntity(requst_json, "UTF-8")

            NetHttpClient.post(mContext, "userAddr/save", params, object : AsyncHttpResponseHandler() {

                override fun onStart() {
                    // The "saving" dialog shown here is dismissed in onFinish, which runs after
                    // both success and failure.
                    showTipsDialog(getString(R.string.saving))
                    super.onStart()
                }

                override fun onFinish() {
                    dismissTipsDialog()
                    super.onFinish()
                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                    val response = responseBody.toString(kotlin.text.Charsets.UTF_8) //response为String类型

                    if (TextUtils.isEmpty(response)) {
                        showToast(getString(R.string.service_error))
                        return
                    }

                    MyLogUtil.d("CouponsFragment", "添加收货地址返回=========" + response)

                    // A null parse result and a false success flag both take the else branch. A
                    // present result with a missing success value throws on !!.
                    val result = GsonService.parseJson(response, BaseResulttVo::class.java)
                    if (result != null && result.success!!) {
                        showToast(getString(R.string.save_success))

                        // The event is posted before finish(), so an AddressActivity registered
                        // for dizhi refreshes while this screen closes.
                        EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.dizhi))

                        finish()
                    } else {
                        // Any unsuccessful response first goes through MyApplication's login check
                        // with this context. The server's message is then toasted, or the
                        // service-error text when there is none.
                        MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)
                        showToast(result?.message ?: getString(R.string.service_error))
                        return
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                    showToast(getString(R.string.service_error))

                    error?.printStackTrace()
                }

            })
        }
    }

    companion object {
        /**
         * This is the request code for the region picker; onActivityResult compares incoming
         * results against it.
         */
        private var REQUEST_CODE_SELECT_ADDRESS = 1
        /**
         * This is the intent key for the Serializable address that switches the screen into edit
         * mode.
         */
        const val ARG_DATA = "arg_data"
    }
}
