/*
 * Drives the post screen, PostedActivity, from three pages of the focus tab, each opened after
 * logging in as a different seed user. Each test opens the screen with a page's add button and
 * attaches photos through TestSupport.photo where needed. It then publishes through publish, which
 * types both fields, taps the publish menu item and, for a non-empty title, waits for the screen
 * to finish. Titles get a token suffix, so the wait for the new post at row 0 of the page's list
 * matches this run's post and not an older one.
 */
package com.code;

import static com.code.FocusTabTest.focusPage;
import static com.code.FocusTabTest.list;
import static com.code.FocusTabTest.token;
import static com.code.TestSupport.next;
import static com.code.TestSupport.photo;
import static com.code.TestSupport.row;
import static com.code.TestSupport.text;
import static com.code.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.code.ui.DizhuquanDetailActivity;
import com.code.ui.PostedActivity;
import com.code.ui.ZhuanjiazhibaoDetailActivity;
import com.code.ui.ZhuanlanListActivity;
import com.code.ui.fragment.BzzqFragment;
import com.code.ui.fragment.ZhuanlanFragment;
import com.code.ui.fragment.ZjzbFragment;
import com.code.ui.views.publish.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Writing posts with photos (F4, F8, F11, F13, X1-X3) from the focus tab's pages. */
@RunWith(RobolectricTestRunner.class)
public class PostedTest {

    /** F4, F13, X1-X3: an expert post with a photo from the gallery, previewed, uploaded and shown in the list. */
    @Test
    public void expertPostWithGalleryPhoto() throws Exception {
        TestSupport.loginAs("13800000002");
        Activity main = focusPage(1);
        RecyclerView list = list(main, ZjzbFragment.class);
        ((ViewGroup) list.getParent().getParent()).findViewById(R.id.ll_add).performClick();
        PostedActivity posted = next(main, PostedActivity.class);
        GridView grid = posted.findViewById(R.id.noScrollgridview);
        photo(posted, grid, R.id.ll_select_from_photo_album, true);
        // The grid keeps one cell more than its photos, so one gallery photo gives a count of 2.
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the first cell, the photo, opens the preview with the picked paths in its datas
        // extra.
        grid.performItemClick(null, 0, 0);
        List<?> preview = (List<?>) next(posted, PhotoActivity.class).getIntent().getSerializableExtra("datas");
        assertTrue(new File((String) preview.get(0)).isFile());

        String title = "玉米螟防治" + token();
        publish(posted, title, "心叶末期撒施颗粒剂");
        // Posting is asynchronous, so the test polls until the first row of the page's list
        // carries the new title.
        TestSupport.waitUntil(() -> text(row(list, 0), R.id.tv_message).equals(title));
        row(list, 0).performClick();
        RecyclerView detail = next(main, ZhuanjiazhibaoDetailActivity.class).findViewById(android.R.id.list);
        GridView photos = row(detail, 0).findViewById(R.id.noScrollgridview);
        // The first row of the detail list is the post, and its grid holds the one uploaded photo.
        assertEquals(1, photos.getAdapter().getCount());
    }

    /** F8, X1: a column post with a camera photo; a cancelled camera adds none (c10). */
    @Test
    public void columnPostWithCameraPhoto() throws Exception {
        TestSupport.loginAs("13800000001");
        Activity main = focusPage(2);
        row(list(main, ZhuanlanFragment.class), 1).performClick();
        ZhuanlanListActivity posts = next(main, ZhuanlanListActivity.class);
        posts.findViewById(R.id.ll_add).performClick();
        PostedActivity posted = next(posts, PostedActivity.class);
        // Tapping row 1 of the column list passes a plate id of 2 to the post screen.
        assertEquals("2", posted.getIntent().getStringExtra("plateId"));
        GridView grid = posted.findViewById(R.id.noScrollgridview);
        // A cancelled camera shot leaves only the extra cell, a count of 1, and a shot taken next
        // makes 2.
        photo(posted, grid, R.id.ll_camera, false);
        assertEquals(1, grid.getAdapter().getCount());
        photo(posted, grid, R.id.ll_camera, true);
        assertEquals(2, grid.getAdapter().getCount());

        String title = "播种机保养" + token();
        publish(posted, title, "入库前清理排种器");
        RecyclerView list = posts.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> text(row(list, 0), R.id.tv_title).equals(title));
        // One photo on the post gives one child in the row's photo layout.
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.grid_layout)).getChildCount());
    }

    /** F11: a landlord-circle post without a title is refused; with one it is stored and opens from the list. */
    @Test
    public void landlordPostNeedsTitle() throws Exception {
        TestSupport.loginAs("13800000003");
        Activity main = focusPage(3);
        RecyclerView list = list(main, BzzqFragment.class);
        ((ViewGroup) list.getParent().getParent()).findViewById(R.id.ll_add).performClick();
        PostedActivity posted = next(main, PostedActivity.class);
        publish(posted, "", "大棚出租");
        // A blank title is refused with a toast and the screen stays open; publish does not wait
        // here because the title is empty.
        assertEquals(posted.getString(R.string.please_input_title), ShadowToast.getTextOfLatestToast());

        String title = "大棚出租" + token();
        publish(posted, title, "三亩暖棚，水电齐全");
        TestSupport.waitUntil(() -> text(row(list, 0), R.id.tv_title).equals(title));
        row(list, 0).performClick();
        RecyclerView detail = next(main, DizhuquanDetailActivity.class).findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> text(row(detail, 0), R.id.tv_content).equals("三亩暖棚，水电齐全"));
    }

    /** Fills title and content and taps publish; a complete post waits until the screen closes. */
    private static void publish(PostedActivity posted, String title, String content) {
        type(posted, R.id.edt_biaoti, title);
        type(posted, R.id.edt_neirong, content);
        shadowOf(posted).clickMenuItem(R.id.menu_publish);
        // Only a non-empty title is expected to succeed, so a refused post is not polled for a
        // finish that never comes.
        if (!title.isEmpty()) {
            TestSupport.waitUntil(posted::isFinishing);
            assertEquals(posted.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
