package com.code;

import static com.code.Screens.next;
import static com.code.Screens.started;
import static com.code.Screens.tap;
import static com.code.Screens.text;
import static com.code.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.code.ui.EditMyInfoActivity;
import com.code.ui.MyApplication;
import com.code.ui.RequestZhuanjiaActivity;
import com.code.ui.fragment.FragmentFactory;
import com.code.utils.GetDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Mine page: my profile and expert status, editing the profile, the expert application, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void freshStart() {
        FragmentFactory.clear();
        GetDataUtil.mMineInfoResultVo = null;
    }

    /** A8: the form loads without "null"s, needs phone and WeChat, crops a new avatar apart from the photo, saves. */
    @Test
    public void editMyProfileWithAnAvatar() throws Exception {
        String mobile = Screens.newUser();
        Activity mine = minePage();
        TestSupport.waitUntil(() -> text(mine).contains(mobile));
        tap(mine, R.id.ll_info);
        EditMyInfoActivity edit = next(mine);
        TestSupport.waitUntil(() -> mobile.equals(field(edit, R.id.edt_phone)));
        assertEquals("", field(edit, R.id.edt_zfb_zh));
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertEquals("手机号和微信为必填项", ShadowToast.getTextOfLatestToast());

        tap(edit, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photo_album).performClick();
        Uri photo = pickPhoto(edit, "DCIM/farm.png");
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(photo, cropped);
        Screens.galleryPhoto(new File(cropped.getPath()).getName());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        tap(edit, R.id.rl_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photo_album).performClick();
        type(edit, R.id.edt_nickname, "新农户");
        type(edit, R.id.edt_wechat, "wx" + mobile);
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> text(mine).contains("新农户"));

        tap(mine, R.id.ll_info);
        EditMyInfoActivity again = next(mine);
        TestSupport.waitUntil(() -> ("wx" + mobile).equals(field(again, R.id.edt_wechat)));
        assertEquals("女", field(again, R.id.tv_sex));
        assertTrue(GetDataUtil.mMineInfoResultVo.getResult().getIcon().startsWith("/upload/"));
    }

    /** A7, b4: an expert application from the Mine page shows there as 审核中, and the row can't be tapped again. */
    @Test
    public void expertApplicationShowsOnTheMinePage() throws Exception {
        String mobile = Screens.newUser();
        Activity mine = minePage();
        TestSupport.waitUntil(() -> text(mine).contains(mobile));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_request_status).getVisibility());
        tap(mine, R.id.rl_expert);
        RequestZhuanjiaActivity apply = next(mine);
        tap(apply, R.id.edt_zjlx);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        GridView ids = apply.findViewById(R.id.noScrollgridview_yyzz);
        GridView certificates = apply.findViewById(R.id.noScrollgridview_mdzp);
        GridView[] grids = {ids, ids, certificates};
        for (int i = 0; i < grids.length; i++) {
            grids[i].performItemClick(null, grids[i].getAdapter().getCount() - 1, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photo_album).performClick();
            pickPhoto(apply, "DCIM/card" + i + ".png");
        }
        shadowOf(apply).clickMenuItem(R.id.menu_publish);
        TestSupport.waitUntil(apply::isFinishing);

        TestSupport.waitUntil(() -> text(mine).contains("审核中"));
        assertFalse(mine.findViewById(R.id.rl_expert).isEnabled());
    }

    /** A15: favourites are behind the login gate, and list what the user follows. */
    @Test
    public void myFavourites() throws Exception {
        Activity mine = minePage();
        tap(mine, R.id.rl_my_collect);
        assertEquals("LoginActivity", started(mine));

        Screens.newUser();
        TestSupport.post("followInfo/follow", "{\"refId\":2,\"type\":\"12\",\"opr\":\"1\"}",
                MyApplication.getInstance().getLoginToken());
        tap(mine, R.id.rl_my_collect);
        Activity favourites = next(mine);
        assertEquals("我的收藏", favourites.getTitle().toString());
        TestSupport.waitUntil(() -> text(favourites).contains("寿光蔬菜博览会开幕"));
        assertFalse(text(favourites).contains("春耕备耕正当时"));
    }

    /** The Mine page, opened from the start screen's toolbar. */
    private static Activity minePage() throws Exception {
        Activity main = TestSupport.launch();
        shadowOf(main).clickMenuItem(R.id.menu_base_setting);
        return next(main);
    }

    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the gallery request that the activity just made with a new photo. */
    private static Uri pickPhoto(Activity activity, String name) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Screens.galleryPhoto(name);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return photo;
    }
}
