/*
 * Base activity giving subclasses mContext and a single reusable progress dialog: showTipsDialog
 * creates it on first use and later calls only update its message, while dismissTipsDialog hides
 * it only if it is showing.
 */
package com.code.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Activity基类: mContext, toast 和一个进度对话框
 */
public class BaseActivity extends AppCompatActivity {

	protected Context mContext;

	private ProgressDialog mTipsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	protected void showToast(String message) {
		// No toast is shown once the activity is finishing.
		if (!isFinishing()) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	protected void showTipsDialog(String message) {
		if (mTipsDialog == null) {
			mTipsDialog = new ProgressDialog(this);
		}
		mTipsDialog.setMessage(message);
		if (!mTipsDialog.isShowing()) {
			mTipsDialog.show();
		}
	}

	protected void dismissTipsDialog() {
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
		}
	}
}
