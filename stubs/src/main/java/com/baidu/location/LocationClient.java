// Stand-in for the Baidu location SDK's LocationClient: there is no device to ask, so the position is the Java
// system property "stub.location" = "latitude,longitude,city,cityCode,address" (BD-09; the app reads the point and
// the city code). Unset or unreadable: no fix, and the listeners are never called. Fixes arrive on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(this::report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void report() {
        BDLocation fix = readSetting();
        if (!started || fix == null) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
        if (option.scanSpan >= 1000) {
            handler.postDelayed(this::report, option.scanSpan);
        }
    }

    private static BDLocation readSetting() {
        String setting = System.getProperty("stub.location");
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",", 5);
        try {
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    parts.length > 3 ? parts[3].trim() : null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
