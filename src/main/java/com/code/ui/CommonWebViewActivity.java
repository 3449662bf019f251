/*
 * Displays the url extra in a WebView with JavaScript enabled and the title extra as the screen
 * title. When is_news is true a follow menu item is added; tapping it sends the opposite of the
 * current follow state for new_id and, once the request reports back, flips the local state and
 * rebuilds the menu so its label follows.
 */
package com.code.ui;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.code.R;
import com.code.utils.GetDataUtil;

/**
 * 网页: extra url (http 或 file:///android_asset/...) 和标题 title。
 * 新闻 (is_news) 另有关注按钮, 对 new_id 关注/取消关注, followStatus 1 为已关注。
 */
public class CommonWebViewActivity extends BaseToolBarActivity {

    private static final int MENU_ID_FOLLOW = Menu.FIRST;
    /** 新闻的关注类型 (帖子 "6", 专栏作者 "8", 专家作者 "11") */
    private static final String FOLLOW_TYPE_NEWS = "12";

    private boolean mIsNews;
    private int mFollowStatus;
    private int mNewsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        setTitle(getIntent().getStringExtra("title"));
        mIsNews = getIntent().getBooleanExtra("is_news", false);
        mFollowStatus = getIntent().getIntExtra("followStatus", 0);
        mNewsId = getIntent().getIntExtra("new_id", 0);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, pages opened from links load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mIsNews) {
            // Only news pages get the item; the label is R.string.focused when mFollowStatus is 1
            // and R.string.focus for any other value.
            MenuItem item = menu.add(Menu.NONE, MENU_ID_FOLLOW, Menu.NONE, mFollowStatus == 1 ? R.string.focused : R.string.focus);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ID_FOLLOW) {
            // Example: mFollowStatus 1 sends opr "0", and after callBack the status becomes 0 and
            // the rebuilt menu shows the focus label again.
            final String opr = mFollowStatus == 1 ? "0" : "1";
            GetDataUtil.focus(mContext, String.valueOf(mNewsId), FOLLOW_TYPE_NEWS, opr, true, new GetDataUtil.DataCallBack() {
                @Override
                public void callBack(Object resultVo) {
                    mFollowStatus = "1".equals(opr) ? 1 : 0;
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void finished() {
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
