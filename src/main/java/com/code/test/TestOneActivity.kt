/*
 * Shows the feedback form and, when the commit button is tapped with non-empty feedback text,
 * sends a JSON login request to user_login/login through NetHttpClient. A successful response
 * stores the ticket and user code on the MyApplication instance. Otherwise the server message or a
 * service error is toasted. The text fields are bound once in initview, and onClick relies on that
 * having run first.
 */
package com.code.test

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.code.R
import com.code.ui.BaseToolBarActivity
import com.code.ui.MyApplication
import com.code.utils.Md5
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.vo.LoginRequestVo
import com.code.vo.LoginResultVo
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

class TestOneActivity : BaseToolBarActivity(), View.OnClickListener {

    private var mFeedbackEdt: EditText? = null
    private var mContactEdt: EditText? = null
    private var mDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        initview()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initview() {
        setTitle(getString(R.string.feedback))

        // Both EditText fields are looked up once here and kept in the fields, so onClick can read
        // them later with !!.
        mFeedbackEdt = findViewById(R.id.edt_feedback) as EditText

        mContactEdt = findViewById(R.id.edt_contact) as EditText
        // The contact field starts with fixed text, which the user can overwrite before
        // committing.
        mContactEdt!!.setText("xxx")

        findViewById<View>(R.id.btn_commit).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_commit -> {
                val backString = mFeedbackEdt!!.text.toString()
                // TextUtils.isEmpty only rejects a zero-length string, so feedback of "   "
                // (spaces only) passes this check and is submitted.
                if (TextUtils.isEmpty(backString)) {
                    Toast.makeText(this@TestOneActivity.mContext, R.string.feedback_message_null_tips, Toast.LENGTH_LONG).show()
                    return
                }
                val contactWay = mContactEdt!!.text.toString()
                // 提交反馈接口
                feedback(backString, contactWay)
            }
            else -> {
            }
        }
    }

    private fun feedback(backString: String, contactWay: String) {
        var loginRequst: LoginRequestVo = LoginRequestVo()
        // The request carries a fixed mobile value and the MD5 hash of a fixed string, not the
        // text typed into the form.
        loginRequst.setPassword(Md5.md5("xxx"))
        loginRequst.setMobile("xxx")

        val gson = Gson()
        val requst_json = gson.toJson(loginRequst)
        // The request body carries credentials, so it is not logged
        MyLogUtil.d("login", "用户名密码登录json request=======")

        // The JSON is encoded as UTF-8 bytes, so non-ASCII characters reach the server unchanged.
        val params = StringEntity(requst_json, "UTF-8")

        NetHttpClient.post(mContext, "user_login/login", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onFinish() {
                // onFinish runs after both onSuccess and onFailure; the null-safe call skips the
                // dismiss while no dialog is held.
                mDialog?.dismiss()
                super.onFinish()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = responseBody.toString(kotlin.text.Charsets.UTF_8)  //response为String类型
                // The response carries the login ticket, so it is not logged
                MyLogUtil.d("login", "用户名密码登录json result=======")

                // An empty body stops here with a service-error toast, before Gson ever parses it.
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(this@TestOneActivity.mContext, this@TestOneActivity.getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    return
                }

                val gson = Gson()
                val loginResult = gson.fromJson(response, LoginResultVo::class.java)
                // The success field must be present in the parsed JSON, because !! turns a missing
                // value into a NullPointerException on this callback.
                if (loginResult.success!!) {
                    val datas: LoginResultVo.Datas = loginResult!!.result!!

                    // Other code that reads MyApplication's loginToken and loginUserId sees these
                    // values from now on.
                    MyApplication.getInstance().loginToken = datas.ticket
                    MyApplication.getInstance().loginUserId = datas.userCode
                } else {
                    Toast.makeText(this@TestOneActivity.mContext, loginResult!!.message, Toast.LENGTH_LONG).show()
                }
            }

            // AsyncHttpResponseHandler routes non-2xx statuses and network errors here, and every
            // case shows the same service-error toast.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                Toast.makeText(this@TestOneActivity.mContext, R.string.service_error, Toast.LENGTH_LONG).show()

                error?.printStackTrace()
            }
        })
    }
}
