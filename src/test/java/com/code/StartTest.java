/*
 * Checks what the first screen offers right after a launch as a new process. It covers
 * MainActivity with its tab bar and map, and the tabs and the gardens popup swapping the fragment
 * in the content container. It also covers the home icon restoring the map and its title, the
 * toolbar shortcuts to the messages, Mine and settings screens, and the double back press. Each
 * test calls TestSupport.launch, which ends the screens of any earlier launch and clears the
 * cached tab fragments and profile, so the tests don't depend on each other's order. Fragment
 * changes run on the main looper, so a tab switch is followed by an idle before content is read.
 */
package com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.code.TestSupport.content;
import static com.code.TestSupport.next;
import static com.code.TestSupport.popupItem;
import static com.code.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.code.ui.BaseContainFragmentActivity;
import com.code.ui.MainActivity;
import com.code.ui.MyApplication;
import com.code.ui.SettingActivity;
import com.code.ui.fragment.FertilizationFragment;
import com.code.ui.fragment.FocusFragment;
import com.code.ui.fragment.MessageFragment;
import com.code.ui.fragment.MineFragment;
import com.code.ui.fragment.PlantProtectionFragment;
import com.code.ui.fragment.ZizhaiyuanFragment;
import com.code.ui.fragment.ZizhongyuanFragment;
import com.code.utils.GetDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** S1: the launcher intent brings up MainActivity with its toolbar, five bottom tabs and the map. */
    @Test
    public void appStartsOnMainActivity() throws Exception {
        Activity activity = TestSupport.launch();
        // The application Robolectric created is the manifest's class, whose getInstance is what
        // TestSupport.keep writes the ticket to.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(MainActivity.class, activity.getClass());
        assertNotNull(((MainActivity) activity).getSupportActionBar());
        RadioGroup tabs = activity.findViewById(R.id.rg_tab);
        assertEquals(5, tabs.getChildCount());
        // The first fragment is committed through the main looper, so content is read only after
        // an idle.
        TestSupport.idle(500);
        assertTrue(content(activity) instanceof FertilizationFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_map).getVisibility());
        assertEquals(activity.getString(R.string.main_page), activity.getTitle().toString());
        // the silent update check finds this version current: no dialog; the location permission is asked for
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // getNextStartedActivity returns the intent started most recently, which after launch must
        // be Robolectric's record of the runtime permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** S1: a logged-in start caches the profile that the profile gate reads. */
    @Test
    public void startCachesTheProfile() throws Exception {
        TestSupport.loginAs("13800000003");
        TestSupport.launch();
        // The profile arrives from the server after launch, so the test polls the static that
        // launch reset to null.
        TestSupport.waitUntil(() -> GetDataUtil.mMineInfoResultVo != null);
        assertEquals("zxy_shouguang", GetDataUtil.mMineInfoResultVo.getResult().getWeChat());
    }

    /** S2, S4: the tabs switch the content and hide the map; the home icon brings the map back. */
    @Test
    public void tabsAndHome() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) TestSupport.launch();
        // Each tab click replaces the content fragment; the 200 ms idle lets the transaction run.
        activity.findViewById(R.id.rb_two).performClick();
        TestSupport.idle(200);
        assertTrue(content(activity) instanceof PlantProtectionFragment);
        activity.findViewById(R.id.rb_three).performClick();
        TestSupport.idle(200);
        assertTrue(content(activity) instanceof FocusFragment);
        activity.findViewById(R.id.rb_one).performClick();
        TestSupport.idle(200);
        assertTrue(content(activity) instanceof FertilizationFragment);
        // Choosing the first tab differs from the start: the map now stays hidden and the title is
        // the tab's own.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_map).getVisibility());
        assertEquals(activity.getString(R.string.fertilization), activity.getTitle().toString());

        // android.R.id.home here returns to the map and its title instead of finishing the
        // activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestSupport.idle(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_map).getVisibility());
        assertEquals(activity.getString(R.string.main_page), activity.getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    /** S3, S4: the gardens tab opens a popup whose items replace the content; the home icon brings the map and its title back. */
    @Test
    public void gardensPopup() throws Exception {
        Activity activity = TestSupport.launch();
        activity.findViewById(R.id.rb_five).performClick();
        // The popup is not among the activity's views, so it is found through the application
        // shadow's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_zzy).performClick();
        TestSupport.idle(200);
        // Choosing an item dismisses the popup before the content is checked.
        assertFalse(popup.isShowing());
        assertTrue(content(activity) instanceof ZizhongyuanFragment);

        activity.findViewById(R.id.rb_five).performClick();
        // popupItem reads the latest popup, which is the one the second tap just opened.
        popupItem(R.id.tv_zzhaiy).performClick();
        TestSupport.idle(200);
        assertTrue(content(activity) instanceof ZizhaiyuanFragment);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestSupport.idle(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_map).getVisibility());
        assertEquals(activity.getString(R.string.main_page), activity.getTitle().toString());
    }

    /** S5, S7, A14: the toolbar opens the messages, the Mine page and the settings. */
    @Test
    public void toolbarShortcuts() throws Exception {
        Activity activity = TestSupport.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_message);
        // next waits until the menu item has started an activity, then opens that intent through
        // TestSupport.open, so the next launch ends it.
        AppCompatActivity messages = next(activity);
        assertTrue(content(messages) instanceof MessageFragment);
        // The welcome message comes from the server, hence waitUntil.
        TestSupport.waitUntil(() -> text(messages).contains("欢迎使用本应用，祝您丰收！"));

        shadowOf(activity).clickMenuItem(R.id.menu_base_setting);
        AppCompatActivity mine = next(activity);
        assertTrue(content(mine) instanceof MineFragment);
        // The Mine host's title is the settings string.
        assertEquals(activity.getString(R.string.setting), mine.getTitle().toString());

        // The earlier intents were taken by next, so the most recent started intent is this tap's;
        // it is only inspected, not opened.
        activity.findViewById(R.id.iv_main_right).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** S7: the fragment host closes on an action id it doesn't know. */
    @Test
    public void hostClosesOnUnknownAction() {
        // An action id the host does not handle; the host is built directly, not tracked by
        // TestSupport.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseContainFragmentActivity.class)
                .putExtra(BaseContainFragmentActivity.ARG_ACTION_ID, "action_id_none");
        // setup runs create through resume, so the finish has already happened when the controller
        // returns.
        assertTrue(Robolectric.buildActivity(BaseContainFragmentActivity.class, intent).setup().get().isFinishing());
    }

    /** S6: the back key asks once, and the second press within 2 s leaves. */
    @Test
    public void backTwiceLeaves() throws Exception {
        Activity activity = TestSupport.launch();
        // Only ACTION_DOWN is dispatched; the first press toasts and keeps the activity open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No idle or sleep separates the presses, so the second one lands within the window and
        // finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
