/*
 * Drives the app's garden, land-lease, service-station, smart-farming and expert screens end to
 * end under Robolectric, against a server that seed users log in to. Each test logs in through
 * start, reaches a screen through the bottom-tab popup (pop) or the Mine page (mineRow), and then
 * clicks, types and waits on rows with the TestSupport helpers. Tests that need rows of their own
 * post them straight to the server first, either through mine with the current login token or with
 * another user's ticket. The position-less tests clear the "stub.location" property and the
 * location singleton, then restore both in a finally block so later tests get a position again.
 */
package com.code;

import static com.code.TestSupport.comment;
import static com.code.TestSupport.confirm;
import static com.code.TestSupport.content;
import static com.code.TestSupport.next;
import static com.code.TestSupport.photo;
import static com.code.TestSupport.popupItem;
import static com.code.TestSupport.row;
import static com.code.TestSupport.search;
import static com.code.TestSupport.text;
import static com.code.TestSupport.ticket;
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.code.ui.BuyOrderActivity;
import com.code.ui.BuyOrderDiActivity;
import com.code.ui.MyApplication;
import com.code.ui.fragment.ZnnyFragment;
import com.code.utils.GetDataUtil;
import com.code.utils.GetLocationUtil;
import com.code.vo.BuyOrderVo;
import com.code.vo.BuyOrderVoDi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Plant gardens, pick gardens, land lease, service stations, smart farming and experts (JOBS.md G1-G15). */
@RunWith(RobolectricTestRunner.class)
public class GardensTest {

