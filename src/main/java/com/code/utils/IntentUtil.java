/*
 * Gathers static helpers that each build an explicit Intent for one app screen, put the extras
 * that screen reads under fixed string keys, and start it from the given context. Two helpers work
 * differently: one opens the dialer and one opens Baidu map navigation. The keys here must match
 * what the target activities read, such as "arg_id" for the three detail screens and "action_id"
 * for BaseContainFragmentActivity. Only startPostedActivity checks login before launching.
 */
package com.code.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.code.R;
import com.code.ui.BaseContainFragmentActivity;
import com.code.ui.BuyOrderActivity;
import com.code.ui.BuyOrderDiActivity;
import com.code.ui.CommonWebViewActivity;
import com.code.ui.ImageBrowseActivity;
import com.code.ui.LoginActivity;
import com.code.ui.MyApplication;
import com.code.ui.PostedActivity;
import com.code.ui.ProduceDetailActivity;
import com.code.ui.SettingActivity;
import com.code.ui.ZizhaiyuanDetailActivity;
import com.code.ui.ZizhongyuanDetailActivity;
import com.code.vo.BuyOrderVo;
import com.code.vo.BuyOrderVoDi;

import java.util.ArrayList;

public class IntentUtil {
    public static void startImageBrowseActivity(Context context, ArrayList<String> mPhotoUrls, View view, int position) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("images", mPhotoUrls);
        context.startActivity(intent);
    }
    public static void startWebViewActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Opens the same web view as startWebViewActivity, but flags it with "is_news" and adds the
     * follow status and the id under "new_id".
     */
    public static void startNewDetailActivity(Context context, String url,int followStatus,int id,String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_news", true);
        intent.putExtra("followStatus",followStatus);
        intent.putExtra("new_id",id);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    public static void startSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reuses the fragment container with the fixed action id "action_id_plantlist". The three
     * plantlist_ extras carry the list query alongside that action.
     */
    public static void startPlantListActivity(Context context, String libid, String plantType, String libType,String title) {
        Intent intent = new Intent(context, BaseContainFragmentActivity.class);
        intent.putExtra("action_id", "action_id_plantlist");
        intent.putExtra("plantlist_libid", libid);
        intent.putExtra("plantlist_plantType", plantType);
        intent.putExtra("plantlist_libType", libType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        context.startActivity(loginIntent);
    }

    public static void startProduceDetailActivity(Context context, int id) {
        Intent intent = new Intent(context, ProduceDetailActivity.class);
        intent.putExtra("arg_id", id);
        context.startActivity(intent);
    }

    public static void startZizhongyuanDetailActivity(Context context, int id) {
        Intent intent = new Intent(context, ZizhongyuanDetailActivity.class);
        intent.putExtra("arg_id", id);
        context.startActivity(intent);
    }
    public static void startZizhaiyuanDetailActivity(Context context, int id) {
        Intent intent = new Intent(context, ZizhaiyuanDetailActivity.class);
        intent.putExtra("arg_id", id);
        context.startActivity(intent);
    }

    /**
     * Passes actionId through as the "action_id" extra, the same key that startPlantListActivity
     * fills with its fixed value.
     */
    public static void startBaseFragmentContainActivity(Context context, String actionId ,String title) {
        Intent intent = new Intent(context, BaseContainFragmentActivity.class);
        intent.putExtra("action_id", actionId);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }

    public static void startNavigation(Context context, LatLng startPoint, LatLng endPoint) {

        // If either point is null, for example because there is no location fix yet, this shows
        // the location-failed toast and launches nothing.
        if (startPoint == null || endPoint == null) {
            Toast.makeText(context, R.string.getlocation_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        NaviParaOption para = new NaviParaOption()
                .startPoint(startPoint).endPoint(endPoint)
                .startName("当前位置").endName("终点");

        try {
            // Allows the SDK to use its web navigation. If opening still throws
            // BaiduMapAppNotSupportNaviException, the error is only printed and the user sees
            // nothing.
            BaiduMapNavigation.setSupportWebNavi(true);
            BaiduMapNavigation.openBaiduMapNavi(para, context);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both order launchers put the whole value object under "arg_datas". This means BuyOrderVo and
     * BuyOrderVoDi must be types that Intent.putExtra accepts, such as Serializable or Parcelable.
     */
    public static void startBuyOrderActivity(Context context, BuyOrderVo buyOrderVo) {
        Intent buyorderIntent = new Intent(context, BuyOrderActivity.class);
        buyorderIntent.putExtra("arg_datas", buyOrderVo);
        context.startActivity(buyorderIntent);
    }

    public static void startBuyOrderDiActivity(Context context, BuyOrderVoDi buyOrderVo) {
        Intent buyorderIntent = new Intent(context, BuyOrderDiActivity.class);
        buyorderIntent.putExtra("arg_datas", buyOrderVo);
        context.startActivity(buyorderIntent);
    }

    public static void startPostedActivity(Context context, int postedAction,String plateId) {

        // The posting screen opens only when checkIsLoginAndStartLoginActivity returns true;
        // otherwise this method does nothing more.
        if (MyApplication.getInstance()
                .checkIsLoginAndStartLoginActivity(context)) {
            Intent intent = new Intent(context, PostedActivity.class);
            intent.putExtra("arg_action_id", postedAction);
            // When plateId is empty or null, the extra is left out entirely, so the receiver sees
            // a missing extra rather than an empty string.
            if(!TextUtils.isEmpty(plateId)){
                intent.putExtra("plateId", plateId);
            }
            context.startActivity(intent);
        }

    }

    public static void call(Context context,String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // number is not encoded, so "123" becomes "tel:123".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + phone));
        // NEW_TASK lets this start from a context that is not an activity, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
