// Stand-in for the Baidu map SDK's LatLng: a BD-09 point (decimal degrees).
package com.baidu.mapapi.model;

public class LatLng {
    public static final Creator CREATOR = new Creator();

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }

    /** The SDK's factory; its method name keeps the SDK's spelling. */
    public static class Creator {
        public LatLng creatFromBaidu(double latitude, double longitude) {
            return new LatLng(latitude, longitude);
        }
    }
}
