/*
 * Exercises addresses, goods and land-lease orders, payment, and the purchase and sale lists end
 * to end against the server. Preconditions are created over HTTP with TestSupport.post and the
 * logged-in user's token (saveAddress, product, garden, order), while the behaviour under test is
 * driven through the screens. newUser is called before each set of preconditions to switch the
 * account that owns them, so seller and buyer differ. Payment goes through the channel sheet via
 * pay, and a PayTask shadow chosen per test decides what the client answers. Lists are read
 * through tab, refresh, row and swipeUp, which force a refresh or a full layout so that counts can
 * be polled with waitUntil.
 */
package com.code;

import static com.code.TestSupport.confirm;
import static com.code.TestSupport.count;
import static com.code.TestSupport.minePage;
import static com.code.TestSupport.newUser;
import static com.code.TestSupport.next;
import static com.code.TestSupport.popupItem;
import static com.code.TestSupport.text;
import static com.code.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.Spinner;

import com.alipay.sdk.app.PayTask;
import com.code.ui.AddAddressActivity;
import com.code.ui.AddressActivity;
import com.code.ui.BaseContainFragmentActivity;
import com.code.ui.BuyOrderActivity;
import com.code.ui.BuyOrderDiActivity;
import com.code.ui.CommonWebViewActivity;
import com.code.ui.DiqiActivity;
import com.code.ui.MyApplication;
import com.code.ui.ProduceDetailActivity;
import com.code.ui.ShowRegionActivity;
import com.code.ui.ZizhaiyuanDetailActivity;
import com.code.ui.ZizhongyuanDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** O1-O10: addresses, goods orders and land leases, payment, my purchases and my sales. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** O6, O7: a new address from MINE, the region picked in ShowRegionActivity; a 10-digit phone is refused. */
    @Test
    public void addAddress() throws Exception {
        // A fresh account has no addresses yet, which the later counts rely on.
        newUser();
        // next follows the click on the Mine page's address row to the started AddressActivity.
        AddressActivity list = next(minePage().findViewById(R.id.rl_address), AddressActivity.class);
        shadowOf(list).clickMenuItem(R.id.menu_add);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        type(add, R.id.edt_shouhuoren, "王五");
        // Ten digits: the field accepts it now, but saving is refused with phone_error further
        // down.
        type(add, R.id.edt_lxdh, "1390000000");
        add.findViewById(R.id.edt_address).performClick();
        ShowRegionActivity region = next(add, ShowRegionActivity.class);
        ((Spinner) region.findViewById(R.id.sp_district)).setSelection(2);
        type(region, R.id.edt_detail_address, "中关村1号");
        region.findViewById(R.id.btn_ok).performClick();
        // Robolectric does not deliver results between activities, so the region screen's result
        // is handed to the add screen by hand.
        shadowOf(add).receiveResult(region.getIntent(), shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("北京市 北京市 海淀区中关村1号", text(add, R.id.edt_address));
        shadowOf(add).clickMenuItem(R.id.menu_save);
        // The first save fails on the ten-digit phone and leaves the screen open for the corrected
        // number.
        assertEquals(add.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_lxdh, "13900000000");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        // A valid save finishes the add screen, and the list then reloads with exactly the one
        // row.
        TestSupport.waitUntil(add::isFinishing);
        RecyclerView rows = list.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> count(rows) == 1);
        assertEquals("王五", text(row(rows, 0), R.id.tv_shouhuoren));
        assertEquals("北京市 北京市 海淀区中关村1号", text(row(rows, 0), R.id.tv_address));
        // Dragging at the end of a one-row list asks for another page; the count staying at 1
        // shows nothing was added twice.
        swipeUp(rows);
        TestSupport.idle(500);
        assertEquals(1, count(rows));
    }

    /** O8: the row's menu opens the address filled in; the saved change shows in the list. */
    @Test
    public void editAddress() throws Exception {
        newUser();
        // The address is created through the server before the list opens, so the list loads it on
        // start.
        saveAddress("赵六");
        AddressActivity list = next(minePage().findViewById(R.id.rl_address), AddressActivity.class);
        RecyclerView rows = list.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> count(rows) == 1);
        row(rows, 0).findViewById(R.id.iv_more).performClick();
        // popupItem finds the item in the menu that the row's more button opened.
        popupItem(R.id.tv_edit).performClick();
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        assertEquals("赵六", text(edit, R.id.edt_shouhuoren));
        type(edit, R.id.edt_shouhuoren, "赵七");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        // Saving reloads the list asynchronously; the count staying at 1 shows the address was
        // updated, not added.
        TestSupport.waitUntil(() -> "赵七".equals(text(row(rows, 0), R.id.tv_shouhuoren)));
        assertEquals(1, count(rows));
    }

    /** O9: delete from the row's menu after the confirmation. */
    @Test
    public void deleteAddress() throws Exception {
        newUser();
        saveAddress("孙八");
        AddressActivity list = next(minePage().findViewById(R.id.rl_address), AddressActivity.class);
        RecyclerView rows = list.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> count(rows) == 1);
        row(rows, 0).findViewById(R.id.iv_more).performClick();
        popupItem(R.id.tv_delete).performClick();
        // The delete request is only sent once the confirmation dialog is accepted.
        confirm();
        TestSupport.waitUntil(() -> count(rows) == 0);
    }

    /**
     * O1, O10, O3: a product order is refused without an address, and without a line (c17); the address is picked from the list;
     * Alipay pays (the payment service notifies the server) and my purchases show the order paid.
     */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void productOrderPaidWithAlipay() throws Exception {
        // The first account owns the product; the second one, logged in next, is the buyer; index
        // 1 of product's result is the product id.
        newUser();
        int id = product()[1];
        newUser();
        Activity main = TestSupport.launch();
        ProduceDetailActivity product = TestSupport.<ProduceDetailActivity>open(
                new Intent(main, ProduceDetailActivity.class).putExtra("arg_id", id)).get();
        // The detail loads asynchronously, and iv_jia only exists once it is shown.
        TestSupport.waitUntil(() -> product.findViewById(R.id.iv_jia) != null);
        product.findViewById(R.id.iv_jia).performClick();
        product.findViewById(R.id.ll_button_buy).performClick();
        BuyOrderActivity buy = next(product, BuyOrderActivity.class);
        // A short idle lets BuyOrderActivity finish loading before the pay button is used.
        TestSupport.idle(300);
        // With no address yet, paying is refused with please_slelect_address.
        pay(buy, R.id.tv_fukuan, R.id.ll_select_from_photo_album);
        assertEquals(buy.getString(R.string.please_slelect_address), ShadowToast.getTextOfLatestToast());
        // The address is saved through the server while the order screen is open, so the list
        // opened next has it.
        saveAddress("周九");
        buy.findViewById(R.id.rl_address).performClick();
        AddressActivity pick = next(buy, AddressActivity.class);
        RecyclerView rows = pick.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> count(rows) == 1);
        row(rows, 0).performClick();
        // As with the region screen, the picked address is passed back to the order screen by
        // hand.
        shadowOf(buy).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("周九", text(buy, R.id.tv_shouhuoren));
        View line = ((LinearLayout) buy.findViewById(R.id.ll_guige)).getChildAt(0);
        // Removing the only unit leaves no line to order, so paying is refused with
        // please_select_product.
        line.findViewById(R.id.iv_jian).performClick();
        pay(buy, R.id.tv_fukuan, R.id.ll_select_from_photo_album);
        assertEquals(buy.getString(R.string.please_select_product), ShadowToast.getTextOfLatestToast());
        // Restoring the unit makes the order valid; under PaidPayTask payment succeeds and the
        // screen finishes.
        line.findViewById(R.id.iv_jia).performClick();
        pay(buy, R.id.tv_fukuan, R.id.ll_select_from_photo_album);
        TestSupport.waitUntil(buy::isFinishing);
        assertEquals(buy.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        // Tab 1 of my purchases lists paid orders.
        RecyclerView paid = tab(orders(R.id.rl_wodegouru), 1);
        TestSupport.waitUntil(() -> count(paid) == 1);
        assertEquals(buy.getString(R.string.yifukuan), text(row(paid, 0), R.id.tv_tag_text));
    }

    /**
     * G10 → O1, O3: a pick-garden order with the default address. WeChat answers unpaid; Alipay answers paid but the
     * payment service's notify never reached the server. Each time the screen says pay_failed and the one order (c18) stays unpaid.
     */
    @Test
    @Config(shadows = UnnotifiedPayTask.class)
    public void pickGardenOrderUnpaid() throws Exception {
        newUser();
        // The garden belongs to the first account and is bought by the second.
        int id = garden("farmPick", "\"products\":[{\"productName\":\"樱桃\",\"productAreas\":[{\"pickNo\":1,\"unitPrice\":8000}]}]");
        newUser();
        // Saved before the order screen opens, so the screen fills it in as the default address,
        // seen by polling the contact name.
        saveAddress("郑三");
        Activity main = TestSupport.launch();
        ZizhaiyuanDetailActivity garden = TestSupport.<ZizhaiyuanDetailActivity>open(
                new Intent(main, ZizhaiyuanDetailActivity.class).putExtra("arg_id", id)).get();
        TestSupport.waitUntil(() -> garden.findViewById(R.id.iv_jia) != null);
        garden.findViewById(R.id.iv_jia).performClick();
        BuyOrderActivity buy = next(garden.findViewById(R.id.ll_button_buy), BuyOrderActivity.class);
        TestSupport.waitUntil(() -> "郑三".equals(text(buy, R.id.tv_shouhuoren)));
        // Both channels must end in pay_failed; ShadowToast.reset clears the earlier toast so the
        // second wait cannot pass on the first one's text.
        for (int channel : new int[]{R.id.ll_camera, R.id.ll_select_from_photo_album}) {
            ShadowToast.reset();
            pay(buy, R.id.tv_fukuan, channel);
            TestSupport.waitUntil(() -> buy.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        }
        // The screen stays open after both failures.
        assertFalse(buy.isFinishing());
        RecyclerView unpaid = tab(orders(R.id.rl_wodegouru), 0);
        // Waiting for at least one row and then asserting exactly one catches a second order
        // created by the retry.
        TestSupport.waitUntil(() -> count(unpaid) > 0);
        assertEquals(1, count(unpaid));
        assertEquals(buy.getString(R.string.dengdaifukuan), text(row(unpaid, 0), R.id.tv_tag_text));
        assertTrue(text(row(unpaid, 0), R.id.goods_name).startsWith("樱桃"));
    }

    /** Test only: Alipay's client answers paid ("9000"), but no notify reaches the server. */
    @Implements(PayTask.class)
    public static class UnnotifiedPayTask {
        /**
         * Replaces payV2 so the client reports resultStatus 9000 at once, with no real payment and
         * no notify to the server; only the server's record then decides the result.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /** G5 → O2, O3: a new garden's plot; the lease needs the agreement (an asset page) ticked; Alipay pays and the lease shows paid. */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void landLeasePaidWithAlipay() throws Exception {
        newUser();
        // The plot entry gives the new garden a plot numbered 1 with a grain crop.
        int id = garden("farmPlant", "\"areas\":[{\"plantNo\":1,\"grainCrops\":60000}]");
        newUser();
        Activity main = TestSupport.launch();
        ZizhongyuanDetailActivity garden = TestSupport.<ZizhongyuanDetailActivity>open(
                new Intent(main, ZizhongyuanDetailActivity.class).putExtra("arg_id", id)).get();
        // The title turns to the garden's name once its detail has loaded from the server.
        TestSupport.waitUntil(() -> "新园".contentEquals(garden.getTitle()));
        DiqiActivity plots = next(garden.findViewById(R.id.ll_dangdizhu), DiqiActivity.class);
        // A plot must be chosen on the plots screen before its pay button opens the lease.
        plots.findViewById(R.id.rb_one).performClick();
        BuyOrderDiActivity lease = next(plots.findViewById(R.id.tv_fukuan), BuyOrderDiActivity.class);
        CommonWebViewActivity agreement = next(lease.findViewById(R.id.tv_xieyi), CommonWebViewActivity.class);
        assertEquals(lease.getString(R.string.yzdzdxy), agreement.getTitle().toString());
        assertEquals("file:///android_asset/xieyizudi.html", shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        // The asset is also opened directly, so a missing file fails with an exception rather than
        // only through the loaded URL.
        lease.getAssets().open("xieyizudi.html").close();
        lease.findViewById(R.id.tv_qiehuandizhi).performClick();
        // Paying before ticking the agreement is refused with qing_tongyi_xieyi.
        assertEquals(lease.getString(R.string.qing_tongyi_xieyi), ShadowToast.getTextOfLatestToast());
        lease.findViewById(R.id.cb_xieyi).performClick();
        // On the lease screen, tv_qiehuandizhi is the pay button.
        pay(lease, R.id.tv_qiehuandizhi, R.id.ll_select_from_photo_album);
        TestSupport.waitUntil(lease::isFinishing);
        assertEquals(lease.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        RecyclerView paid = tab(orders(R.id.rl_wodegouru), 1);
        TestSupport.waitUntil(() -> count(paid) == 1);
        assertEquals(lease.getString(R.string.yifukuan), text(row(paid, 0), R.id.tv_tag_text));
        // The goods name is built from the garden name, the plot number and the crop kind.
        assertEquals("新园 地块1 粮食", text(row(paid, 0), R.id.goods_name));
    }

    /** O4: unpaid purchases load all three pages; paying with the Alipay stand-in fails, closing removes the row; a refund is asked. */
    @Test
    public void purchasesPayCloseAndRefund() throws Exception {
        newUser();
        int[] product = product();
        newUser();
        saveAddress("吴二");
        // Twenty-three orders, of which only i = 21 and 22 are paid, leaving 21 unpaid and 2 paid.
        for (int i = 0; i < 23; i++) {
            order(product, i >= 21);
        }
        FragmentActivity buys = orders(R.id.rl_wodegouru);
        RecyclerView unpaid = tab(buys, 0);
        // Pages hold 10 rows: the first load shows 10, each swipe adds a page, 20 then the last 1,
        // making 21.
        TestSupport.waitUntil(() -> count(unpaid) == 10);
        swipeUp(unpaid);
        TestSupport.waitUntil(() -> count(unpaid) == 20);
        swipeUp(unpaid);
        TestSupport.waitUntil(() -> count(unpaid) == 21);
        // This test has no PayTask shadow, so paying from the row ends in pay_failed.
        row(unpaid, 0).findViewById(R.id.btn_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photo_album).performClick();
        TestSupport.waitUntil(() -> buys.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        // btn_one closes the first order, which leaves the unpaid list: 21 becomes 20.
        row(unpaid, 0).findViewById(R.id.btn_one).performClick();
        TestSupport.waitUntil(() -> count(unpaid) == 20);

        RecyclerView paid = tab(buys, 1);
        // The two orders paid at setup.
        TestSupport.waitUntil(() -> count(paid) == 2);
        // The refund reason is typed into the row before btn_three sends the request.
        type(row(paid, 1), R.id.edt_tuikuanliyou, "不想要了");
        row(paid, 1).findViewById(R.id.btn_three).performClick();
        // Once asked, the refund button is disabled and relabelled yishenqingtuikuan.
        TestSupport.waitUntil(() -> !row(paid, 1).findViewById(R.id.btn_three).isEnabled());
        assertEquals(buys.getString(R.string.yishenqingtuikuan), text(row(paid, 1), R.id.btn_three));
        // After a third paid order and a refresh, the refunded order sits at position 2 and
        // position 1 offers a refund again, so the refund state follows the order, not the row.
        order(product, true);
        refresh(buys, 1);
        TestSupport.waitUntil(() -> count(paid) == 3);
        assertTrue(row(paid, 1).findViewById(R.id.btn_three).isEnabled());
        assertEquals(buys.getString(R.string.btn_shenqingtuikuan), text(row(paid, 1), R.id.btn_three));
        assertEquals(buys.getString(R.string.yishenqingtuikuan), text(row(paid, 2), R.id.btn_three));
    }

    /**
     * O5, O4: a new seller sees the buyer's name and phone, accepts one order and rejects another, ships a paid one
     * with a tracking number; the buyer confirms receipt and calls the seller; the seller calls the service.
     */
    @Test
    public void salesAcceptRejectShipThenBuyerReceives() throws Exception {
        // newUser returns the account's mobile, which the buyer later dials.
        String seller = newUser();
        int[] product = product();
        String buyer = newUser();
        saveAddress("钱一");
        // Four orders from the buyer, only the last one paid, so the seller sees 3 unpaid and 1
        // paid.
        for (int i = 0; i < 4; i++) {
            order(product, i == 3);
        }
        TestSupport.loginAs(seller);
        FragmentActivity sales = orders(R.id.rl_wodeshouchu);
        RecyclerView unpaid = tab(sales, 0);
        TestSupport.waitUntil(() -> count(unpaid) == 3);
        assertEquals("钱一", text(row(unpaid, 0), R.id.tv_username_name));
        // The row shows the contact name and phone that saveAddress stored for the buyer.
        assertEquals("13912345678", text(row(unpaid, 0), R.id.tv_phone));
        // Accepting an order keeps it in the list with its button disabled and relabelled
        // yijingshou.
        row(unpaid, 1).findViewById(R.id.btn_two).performClick();
        TestSupport.waitUntil(() -> !row(unpaid, 1).findViewById(R.id.btn_two).isEnabled());
        assertEquals(sales.getString(R.string.yijingshou), text(row(unpaid, 1), R.id.btn_two));
        // Rejecting the first order removes it; the accepted order moves up to position 0 and the
        // remaining one can still be accepted.
        row(unpaid, 0).findViewById(R.id.btn_one).performClick();
        TestSupport.waitUntil(() -> count(unpaid) == 2);
        assertEquals(sales.getString(R.string.yijingshou), text(row(unpaid, 0), R.id.btn_two));
        assertTrue(row(unpaid, 1).findViewById(R.id.btn_two).isEnabled());
        assertEquals(sales.getString(R.string.btn_jieshoudingdan), text(row(unpaid, 1), R.id.btn_two));

        RecyclerView paid = tab(sales, 1);
        TestSupport.waitUntil(() -> count(paid) == 1);
        // The tracking number must be typed before btn_four ships the order, which then leaves the
        // paid tab.
        type(row(paid, 0), R.id.edt_danhao, "SF1001");
        row(paid, 0).findViewById(R.id.btn_four).performClick();
        TestSupport.waitUntil(() -> count(paid) == 0);

        TestSupport.loginAs(buyer);
        FragmentActivity buys = orders(R.id.rl_wodegouru);
        // Tab 2 of my purchases lists shipped orders.
        RecyclerView shipped = tab(buys, 2);
        TestSupport.waitUntil(() -> count(shipped) == 1);
        assertEquals(buys.getString(R.string.maijiayifahuo), text(row(shipped, 0), R.id.tv_tag_text));
        // Confirming receipt moves the order from tab 2 to tab 3, where it shows jiaoyichenggong.
        row(shipped, 0).findViewById(R.id.btn_five).performClick();
        TestSupport.waitUntil(() -> count(shipped) == 0);
        RecyclerView done = tab(buys, 3);
        TestSupport.waitUntil(() -> count(done) == 1);
        assertEquals(buys.getString(R.string.jiaoyichenggong), text(row(done, 0), R.id.tv_tag_text));
        // The call button dials the seller's mobile as a tel: URI.
        row(done, 0).findViewById(R.id.btn_ten).performClick();
        assertEquals("tel:" + seller, shadowOf(buys).getNextStartedActivity().getDataString());

        TestSupport.loginAs(seller);
        FragmentActivity sold = orders(R.id.rl_wodeshouchu);
        RecyclerView finished = tab(sold, 3);
        TestSupport.waitUntil(() -> count(finished) == 1);
        // On the seller's side, the finished order's call button dials the service number from
        // resources.
        row(finished, 0).findViewById(R.id.btn_seven).performClick();
        assertEquals("tel:" + sold.getString(R.string.kefudianhua), shadowOf(sold).getNextStartedActivity().getDataString());
    }

    // ---- helpers ----

    /** A precondition: an address of the logged-in user. */
    private static void saveAddress(String name) throws Exception {
        // Saves an address for whoever is logged in, with a fixed phone and region; the reply is
        // not checked.
        TestSupport.post("userAddr/save", "{\"contactName\":\"" + name + "\",\"contactInfo\":\"13912345678\",\"addrRegion\":\"北京市 北京市 东城区1号\"}",
                MyApplication.getInstance().getLoginToken());
    }

    /** A precondition: a product of the logged-in user; returns {seller id, product id, spec id}. */
    private static int[] product() throws Exception {
        // Saves a product with one spec for the logged-in user.
        TestSupport.post("product/save", "{\"product\":{\"productName\":\"西瓜\"},\"specs\":[{\"name\":\"规格1\",\"price\":2000}]}",
                MyApplication.getInstance().getLoginToken());
        // Takes the first entry of the first listed page as the product just saved, then reads
        // that product's first spec id.
        int id = TestSupport.post("product/gets", "{\"currentPage\":1,\"pageSize\":1}", null).getAsJsonObject("result")
                .getAsJsonArray("datas").get(0).getAsJsonObject().get("id").getAsInt();
        int spec = TestSupport.post("product/get", "{\"id\":" + id + "}", null).getAsJsonObject("result")
                .getAsJsonArray("specs").get(0).getAsJsonObject().get("id").getAsInt();
        // The seller id is the logged-in user id parsed as an int.
        return new int[]{Integer.parseInt(MyApplication.getInstance().getLoginUserId()), id, spec};
    }

    /** A precondition: a garden (farmPick or farmPlant) of the logged-in user with the given produce or plots; returns its id. */
    private static int garden(String kind, String parts) throws Exception {
        String ticket = MyApplication.getInstance().getLoginToken();
        // kind chooses the endpoint family, and parts is spliced into the JSON body as its produce
        // or plots.
        TestSupport.post(kind + "/add", "{\"name\":\"新园\",\"latitude\":\"39.9\",\"longitude\":\"116.4\"," + parts + "}", ticket);
        // The garden's id is taken from the first entry of the owner's first page.
        return TestSupport.post(kind + "/gets", "{\"currentPage\":1}", ticket).getAsJsonObject("result")
                .getAsJsonArray("datas").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** A precondition: an order of the product to the user's first address; paid through the payment service's notify. */
    private static void order(int[] product, boolean paid) throws Exception {
        String ticket = MyApplication.getInstance().getLoginToken();
        // The order goes to the first address the server lists, so an address must exist before
        // this is called.
        int addrId = TestSupport.post("userAddr/gets", "{}", ticket).getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsInt();
        // One unit of the product's spec from its seller; the reply's result is the new order's
        // id.
        String id = TestSupport.post("order/save", "{\"sellId\":" + product[0] + ",\"orderType\":0,\"addrId\":" + addrId
                + ",\"orderDetail\":[{\"productId\":" + product[1] + ",\"specId\":" + product[2] + ",\"quantity\":1}]}", ticket)
                .get("result").getAsString();
        if (paid) {
            // Marks the order paid through the payment notify path, without going through any
            // screen.
            TestSupport.paid(id);
        }
    }

    /** My purchases (rl_wodegouru) or my sales (rl_wodeshouchu), opened from MINE. */
    private static FragmentActivity orders(int entry) throws Exception {
        // Opens the list from a new Mine page for the user who is logged in at that moment.
        return next(minePage().findViewById(entry), BaseContainFragmentActivity.class);
    }

    /** Shows the tab; once every tab has loaded, pulls its list to refresh (its reply sets the total last). */
    private static RecyclerView tab(FragmentActivity orders, int tab) {
        ((ViewPager) orders.findViewById(R.id.container)).setCurrentItem(tab);
        // A short idle lets the pager settle before the tab's fragment is looked up.
        TestSupport.idle(100);
        // Waits until no loaded tab is still refreshing, so the forced refresh below cannot be
        // overwritten by an earlier reply.
        TestSupport.waitUntil(() -> TestSupport.content(orders).getChildFragmentManager().getFragments().stream().noneMatch(f -> f.getView() != null
                && ((SwipeRefreshLayout) f.getView().findViewById(R.id.swipe_refresh_widget)).isRefreshing()));
        return refresh(orders, tab);
    }

    /** The pull to refresh: the spinner shows and the list reloads page 1. */
    private static RecyclerView refresh(FragmentActivity orders, int tab) {
        // Finds the fragment whose arg_tab enum ordinal equals the requested tab.
        for (Fragment f : TestSupport.content(orders).getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && ((Enum<?>) f.getArguments().getSerializable("arg_tab")).ordinal() == tab) {
                SwipeRefreshLayout pull = f.getView().findViewById(R.id.swipe_refresh_widget);
                // onRefresh is called directly, so the spinner is set by hand first; its clearing
                // marks the reply's arrival.
                pull.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
                TestSupport.waitUntil(() -> !pull.isRefreshing());
                return f.getView().findViewById(android.R.id.list);
            }
        }
        // Reached only when no fragment carries the tab's argument.
        throw new AssertionError("no tab " + tab);
    }

    /** A finger drags the list up and lets go without a fling: the list settles at its end. */
    private static void swipeUp(RecyclerView list) {
        // Forces the full layout first and needs at least one row bound at position 0.
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, moved to 300 over 500 ms and held there another 500 ms, so the release
        // has no speed and no fling starts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /** Taps the pay button, then the channel row of the sheet (ll_camera WeChat, ll_select_from_photo_album Alipay). */
    private static void pay(Activity activity, int button, int channel) {
        // The pay button opens the channel sheet, which getLatestDialog then returns.
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
    }

    /** The row at the adapter position, with the whole list laid out at once (so a swipe at its end loads more). */
    private static View row(RecyclerView list, int position) {
        // A 480 by 20000 pixel layout binds every row of the pages used here, so a view holder
        // exists for any of their positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // findViewHolderForAdapterPosition gives null for an unbound position, so asking for a
        // missing row fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
