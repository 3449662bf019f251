/*
 * Wraps every subclass screen in base_toolbar_activity: onCreate installs that layout and its
 * toolbar as the action bar, and the setContentView overrides put subclass content inside
 * content_frame.
 */
package com.code.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.code.R;

/**
 * 带工具栏的界面基类: 子类的布局放在 base_toolbar_activity 的 content_frame 中,
 * 工具栏作为 ActionBar, 返回箭头关闭界面。
 */
public class BaseToolBarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass method directly because this class's own setContentView would look
		// for content_frame before it exists; subclasses must call setContentView only after
		// super.onCreate.
		super.setContentView(R.layout.base_toolbar_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void setContentView(int layoutResID) {
		View.inflate(this, layoutResID, (ViewGroup) findViewById(R.id.content_frame));
	}

	@Override
	public void setContentView(View view) {
		((ViewGroup) findViewById(R.id.content_frame)).addView(view);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
