/*
 * Lets the user enter an address and a demand text and, from the publish menu item, posts them as
 * JSON to productDemand/save. The menu handler calls publisher, which first runs checkparams and
 * only then builds a BuyPublishRequestVo, serializes it with Gson and sends it through
 * NetHttpClient. The response handler shows the progress dialog held in mDialog from onStart to
 * onFinish. On a successful reply it posts an UpdateListEvent on EventBus and closes the screen.
 */
package com.code.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.code.R
import com.code.utils.Constants
import com.code.utils.GsonService
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.vo.BaseResulttVo
import com.code.vo.BuyPublishRequestVo
import com.code.vo.eventbus.UpdateListEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity
import de.greenrobot.event.EventBus
import kotlin.text.Charsets

class BuyActivity : BaseToolBarActivity(), View.OnClickListener{

    /**
     * Created on the first request's onStart and reused for later publishes; onFinish dismisses it
     * without a null check, so it relies on onStart having run first.
     */
    private var mDialog: ProgressDialog ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy)
        setTitle(getString(R.string.buy_demand))
    }

    override fun onClick(v: View) {
        when(v.id) {

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item falls through to the base class, which decides the result.
        return if (item.itemId == R.id.menu_publish) {
            publisher()
            true
        } else super.onOptionsItemSelected(item)
    }


    private fun publisher() {
        if(checkparams()) {
            // The fields are read again after checkparams passed, and the text is sent as typed,
            // not trimmed.
            var addr_str  = findViewById<EditText>(R.id.edt_address).text.toString()
            var demand = findViewById<EditText>(R.id.edt_demand).text.toString()
            val request = BuyPublishRequestVo()
            request.addr = addr_str
            request.demand = demand
            val gson = Gson()
            val requst_json = gson.toJson(request)
            MyLogUtil.d("login", "发布农产品需求 request=======" + requst_json)
            // The JSON goes out as the raw request body encoded as UTF-8, not as form parameters.
            val params = StringEntity(requst_json, "UTF-8")
            NetHttpClient.post(mContext, "productDemand/save", params, object : AsyncHttpResponseHandler() {
                override fun onStart() {
                    if (mDialog == null) {
                        mDialog = ProgressDialog(mContext)
                        mDialog!!.setMessage(getString(R.string.publishing))
                    }
                    mDialog!!.show()
                    super.onStart()
                }

                override fun onSuccess(i: Int, headers: Array<Header>, bytes: ByteArray) {
                    val result = String(bytes, Charsets.UTF_8)
                    MyLogUtil.d("login", "发布农产品需求 result=======" + result)
                    // An empty body is reported as a service error and not parsed.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    } else {
                        val result_temp = GsonService.parseJson(result, BaseResulttVo::class.java)
                        // Success needs both a parsed result and a true success flag; only then is
                        // the buy-request list told to refresh through EventBus and the screen
                        // finished.
                        if (result_temp != null && result_temp.success!!) {
                            Toast.makeText(mContext, getString(R.string.publish_success), Toast.LENGTH_LONG).show()
                            EventBus.getDefault().post(UpdateListEvent(Constants.RefreshListAction.buyrequest))
                            finish()
                        } else {
                            // The server's message is shown when present, else the generic error
                            // text, and the result is also passed with the context to
                            // checkLoginExpiration.
                            Toast.makeText(mContext, result_temp?.message ?: getString(R.string.service_error), Toast.LENGTH_LONG).show()
                            MyApplication.getInstance().checkLoginExpiration(mContext, result_temp)
                        }
                    }
                }

                override fun onFailure(i: Int, headers: Array<Header>?, bytes: ByteArray?, throwable: Throwable?) {
                    showToast(getString(R.string.service_error))
                    throwable?.printStackTrace()
                }

                override fun onFinish() {
                    mDialog!!.dismiss()
                    super.onFinish()
                }
            })
        }
    }

    /**
     * Checks the address before the demand, so when both are blank only the address message is
     * shown; whitespace-only input counts as blank.
     */
    private fun checkparams():Boolean {
        var addr_str  = findViewById<EditText>(R.id.edt_address).text.toString()
        var demand = findViewById<EditText>(R.id.edt_demand).text.toString()
        if(addr_str.trim() == "") {
            showToast(getString(R.string.address_null))
            return false
        } else if(demand.trim() == "") {
            showToast(getString(R.string.demand_null))
            return false
        }
        return true
    }
}
