/*
 * Exercises the Mine page end to end under Robolectric. Each test sets up a user on the
 * replacement server through TestSupport: newUser registers and logs in a fresh number, and
 * loginAs logs in a seed user. It then opens screens the way a tap would and asserts on the text
 * shown, toasts, dialogs and started intents. Server replies arrive on other threads, so every
 * check that depends on one goes through waitUntil, which runs the main looper until the condition
 * holds or 10 s pass. The profile cached in GetDataUtil.mMineInfoResultVo and the ticket kept in
 * MyApplication are the state the tests and the app share.
 */
package com.code;

import static com.code.TestSupport.minePage;
import static com.code.TestSupport.next;
import static com.code.TestSupport.photo;
import static com.code.TestSupport.pick;
import static com.code.TestSupport.started;
import static com.code.TestSupport.tap;
import static com.code.TestSupport.text;
import static com.code.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.code.ui.BaseContainFragmentActivity;
import com.code.ui.EditMyInfoActivity;
import com.code.ui.MyApplication;
import com.code.ui.RequestZhuanjiaActivity;
import com.code.utils.GetDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Mine page: my profile and expert status, editing the profile, the expert application, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** A8: the form loads without "null"s or an age and sex never given, needs phone and WeChat; a cancelled camera crops nothing; a new avatar is cropped apart from the photo; saves. */
    @Test
    public void editMyProfileWithAnAvatar() throws Exception {
        // newUser comes before minePage because launch clears GetDataUtil's cached profile but
        // leaves the ticket in MyApplication, so the Mine page loads as this freshly registered
        // user.
        String mobile = TestSupport.newUser();
        Activity mine = minePage();
        TestSupport.waitUntil(() -> text(mine).contains(mobile));
        tap(mine, R.id.ll_info);
        EditMyInfoActivity edit = next(mine);
        // The form fills in from the server asynchronously, so a filled phone field is the sign
        // that loading finished before the empty-field checks run.
        TestSupport.waitUntil(() -> mobile.equals(text(edit, R.id.edt_phone)));
        assertEquals("", text(edit, R.id.edt_zfb_zh));
        assertEquals("", text(edit, R.id.edt_age)); // a new account has given neither
        assertEquals("", text(edit, R.id.tv_sex));
        // Saving before the nickname and edt_wechat are typed must show the required-field toast.
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertEquals("手机号和微信为必填项", ShadowToast.getTextOfLatestToast());

        tap(edit, R.id.rl_head);
        // The camera is cancelled: pick answers RESULT_CANCELED without writing any file.
        pick(edit, R.id.ll_camera, false);
        ShadowActivity.IntentForResult afterCancel = shadowOf(edit).getNextStartedActivityForResult();
        // getNextStartedActivityForResult returns null when nothing was started, so a null counts
        // as no crop.
        assertFalse(afterCancel != null && "com.android.camera.action.CROP".equals(afterCancel.intent.getAction()));
        tap(edit, R.id.rl_head);
        // The gallery branch of pick writes a real JPEG and answers with its file Uri, which the
        // crop request must use as its input data.
        Uri photo = pick(edit, R.id.ll_select_from_photo_album, true);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop activity never runs under Robolectric, so the test writes a JPEG at the crop's
        // separate output path itself before answering RESULT_OK.
        assertNotEquals(photo, cropped);
        TestSupport.writePhoto(new File(cropped.getPath()));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The sex dialog reuses an id from the photo sheet's layout; the option behind
        // ll_select_from_photo_album is the one the reload below expects as 女.
        tap(edit, R.id.rl_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photo_album).performClick();
        type(edit, R.id.edt_nickname, "新农户");
        type(edit, R.id.edt_wechat, "wx" + mobile);
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        // Save finishes the editor only after the work behind it is done, so the toast is checked
        // after the wait on isFinishing.
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> text(mine).contains("新农户"));

        // Reopening the editor reloads the profile from the server, which shows that the
        // edt_wechat value and the sex were stored and not just displayed.
        tap(mine, R.id.ll_info);
        EditMyInfoActivity again = next(mine);
        TestSupport.waitUntil(() -> ("wx" + mobile).equals(text(again, R.id.edt_wechat)));
        assertEquals("女", text(again, R.id.tv_sex));
        // The cached profile's icon path under /upload/ shows that the cropped avatar was sent
        // with the save.
        assertTrue(GetDataUtil.mMineInfoResultVo.getResult().getIcon().startsWith("/upload/"));
    }

    /** A7, b4: an expert application from the Mine page shows there as 审核中, and the row can't be tapped again. */
    @Test
    public void expertApplicationShowsOnTheMinePage() throws Exception {
        String mobile = TestSupport.newUser();
        Activity mine = minePage();
        TestSupport.waitUntil(() -> text(mine).contains(mobile));
        // Before any application the status label is hidden; text only collects visible views, so
        // 審核中 can be found later only once the label is shown.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_request_status).getVisibility());
        tap(mine, R.id.rl_expert);
        RequestZhuanjiaActivity apply = next(mine);
        tap(apply, R.id.edt_zjlx);
        // The type dialog's first option shares the camera button's id ll_camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        GridView ids = apply.findViewById(R.id.noScrollgridview_yyzz);
        GridView certificates = apply.findViewById(R.id.noScrollgridview_mdzp);
        // The ID grid gets two photos and the certificate grid one; each call to photo taps the
        // grid's last adapter cell, then answers the gallery with a new JPEG.
        GridView[] grids = {ids, ids, certificates};
        for (GridView grid : grids) {
            photo(apply, grid, R.id.ll_select_from_photo_album, true);
        }
        shadowOf(apply).clickMenuItem(R.id.menu_publish);
        // The wait on isFinishing lets the publish and its upload replies arrive before the Mine
        // page, still alive behind the form, is checked.
        TestSupport.waitUntil(apply::isFinishing);

        TestSupport.waitUntil(() -> text(mine).contains("审核中"));
        // Once pending, the expert row is disabled, so a second application cannot be started from
        // it.
        assertFalse(mine.findViewById(R.id.rl_expert).isEnabled());
    }

    /** A15: favourites are behind the login gate, and list what the user follows. */
    @Test
    public void myFavourites() throws Exception {
        // Before newUser runs, the tap must send the user to LoginActivity; started strips the
        // package from the started intent's class name.
        Activity mine = minePage();
        tap(mine, R.id.rl_my_collect);
        assertEquals("LoginActivity", started(mine));

        // The Mine page stays open across the log-in, and the second tap is expected to open the
        // favourites list instead of the log-in screen.
        TestSupport.newUser();
        // The follow is made directly on the server with the new ticket, so the list has one known
        // title, and the other title must be absent.
        TestSupport.post("followInfo/follow", "{\"refId\":2,\"type\":\"12\",\"opr\":\"1\"}",
                MyApplication.getInstance().getLoginToken());
        tap(mine, R.id.rl_my_collect);
        Activity favourites = next(mine);
        assertEquals("我的收藏", favourites.getTitle().toString());
        TestSupport.waitUntil(() -> text(favourites).contains("寿光蔬菜博览会开幕"));
        assertFalse(text(favourites).contains("春耕备耕正当时"));

        // recreate only works on controllers that launch or open kept, and it returns the new
        // instance; a restored fragment without a view makes the loop fail with an exception.
        Activity turned = TestSupport.recreate(favourites); // the pages of the screen before go with it
        TestSupport.waitUntil(() -> text(turned).contains("寿光蔬菜博览会开幕"));
        for (Fragment f : ((FragmentActivity) turned).getSupportFragmentManager().getFragments()) {
            assertTrue(f.getView().isShown());
        }
    }

    /** A7: an expert's Mine page, left at once, lets the replies that come after go. */
    @Test
    public void minePageLeftBeforeItsReplies() throws Exception {
        // Logs in as a seed user before launch, so the Mine page has user requests to make.
        TestSupport.loginAs("13800000002");
        Activity main = TestSupport.launch();
        shadowOf(main).clickMenuItem(R.id.menu_base_setting);
        // The host is built outside TestSupport.open and is destroyed at once without waiting;
        // idle then lets any late replies reach the destroyed page, and the test passes as long as
        // nothing throws.
        Robolectric.buildActivity(BaseContainFragmentActivity.class, shadowOf(main).getNextStartedActivity())
                .create().start().stop().destroy();
        TestSupport.idle(1000);
    }
}
