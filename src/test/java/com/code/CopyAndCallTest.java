/*
 * Robolectric tests of two ways to reach a seller: copying a product's WeChat id to the clipboard,
 * and dialing the seller from a finished purchase. The second test first builds a finished order
 * through the server's API, acting as buyer, payment and seller in turn. It then walks the UI from
 * the mine page into the purchases pager. Both tests wait for text to appear rather than relying
 * only on fixed delays.
 */
package com.code;

import static com.code.TestSupport.minePage;
import static com.code.TestSupport.next;
import static com.code.TestSupport.tap;
import static com.code.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.code.ui.MyApplication;
import com.code.ui.ProduceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** X11: copy a WeChat id from a product page; call the seller of a finished purchase. */
@RunWith(RobolectricTestRunner.class)
public class CopyAndCallTest {

    @Test
    public void copyTheSellersWechat() throws Exception {
        // arg_id selects product 1, whose seller data must hold the WeChat id the test waits for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProduceDetailActivity.class).putExtra("arg_id", 1);
        Activity product = TestSupport.open(intent).get();
        TestSupport.waitUntil(() -> text(product).contains("laowang_farm"));
        tap(product, R.id.iv_copy);
        // The toast confirms the copy, and the clipboard check below proves it.
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) product.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("laowang_farm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void callTheSellerOfAFinishedPurchase() throws Exception {
        TestSupport.newUser();
        // Uses the new user's own login token as the buyer, so the order belongs to the account
        // the UI is logged in with.
        finishedPurchaseOfProduct1(MyApplication.getInstance().getLoginToken());
        Activity mine = minePage();
        tap(mine, R.id.rl_wodegouru);
        Activity purchases = next(mine);
        ((ViewPager) purchases.findViewById(R.id.container)).setCurrentItem(3, false);
        // The pager was turned to page 3 just above, and that page must list the received order by
        // its product name.
        TestSupport.waitUntil(() -> text(purchases).contains("自然农法番茄"));
        View done = purchases.findViewById(R.id.btn_ten);
        done.performClick();
        // Robolectric records the started intent instead of opening a dialer, so the test reads it
        // back and checks its action and number.
        Intent dial = shadowOf(purchases).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    /** What the buyer, the payment service and the seller (user 1) do before the buyer calls. */
    private static void finishedPurchaseOfProduct1(String buyer) throws Exception {
        TestSupport.post("userAddr/save", "{\"contactName\":\"买家\",\"contactInfo\":\"13900000000\",\"addrRegion\":\"北京市\"}", buyer);
        // The address id is read from the first entry of the list, which for a fresh user is the
        // one just saved.
        int address = TestSupport.post("userAddr/gets", "{}", buyer).getAsJsonArray("result").get(0).getAsJsonObject()
                .get("id").getAsInt();
        // orderType 0 with a single line of product 1, spec 1, quantity 1. The result is the new
        // order id as a string, which is spliced unquoted into the later JSON.
        String order = TestSupport.post("order/save", "{\"sellId\":1,\"orderType\":0,\"addrId\":" + address
                + ",\"orderDetail\":[{\"productId\":1,\"specId\":1,\"quantity\":1}]}", buyer).get("result").getAsString();
        TestSupport.paid(order);
        // Posted with the ticket of the seller's phone number, so the seller, not the buyer, ships
        // the order.
        TestSupport.post("order/express", "{\"id\":" + order + ",\"expressNo\":\"SF100\"}", TestSupport.ticket("13800000001"));
        // The buyer's receipt comes last, after payment and shipping, to bring the order to the
        // finished state.
        TestSupport.post("order/receive", "{\"id\":" + order + "}", buyer);
    }
}
