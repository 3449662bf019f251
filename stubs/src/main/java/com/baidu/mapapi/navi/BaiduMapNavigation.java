// Stand-in for the Baidu navigation SDK's BaiduMapNavigation: behaves as on a device without the Baidu map app,
// so opening navigation always throws BaiduMapAppNotSupportNaviException (no web navigation is opened).
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void setSupportWebNavi(boolean support) {
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        throw new BaiduMapAppNotSupportNaviException("the Baidu map app is not installed");
    }
}
