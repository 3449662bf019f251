/*
 * Runs one Baidu geocode search (address to coordinates) or reverse geocode search (coordinates to
 * address) and passes the result to the SearchResultCallBack given with that request. The GeoCoder
 * is created in the constructor and destroyed as soon as any result arrives, so each instance
 * serves a single search.
 */
package com.code.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class SearchLocationUtil {
    private static Context mContext;
    GeoCoder mSearch = null;

    private SearchResultCallBack mCallBack;
    public SearchLocationUtil(Context context){
        mContext = context.getApplicationContext();
        initSearch();
    }
    private void initSearch(){
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
    }
    /**
     * A null latLng starts nothing and leaves the earlier callback in place.
     */
    public void startReverseGeoSearch(LatLng latLng,SearchResultCallBack callBack){
        if(latLng !=null) {
            mCallBack = callBack;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latLng));
        }
    }

    public void startGeoSearch(String city,String address,SearchResultCallBack callBack){
        // The callback is stored even when city and address are both empty; in that case no search
        // starts and the callback is never called.
        mCallBack = callBack;
        if(!TextUtils.isEmpty(address) || !TextUtils.isEmpty(city)) {
            mSearch.geocode(new GeoCodeOption().city(city).address(address));
        }
    }
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            onDestorySearch();
            MyLogUtil.e("onGetGeoCodeResult======");
            if (result != null
                    && result.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到结果
            }
            // A geocode result that carries an error code is still passed to callBackGeo; only a
            // null result is dropped, so callers check result.error themselves.
            if (result == null) {
                return;
            }
            MyLogUtil.e("result.getLocation()======"+result.getLocation());
            if(mCallBack!=null){
                mCallBack.callBackGeo(result);
            }
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            onDestorySearch();
            MyLogUtil.e("onGetReverseGeoCodeResult======");

            // Unlike the forward search, a reverse result with any error is not passed on, so
            // callBackReverseGeo only receives results without errors.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到结果
            } else {
                MyLogUtil.e("result.getCityCode()======"+result.getAddress());
                if(mCallBack!=null){
                    mCallBack.callBackReverseGeo(result);
                }
            }
        }
    };

    private void onDestorySearch(){
        mSearch.destroy();
    }

    public interface SearchResultCallBack{
        void callBackGeo(GeoCodeResult result);
        void callBackReverseGeo(ReverseGeoCodeResult result);
    }

}
