/*
 * Shows a feedback form. When the commit button is pressed with non-empty feedback text, it sends
 * a login request and stores the returned ticket and user code on MyApplication. onClick checks
 * the input and calls feedback. feedback serializes a LoginRequestVo with Gson and posts it
 * through NetHttpClient. The async handler parses a LoginResultVo and either saves the credentials
 * or shows the server's message, while empty bodies and transport failures show service_error.
 * feedback then starts a geo search through SearchLocationUtil.
 */
package com.code.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.code.R;
import com.code.ui.BaseToolBarActivity;
import com.code.ui.MyApplication;
import com.code.utils.Md5;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.utils.SearchLocationUtil;
import com.code.vo.LoginRequestVo;
import com.code.vo.LoginResultVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class TestTwoActivity extends BaseToolBarActivity implements View.OnClickListener {

	private EditText mFeedbackEdt;
	private EditText mContactEdt;
	/**
	 * onFinish dismisses this dialog only when it is non-null, so the request flow also runs with
	 * no dialog set.
	 */
	private ProgressDialog mDialog;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Kept so the anonymous HTTP handler can still build toasts when its callbacks run after
		// the click has returned.
		mContext = this;
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initview() {
		setTitle(getString(R.string.feedback));
		mFeedbackEdt = (EditText) findViewById(R.id.edt_feedback);
		mContactEdt = (EditText) findViewById(R.id.edt_contact);
		// The contact field starts with a fixed string, which the user can overwrite before
		// committing.
		mContactEdt.setText("xxx");
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commit:
				String backString = mFeedbackEdt.getText().toString();
				// TextUtils.isEmpty only rejects null or "", so text made only of spaces, such as
				// "  ", passes and is sent.
				if (TextUtils.isEmpty(backString)) {
					Toast.makeText(mContext, R.string.feedback_message_null_tips, Toast.LENGTH_LONG).show();
				} else {
					String contactWay = mContactEdt.getText().toString();
					feedback(backString, contactWay);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the request from a fixed mobile value and an MD5 hash of a fixed password made by
	 * Md5.md5, sends it as JSON to the "user_login/login" path, and reacts through the async
	 * callbacks.
	 */
	private void feedback(String backString, String contactWay) {
		LoginRequestVo loginRequst = new LoginRequestVo();
		loginRequst.setPassword(Md5.md5("xxx"));
		loginRequst.setMobile("xxx");
		Gson gson = new Gson();
		String requst_json = gson.toJson(loginRequst);
		MyLogUtil.d("login", "用户名密码登录json request=======" + requst_json);
		// 构建参数
		StringEntity params = new StringEntity(requst_json, "UTF-8");
		NetHttpClient.post(mContext, "user_login/login", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes the body with the platform default charset.
				String response = new String(responseBody);
				MyLogUtil.d("login", "用户名密码登录json result=======" + response);
				if (TextUtils.isEmpty(response)) {
					Toast.makeText(mContext, TestTwoActivity.this.getString(R.string.service_error), Toast.LENGTH_LONG).show();
				} else {
					Gson gson = new Gson();
					LoginResultVo loginResult = gson.fromJson(response, LoginResultVo.class);
					if (loginResult.getSuccess()) {
						LoginResultVo.Datas datas = loginResult.getResult();
						// Both values go onto the shared application instance, so other screens
						// can read the token and user id after this callback.
						MyApplication.getInstance().setLoginToken(datas.getTicket());
						MyApplication.getInstance().setLoginUserId(datas.getUserCode());
					} else {
						Toast.makeText(mContext, loginResult.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
				error.printStackTrace();
			}

			@Override
			public void onFinish() {
				// onFinish runs after either onSuccess or onFailure, so the dialog is dismissed on
				// both paths.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				super.onFinish();
			}
		});


		// Both search strings are empty, and both callbacks have empty bodies, so any geo or
		// reverse-geo result is dropped.
		SearchLocationUtil util = new SearchLocationUtil(mContext);
		util.startGeoSearch("", "", new SearchLocationUtil.SearchResultCallBack() {
			@Override
			public void callBackGeo(GeoCodeResult mResult) {

			}

			@Override
			public void callBackReverseGeo(ReverseGeoCodeResult mResult) {

			}
		});
	}
}
