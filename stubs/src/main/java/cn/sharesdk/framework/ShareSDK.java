// Stand-in for ShareSDK (2.x API): sign-in and sharing as on a device with none of the platforms' apps.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
