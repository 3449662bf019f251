package com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.ui.BuyOrderActivity;
import com.code.ui.CommonWebViewActivity;
import com.code.ui.ImageBrowseActivity;
import com.code.ui.ProduceDetailActivity;
import com.code.ui.views.publish.PhotoActivity;
import com.code.utils.GetLocationUtil;
import com.code.utils.Md5;
import com.code.vo.BuyOrderVo;
import com.google.gson.JsonObject;
import com.code.ui.fragment.YjncpFragment;
import com.code.ui.fragment.ZrfncpFragment;
import com.code.ui.views.bannerview.ViewFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The produce tab (JOBS.md P1-P8), each job from the launcher through a user's taps. */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** P1, c20: the banner flows on by itself, and a tapped ad opens its page with its title. */
    @Test
    public void bannerFlowsAndOpensAnAd() throws Exception {
        FragmentActivity main = produceTab();
        ViewFlow banner = main.findViewById(R.id.viewflow);
        TestSupport.waitUntil(() -> banner.getChildCount() > 0);
        TestSupport.idle(300);
        shownAd(banner).performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("春耕备耕", first.getStringExtra("title"));
        TestSupport.idle(5000);
        shownAd(banner).performClick();
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals("寿光菜博会", second.getStringExtra("title"));
        assertTrue(second.getStringExtra("url").endsWith("/api/ftl/news.html?id=2"));
    }

    /** P2: natural and organic products in their own pages, and a search by name. */
    @Test
    public void browsesAndSearchesProducts() throws Exception {
        FragmentActivity main = produceTab();
        RecyclerView natural = list(main, ZrfncpFragment.class);
        TestSupport.waitUntil(() -> row(natural, "自然农法番茄") != null);
        assertNull(row(natural, "有机黄瓜"));
        RecyclerView organic = list(main, YjncpFragment.class);
        TestSupport.waitUntil(() -> row(organic, "有机黄瓜") != null);
        assertEquals(View.VISIBLE, row(organic, "有机黄瓜").findViewById(R.id.iv_tag).getVisibility());
        assertNull(row(organic, "自然农法番茄"));
        search(main, "没有这种");
        TestSupport.waitUntil(() -> row(natural, "自然农法番茄") == null);
        search(main, "番茄");
        TestSupport.waitUntil(() -> row(natural, "自然农法番茄") != null);
    }

    /** P3: my own product has a delete item; confirmed, its row goes. */
    @Test
    public void deletesMyProduct() throws Exception {
        String name = "删除测试" + System.nanoTime();
        saveProduct(TestSupport.post("user_login/login", LOGIN_1, null), name, "");
        TestSupport.loginAs("13800000001");
        FragmentActivity main = produceTab();
        RecyclerView natural = list(main, ZrfncpFragment.class);
        TestSupport.waitUntil(() -> row(natural, name) != null);
        row(natural, name).findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> row(natural, name) == null);
    }

    /** P4: a product's page: its fields, a vote, the WeChat id copied, navigation, photos, share. */
    @Test
    public void readsAProduct() throws Exception {
        String name = "详情测试" + System.nanoTime();
        saveProduct(TestSupport.post("user_login/login", LOGIN_1, null), name, "/seed/organic.png");
        TestSupport.loginAs("13800000003");
        FragmentActivity main = produceTab();
        RecyclerView organic = list(main, YjncpFragment.class);
        TestSupport.waitUntil(() -> row(organic, name) != null);
        row(organic, name).performClick();
        Activity detail = open(ProduceDetailActivity.class, shadowOf(main).getNextStartedActivity());
        TextView wechat = detail.findViewById(R.id.tv_wechat);
        TestSupport.waitUntil(() -> "laowang_farm".contentEquals(wechat.getText()));
        assertEquals(name, detail.getTitle().toString());
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.tv_lxfs)).getText().toString());
        LinearLayout specs = detail.findViewById(R.id.ll_guige_contain);
        assertEquals(1, specs.getChildCount());
        assertEquals("30.0元", ((TextView) specs.findViewById(R.id.tv_jg)).getText().toString());

        detail.findViewById(R.id.ll_zan).performClick();
        TextView up = detail.findViewById(R.id.tv_zan);
        TestSupport.waitUntil(() -> "1".contentEquals(up.getText()));

        detail.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("laowang_farm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        TestSupport.idle(200);
        ShadowToast.reset();
        detail.findViewById(R.id.iv_navigation).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.iv_yjzs).performClick();
        Activity browse = open(ImageBrowseActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(1, ((ViewPager) browse.findViewById(R.id.viewpager)).getAdapter().getCount());
        GridView photos = specs.findViewById(R.id.noScrollgridview);
        photos.performItemClick(null, 1, 0);
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, ((List<?>) photo.getSerializableExtra("datas")).size());
        assertEquals(1, photo.getIntExtra("current_id", -1));

        shadowOf(detail).clickMenuItem(R.id.menu_base_share);
        assertEquals("没有可用于分享的应用", ShadowToast.getTextOfLatestToast());
    }

    /** c9: without a position yet a product's page still opens; navigation says there is none. */
    @Test
    public void readsAProductBeforeThePositionIsKnown() throws Exception {
        String fix = System.clearProperty("stub.location");
        ReflectionHelpers.setStaticField(GetLocationUtil.class, "mInstance", null);
        try {
            FragmentActivity main = produceTab();
            RecyclerView natural = list(main, ZrfncpFragment.class);
            TestSupport.waitUntil(() -> row(natural, "自然农法番茄") != null);
            row(natural, "自然农法番茄").performClick();
            Activity detail = open(ProduceDetailActivity.class, shadowOf(main).getNextStartedActivity());
            LinearLayout specs = detail.findViewById(R.id.ll_guige_contain);
            TestSupport.waitUntil(() -> specs.getChildCount() == 2);
            detail.findViewById(R.id.iv_navigation).performClick();
            assertEquals(detail.getString(R.string.getlocation_faild), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("stub.location", fix);
            // the fix arrives, so that the home map stops waiting for it
            GetLocationUtil.getInstance(RuntimeEnvironment.getApplication()).startGetLocation();
            TestSupport.idle(100);
        }
    }

    /** P5: chosen specs go on to the order screen with the product; nothing chosen is refused. */
    @Test
    public void buysAProduct() throws Exception {
        TestSupport.loginAs("13800000003");
        FragmentActivity main = produceTab();
        RecyclerView natural = list(main, ZrfncpFragment.class);
        TestSupport.waitUntil(() -> row(natural, "自然农法番茄") != null);
        row(natural, "自然农法番茄").performClick();
        Activity detail = open(ProduceDetailActivity.class, shadowOf(main).getNextStartedActivity());
        LinearLayout specs = detail.findViewById(R.id.ll_guige_contain);
        TestSupport.waitUntil(() -> specs.getChildCount() == 2);
        detail.findViewById(R.id.ll_button_buy).performClick();
        assertEquals(detail.getString(R.string.please_select_product), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        View first = specs.getChildAt(0);
        first.findViewById(R.id.iv_jia).performClick();
        first.findViewById(R.id.iv_jia).performClick();
        assertEquals("60.0元", ((TextView) detail.findViewById(R.id.tv_price_count)).getText().toString());
        detail.findViewById(R.id.ll_button_buy).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        BuyOrderVo order = (BuyOrderVo) next.getSerializableExtra("arg_datas");
        assertEquals(1, order.getProductId());
        assertEquals(1, order.getSellId());
        assertEquals(1, order.getOrderDetail().size());
        assertEquals(2, order.getOrderDetail().get(0).getQuantity());
        Activity buy = open(BuyOrderActivity.class, next);
        assertEquals("自然农法番茄 规格1", ((TextView) buy.findViewById(R.id.tv_guige_title)).getText().toString());
    }

    private static final String LOGIN_1 = "{\"mobile\":\"13800000001\",\"password\":\"" + Md5.md5(TestSupport.SEED_PASSWORD) + "\"}";

    /** A product that its owner has put up before (a precondition), one spec with two photos. */
    private static void saveProduct(JsonObject login, String name, String certificate) throws Exception {
        TestSupport.post("product/save", "{\"product\":{\"productName\":\"" + name + "\",\"addr\":\"北京市北京市东城区东直门南大街6号\","
                + "\"organicImages\":\"" + certificate + "\"},\"specs\":[{\"name\":\"规格1\",\"packType\":\"纸箱\","
                + "\"price\":3000,\"weight\":2.5,\"images\":\"/seed/tomato.png,/seed/tomato.png\"}]}",
                login.getAsJsonObject("result").get("ticket").getAsString());
    }

    private FragmentActivity produceTab() throws Exception {
        TestSupport.startServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        FragmentActivity main = (FragmentActivity) open(Class.forName(intent.getComponent().getClassName()), intent);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own requests (the location permission) are not the user's taps
        }
        main.findViewById(R.id.rb_four).performClick();
        TestSupport.idle(100);
        return main;
    }

    private Activity open(Class<?> cls, Intent intent) {
        ActivityController<?> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
        opened.add(controller);
        return (Activity) controller.get();
    }

    /** The ad that the banner shows now: the page laid out at the banner's left edge. */
    private static View shownAd(ViewFlow banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == 0) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no ad shown");
    }

    private static RecyclerView list(FragmentActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The row of the list that shows this text in its message view, or null. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.tv_message);
            if (message != null && text.contentEquals(message.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void search(FragmentActivity main, String text) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_base_search);
        ((SearchView) item.getActionView()).setQuery(text, true);
    }
}
