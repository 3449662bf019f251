/*
 * Runs the produce tab's jobs end to end against the test server. Each test launches the app
 * through produceTab, optionally as a seed user whose profile has loaded, then taps through lists,
 * detail pages and forms and polls with TestSupport.waitUntil until server results show.
 * Preconditions that no tap makes, a saved product or buy request, are posted straight to the
 * server with a user's ticket. Names carry System.nanoTime, so a row found by its text belongs to
 * this run. The private helpers find a page's RecyclerView among the fragments, pick out the rows
 * that have a tv_message view and read the visibilities of their organic tags.
 */
package com.code;

import static com.code.TestSupport.confirm;
import static com.code.TestSupport.next;
import static com.code.TestSupport.photo;
import static com.code.TestSupport.popupItem;
import static com.code.TestSupport.row;
import static com.code.TestSupport.search;
import static com.code.TestSupport.text;
import static com.code.TestSupport.type;
import static com.code.TestSupport.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.ui.BuyActivity;
import com.code.ui.BuyOrderActivity;
import com.code.ui.CommonWebViewActivity;
import com.code.ui.ImageBrowseActivity;
import com.code.ui.ProduceDetailActivity;
import com.code.ui.SellActivity;
import com.code.ui.fragment.BuyRequestFragment;
import com.code.ui.fragment.YjncpFragment;
import com.code.ui.fragment.ZrfncpFragment;
import com.code.ui.views.bannerview.ViewFlow;
import com.code.ui.views.publish.PhotoActivity;
import com.code.utils.GetDataUtil;
import com.code.utils.GetLocationUtil;
import com.code.vo.BuyOrderVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The produce tab (JOBS.md P1-P8), each job from the launcher through a user's taps. */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {

    /** P1, c20: the banner flows on by itself, and a tapped ad opens its page with its title. */
    @Test
    public void bannerFlowsAndOpensAnAd() throws Exception {
        FragmentActivity main = produceTab();
        ViewFlow banner = main.findViewById(R.id.viewflow);
        // The banner fills in once its ads load, so the test waits for pages and then idles
        // briefly before finding the one at the left edge.
        TestSupport.waitUntil(() -> banner.getChildCount() > 0);
        TestSupport.idle(300);
        shownAd(banner).performClick();
        // The tap starts a web view page; its intent is read from the shadow, not opened.
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("春耕备耕", first.getStringExtra("title"));
        // Advancing the main looper by 5.5 seconds lets the banner move on without a tap, so the
        // ad at the left edge is now a different one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        shownAd(banner).performClick();
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals("寿光菜博会", second.getStringExtra("title"));
        // The second ad's url ends in its news page with id 2.
        assertTrue(second.getStringExtra("url").endsWith("/api/ftl/news.html?id=2"));
    }

    /** P2: natural and organic products in their own pages, and a search by name. */
    @Test
    public void browsesAndSearchesProducts() throws Exception {
        FragmentActivity main = produceTab();
        RecyclerView natural = list(main, ZrfncpFragment.class);
        RecyclerView organic = list(main, YjncpFragment.class);
        // A set equal to only GONE means every natural row hides the organic tag, and only VISIBLE
        // means every organic row shows it; an empty list gives an empty set, so the wait also
        // needs rows to have loaded.
        TestSupport.waitUntil(() -> tags(natural).equals(Collections.singleton(View.GONE))
                && tags(organic).equals(Collections.singleton(View.VISIBLE)));
        search(main, "有机黄瓜");
        // Searching an organic name leaves the natural list with no rows that hold a tv_message
        // view, so its tag set is empty.
        TestSupport.waitUntil(() -> tags(natural).isEmpty());
        search(main, "自然农法番茄");
        TestSupport.waitUntil(() -> row(natural, "自然农法番茄") != null);
    }

    /** P3: my own product has a delete item; confirmed, its row goes. */
    @Test
    public void deletesMyProduct() throws Exception {
        String name = "删除测试" + System.nanoTime();
        // The product is saved as seed user 1 before the tab opens, so the list loads it and the
        // same user sees it as their own.
        saveProduct(name, "");
        FragmentActivity main = produceTab("13800000001");
        RecyclerView natural = list(main, ZrfncpFragment.class);
        // waitRow waits for the row with this name; its more button opens a popup whose delete
        // item, once confirmed, removes the product.
        waitRow(natural, name).findViewById(R.id.iv_more).performClick();
        popupItem(R.id.tv_delete).performClick();
        confirm();
        TestSupport.waitUntil(() -> row(natural, name) == null);
    }

    /** P4: a product's page: its fields, a vote, the WeChat id copied, navigation, photos, share. */
    @Test
    public void readsAProduct() throws Exception {
        String name = "详情测试" + System.nanoTime();
        // A certificate path is passed here and the product is found in the organic list, while
        // deletesMyProduct passes an empty one and finds its product in the natural list.
        saveProduct(name, "/seed/organic.png");
        FragmentActivity main = produceTab("13800000003");
        RecyclerView organic = list(main, YjncpFragment.class);
        Activity detail = next(waitRow(organic, name));
        assertEquals(ProduceDetailActivity.class, detail.getClass());
        TextView wechat = detail.findViewById(R.id.tv_wechat);
        // The WeChat id arrives with the detail data, so its text marks that the page has loaded.
        TestSupport.waitUntil(() -> "laowang_farm".contentEquals(wechat.getText()));
        assertEquals(name, detail.getTitle().toString());
        // The contact is the mobile of user 1, who saved the product, not of the user viewing it.
        assertEquals("13800000001", text(detail, R.id.tv_lxfs));
        LinearLayout specs = detail.findViewById(R.id.ll_guige_contain);
        assertEquals(1, specs.getChildCount());
        // saveProduct posts a price of 3000 for its one spec, and the page shows it as 30.0元.
        assertEquals("30.0元", text(specs, R.id.tv_jg));

        detail.findViewById(R.id.ll_zan).performClick();
        TextView up = detail.findViewById(R.id.tv_zan);
        // The vote count goes to 1 once the server answers.
        TestSupport.waitUntil(() -> "1".contentEquals(up.getText()));

        detail.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("laowang_farm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Earlier toasts are let through and then cleared, so a null toast after the navigation
        // tap shows that navigation ran with a known position.
        TestSupport.idle(200);
        ShadowToast.reset();
        detail.findViewById(R.id.iv_navigation).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        // The certificate icon opens an image browser whose pager holds the one certificate image.
        Activity browse = next(detail.findViewById(R.id.iv_yjzs));
        assertEquals(ImageBrowseActivity.class, browse.getClass());
        assertEquals(1, ((ViewPager) browse.findViewById(R.id.viewpager)).getAdapter().getCount());
        GridView photos = specs.findViewById(R.id.noScrollgridview);
        // Position 1 is the second of the spec's two photos, so the photo screen gets both paths
        // and current_id 1.
        photos.performItemClick(null, 1, 0);
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, ((List<?>) photo.getSerializableExtra("datas")).size());
        assertEquals(1, photo.getIntExtra("current_id", -1));

        shadowOf(detail).clickMenuItem(R.id.menu_base_share);
        // With no app to take the share, the page answers with a toast.
        assertEquals("没有可用于分享的应用", ShadowToast.getTextOfLatestToast());
    }

    /** c9: without a position yet a product's page still opens; navigation says there is none. */
    @Test
    public void readsAProductBeforeThePositionIsKnown() throws Exception {
        // clearProperty returns the old value, which the finally block puts back.
        String fix = System.clearProperty("stub.location");
        // Clearing the singleton makes the next GetLocationUtil start without a position.
        ReflectionHelpers.setStaticField(GetLocationUtil.class, "mInstance", null);
        try {
            FragmentActivity main = produceTab();
            RecyclerView natural = list(main, ZrfncpFragment.class);
            search(main, "自然农法番茄");
            Activity detail = next(waitRow(natural, "自然农法番茄"));
            LinearLayout specs = detail.findViewById(R.id.ll_guige_contain);
            // Two spec rows show that the detail data has loaded before navigation is tried.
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
        FragmentActivity main = produceTab("13800000003");
        RecyclerView natural = list(main, ZrfncpFragment.class);
        search(main, "自然农法番茄");
        Activity detail = next(waitRow(natural, "自然农法番茄"));
        LinearLayout specs = detail.findViewById(R.id.ll_guige_contain);
        TestSupport.waitUntil(() -> specs.getChildCount() == 2);
        // With no spec chosen yet, buy is refused with a toast and no screen starts.
        detail.findViewById(R.id.ll_button_buy).performClick();
        assertEquals(detail.getString(R.string.please_select_product), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        View first = specs.getChildAt(0);
        // Two taps on the first spec's plus button set its quantity to 2, which the total and the
        // order's detail line both reflect.
        first.findViewById(R.id.iv_jia).performClick();
        first.findViewById(R.id.iv_jia).performClick();
        assertEquals("60.0元", text(detail, R.id.tv_price_count));
        detail.findViewById(R.id.ll_button_buy).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The order travels in the arg_datas extra; for this seed product its product and seller
        // ids are both 1, with one detail line for the one chosen spec.
        BuyOrderVo order = (BuyOrderVo) next.getSerializableExtra("arg_datas");
        assertEquals(1, order.getProductId());
        assertEquals(1, order.getSellId());
        assertEquals(1, order.getOrderDetail().size());
        assertEquals(2, order.getOrderDetail().get(0).getQuantity());
        // Opening the intent checks that the order screen shows the product name followed by the
        // spec name.
        Activity buy = TestSupport.open(next).get();
        assertEquals(BuyOrderActivity.class, buy.getClass());
        assertEquals("自然农法番茄 规格1", text(buy, R.id.tv_guige_title));
    }

    /** P6, c10: a product with a spec photo and a certificate (a cancelled shot adds none) is published and listed. */
    @Test
    public void sellsAProduct() throws Exception {
        String name = "出售测试" + System.nanoTime();
        FragmentActivity main = produceTab("13800000003");
        Activity sell = form(main, R.id.menu_sell, SellActivity.class);
        DatePicker picker = datePicker(sell);
        // DatePicker months count from 0, so month 4 and day 9 show as 2030-5-9 once the dialog is
        // confirmed.
        picker.updateDate(2030, 4, 9);
        confirm();
        assertEquals("2030-5-9", text(sell, R.id.edt_cs_time));
        type(sell, R.id.edt_name, name);
        type(sell, R.id.edt_address, "北京市北京市东城区东直门南大街6号");
        type(sell, R.id.edt_yuchanliang, "800");
        // The form starts with one spec row, whose fields are typed in place.
        View spec = ((ViewGroup) sell.findViewById(R.id.ll_guige_contain)).getChildAt(0);
        type(spec, R.id.edt_spgg, "5斤装");
        type(spec, R.id.edt_bzlx, "纸箱");
        type(spec, R.id.edt_spjz, "2.5");
        type(spec, R.id.edt_price, "28");
        GridView specPhotos = spec.findViewById(R.id.noScrollgridview);
        photo(sell, specPhotos, R.id.ll_select_from_photo_album, true);
        GridView certificate = sell.findViewById(R.id.yjrzzs_Scrollgridview);
        photo(sell, certificate, R.id.ll_camera, false);
        // A cancelled camera shot leaves the certificate grid at its one extra cell; the shot
        // taken next makes 2.
        assertEquals(1, certificate.getAdapter().getCount());
        photo(sell, certificate, R.id.ll_camera, true);
        // Each grid now holds one photo plus its extra cell.
        assertEquals(2, specPhotos.getAdapter().getCount());
        assertEquals(2, certificate.getAdapter().getCount());

        shadowOf(sell).clickMenuItem(R.id.menu_publish);
        // Publishing is asynchronous, and the form finishing marks success.
        TestSupport.waitUntil(sell::isFinishing);
        assertEquals(sell.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
        RecyclerView organic = list(main, YjncpFragment.class);
        // The product has a certificate photo and is looked for in the organic list.
        TestSupport.waitUntil(() -> row(organic, name) != null);
    }

    /** P6: the sell form refuses an empty field, and its maturity date cannot be before today. */
    @Test
    public void sellFormRefusesAnEmptyFieldAndAPastDate() throws Exception {
        Activity sell = form(produceTab("13800000003"), R.id.menu_sell, SellActivity.class);
        // Clearing toasts first lets the wait below see only the toast from this publish.
        ShadowToast.reset();
        shadowOf(sell).clickMenuItem(R.id.menu_publish);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An untouched form is refused with the maturity date toast and stays open.
        assertEquals(sell.getString(R.string.cssj_null), ShadowToast.getTextOfLatestToast());
        assertFalse(sell.isFinishing());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The picker's minimum is later than this time yesterday, so no past date can be picked.
        assertTrue(datePicker(sell).getMinDate() > yesterday.getTimeInMillis());
    }

    /** P7: buy requests listed and searched; mine has a delete item, others' none. */
    @Test
    public void browsesSearchesAndDeletesBuyRequests() throws Exception {
        String demand = "求购测试" + System.nanoTime();
        // The request is posted as user 1 before the tab opens, so it is theirs when the same user
        // browses.
        TestSupport.post("productDemand/save", "{\"addr\":\"北京市北京市东城区\",\"demand\":\"" + demand + "\"}", TestSupport.ticket("13800000001"));
        FragmentActivity main = produceTab("13800000001");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestSupport.idle(100);
        RecyclerView requests = list(main, BuyRequestFragment.class);
        TestSupport.waitUntil(() -> row(requests, demand) != null);
        search(main, "大葱");
        // Searching a word in a seed request hides this run's request and shows the seed one.
        TestSupport.waitUntil(() -> row(requests, demand) == null && row(requests, "求购优质大葱5吨") != null);
        // A request by another user shows no more button, so it cannot be deleted.
        assertEquals(View.GONE, row(requests, "求购优质大葱5吨").findViewById(R.id.iv_more).getVisibility());
        // An empty search brings this run's request back.
        search(main, "");
        waitRow(requests, demand).findViewById(R.id.iv_more).performClick();
        popupItem(R.id.tv_delete).performClick();
        confirm();
        TestSupport.waitUntil(() -> row(requests, demand) == null);
    }

    /** P8: an empty buy request is refused; a filled one is published and listed. */
    @Test
    public void publishesABuyRequest() throws Exception {
        String demand = "求购发布" + System.nanoTime();
        FragmentActivity main = produceTab("13800000003");
        Activity buy = form(main, R.id.menu_buy, BuyActivity.class);
        shadowOf(buy).clickMenuItem(R.id.menu_publish);
        // An empty address is refused with its toast and the form stays open.
        assertEquals(buy.getString(R.string.address_null), ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
        type(buy, R.id.edt_address, "山东省潍坊市寿光市");
        type(buy, R.id.edt_demand, demand);
        shadowOf(buy).clickMenuItem(R.id.menu_publish);
        TestSupport.waitUntil(buy::isFinishing);
        assertEquals(buy.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestSupport.idle(100);
        RecyclerView requests = list(main, BuyRequestFragment.class);
        TestSupport.waitUntil(() -> row(requests, demand) != null);
    }

    /** A product that user 1 has put up before (a precondition): one spec with two photos. */
    private static void saveProduct(String name, String certificate) throws Exception {
        // The JSON holds one spec with price 3000 and two image paths; the certificate path goes
        // in organicImages and may be empty.
        TestSupport.post("product/save", "{\"product\":{\"productName\":\"" + name + "\",\"addr\":\"北京市北京市东城区东直门南大街6号\","
                + "\"organicImages\":\"" + certificate + "\"},\"specs\":[{\"name\":\"规格1\",\"packType\":\"纸箱\","
                + "\"price\":3000,\"weight\":2.5,\"images\":\"/seed/tomato.png,/seed/tomato.png\"}]}", TestSupport.ticket("13800000001"));
    }

    /** The produce tab with this seed user logged in and the profile read (the [P] gate needs it). */
    private FragmentActivity produceTab(String mobile) throws Exception {
        TestSupport.loginAs(mobile);
        FragmentActivity main = produceTab();
        // The profile sits in a static field that can still hold an earlier login, so the wait
        // also checks that its phone is this user's mobile.
        TestSupport.waitUntil(() -> GetDataUtil.mMineInfoResultVo != null
                && mobile.equals(GetDataUtil.mMineInfoResultVo.getResult().getPhone()));
        return main;
    }

    /** The tab's menu item (past the login and profile gates) opens this form. */
    private Activity form(FragmentActivity main, int item, Class<? extends Activity> cls) throws Exception {
        // The menu item opens the form only past the login and profile gates, which
        // produceTab(String) waits for.
        shadowOf(main).clickMenuItem(item);
        return next(main, cls);
    }

    /** The maturity date dialog's picker, opened by a tap on the date field. */
    private static DatePicker datePicker(Activity sell) {
        sell.findViewById(R.id.edt_cs_time).performClick();
        // The dialog needs a moment to show before ShadowDialog can return it.
        TestSupport.idle(50);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
    }

    /**
     * Searches depth first for the first view of the class, the view itself before each child in
     * order, and returns null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // The loop ends at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Launches the app and taps rb_four to open the produce tab; tests that need a user log in
     * before calling it.
     */
    private FragmentActivity produceTab() throws Exception {
        FragmentActivity main = (FragmentActivity) TestSupport.launch();
        // Draining the started intents means later getNextStartedActivity calls see only intents
        // from the test's own taps.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own requests (the location permission) are not the user's taps
        }
        main.findViewById(R.id.rb_four).performClick();
        TestSupport.idle(100);
        return main;
    }

    /** The ad that the banner shows now: the page laid out at the banner's left edge. */
    private static View shownAd(ViewFlow banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The flow's pages are laid out side by side, and the one shown starts at x 0.
            if (banner.getChildAt(i).getLeft() == 0) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no ad shown");
    }

    /**
     * Returns the list of the first fragment of this class that has a view; a page whose view is
     * not made yet is skipped, and none found fails the test.
     */
    private static RecyclerView list(FragmentActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The rows that the list shows now (the footer aside). */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only item rows hold a tv_message view, so the footer is left out.
            if (list.getChildAt(i).findViewById(R.id.tv_message) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The visibilities of the rows' organic tags. */
    private static Set<Integer> tags(RecyclerView list) {
        Set<Integer> tags = new HashSet<>();
        for (View row : rows(list)) {
            // A set keeps each visibility once, so a single entry means all rows agree.
            tags.add(row.findViewById(R.id.iv_tag).getVisibility());
        }
        return tags;
    }
}