    /** G1: plant gardens by shed type, near me with the distance, a search, and deleting my own. */
    @Test
    public void browsesSearchesAndDeletesPlantGardens() throws Exception {
        // The seed user logs in first, so mine posts the new field garden under that user's token
        // and only that user may delete it later.
        FragmentActivity main = start("13800000003");
        mine("farmPlant/add", "{\"name\":\"G1试种大田\",\"plantType\":\"03\",\"addr\":\"北京市北京市朝阳区\",\"latitude\":\"39.93\","
                + "\"longitude\":\"116.45\",\"areas\":[{\"plantNo\":1,\"area\":\"1\"}]}");
        // Tab 0 is expected to list warm-shed gardens only, so the field garden must be absent
        // from it.
        Fragment gardens = pop(main, R.id.tv_zzy);
        RecyclerView warm = tab(gardens, 0);
        waitRow(warm, "东城暖棚蔬菜园");
        assertNull(row(warm, R.id.tv_message, "朝阳大田农场"));
        // Tab 3 lists gardens near the device; its distance text must match one digit, a point and
        // two digits before the unit, such as 1.25公里.
        View near = waitRow(tab(gardens, 3), "东城暖棚蔬菜园");
        TextView distance = near.findViewById(R.id.tv_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        assertTrue(distance.getText().toString().matches("\\d\\.\\d\\d公里"));
        RecyclerView field = tab(gardens, 2);
        // Rows owned by someone else hide the more button; only the user's own G1 row shows it and
        // can reach the delete popup.
        assertEquals(View.GONE, waitRow(field, "朝阳大田农场").findViewById(R.id.iv_more).getVisibility());
        search(main, "寿光");
        // The search narrows the field list already on screen, so the Chaoyang row must drop out;
        // an empty search then brings the full list back.
        TestSupport.waitUntil(() -> row(field, R.id.tv_message, "朝阳大田农场") == null);
        search(main, "");
        waitRow(field, "G1试种大田").findViewById(R.id.iv_more).performClick();
        popupItem(R.id.tv_delete).performClick();
        confirm();
        // After the confirmed delete only G1's row goes; the seed field garden must still load,
        // showing the delete removed just one row.
        TestSupport.waitUntil(() -> row(field, R.id.tv_message, "G1试种大田") == null);
        waitRow(field, "朝阳大田农场");
    }

    /** G2: Mine → my plant gardens lists only the user's own. */
    @Test
    public void listsMyPlantGardens() throws Exception {
        // The row opens the user's own list, whose title comes from a string resource, not from
        // the row.
        Activity list = mineRow(start("13800000003"), R.id.rl_plant_garden);
        assertEquals(list.getString(R.string.my_plant_garden), list.getTitle().toString());
        waitRow(list.findViewById(android.R.id.list), "寿光冷棚种植基地");
        // A garden of another seed user must not appear, which shows the list is filtered by
        // owner.
        assertNull(row(list.findViewById(android.R.id.list), R.id.tv_message, "东城暖棚蔬菜园"));
    }

    /** G3, c10, c11: a plant garden application with two plots and a photo, read back in its detail. */
    @Test
    public void appliesForPlantGarden() throws Exception {
        FragmentActivity main = start("13800000001");
        Fragment gardens = pop(main, R.id.tv_zzy);
        // The pager's add menu item starts the application form; next returns the activity it
        // started.
        shadowOf(main).clickMenuItem(R.id.menu_add);
        Activity form = next(main);
        type(form, R.id.edt_name, "G3朝阳菜园");
        // The type field opens a dialog, and its third choice sets the garden type; the end-date
        // field opens a picker that confirm accepts after a short idle.
        form.findViewById(R.id.edt_zzylx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_three).performClick();
        form.findViewById(R.id.edt_jssj).performClick();
        TestSupport.idle(100);
        confirm();
        type(form, R.id.edt_dqzw, "玉米");
        // Publishing before an address is picked must be refused with the location-failed toast,
        // so the form needs pickAddress before it can be sent.
        shadowOf(form).clickMenuItem(R.id.menu_publish);
        assertEquals(form.getString(R.string.getlocation_faild), ShadowToast.getTextOfLatestToast());
        // District index 3 is the one the detail later shows as 朝阳区, with the typed street
        // appended.
        pickAddress(form, 3, "金盏乡8号");
        ViewGroup plots = form.findViewById(R.id.ll_guige_contain);
        type(plots.getChildAt(0), R.id.edt_dk_title, "1.5");
        type(plots.getChildAt(0), R.id.edt_lslzwjg, "300");
        GridView grid = plots.getChildAt(0).findViewById(R.id.noScrollgridview);
        // A camera pick with false adds no photo, so the count of 1 is the grid's starting entry;
        // the album pick then raises it to 2.
        photo(form, grid, R.id.ll_camera, false);
        assertEquals(1, grid.getAdapter().getCount());
        photo(form, grid, R.id.ll_select_from_photo_album, true);
        assertEquals(2, grid.getAdapter().getCount());
        // The add button appends a second plot view, which takes only the vegetable-crop price;
        // the first plot keeps its area and grain price.
        form.findViewById(R.id.iv_add_guige).performClick();
        type(plots.getChildAt(1), R.id.edt_sclzwjg, "450.5");
        shadowOf(form).clickMenuItem(R.id.menu_publish);
        // A successful publish finishes the form, and the toast text confirms that the server
        // accepted it.
        TestSupport.waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        // Tab 2 is the field list the new garden lands in; opening its row must load the detail
        // whose title becomes the garden's name.
        Activity detail = next(waitRow(tab(gardens, 2), "G3朝阳菜园"));
        TestSupport.waitUntil(() -> "G3朝阳菜园".contentEquals(detail.getTitle()));
        View header = header(detail);
        // The detail joins province, city and district with spaces and appends the typed street
        // without one.
        assertEquals("北京市 北京市 朝阳区金盏乡8号", text(header, R.id.tv_dizhi));
        ViewGroup shown = header.findViewById(R.id.ll_guige_contain);
        assertEquals(2, shown.getChildCount());
        assertEquals("1.5亩", text(shown.getChildAt(0), R.id.tv_mianji));
        // Typed whole prices come back with one decimal, so 300 reads 300.0 and 450.5 stays 450.5,
        // each per year.
        assertEquals("粮食类类作物:300.0元/年", text(shown.getChildAt(0), R.id.tv_jiage1));
        assertEquals("蔬菜类作物:450.5元/年", text(shown.getChildAt(1), R.id.tv_jiage2));
        // The first plot shows one image, the single album photo; the starting grid entry is not
        // sent as a photo.
        assertEquals(1, ((ViewGroup) shown.getChildAt(0).findViewById(R.id.grid_layout)).getChildCount());
    }

    /** G4: a plant garden's detail with soil and plots; a comment and a vote are kept; copy, navigate, share. */
    @Test
    public void readsCommentsOnAndVotesForPlantGarden() throws Exception {
        FragmentActivity main = start("13800000003");
        RecyclerView warm = tab(pop(main, R.id.tv_zzy), 0);
        Activity detail = openRow(warm, "东城暖棚蔬菜园");
        View header = header(detail);
        // The warm-shed seed garden carries 12 soil readings and two plots, the first priced only
        // for vegetable crops.
        assertEquals(12, ((ViewGroup) header.findViewById(R.id.ll_soildatas)).getChildCount());
        ViewGroup plots = header.findViewById(R.id.ll_guige_contain);
        assertEquals(2, plots.getChildCount());
        assertEquals("蔬菜类作物:1200.0元/年", text(plots.getChildAt(0), R.id.tv_jiage2));
        RecyclerView comments = detail.findViewById(android.R.id.list);
        waitRow(comments, R.id.tv_content, "番茄很新鲜，推荐！");
        // The vote count is read before the tap, so the wait can expect exactly one more whatever
        // the count was when the test began.
        int votes = Integer.parseInt(text(header, R.id.tv_zan));
        header.findViewById(R.id.ll_zan).performClick();
        // The header is fetched again inside the wait because a vote can rebind the list and
        // replace the header view.
        TestSupport.waitUntil(() -> text(header(detail), R.id.tv_zan).equals("" + (votes + 1)));
        comment(detail, "G4想租一块地");
        waitRow(comments, R.id.tv_content, "G4想租一块地");

        // The copy button puts the garden's contact id on the clipboard; the assertion reads the
        // first clip item as text.
        header(detail).findViewById(R.id.iv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("laowang_farm", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast log is cleared so the null check proves that navigation raised no toast of its
        // own rather than seeing an older one.
        ShadowToast.reset();
        header(detail).findViewById(R.id.iv_navigation).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(detail).clickMenuItem(R.id.menu_base_share);
        // With no sharing app installed in the test device, the share item ends in this toast
        // rather than a chooser.
        assertEquals("没有可用于分享的应用", ShadowToast.getTextOfLatestToast());

        // Opening the same row a second time starts a new detail, so the comment and the vote
        // count must come from the server, not from the first screen.
        Activity again = openRow(warm, "东城暖棚蔬菜园");
        waitRow(again.findViewById(android.R.id.list), R.id.tv_content, "G4想租一块地");
        assertEquals("" + (votes + 1), text(header(again), R.id.tv_zan));
    }

    /** G5, c3: renting two plots, each with its own crop class, reaches the land-lease order. */
    @Test
    public void rentsPlotsEachWithItsCropClass() throws Exception {
        FragmentActivity main = start("13800000003");
        Activity detail = openRow(tab(pop(main, R.id.tv_zzy), 2), "朝阳大田农场");
        // The landlord area of the field garden's detail starts the lease screen; paying with no
        // plot chosen must be refused with a toast.
        Activity lease = next(detail.findViewById(R.id.ll_dangdizhu));
        lease.findViewById(R.id.tv_fukuan).performClick();
        assertEquals(lease.getString(R.string.please_select_dikuaiinfo), ShadowToast.getTextOfLatestToast());
        ViewGroup plots = lease.findViewById(R.id.ll_guige);
        // The first plot takes the first crop class and the second takes the second, which the
        // order later carries as 01 and 02 in that order.
        plots.getChildAt(0).findViewById(R.id.rb_one).performClick();
        plots.getChildAt(1).findViewById(R.id.rb_two).performClick();
        assertEquals("1100.0元", text(lease, R.id.tv_price_count));
        lease.findViewById(R.id.tv_fukuan).performClick();
        // Paying starts the land-lease order screen instead of the ordinary one, and hands it a
        // serializable order under arg_datas.
        Intent order = shadowOf(lease).getNextStartedActivity();
        assertEquals(BuyOrderDiActivity.class.getName(), order.getComponent().getClassName());
        BuyOrderVoDi vo = (BuyOrderVoDi) order.getSerializableExtra("arg_datas");
        assertEquals(2, vo.getOrderType());
        assertEquals(2, vo.getProductId());
        // One order detail per chosen plot: the first refers to spec 3 and the second carries the
        // yearly price of its chosen crop class.
        assertEquals(2, vo.getOrderDetail().size());
        assertEquals(3, vo.getOrderDetail().get(0).getSpecId());
        assertEquals("01", vo.getOrderDetail().get(0).getCropsType());
        assertEquals("02", vo.getOrderDetail().get(1).getCropsType());
        assertEquals(50000.0, vo.getOrderDetail().get(1).getPrice(), 0);
    }

    /** G6: pick gardens, near me, a search, and deleting my own on the mine tab. */
    @Test
    public void browsesSearchesAndDeletesPickGardens() throws Exception {
        FragmentActivity main = start("13800000003");
        // The pick garden is posted with a position in Dongcheng, so it belongs to the user and
        // can be deleted from the mine tab.
        mine("farmPick/add", "{\"name\":\"G6小院草莓\",\"addr\":\"北京市北京市东城区\",\"latitude\":\"39.917\",\"longitude\":\"116.416\","
                + "\"products\":[{\"productName\":\"草莓\",\"productAreas\":[{\"pickNo\":1,\"unitPrice\":3000}]}]}");
        Fragment gardens = pop(main, R.id.tv_zzhaiy);
        RecyclerView all = tab(gardens, 0);
        waitRow(all, "海淀樱桃采摘园");
        // Searching 青州 must hide the Haidian garden and keep the Qingzhou one, both in the list
        // already on screen.
        search(main, "青州");
        TestSupport.waitUntil(() -> row(all, R.id.tv_message, "海淀樱桃采摘园") == null);
        waitRow(all, "青州蜜桃采摘园");
        // Tab 1 lists pick gardens near the device, and its rows show a distance.
        TextView distance = waitRow(tab(gardens, 1), "海淀樱桃采摘园").findViewById(R.id.tv_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        // Tab 2 lists only this user's gardens; the search term still set from above does not hide
        // the user's own G6 garden.
        RecyclerView mine = tab(gardens, 2);
        waitRow(mine, "青州蜜桃采摘园");
        waitRow(mine, "G6小院草莓").findViewById(R.id.iv_more).performClick();
        popupItem(R.id.tv_delete).performClick();
        confirm();
        TestSupport.waitUntil(() -> row(mine, R.id.tv_message, "G6小院草莓") == null);
        // Another user's garden never appears on the mine tab, both before and after the delete.
        assertNull(row(mine, R.id.tv_message, "海淀樱桃采摘园"));
    }

    /** G6: without a position yet, the pick gardens' first tab ends its spinner. */
    @Test
    public void pickGardensEndWithoutAPosition() throws Exception {
        FragmentActivity main = start("13800000003");
        // The property is cleared and the singleton reset, so the next location lookup builds a
        // new instance that has no position.
        String fix = System.clearProperty("stub.location");
        ReflectionHelpers.setStaticField(GetLocationUtil.class, "mInstance", null);
        try {
            RecyclerView all = tab(pop(main, R.id.tv_zzhaiy), 0);
            // The list sits inside a SwipeRefreshLayout; with no position the first load must stop
            // its spinner instead of waiting for one.
            assertFalse(((SwipeRefreshLayout) all.getParent()).isRefreshing());
        } finally {
            // Restoring the property and starting a new lookup gives later tests a position again;
            // the idle lets that lookup finish.
            System.setProperty("stub.location", fix);
            GetLocationUtil.getInstance(main).startGetLocation();
            TestSupport.idle(100);
        }
    }

    /** G7: Mine → my pick gardens lists only the user's own. */
    @Test
    public void listsMyPickGardens() throws Exception {
        // A different seed user owns the Haidian pick garden, so this user's list must show it but
        // not the Qingzhou one.
        Activity list = mineRow(start("13800000001"), R.id.rl_pick_garden);
        assertEquals(list.getString(R.string.my_pick_garden), list.getTitle().toString());
        waitRow(list.findViewById(android.R.id.list), "海淀樱桃采摘园");
        assertNull(row(list.findViewById(android.R.id.list), R.id.tv_message, "青州蜜桃采摘园"));
    }

    /** G8, c5, c10: a pick garden application with two produce blocks, specs numbered within each block. */
    @Test
    public void appliesForPickGarden() throws Exception {
        FragmentActivity main = start("13800000001");
        Fragment gardens = pop(main, R.id.tv_zzhaiy);
        shadowOf(main).clickMenuItem(R.id.menu_add);
        Activity form = next(main);
        type(form, R.id.edt_name, "G8草莓园");
        // Area, growing method and address come before any produce blocks; district index 2 picks
        // the district for the address.
        type(form, R.id.edt_zhongzhimianji, "12");
        type(form, R.id.edt_zzms, "大棚");
        pickAddress(form, 2, "温泉镇");
        ViewGroup blocks = form.findViewById(R.id.ll_guige_contain);
        // The add button appends a second produce block beside the first, which the form already
        // holds.
        form.findViewById(R.id.iv_add_guige).performClick();
        View first = blocks.getChildAt(0);
        type(first, R.id.edt_ncp_name, "草莓");
        // The first block's date field opens a picker, and confirm accepts it after the idle.
        first.findViewById(R.id.edt_cssj).performClick();
        TestSupport.idle(100);
        confirm();
        GridView photos = first.findViewById(R.id.noScrollgridview);
        photo(form, photos, R.id.ll_camera, false);
        assertEquals(1, photos.getAdapter().getCount());
        photo(form, photos, R.id.ll_select_from_photo_album, true);
        // The add-spec button gives the first block a second spec; titles count from 1 within a
        // block, so the second block's first spec is again 规格1.
        first.findViewById(R.id.iv_add_gg).performClick();
        ViewGroup specs = first.findViewById(R.id.ll_guigelayout);
        assertEquals("规格1", text(specs.getChildAt(0), R.id.tv_guige_title));
        assertEquals("规格2", text(specs.getChildAt(1), R.id.tv_guige_title));
        // The first spec gets only a price and the second only a size, and the detail later shows
        // them back in those same fields.
        type(specs.getChildAt(0), R.id.edt_price, "60");
        type(specs.getChildAt(1), R.id.edt_spgg, "小果");
        View second = blocks.getChildAt(1);
        assertEquals("规格1", text(((ViewGroup) second.findViewById(R.id.ll_guigelayout)).getChildAt(0), R.id.tv_guige_title));
        type(second, R.id.edt_ncp_name, "蓝莓");
        shadowOf(form).clickMenuItem(R.id.menu_publish);
        TestSupport.waitUntil(form::isFinishing);

        // The new garden shows up on the mine tab (tab 2), which is why the detail is opened from
        // there.
        Activity detail = openRow(tab(gardens, 2), "G8草莓园");
        ViewGroup shown = header(detail).findViewById(R.id.ll_nongzuowu);
        assertEquals(2, shown.getChildCount());
        assertEquals("草莓", text(shown.getChildAt(0), R.id.tv_nongzuowu));
        ViewGroup rows = shown.getChildAt(0).findViewById(R.id.ll_guige);
        assertEquals(2, rows.getChildCount());
        // The typed price 60 comes back as 60.0元; the grid count of 1 is the single album photo of
        // the first block.
        assertEquals("60.0元", text(rows.getChildAt(0), R.id.tv_jiage));
        assertEquals("小果", text(rows.getChildAt(1), R.id.tv_chicun));
        assertEquals(1, ((GridView) shown.getChildAt(0).findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    /** G9, c6: a pick garden's comments page on to the last one; a comment and a vote are kept. */
    @Test
    public void readsCommentsOnAndVotesForPickGarden() throws Exception {
        // Another seed user owns the garden and posts every comment, so the garden starts with no
        // votes and comments from someone else.
        String other = ticket("13800000003");
        TestSupport.post("farmPick/add", "{\"name\":\"G9葡萄园\",\"area\":\"8\",\"addr\":\"北京市北京市西城区\",\"latitude\":\"39.919\","
                + "\"longitude\":\"116.372\",\"products\":[{\"productName\":\"葡萄\",\"productAreas\":[{\"pickNo\":1,\"unitPrice\":2000}]}]}", other);
        // The new garden's id is looked up by name from the first result of farmPick/gets and used
        // as framId for the comments.
        String id = TestSupport.post("farmPick/gets", "{\"name\":\"G9葡萄园\"}", other).getAsJsonObject("result")
                .getAsJsonArray("datas").get(0).getAsJsonObject().get("id").getAsString();
        // Ten comments with type 3 are posted in order, 评论1 first, giving the detail more comments
        // than one page shows.
        for (int i = 1; i <= 10; i++) {
            TestSupport.post("framReply/add", "{\"content\":\"评论" + i + "\",\"framId\":" + id + ",\"type\":\"3\"}", other);
        }
        // The viewer is another user, so the vote starts at 0 and the first tap must make it
        // exactly 1.
        FragmentActivity main = start("13800000001");
        Fragment gardens = pop(main, R.id.tv_zzhaiy);
        RecyclerView all = tab(gardens, 0);
        // The search keeps the new garden among the rows of tab 0, where waitRow can find it.
        search(main, "G9");
        Activity detail = openRow(all, "G9葡萄园");
        // The area posted as 8 is shown with the unit taken from a string resource.
        assertEquals("8" + detail.getString(R.string.mu), text(header(detail), R.id.tv_mianji));
        header(detail).findViewById(R.id.ll_zan).performClick();
        TestSupport.waitUntil(() -> text(header(detail), R.id.tv_zan).equals("1"));
        comment(detail, "G9周末来摘");
        RecyclerView comments = detail.findViewById(android.R.id.list);
        waitRow(comments, R.id.tv_content, "G9周末来摘");
        // Scrolling to the last row and idling lets the list load further pages, and 评论1, the
        // first posted, is expected only once it reaches the last one.
        comments.smoothScrollToPosition(comments.getAdapter().getItemCount() - 1);
        TestSupport.idle(500);
        waitRow(comments, R.id.tv_content, "评论1");

        // Reopening reads the state back from the server: the user's comment and a vote count of 1
        // must still be there.
        Activity again = openRow(all, "G9葡萄园");
        waitRow(again.findViewById(android.R.id.list), R.id.tv_content, "G9周末来摘");
        assertEquals("1", text(header(again), R.id.tv_zan));
    }

    /** G10, c19: spec counters set the total, which follows the counts after a rebind; buying reaches the order. */
    @Test
    public void buysPickGardenProduce() throws Exception {
        FragmentActivity main = start("13800000003");
        Activity detail = openRow(tab(pop(main, R.id.tv_zzhaiy), 0), "海淀樱桃采摘园");
        View block = ((ViewGroup) header(detail).findViewById(R.id.ll_nongzuowu)).getChildAt(0);
        // Buying with every count at zero is refused with a toast, before any order starts.
        block.findViewById(R.id.ll_button_buy).performClick();
        assertEquals(detail.getString(R.string.please_select_product), ShadowToast.getTextOfLatestToast());
        ViewGroup specs = block.findViewById(R.id.ll_guige);
        // Two taps on the first spec and one on the second give counts 2 and 1, which the block
        // sums into a total of 220.0元.
        specs.getChildAt(0).findViewById(R.id.iv_jia).performClick();
        specs.getChildAt(0).findViewById(R.id.iv_jia).performClick();
        specs.getChildAt(1).findViewById(R.id.iv_jia).performClick();
        assertEquals("220.0元", text(block, R.id.tv_price_count));
        int votes = Integer.parseInt(text(header(detail), R.id.tv_cai));
        // Voting down rebinds the header, so the block is fetched again; the counts and the total
        // must survive the rebind instead of resetting.
        header(detail).findViewById(R.id.ll_cai).performClick();
        TestSupport.waitUntil(() -> text(header(detail), R.id.tv_cai).equals("" + (votes + 1)));
        View rebuilt = ((ViewGroup) header(detail).findViewById(R.id.ll_nongzuowu)).getChildAt(0);
        assertEquals("2", text(((ViewGroup) rebuilt.findViewById(R.id.ll_guige)).getChildAt(0), R.id.tv_count));
        assertEquals("220.0元", text(rebuilt, R.id.tv_price_count));
        rebuilt.findViewById(R.id.ll_button_buy).performClick();
        // The ordinary order screen starts this time, getting a serializable order under
        // arg_datas, like the land-lease one.
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyOrderActivity.class.getName(), order.getComponent().getClassName());
        BuyOrderVo vo = (BuyOrderVo) order.getSerializableExtra("arg_datas");
        assertEquals(1, vo.getOrderType());
        assertEquals(1, vo.getProductId());
        // Each spec becomes an order detail with its count: quantity 2 for the first, spec 2 with
        // quantity 1 for the second.
        assertEquals(2, vo.getOrderDetail().get(0).getQuantity());
        assertEquals(2, vo.getOrderDetail().get(1).getSpecId());
        assertEquals(1, vo.getOrderDetail().get(1).getQuantity());
    }

    /** G11: service stations near me; my own can be deleted. */
    @Test
    public void listsStationsAndDeletesMine() throws Exception {
        FragmentActivity main = start("13800000001");
        // The user's own station is posted first so it carries the more button, which other
        // stations do not.
        mine("farmStation/add", "{\"shopName\":\"G11农资店\",\"addr\":\"北京市北京市东城区\",\"latitude\":\"39.91\",\"longitude\":\"116.41\"}");
        Activity stations = mineRow(main, R.id.rl_farm_shop);
        RecyclerView list = stations.findViewById(android.R.id.list);
        // Another owner's station hides the more button, so only the G11 row can be deleted.
        assertEquals(View.GONE, waitRow(list, "寿光蔬菜产业服务站").findViewById(R.id.iv_more).getVisibility());
        waitRow(list, "G11农资店").findViewById(R.id.iv_more).performClick();
        popupItem(R.id.tv_delete).performClick();
        confirm();
        TestSupport.waitUntil(() -> row(list, R.id.tv_message, "G11农资店") == null);
        // After the delete the list still loads the remaining seed stations.
        waitRow(list, "西城智慧农业服务站");
    }

    /** G11: without a position yet, a pull on the stations list ends its spinner. */
    @Test
    public void stationsPullEndsWithoutAPosition() throws Exception {
        // This test does not call start; it clears the position before the Mine page and stations
        // screen are opened.
        String fix = System.clearProperty("stub.location");
        ReflectionHelpers.setStaticField(GetLocationUtil.class, "mInstance", null);
        try {
            // TestSupport.minePage supplies the Mine page, and its station row starts the stations
            // screen.
            Activity stations = next(TestSupport.minePage().findViewById(R.id.rl_farm_shop));
            SwipeRefreshLayout pull = stations.findViewById(R.id.swipe_refresh_widget);
            // The spinner is switched on by hand and the content fragment's refresh is called
            // directly, so the test checks the refresh ends it with no position.
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) content(stations)).onRefresh();
            assertFalse(pull.isRefreshing());
        } finally {
            System.setProperty("stub.location", fix);
            GetLocationUtil.getInstance(RuntimeEnvironment.getApplication()).startGetLocation(); // the home map's wait ends
            TestSupport.idle(100);
        }
    }

    /** G12, c10: a station application with licence and shop photos (a cancelled camera adds none) is listed. */
    @Test
    public void appliesForStation() throws Exception {
        // The stations screen's own menu item starts the application form, and the form lands the
        // new row in that same list.
        Activity stations = mineRow(start("13800000001"), R.id.rl_farm_shop);
        shadowOf(stations).clickMenuItem(R.id.menu_add_zhnyz);
        Activity form = next(stations);
        type(form, R.id.edt_dpmc, "G12服务站");
        // The licence number, name and address fill the form; district index 1 is the one the row
        // later shows as 西城区.
        type(form, R.id.edt_bianhao, "91110102MA0000012");
        pickAddress(form, 1, "金融大街5号");
        // The licence grid gets one album photo; the shop grid gets a cancelled camera pick and
        // then a kept one.
        photo(form, form.findViewById(R.id.noScrollgridview_yyzz), R.id.ll_select_from_photo_album, true);
        GridView shop = form.findViewById(R.id.noScrollgridview_mdzp);
        photo(form, shop, R.id.ll_camera, false);
        photo(form, shop, R.id.ll_camera, true);
        // The cancelled pick added nothing, so the count of 2 is the starting entry plus the one
        // kept camera photo.
        assertEquals(2, shop.getAdapter().getCount());
        shadowOf(form).clickMenuItem(R.id.menu_publish);
        TestSupport.waitUntil(form::isFinishing);
        View row = waitRow(stations.findViewById(android.R.id.list), "G12服务站");
        // The row joins province, city and district with spaces and appends the street, like the
        // garden detail.
        assertEquals("北京市 北京市 西城区金融大街5号", text(row, R.id.tv_address));
    }

    /** G12: an application without a licence photo is refused before anything is sent. */
    @Test
    public void refusesStationWithoutLicencePhoto() throws Exception {
        Activity stations = mineRow(start("13800000001"), R.id.rl_farm_shop);
        shadowOf(stations).clickMenuItem(R.id.menu_add_zhnyz);
        Activity form = next(stations);
        type(form, R.id.edt_dpmc, "G12无执照");
        // Only shop photos are given; the missing licence photo must stop the publish with its own
        // toast.
        photo(form, form.findViewById(R.id.noScrollgridview_mdzp), R.id.ll_select_from_photo_album, true);
        shadowOf(form).clickMenuItem(R.id.menu_publish);
        assertEquals(form.getString(R.string.yyzz_null), ShadowToast.getTextOfLatestToast());
        // The idle gives any request time to run; the form must stay open and no row for this name
        // may show up in the list.
        TestSupport.idle(300);
        assertFalse(form.isFinishing());
        assertNull(row(stations.findViewById(android.R.id.list), R.id.tv_message, "G12无执照"));
    }

    /** G12: without a position the application is refused once the photos are up, and its progress closes. */
    @Test
    public void refusesStationWithoutPosition() throws Exception {
        Activity stations = mineRow(start("13800000001"), R.id.rl_farm_shop);
        shadowOf(stations).clickMenuItem(R.id.menu_add_zhnyz);
        Activity form = next(stations);
        // Both photo grids are filled before the position goes away, so the refusal comes only
        // after the photo step.
        photo(form, form.findViewById(R.id.noScrollgridview_yyzz), R.id.ll_select_from_photo_album, true);
        photo(form, form.findViewById(R.id.noScrollgridview_mdzp), R.id.ll_select_from_photo_album, true);
        String fix = System.clearProperty("stub.location");
        ReflectionHelpers.setStaticField(GetLocationUtil.class, "mInstance", null);
        try {
            shadowOf(form).clickMenuItem(R.id.menu_publish);
            // The toast is awaited because the refusal comes after the upload, and the progress
            // dialog must be closed by then.
            TestSupport.waitUntil(() -> form.getString(R.string.getloc_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("stub.location", fix);
            GetLocationUtil.getInstance(form).startGetLocation();
            TestSupport.idle(100);
        }
    }

    /** G13: my smart-farming sites, and a control tile that is not open yet. */
    @Test
    public void opensSmartFarmingPanel() throws Exception {
        FragmentActivity main = start("13800000001");
        // The popup item swaps the main content to the smart-farming fragment, whose list holds
        // the user's sites.
        pop(main, R.id.tv_znny);
        Fragment sites = content(main);
        assertTrue(sites instanceof ZnnyFragment);
        Activity panel = next(waitRow(sites.getView().findViewById(android.R.id.list), "东城暖棚蔬菜园"));
        assertEquals("智能农业", panel.getTitle().toString());
        // The watering tile is not open yet and answers only with a toast.
        panel.findViewById(R.id.ll_jiaoshui).performClick();
        assertEquals(panel.getString(R.string.hmzd), ShadowToast.getTextOfLatestToast());
    }

    /** G15 then G14: an approved expert gives the status up and applies again (type, experience, photos). */
    @Test
    public void givesUpExpertStatusAndAppliesAgain() throws Exception {
        // This seed user is an approved expert, so the Mine page shows the cancel button and a
        // status made of a string resource plus the expert type.
        FragmentActivity main = start("13800000004");
        shadowOf(main).clickMenuItem(R.id.menu_base_setting);
        Activity minePage = next(main);
        View cancel = minePage.findViewById(R.id.btn_cancle_request);
        TestSupport.waitUntil(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals(minePage.getString(R.string.nyjs) + "土肥专家", text(minePage, R.id.tv_request_status));
        // Cancelling must hide the button and enable the expert row again, and only then can a new
        // application start.
        cancel.performClick();
        TestSupport.waitUntil(() -> cancel.getVisibility() == View.GONE && minePage.findViewById(R.id.rl_expert).isEnabled());

        Activity form = next(minePage.findViewById(R.id.rl_expert));
        form.findViewById(R.id.edt_zjlx).performClick();
        // The dialog's third label is read before its row is tapped, so the form field must show
        // that exact label.
        TextView kind = ShadowDialog.getLatestDialog().findViewById(R.id.tv_three);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_three).performClick();
        assertEquals(kind.getText().toString(), text(form, R.id.edt_zjlx));
        type(form, R.id.edt_grcyjy, "测土配方施肥十五年");
        GridView idCard = form.findViewById(R.id.noScrollgridview_yyzz);
        // Two album photos go to the first grid and one to the second, which the form needs before
        // it can publish.
        photo(form, idCard, R.id.ll_select_from_photo_album, true);
        photo(form, idCard, R.id.ll_select_from_photo_album, true);
        photo(form, form.findViewById(R.id.noScrollgridview_mdzp), R.id.ll_select_from_photo_album, true);
        shadowOf(form).clickMenuItem(R.id.menu_publish);
        TestSupport.waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        // The Mine page is opened anew so it reloads the status: under review, with the expert row
        // disabled until a decision.
        shadowOf(main).clickMenuItem(R.id.menu_base_setting);
        Activity again = next(main);
        TestSupport.waitUntil(() -> again.getString(R.string.shenheing).equals(text(again, R.id.tv_request_status)));
        assertFalse(again.findViewById(R.id.rl_expert).isEnabled());
    }

    // ---- steps a user takes ----

    /** The launcher's activity for a logged-in seed user, once the position and the profile are in. */
    private FragmentActivity start(String mobile) throws Exception {
        // Logging out first drops any session left by an earlier test, so the login and profile
        // belong to this mobile number.
        MyApplication.getInstance().logOut();
        TestSupport.loginAs(mobile);
        FragmentActivity main = (FragmentActivity) TestSupport.launch();
        // Both waits are needed: distances and the position checks need a location, and the Mine
        // screens need the loaded profile.
        TestSupport.waitUntil(() -> GetLocationUtil.getInstance(main).getLocation() != null);
        TestSupport.waitUntil(() -> GetDataUtil.mMineInfoResultVo != null);
        return main;
    }

    /** POP: the bottom tab's popup, then one of its items; returns the fragment shown. */
    private static Fragment pop(FragmentActivity main, int item) {
        // The fifth bottom tab opens a popup; its item swaps the main content, and the idle lets
        // the fragment change finish before content reads it.
        main.findViewById(R.id.rb_five).performClick();
        popupItem(item).performClick();
        TestSupport.idle(200);
        return content(main);
    }

    /** MINE: the toolbar's settings item opens the Mine page, then one of its rows opens its screen. */
    private Activity mineRow(FragmentActivity main, int row) throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_base_setting);
        // The inner next is the Mine page the settings item started; the outer one is the screen
        // its row starts.
        return next(next(main).findViewById(row));
    }

    /** A tap on the pager's tab; returns that page's list. */
    private static RecyclerView tab(Fragment pager, int index) {
        ((TabLayout) pager.getView().findViewById(R.id.tabs)).getTabAt(index).select();
        // Each pager page keeps its tab as an enum under arg_tab; the page whose ordinal equals
        // the index owns the list, so pages not yet created or without a view are skipped.
        TestSupport.idle(200);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            Object tab = page == null || page.getView() == null ? null : page.getArguments().getSerializable("arg_tab");
            if (tab instanceof Enum && ((Enum<?>) tab).ordinal() == index) {
                return page.getView().findViewById(android.R.id.list);
            }
        }
        // No page matched, for example when the index is past the last tab or the page has no view
        // after the idle.
        throw new AssertionError("no page " + index);
    }

    /** Taps the list's row with this name and opens the detail it starts, once loaded. */
    private Activity openRow(RecyclerView list, String name) throws Exception {
        // The title check waits until the detail has loaded the garden, since the screen starts
        // before its data arrives.
        Activity detail = next(waitRow(list, name));
        TestSupport.waitUntil(() -> name.contentEquals(detail.getTitle()));
        return detail;
    }

    /** The detail's header (list position 0). */
    private static View header(Activity detail) {
        RecyclerView list = detail.findViewById(android.R.id.list);
        // After scrolling to the top the first attached child is the header; it is looked up each
        // time because a rebind can replace that view.
        list.scrollToPosition(0);
        TestSupport.idle(50);
        return list.getChildAt(0);
    }

    /** The address field opens the region picker: Beijing's district at this index, the detail typed, confirmed. */
    private void pickAddress(Activity form, int district, String detail) throws Exception {
        // The address field starts the region picker; the district spinner is set by index, and
        // the detail street is typed before OK.
        Activity region = next(form.findViewById(R.id.edt_address));
        ((Spinner) region.findViewById(R.id.sp_district)).setSelection(district);
        type(region, R.id.edt_detail_address, detail);
        region.findViewById(R.id.btn_ok).performClick();
        // receiveResult hands the picker's result code and intent to the form, so the form fills
        // its address from them.
        shadowOf(form).receiveResult(region.getIntent(), shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        TestSupport.idle(100);
    }

    /** A precondition row of the logged-in user, posted straight to the server. */
    private static void mine(String path, String json) throws Exception {
        // The post uses the logged-in user's token, so the new row belongs to that user; a failed
        // reply shows its full JSON in the assertion message.
        JsonObject reply = TestSupport.post(path, json, MyApplication.getInstance().getLoginToken());
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
    }
}
