/*
 * Groups static helpers for Android UI code: API-level checks, a phone-or-tablet guess from the
 * screen configuration, bitmap byte size, conversion between an Intent and fragment arguments,
 * shown or hidden switching of views, and popping a fragment back stack. The size checks call the
 * version checks first so that configuration fields added in later API levels are read only on
 * devices that have them. The Intent and Bundle converters are inverses that carry the data Uri
 * under the "_uri" key.
 */
package com.code.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class UiUtilities {

    /**
     * isHoneycombMR2Tablet requires the smallest width to exceed this, so exactly 720dp does not
     * count as a tablet.
     */
    private static final int TABLET_SMALLEST_SCREEN_WIDTH_DP = 720;
    /**
     * isHoneycombMR2Phone requires the smallest width to be below this, so widths from 600 to
     * 720dp are neither phone nor MR2 tablet.
     */
    private static final int SEVEN_INCH_TABLET_SMALLEST_SCREEN_WIDTH_DP = 600;

    private UiUtilities() {
    }

    /**
     * 是否为Gingerbread(API 9)及以上
     */
    public static boolean isGingerbread() {
        // Each version check compares the running SDK level with a constant, so it is true on that
        // release and every later one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 是否为Honeycomb(API 11)及以上
     */
    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    /**
     * 是否为HoneycombMR1(API 12)及以上
     */
    public static boolean isHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * 是否为HoneycombMR2(API 13)及以上
     */
    public static boolean isHoneycombMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * 是否为IceCreamSandwich(API 14)及以上
     */
    public static boolean isIceCreamSandwidch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 是否为JellyBean(API 16)及以上
     */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 是否为JellyBeanMR1(API 17)及以上
     */
    public static boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 是否为KitKat(API 19)及以上
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否为Lollipop(API 21)及以上
     */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 大于等于Build.VERSION_CODES.HONEYCOMB的版本 
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) private static boolean isHoneycombTablet(Context context) {
        // 布局分4类:small、large、normal、xlarge  
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * 大于等于Build.VERSION_CODES.HONEYCOMB_MR2的版本
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) private static boolean isHoneycombMR2Tablet(Context context) {
        // 平板：只有大于720dp才是平板
        return context.getResources().getConfiguration().smallestScreenWidthDp > TABLET_SMALLEST_SCREEN_WIDTH_DP;
    }

    /**
     * 判断是否为手机
     */
    public static boolean isPhone(Context context) {
        // A device counts as a phone only on API 13 or later, so older releases give false even
        // for small screens. Example: smallestScreenWidthDp 360 on API 21 with a normal layout is
        // not a tablet, passes the API check and 360 < 600, so true.
        return !isTablet(context) && isHoneycombMR2() && isHoneycombMR2Phone(context);
    }

    /**
     * 返回是否为平板
     * @return 大于等于HONEYCOMB_MR2且最小屏宽大于720dp,或大于等于HONEYCOMB且屏幕尺寸为xlarge
     */
    public static boolean isTablet(Context context) {
        // && binds tighter than ||, so this is (API 13+ and width > 720dp) or (API 11+ and xlarge
        // layout). Example: width 800 on API 21 is a tablet by the first test; width 650 on a
        // large, not xlarge, layout is neither tablet nor phone.
        return isHoneycombMR2() && isHoneycombMR2Tablet(context) || isHoneycomb() && isHoneycombTablet(context);
    }

    /**
     * 返回是否为手机尺寸
     * @return 最小屏宽是否小于600dp
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) public static boolean isHoneycombMR2Phone(Context context) {
        // 手机：最小屏宽小于SEVEN_INCH_TABLET_SMALLEST_SCREEN_WIDTH_DP
        return context.getResources().getConfiguration().smallestScreenWidthDp < SEVEN_INCH_TABLET_SMALLEST_SCREEN_WIDTH_DP;
    }


    /**
     * Returns the bytes the pixel data occupies; from API 12 getByteCount is used, before that the
     * size is computed from row stride and height.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (isHoneycombMR1()) {
            return getBitmapSizeHoneycombMR1(bitmap);
        } else {
            return getBitmapSizeDefault(bitmap);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static int getBitmapSizeHoneycombMR1(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    private static int getBitmapSizeDefault(Bitmap bitmap) {
        // getRowBytes is the stride of one row, so a bitmap with 400 bytes per row and height 50
        // gives 400 * 50 = 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    
    
    /**
     * 将当前获取的数据写入到bundle之中
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent != null) {

            final Uri data = intent.getData();
            if (data != null) {
                // Stored under "_uri" so fragmentArgumentsToIntent can find it and set it back as
                // the Intent data.
                arguments.putParcelable("_uri", data);
            }
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // Extras are copied after the Uri, so an extra itself named "_uri" replaces it.
                arguments.putAll(intent.getExtras());
            }
        }
        return arguments;
    }
    /**
     * 将当前获取的数据写入到intent之中
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments != null) {
            final Uri data = arguments.getParcelable("_uri");
            if (data != null) {
                intent.setData(data);
            }
            // putExtras copies every entry including "_uri", so that key is removed next to leave
            // only the original extras beside the restored data.
            intent.putExtras(arguments);
            intent.removeExtra("_uri");
        }
        return intent;
    }

    /**
     * 设置view带有动画切换
     * @param resId  要设置的view的id
     */
    public static void setShowViewWithAnimation(Activity activity, int resId, boolean visible) {
        setShowView(activity, resId, visible, true);
    }

    /**
     * 设置view没有动画切换
     * @param resId  要设置的view的id
     */
    public static void setShowView(Activity activity, int resId, boolean visible) {
        setShowView(activity, resId, visible, false);
    }

    private static void setShowView(Activity activity, int resId, boolean visible, boolean animate) {
        if (activity != null) {
            final View view = activity.findViewById(resId);
            final int visibility = visible ? View.VISIBLE : View.GONE;
            // Acts only when the view exists and its visibility would change, so calling with the
            // current state neither restarts a fade nor touches the view; hiding uses GONE, so the
            // view also gives up its layout space.
            if (view != null && view.getVisibility() != visibility) {
                if (animate) {
                    final int animationId = visible ? android.R.anim.fade_in : android.R.anim.fade_out;
                    view.startAnimation(AnimationUtils.loadAnimation(activity, animationId));
                }
                view.setVisibility(visibility);
            }
        }
    }


    /**
     * 设置布局中view的显示或隐藏
     */
    public static void setShowView(View layout, int resId, boolean visible) {
        // Unlike the Activity form, this sets visibility even when it is unchanged and never
        // animates.
        if (layout != null) {
            final View view = layout.findViewById(resId);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 清除Fragment回退栈
     */
    public static void clearBackStack(FragmentManager manager) {
        if (manager != null) {
            // count is read once before the loop, so one pop is requested per entry present at the
            // start; a null manager does nothing.
            final int count = manager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                manager.popBackStack();
            }
        }
    }

    /**
     * 清除Fragment回退栈，留栈顶
     */
    public static void clearBackStackButLast(FragmentManager manager) {
        if (manager != null) {
            // Each pop removes the top entry, so count minus one pops leave only the
            // earliest-added entry; with zero entries count is -1 and the loop does not run.
            final int count = manager.getBackStackEntryCount() - 1;
            for (int i = 0; i < count; i++) {
                manager.popBackStack();
            }
        }
    }


}
