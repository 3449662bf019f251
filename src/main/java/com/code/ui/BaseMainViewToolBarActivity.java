/*
 * Base class for main-screen activities. It builds a toolbar shell and routes subclass layouts
 * into its content_frame. onCreate installs main_toolbar_activity through super.setContentView, so
 * subclasses must call setContentView only after super.onCreate, because the overrides look up
 * content_frame. The toolbar's navigation icon is handled by the subclass through showHomePage.
 * The message and setting menu items start BaseContainFragmentActivity with the matching action
 * id.
 */
package com.code.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.code.R;
import com.code.utils.IntentUtil;
import com.code.utils.UiUtilities;

public abstract class BaseMainViewToolBarActivity extends BaseActivity {

	public Toolbar mToolbar;
	private ImageView mLeftMenu;
	private ImageView mRightMenu;

	@Override
	public void setContentView(int layoutResID) {
		// Inflates the subclass layout as a child of content_frame, so the toolbar shell stays in
		// place. Before onCreate has set the shell, findViewById returns null and the inflated
		// view is not attached.
		ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);

		View.inflate(this, layoutResID, content);
	}

	@Override
	public void setContentView(View view) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content_frame);

		// Adds the view under content_frame. Before the shell exists viewGroup is null and addView
		// throws a NullPointerException.
		viewGroup.addView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version on purpose, because the overrides above would try to insert
		// the shell into its own frame.
		super.setContentView(R.layout.main_toolbar_activity);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.icon_main_page_w);
		// The custom icon replaces the default up arrow. Its clicks still arrive in
		// onOptionsItemSelected as android.R.id.home.
		mToolbar.setNavigationIcon(upArrow);
		setSupportActionBar(mToolbar);
		mLeftMenu = (ImageView) mToolbar.findViewById(R.id.iv_main_left);
		mRightMenu = (ImageView) mToolbar.findViewById(R.id.iv_main_right);
		mRightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startSettingActivity(mContext);
			}
		});

		// On Lollipop and later, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
		// setStatusBarColor to apply. The translucent flag is cleared so the colour is shown.
		if (UiUtilities.isLollipop()) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}

		// The value is non-null here because setSupportActionBar has just installed mToolbar.
		ActionBar ab = getSupportActionBar();

		// Enable the Up button
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.base_menu, menu);
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// The home icon is left to each subclass through showHomePage. Control then still
				// reaches the super call below.
				showHomePage();
				break;
			case R.id.menu_message:
				Intent intentMessage = new Intent(mContext, BaseContainFragmentActivity.class);
				intentMessage.putExtra(BaseContainFragmentActivity.ARG_ACTION_ID, BaseContainFragmentActivity.ACTION_ID_MESSAGE);
				startActivity(intentMessage);
				break;
			case R.id.menu_base_setting:
				Intent intentSetting = new Intent(mContext, BaseContainFragmentActivity.class);
				intentSetting.putExtra(BaseContainFragmentActivity.TITLE, getString(R.string.setting));
				// The setting item passes a title as well as ACTION_ID_MINE, so the hosted
				// MineFragment gets the settings title in the toolbar.
				intentSetting.putExtra(BaseContainFragmentActivity.ARG_ACTION_ID, BaseContainFragmentActivity.ACTION_ID_MINE);
				startActivity(intentSetting);
				break;
			default:
				break;
		}

		// The superclass result is returned even for items handled above, so handled items are not
		// reported back as consumed.
		return super.onOptionsItemSelected(item);
	}

	protected abstract void showHomePage();
}
