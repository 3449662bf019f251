/*
 * Robolectric tests of the focus tab and the favourites screen against the live server. Most tests
 * seed data through TestSupport.post under some user's ticket and tag titles with a token from
 * System.nanoTime, so searches find only this run's rows. They then log in, open a focus page and
 * drive its list, the detail screens and the toolbar menus. Shared helpers find the visible
 * fragment's list, run searches and wait for rows. replyVoteFollow and seenAgain work as a pair:
 * the first changes a detail screen, the second checks that a reopened screen still shows those
 * changes.
 */
package com.code;

import static com.code.TestSupport.comment;
import static com.code.TestSupport.confirm;
import static com.code.TestSupport.count;
import static com.code.TestSupport.minePage;
import static com.code.TestSupport.next;
import static com.code.TestSupport.popupItem;
import static com.code.TestSupport.row;
import static com.code.TestSupport.text;
import static com.code.TestSupport.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.code.ui.BaseContainFragmentActivity;
import com.code.ui.CommonWebViewActivity;
import com.code.ui.DizhuquanDetailActivity;
import com.code.ui.MyApplication;
import com.code.ui.ZhuanjiazhibaoDetailActivity;
import com.code.ui.ZhuanlanDetailActivity;
import com.code.ui.ZhuanlanListActivity;
import com.code.ui.fragment.BzzqFragment;
import com.code.ui.fragment.MyFavoriteZhuanlanFragment;
import com.code.ui.fragment.NewsFragment;
import com.code.ui.fragment.ZhuanlanFragment;
import com.code.ui.fragment.ZjzbFragment;
import com.code.ui.views.publish.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The focus tab (F1-F12, X6, X12): news, expert posts, columns and the landlord circle, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FocusTabTest {

    /** F1, F2: news are searched by title; a row opens the article, and its follow is shown when it is opened again. */
    @Test
    public void newsAreSearchedOpenedAndFollowed() throws Exception {
        // Login happens before focusPage launches the app, so the session is in place from the
        // first request.
        TestSupport.loginAs("13800000001");
        Activity main = focusPage(0);
        RecyclerView list = list(main, NewsFragment.class);
        View row = search(main, list, "春耕");
        assertEquals("春耕备耕正当时 各地抓好农资供应", text(row, R.id.tv_message));
        row.performClick();
        CommonWebViewActivity article = next(main, CommonWebViewActivity.class);
        // Only the end of the URL is checked, since the server base differs between setups.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/api/ftl/news.html?id=1"));
        // Records whichever toggle text is shown now, so the test passes whether or not an earlier
        // run already followed this news item.
        String follow = followItem(article);
        // Menu.FIRST is the id that the follow item carries in this toolbar.
        shadowOf(article).clickMenuItem(Menu.FIRST);
        // Any change of the title counts as the toggle having taken effect.
        TestSupport.waitUntil(() -> !followItem(article).equals(follow));

        search(main, list, "春耕").performClick();
        // A fresh detail activity must show the toggled state, which proves the follow was stored
        // and not just redrawn.
        assertEquals(followItem(article), followItem(next(main, CommonWebViewActivity.class)));
    }

    /** The article's follow button (关注 / 已关注) in the toolbar. */
    private static String followItem(Activity article) {
        // A brief idle so a toolbar menu invalidated by the last action is rebuilt before it is
        // read.
        TestSupport.idle(50);
        return ((Toolbar) article.findViewById(R.id.toolbar)).getMenu().findItem(Menu.FIRST).getTitle().toString();
    }

    /** F3, F5: an expert post is found by its text, read with its photo, replied to, voted on and its author followed. */
    @Test
    public void expertPostIsRepliedVotedAndFollowed() throws Exception {
        // The unique token makes the new post findable among posts left by earlier runs.
        String token = token();
        // Posted as a user other than the one logged in below, so the follow in replyVoteFollow
        // targets another author.
        TestSupport.post("barSpecialSoft/add", "{\"title\":\"黄瓜霜霉病防治" + token + "\",\"content\":\"叶背有霉层\",\"imgUrl\":\"/seed/mildew.png\"}", ticket("13800000002"));
        TestSupport.loginAs("13800000001");
        Activity main = focusPage(1);
        RecyclerView list = list(main, ZjzbFragment.class);
        // search has already waited for row 0 to match, so it can be clicked at once.
        search(main, list, token).performClick();
        ZhuanjiazhibaoDetailActivity detail = next(main, ZhuanjiazhibaoDetailActivity.class);
        String follow = replyVoteFollow(detail);

        search(main, list, token).performClick();
        seenAgain(next(main, ZhuanjiazhibaoDetailActivity.class), follow);
    }

    /** F10, F12: the landlord circle first lists each row once; a post is found by its title, read, replied to, voted on and followed. */
    @Test
    public void landlordPostIsRepliedVotedAndFollowed() throws Exception {
        String token = token();
        TestSupport.post("barPlatePost/add", "{\"title\":\"冷棚草莓" + token + "\",\"content\":\"草莓开始采摘\",\"imgUrl\":\"/seed/berry.png\"}",
                ticket("13800000003"));
        TestSupport.loginAs("13800000001");
        Activity main = focusPage(3);
        RecyclerView list = list(main, BzzqFragment.class);
        TestSupport.idle(500); // the first display shows each row of the server's first page once
        // Compares the shown row count with the size of the server's first page, fetched now with
        // a null ticket; a duplicated row would raise the count.
        assertEquals(TestSupport.post("barPlatePost/gets", "{\"currentPage\":1,\"pageSize\":10}", null)
                .getAsJsonObject("result").getAsJsonArray("datas").size(), count(list));
        search(main, list, token).performClick();
        DizhuquanDetailActivity detail = next(main, DizhuquanDetailActivity.class);
        String follow = replyVoteFollow(detail);

        search(main, list, token).performClick();
        seenAgain(next(main, DizhuquanDetailActivity.class), follow);
    }

    /** F6, F7, X12: columns are searched (b1); in a column an author is followed and my own post deleted. */
    @Test
    public void columnPostsFollowAndDelete() throws Exception {
        String token = token();
        // Posted by another user with an empty imgUrl, so this row later shows an empty photo
        // grid.
        TestSupport.post("barSpecialPost/add", "{\"plateId\":\"3\",\"title\":\"白菜行情" + token + "\",\"content\":\"价格平稳\",\"imgUrl\":\"\"}",
                ticket("13800000002"));
        TestSupport.loginAs("13800000003");
        // The logged-in user's own post, with one image; it becomes row 0 and is the one deleted
        // below.
        TestSupport.post("barSpecialPost/add", "{\"plateId\":\"3\",\"title\":\"大蒜行情" + token + "\",\"content\":\"价格上涨\",\"imgUrl\":\"/seed/garlic.png\"}",
                MyApplication.getInstance().getLoginToken());
        Activity main = focusPage(2);
        RecyclerView columns = list(main, ZhuanlanFragment.class);
        // The column search must leave exactly one column, the one both posts went to.
        View column = search(main, columns, "行情");
        assertEquals(1, count(columns));
        assertEquals("市场行情", text(column, R.id.tv_title));
        column.performClick();
        ZhuanlanListActivity posts = next(main, ZhuanlanListActivity.class);
        RecyclerView list = posts.findViewById(android.R.id.list);
        // At least two rows: the own, newer post at index 0 above the other user's post at index
        // 1.
        TestSupport.waitUntil(() -> count(list) >= 2);
        assertEquals("白菜行情" + token, text(row(list, 1), R.id.tv_title));
        String follow = text(row(list, 1), R.id.tv_focus);
        row(list, 1).findViewById(R.id.btn_focus).performClick();
        TestSupport.waitUntil(() -> !text(row(list, 1), R.id.tv_focus).equals(follow));

        View mine = row(list, 0);
        assertEquals("大蒜行情" + token, text(mine, R.id.tv_title));
        assertEquals(1, ((ViewGroup) mine.findViewById(R.id.grid_layout)).getChildCount());
        // iv_more opens a popup whose delete item asks for confirmation before deleting.
        mine.findViewById(R.id.iv_more).performClick();
        popupItem(R.id.tv_delete).performClick();
        confirm();
        // After the delete the other post moves up to row 0; its empty photo grid shows that the
        // row was rebound and does not keep the deleted post's image.
        TestSupport.waitUntil(() -> text(row(list, 0), R.id.tv_title).equals("白菜行情" + token));
        assertEquals(0, ((ViewGroup) row(list, 0).findViewById(R.id.grid_layout)).getChildCount());

        // Reopening the column from the same main activity checks that the follow was stored on
        // the server.
        column.performClick();
        RecyclerView again = next(main, ZhuanlanListActivity.class).findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> count(again) >= 1);
        assertEquals("白菜行情" + token, text(row(again, 0), R.id.tv_title));
        // The follow text differs from its value before the tap, so the follow persisted.
        assertNotEquals(follow, text(row(again, 0), R.id.tv_focus));
    }

    /**
     * F9, X6: a column post with a full page of replies gets one more; all eleven are fetched (c6), a reply's vote
     * is kept, and the screen is shared as a screenshot.
     */
    @Test
    public void columnPostRepliesAllFetchedVotedAndShared() throws Exception {
        String token = token(), expert = ticket("13800000002"), farmer = ticket("13800000001");
        TestSupport.post("barSpecialPost/add", "{\"plateId\":\"1\",\"title\":\"大棚补光" + token + "\",\"content\":\"阴天补光\",\"imgUrl\":\"\"}", expert);
        // Reads the new post's id by filtering plate 1's posts on the token.
        int id = TestSupport.post("barSpecialPost/gets", "{\"currentPage\":1,\"pageSize\":10,\"plateId\":1,\"title\":\"" + token + "\"}", expert)
                .getAsJsonObject("result").getAsJsonArray("datas").get(0).getAsJsonObject().get("id").getAsInt();
        // Ten replies fill exactly one page, so the reply added through the UI below brings the
        // total to eleven and needs a second page.
        for (int i = 1; i <= 10; i++) {
            TestSupport.post("barSpecialReply/add", "{\"postId\":" + id + ",\"content\":\"第" + i + "楼\"}", farmer);
        }
        TestSupport.loginAs("13800000003");
        Activity main = focusPage(2);
        RecyclerView columns = list(main, ZhuanlanFragment.class);
        // The first column row has to be the plate the post went to (plateId 1) for row 0 of its
        // list to be the new post.
        row(columns, 0).performClick();
        ZhuanlanListActivity posts = next(main, ZhuanlanListActivity.class);
        RecyclerView list = posts.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> count(list) >= 1);
        row(list, 0).performClick();
        ZhuanlanDetailActivity detail = next(posts, ZhuanlanDetailActivity.class);
        RecyclerView replies = detail.findViewById(android.R.id.list);
        // Row 0 is the post itself, so rows 1 to 10 are the ten replies, newest first, with the
        // oldest at 10.
        TestSupport.waitUntil(() -> text(row(replies, 10), R.id.tv_content).equals("第1楼"));
        comment(detail, "补光灯用什么型号");
        // The new reply takes row 1 and pushes the oldest reply off the first page.
        TestSupport.waitUntil(() -> text(row(replies, 1), R.id.tv_content).equals("补光灯用什么型号"));
        swipeUp(replies);
        // After dragging to the end, row 11 holds the oldest reply, which proves the second page
        // was fetched.
        TestSupport.waitUntil(() -> text(row(replies, 11), R.id.tv_content).equals("第1楼"));

        // Votes on the newest reply; its count must go from 0 to 1.
        row(replies, 1).findViewById(R.id.ll_zan).performClick();
        TestSupport.waitUntil(() -> text(row(replies, 1), R.id.tv_zancount).equals("1"));
        // Robolectric has no app that can receive the share, so a toast reports that none is
        // available, while the screenshot file is still written.
        shadowOf(detail).clickMenuItem(R.id.menu_base_share);
        assertEquals("没有可用于分享的应用", ShadowToast.getTextOfLatestToast());
        // Only files with the screenshot_ prefix count; a non-empty one shows that a screenshot
        // was saved.
        File[] shots = detail.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("screenshot_"));
        assertTrue(shots.length > 0 && shots[0].length() > 0);

        // The posts list is still there under the detail screen, so its row can be clicked again.
        row(list, 0).performClick();
        RecyclerView again = next(posts, ZhuanlanDetailActivity.class).findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> count(again) >= 2);
        // The reopened detail shows the stored vote on the same reply.
        assertEquals("1", text(row(again, 1), R.id.tv_zancount));
    }

    /** A15: my favourites show, in four tabs, the news, expert posts, column posts and landlord-circle posts I follow. */
    @Test
    public void favouritesShowWhatIFollow() throws Exception {
        String token = token(), farmer = ticket("13800000001");
        TestSupport.post("barPlatePost/add", "{\"title\":\"葡萄园转让" + token + "\",\"content\":\"五亩\",\"imgUrl\":\"\"}", farmer);
        int plate = TestSupport.post("barPlatePost/gets", "{\"currentPage\":1,\"pageSize\":10,\"title\":\"" + token + "\"}", farmer)
                .getAsJsonObject("result").getAsJsonArray("datas").get(0).getAsJsonObject().get("id").getAsInt();
        TestSupport.loginAs("13800000003");
        String me = MyApplication.getInstance().getLoginToken();
        String[][] follows = {{"12", "2"}, {"11", "2"}, {"8", "2"}, {"6", "" + plate}}; // news 2, author 李明 twice, the post
        for (String[] follow : follows) {
            // Each follow is posted straight to the server as the logged-in user, bypassing the
            // UI, with opr 1 and the pair's type and refId.
            TestSupport.post("followInfo/follow", "{\"opr\":\"1\",\"type\":\"" + follow[0] + "\",\"refId\":" + follow[1] + "}", me);
        }
        Activity mine = minePage();
        // Favourites open in a BaseContainFragmentActivity whose pager holds the four tabs.
        mine.findViewById(R.id.rl_my_collect).performClick();
        Activity favourites = next(mine, BaseContainFragmentActivity.class);
        ViewPager pages = favourites.findViewById(R.id.container);

        // list picks the fragment whose user-visible hint is set, so each tab's list is read only
        // after the pager has turned to it.
        assertEquals("寿光蔬菜博览会开幕", text(row(list(favourites, NewsFragment.class), 0), R.id.tv_message));
        pages.setCurrentItem(1);
        assertEquals("李明", text(row(list(favourites, ZjzbFragment.class), 0), R.id.tv_username));
        pages.setCurrentItem(2);
        assertEquals("李明", text(row(list(favourites, MyFavoriteZhuanlanFragment.class), 0), R.id.tv_username));
        pages.setCurrentItem(3);
        RecyclerView plates = list(favourites, BzzqFragment.class);
        assertEquals("葡萄园转让" + token, text(row(plates, 0), R.id.tv_title));
        // ll_add is looked up two levels above the list, and it must be hidden on this screen.
        assertEquals(View.GONE, ((View) plates.getParent().getParent()).findViewById(R.id.ll_add).getVisibility());
    }

    // ---- the detail screens of expert and landlord-circle posts

    /** An empty reply is refused, a reply is stored, the post voted on and followed; its photo opens. Returns the old follow text. */
    private static String replyVoteFollow(Activity detail) {
        RecyclerView replies = detail.findViewById(android.R.id.list);
        // A non-empty title in row 0 means the post's header has loaded.
        TestSupport.waitUntil(() -> text(row(replies, 0), R.id.tv_title).length() > 0);
        comment(detail, "");
        assertEquals(detail.getString(R.string.please_input_comment_content), ShadowToast.getTextOfLatestToast());
        comment(detail, "谢谢分享");
        // Row 0 is the post, so the first reply appears at row 1.
        TestSupport.waitUntil(() -> count(replies) >= 2);
        assertEquals("谢谢分享", text(row(replies, 1), R.id.tv_content));

        row(replies, 0).findViewById(R.id.ll_zan).performClick();
        // A fresh post starts with 0 votes, so reading 1 means the vote was stored.
        TestSupport.waitUntil(() -> text(row(replies, 0), R.id.tv_zan).equals("1"));
        String follow = text(row(replies, 0), R.id.tv_focus);
        row(replies, 0).findViewById(R.id.btn_focus).performClick();
        TestSupport.waitUntil(() -> !text(row(replies, 0), R.id.tv_focus).equals(follow));

        // Row 0's image grid; clicking its first cell opens PhotoActivity with the list of images.
        AdapterView<?> photos = row(replies, 0).findViewById(R.id.noScrollgridview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        List<?> datas = (List<?>) next(detail, PhotoActivity.class).getIntent().getSerializableExtra("datas");
        // The post was seeded with one imgUrl, so exactly one photo is passed on.
        assertEquals(1, datas.size());
        return follow;
    }

    /** The reopened post shows the stored reply, vote and follow. */
    private static void seenAgain(Activity detail, String follow) {
        RecyclerView replies = detail.findViewById(android.R.id.list);
        // Waits until both the header and the reply row are there before asserting.
        TestSupport.waitUntil(() -> count(replies) >= 2 && text(row(replies, 0), R.id.tv_title).length() > 0);
        assertEquals("谢谢分享", text(row(replies, 1), R.id.tv_content));
        assertEquals("1", text(row(replies, 0), R.id.tv_zan));
        assertNotEquals(follow, text(row(replies, 0), R.id.tv_focus));
    }

    /** A slow drag up over the list (no fling), far enough to reach its end. */
    private static void swipeUp(RecyclerView list) {
        // Every event uses the same down time, as the events of one gesture must.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 40; i++) {
            // Forty moves of 100 px, 20 ms apart, cover 4000 px at a steady pace.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 300 - 100 * i, 0));
        }
        // Five more events at the final position keep the finger still, so the speed at lift-off
        // is near zero and no fling starts.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800 + 50 * i, MotionEvent.ACTION_MOVE, 100, 300 - 4000, 0));
        }
        // The finger lifts at t + 1050 ms, 50 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, 100, 300 - 4000, 0));
        TestSupport.idle(300);
    }

    // ---- helpers shared by the focus-tab tests

    static String token() {
        // nanoTime modulo 10^8, written in base 36 after '#'; for example 12345678 gives "#7clzi",
        // and a negative nanoTime gives a minus sign after the '#'.
        return "#" + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** Starts the app, opens tab 3 (关注) and turns to the page. */
    static Activity focusPage(int page) throws Exception {
        Activity main = TestSupport.launch();
        // rb_three is the third bottom tab.
        main.findViewById(R.id.rb_three).performClick();
        TestSupport.idle(100);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(page);
        // An idle after turning the pager lets that page's fragment be created and become visible.
        TestSupport.idle(100);
        return main;
    }

    /** The list of the shown fragment of the class (a page of the activity or of its content), once its first page is there. */
    static RecyclerView list(Activity activity, Class<? extends Fragment> cls) {
        Fragment found = null;
        // Collects the activity's own fragments and then the child fragments of its content
        // fragment, so both top-level pages and nested pages are searched.
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        fragments.addAll(TestSupport.content(activity).getChildFragmentManager().getFragments());
        for (Fragment f : fragments) {
            // If several fragments match, the last visible one wins; if none match, found stays
            // null and the next line throws.
            if (cls.isInstance(f) && f.getUserVisibleHint()) {
                found = f;
            }
        }
        RecyclerView list = found.getView().findViewById(android.R.id.list);
        // waitUntil keeps polling until at least one row exists, so an empty list never gets past
        // this line.
        TestSupport.waitUntil(() -> count(list) > 0);
        return list;
    }

    /** Types the query into the toolbar's search box, submits it and returns the first row once it matches. */
    static View search(Activity main, RecyclerView list, String query) {
        // TestSupport.search types the query into the main activity's toolbar search box and
        // submits it.
        TestSupport.search(main, query);
        // Checks all the text in row 0, so the query may appear in any of its views.
        TestSupport.waitUntil(() -> count(list) > 0 && text(row(list, 0)).contains(query));
        return row(list, 0);
    }
}
