package com.code;

import static com.code.TestSupport.openSearch;
import static com.code.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.code.ui.MainActivity;
import com.code.ui.ZizhaiyuanDetailActivity;
import com.code.ui.ZizhongyuanDetailActivity;
import com.code.ui.fragment.MainMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** The home map (JOBS.md M1-M9) from the launcher, on the map, location and geocoding stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    private static final LatLng PICK_GARDEN_1 = new LatLng(39.9650, 116.3050);
    private static final LatLng PLANT_GARDEN_1 = new LatLng(39.9180, 116.4230);
    private static final LatLng STATION_1 = new LatLng(39.9170, 116.3730);

    private MainActivity activity;
    private MapView map;

    /** M1, and the soil query refused before any log-in: centred on me with address, weather and the buy prompt. */
    @Test
    public void centresOnMyPosition() throws Exception {
        start();
        assertEquals(18f, map.getMap().getMapStatus().zoom, 0f);
        assertEquals("北京市北京市东城区东长安街", text(activity, R.id.tv_address));
        assertTrue(text(activity, R.id.tv_weather).matches("\\S+ {4}-?\\d+℃"));
        TestSupport.waitUntil(() -> shown(R.id.ll_buy_soil_datas));
        assertEquals("仅需128元/年，开启土壤数据", text(activity, R.id.tv_soil_price));

        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(STATION_1));
        activity.findViewById(R.id.ll_back_location).performClick();
        TestSupport.waitUntil(() -> Math.abs(map.getMap().getMapStatus().target.longitude - 116.3975) < 1e-6);
        assertEquals(39.9087, map.getMap().getMapStatus().target.latitude, 1e-6);
    }

    /** M1: the start screen, turned (recreated), centres its new map on me again. */
    @Test
    public void turnedScreenCentresAgain() throws Exception {
        start();
        activity = (MainActivity) TestSupport.recreate(activity);
        TestSupport.waitUntil(() -> "北京市北京市东城区东长安街".equals(text(activity, R.id.tv_address)));
    }

    /** M2: a tap elsewhere blanks and then fills the address and weather of that point. */
    @Test
    public void tapInspectsAnotherPoint() throws Exception {
        start();
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.8500, 118.7900)));
        tap(map.getWidth() / 2f, map.getHeight() / 2f);
        assertEquals("", text(activity, R.id.tv_weather));
        TestSupport.waitUntil(() -> !text(activity, R.id.tv_weather).isEmpty() && !text(activity, R.id.tv_address).isEmpty());
        assertEquals("山东省潍坊市寿光市圣城街", text(activity, R.id.tv_address));
    }

    /** M3: markers of nearby pick gardens, plant gardens and stations, hidden below zoom 16. */
    @Test
    public void nearbyMarkersShowFromZoom16() throws Exception {
        start();
        assertTrue(visible(true));
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15.5f));
        assertTrue(visible(false));
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
        assertTrue(visible(true));
    }

    /** M4: a garden marker opens its detail, a station marker its info window. */
    @Test
    public void markerOpensItsDetail() throws Exception {
        start();
        tapMarkerAt(PICK_GARDEN_1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZizhaiyuanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("arg_id", 0));
        tapMarkerAt(PLANT_GARDEN_1);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZizhongyuanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("arg_id", 0));
        tapMarkerAt(STATION_1);
        assertEquals("西城智慧农业服务站", text(map, R.id.tv_message));
        assertEquals("老王", text(map, R.id.tv_username));
        assertEquals("13800000001", text(map, R.id.tv_phone));
    }

    /** M5 with M6 paid (test shadow): rows and expiry; another account's "1101" then clears them (c15). */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidCardShowsSoilRowsForItsOwnerOnly() throws Exception {
        logInNewUser();
        start();
        buyCard();
        TestSupport.waitUntil(() -> soilRows().getChildCount() > 0 && shown(R.id.tv_nianka_days));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.ll_buy_soil_datas));
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        assertEquals("年卡到期时间：" + new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()), text(activity, R.id.tv_nianka_days));

        logInNewUser();
        activity.findViewById(R.id.ll_back_location).performClick();
        TestSupport.waitUntil(() -> shown(R.id.ll_buy_soil_datas));
        assertEquals(0, soilRows().getChildCount());
        assertFalse(shown(R.id.tv_nianka_days));
    }

    /** M6, the soil query refused to a user without the right: the billing stand-in answers unpaid, the prompt stays. */
    @Test
    public void unpaidCardKeepsTheBuyPrompt() throws Exception {
        logInNewUser();
        start();
        buyCard();
        TestSupport.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.ll_buy_soil_datas));
        assertEquals(0, soilRows().getChildCount());
    }

    /** M7: the switch hides and shows the soil panel and is kept; the close button hides it until the next tap. */
    @Test
    public void soilPanelSwitchAndClose() throws Exception {
        start();
        activity.findViewById(R.id.ll_soil_switch).performClick();
        assertFalse(shown(R.id.fl_soil));
        assertEquals("开启土壤数据", text(activity, R.id.tv_soil_switch));
        activity.findViewById(R.id.ll_soil_switch).performClick();
        assertTrue(shown(R.id.fl_soil));
        assertEquals("关闭土壤数据", text(activity, R.id.tv_soil_switch));
        activity.findViewById(R.id.iv_close).performClick();
        assertFalse(shown(R.id.fl_soil));
        tap(map.getWidth() / 2f, map.getHeight() - 5);
        assertTrue(shown(R.id.fl_soil));
    }

    /** M8: 精准施肥 leaves the map for the fertilization catalogue. */
    @Test
    public void jumpsToFertilizationCatalogue() throws Exception {
        start();
        activity.findViewById(R.id.ll_jzsf).performClick();
        assertFalse(shown(R.id.ll_main_map));
        assertEquals("施肥库", activity.getTitle().toString());
    }

    /** M9: tab 1's search filters the markers by name, plant gardens too (c2); a name that matches nothing leaves none. */
    @Test
    public void searchFiltersMarkersByName() throws Exception {
        start();
        SearchView search = openSearch(activity);
        search.setQuery("暖棚", true);
        TestSupport.waitUntil(() -> keys().equals(Arrays.asList("2:1")));
        search.setQuery("无此园区", true);
        TestSupport.idle(1000);
        assertEquals(new ArrayList<String>(), keys());
    }

    /** The launcher's map, once the weather and the nearby markers are in. */
    private void start() throws Exception {
        activity = (MainActivity) TestSupport.launch();
        map = activity.findViewById(R.id.bmapView);
        TestSupport.waitUntil(() -> !text(activity, R.id.tv_weather).isEmpty()
                && keys().containsAll(Arrays.asList("1:1", "2:1", "3:1")));
    }

    private void logInNewUser() throws Exception {
        TestSupport.keep(TestSupport.post("user_login/third_login", "{\"channel\":\"test\",\"channelId\":\""
                + UUID.randomUUID() + "\"}", null).getAsJsonObject("result"));
    }

    /** The buy prompt, then 支付宝 in the channel sheet. */
    private void buyCard() {
        TestSupport.waitUntil(() -> shown(R.id.ll_buy_soil_datas));
        activity.findViewById(R.id.btn_buy_soil_datas).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photo_album).performClick();
    }

    /** Pans the map onto the point and taps the marker there (its icon stands above the point). */
    private void tapMarkerAt(LatLng point) {
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        tap(map.getWidth() / 2f, map.getHeight() / 2f - 10);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private LinearLayout soilRows() {
        return activity.findViewById(R.id.ll_soildatas);
    }

    /** "type:id" of each marker on the map (1 pick garden, 2 plant garden, 3 station). */
    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (Marker marker : markers()) {
            MainMapFragment.MakerParams params = (MainMapFragment.MakerParams) marker.getExtraInfo().getSerializable("info");
            keys.add(params.getType() + ":" + params.getId());
        }
        return keys;
    }

    /** Whether every marker has the given visibility. */
    private boolean visible(boolean visible) throws Exception {
        Field field = Marker.class.getDeclaredField("visible");
        field.setAccessible(true);
        for (Marker marker : markers()) {
            if (field.getBoolean(marker) != visible) {
                return false;
            }
        }
        return !markers().isEmpty();
    }

    @SuppressWarnings("unchecked")
    private List<Marker> markers() {
        try {
            Field field = map.getMap().getClass().getDeclaredField("markers");
            field.setAccessible(true);
            return (List<Marker>) field.get(map.getMap());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
