/*
 * Provides one app-wide holder for a Baidu location client that takes a single high-accuracy fix
 * on request, keeps the latest fix, and posts each fix as a BDLocation event on the default
 * EventBus. Callers get the instance through getInstance and call startGetLocation, then either
 * subscribe to BDLocation events or read getLocation afterwards. finalizeLocation stops the
 * client, so the next start builds a fresh one with a new listener.
 */
package com.code.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

import de.greenrobot.event.EventBus;

public class GetLocationUtil {
    private static Context mContext = null;

    private static GetLocationUtil mInstance = null;

    private GetLocationUtil() {
    }

    public static GetLocationUtil getInstance(Context context) {
        try {
            // Refreshed on every call, so a client built later uses the application context passed
            // most recently. A null context throws here, the exception is caught, and the current
            // instance is returned, which is null before the first successful call.
            mContext = context.getApplicationContext();
            if (mInstance == null) {
                synchronized (GetLocationUtil.class) {
                    if (mInstance == null) {
                        mInstance = new GetLocationUtil();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    private LocationClient mLocationClient;
    public void startGetLocation() {
        // Built lazily on the first call, and built again after finalizeLocation has cleared it.
        if (mLocationClient == null) {
            initLocation();
        }
        // Stopping before starting restarts the client, so each call requests a new one-shot fix
        // (scan span 0) even while an earlier request is still running.
        mLocationClient.stop();
        mLocationClient.start();

    }
    /**
     * Null until the listener receives its first fix; getLocation returns it as it is.
     */
    private BDLocation mCurrentLocation;

    private void initLocation() {

        mLocationClient = new LocationClient(mContext);
        //声明LocationClient类

        mLocationClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setAddrType("all");
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02,gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setPriority(1);
        mLocationClient.setLocOption(option);

    }

    public void finalizeLocation(){
        if(mLocationClient!=null){
            mLocationClient.stop();
            mLocationClient=null;
        }
    }

    public BDLocation getLocation(){
        return mCurrentLocation;
    }

    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            // Stored before posting, so a subscriber that calls getLocation while handling the
            // event already sees this fix.
            mCurrentLocation = location;
            MyLogUtil.d("GetLocationUtil", "current location======="+point);
            EventBus.getDefault().post(location);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
