/*
 * Shows a map centred on the device's location, with a panel of soil readings, the address and
 * weather for a chosen point, and markers for three kinds of nearby places, and sells soil data
 * access through WeChat or Alipay. A location fix or a map tap becomes the current point.
 * navigateTo and the map-click listener then start the soil, address, weather and nearby-place
 * lookups, and their callbacks fill the panel and add markers to mUserMarks. Marker visibility
 * follows the zoom, and marker taps open detail screens or an info window. Buying runs four steps
 * in order: price lookup, order save, payment parameters and the payment helper, which share the
 * stored price, channel and saved order.
 */
package com.code.ui.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.code.R
import com.code.ui.EditMyInfoActivity
import com.code.ui.MyApplication
import com.code.ui.views.BottomSheetDialog
import com.code.ui.views.drawable.ThemeDrawable
import com.code.utils.AliPayUtils
import com.code.utils.Constants
import com.code.utils.GetDataUtil
import com.code.utils.GetLocationUtil
import com.code.utils.GsonService
import com.code.utils.IntentUtil
import com.code.utils.MyLogUtil
import com.code.utils.NetHttpClient
import com.code.utils.PayUtils
import com.code.utils.ScreenUtilities
import com.code.utils.SearchLocationUtil
import com.code.utils.SpUtils
import com.code.utils.WechatPayUtil
import com.code.vo.GetPayParamsRequestVo
import com.code.vo.GetPayParamsResultVo
import com.code.vo.GetSoilDaoqiTimeResultVo
import com.code.vo.GetSoilDatasRequestVo
import com.code.vo.GetSoilDatasResultVo
import com.code.vo.GetSoilPriceResultVo
import com.code.vo.OrderSaveRequestVo
import com.code.vo.OrderSaveResultVo
import com.code.vo.WeatherVo
import com.code.vo.ZhihuinongyezhanResultVo
import com.code.vo.ZizhaiyuanItemResultVo
import com.code.vo.ZizhongyuanItemResultVo
import com.code.vo.eventbus.ClickBottonTabEvent
import com.code.vo.eventbus.MapSearchEvent
import com.code.vo.eventbus.UpdateSuccessInfoEvent
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import de.greenrobot.event.EventBus

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

/**
 * Acts as the click listener for every button wired in setupView and, once registerEventBus has
 * run, as an EventBus subscriber for map search and info update events.
 */
class MainMapFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Preference key for whether the soil panel is switched on; every read of it defaults to
         * true, so the panel starts open until the user turns it off.
         */
        private val SP_KEY_SOIL_SWITCH = "sp_key_soil_switch"
    }

    internal var mMapView: MapView? = null
    internal var mBaiduMap: BaiduMap? = null
    internal var mSoilLayout: FrameLayout? = null
    internal var mSoilDatasLayout: LinearLayout? = null
    internal var mAddressView: TextView? = null
    internal var mWeatherView: TextView? = null
    internal var tv_soil_switch: TextView? = null
    internal var tv_soil_price: TextView? = null
    internal var tv_nianka_days: TextView? = null
    internal var iv_soil_switch: ImageView? = null
    /**
     * Purchase prompt; made visible only inside showSoilBuy once a price reply arrives, and hidden
     * by hideSoilBuy.
     */
    internal var mBuySoilLayout: LinearLayout? = null
    /**
     * Point that the panel and markers currently describe; set by navigateTo and by a map tap, and
     * reused by the search event, the info update event and a successful payment. It stays null
     * until one of those has run.
     */
    var mCurrentLocation: LatLng? = null
    /**
     * Markers added by the three add methods, each with its rendered bitmap; clearMakers recycles
     * the bitmaps and empties this list together with the map overlays.
     */
    private val mUserMarks = ArrayList<MakerData>()
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Price list from the last showSoilBuy lookup; publisher builds an order only when this holds
     * at least one entry, and it uses the first one.
     */
    private var mGetSoilPriceResultVo: GetSoilPriceResultVo? = null
    /**
     * Search text sent with all three nearby-place queries; empty until a MapSearchEvent sets it,
     * then kept for later taps and location moves.
     */
    private var mCurrentSearchString: String = ""

    override fun initView(): View {
        var layoutView = mInflater.inflate(R.layout.fragment_main_map, null)
        setupView(layoutView)
        return layoutView
    }

    override fun registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so the check lets this method
        // run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun showSoilLayout() {
        try {
            // With the preference unset the panel is shown; any exception leaves the panel's
            // visibility as it was.
            var soilOpen = SpUtils.getInstance(activity).getBoolean(SP_KEY_SOIL_SWITCH, true);
            if (mSoilLayout != null && soilOpen) {
                mSoilLayout!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    fun hideSoilLayout() {
        if (mSoilLayout != null) {
            mSoilLayout!!.visibility = View.GONE
        }
    }

    fun resumeMap() {
        if (mMapView != null) {
            mMapView!!.onResume()
        }
    }


    private fun setupView(layoutView: View) {
        mMapView = layoutView.findViewById(R.id.bmapView) as MapView
        mBaiduMap = mMapView!!.getMap()
        mBaiduMap!!.setMyLocationEnabled(true)
        // The location thread only posts navigateTo to the UI thread, and setupView is itself
        // running there, so the view lookups below finish before navigateTo can reach the soil and
        // address views.
        goToCurrentLocation()
        mSoilLayout = layoutView.findViewById(R.id.fl_soil) as FrameLayout
        mSoilDatasLayout = layoutView.findViewById(R.id.ll_soildatas) as LinearLayout
        mBuySoilLayout = layoutView.findViewById(R.id.ll_buy_soil_datas) as LinearLayout
        mAddressView = layoutView.findViewById(R.id.tv_address) as TextView
        mWeatherView = layoutView.findViewById(R.id.tv_weather) as TextView
        tv_soil_switch = layoutView.findViewById(R.id.tv_soil_switch) as TextView
        tv_soil_price = layoutView.findViewById(R.id.tv_soil_price) as TextView
        tv_nianka_days = layoutView.findViewById(R.id.tv_nianka_days) as TextView
        iv_soil_switch = layoutView.findViewById(R.id.iv_soil_switch) as ImageView
        layoutView.findViewById<View>(R.id.ll_jzsf).setOnClickListener(this)
        layoutView.findViewById<View>(R.id.iv_close).setOnClickListener(this)
        layoutView.findViewById<View>(R.id.ll_back_location).setOnClickListener(this)
        layoutView.findViewById<View>(R.id.ll_soil_switch).setOnClickListener(this)
        layoutView.findViewById<View>(R.id.btn_buy_soil_datas).setOnClickListener(this)
        // Listeners are attached only after mBaiduMap is set above, since each of these four
        // methods dereferences it.
        onMapClicked()
        setupSoilSwitch()
        onMarkerClicked()
        onMapStatusChanged()
    }


    private fun setupSoilSwitch() {
        // The switch text, colour and icon always follow the stored flag, and the panel is shown
        // or hidden to match, so a toggle in onClick only needs to flip the flag and call this.
        var soilOpen = SpUtils.getInstance(activity).getBoolean(SP_KEY_SOIL_SWITCH, true);
        if (soilOpen) {
            if (tv_soil_switch != null) {
                tv_soil_switch!!.setTextColor(resources.getColor(R.color.colorPrimary))
            }
            if (tv_soil_switch != null) {
                tv_soil_switch!!.setText(getString(R.string.close_turangshuju))
            }
            if (iv_soil_switch != null) {
                iv_soil_switch!!.setImageResource(R.drawable.icon_soil_open)
            }
            showSoilLayout()
        } else {
            if (tv_soil_switch != null) {
                tv_soil_switch!!.setTextColor(resources.getColor(R.color.gray))
            }
            if (iv_soil_switch != null) {
                iv_soil_switch!!.setImageResource(R.drawable.icon_soil_close)
            }
            if (tv_soil_switch != null) {
                tv_soil_switch!!.setText(getString(R.string.open_turangshuju))
            }
            hideSoilLayout()
        }
    }

    /**
     * The background thread polls until GetLocationUtil returns a non-null fix. The map is then
     * moved on the UI thread, because navigateTo touches views and the map, unless the fragment
     * has left its activity meanwhile (a closed or recreated screen).
     */
    fun goToCurrentLocation() {
        Thread() {
            run {
                var location: BDLocation? = null
                // Wait until a location fix is available
                do {
                    // Each pass asks GetLocationUtil again straight away; the thread ends only
                    // once a fix is returned.
                    location = GetLocationUtil.getInstance(activity).getLocation();
                } while (location == null)
                activity?.runOnUiThread() {
                    run {
                        if (isAdded) navigateTo(location)
                    }
                }
            }
        }.start()


    }

    /**
     * Requires a non-null location. Moves the map to the fix, puts the location dot there, stores
     * the point as mCurrentLocation and then requests soil data, address, weather and the three
     * kinds of nearby places.
     */
    fun navigateTo(location: BDLocation?) {
        var ll = LatLng.CREATOR.creatFromBaidu(location!!.latitude, location.longitude)
        // Zoom is applied at once while only the move to the new centre is animated; 18 is above
        // the threshold of 16 in checkShowMarker, so markers stay visible when the move finishes.
        var msUpdate = MapStatusUpdateFactory.zoomTo(18.0f)
        mBaiduMap!!.setMapStatus(msUpdate)
        var u = MapStatusUpdateFactory.newLatLng(ll)
        mBaiduMap!!.animateMapStatus(u)
        val locData = MyLocationData.Builder().latitude(location.latitude).longitude(location.longitude).build()
        mBaiduMap!!.setMyLocationData(locData)
        mCurrentLocation = ll
        getSoilDatas(ll)
        getCurrentAddress(ll)
        getWeather(ll)
        // Old markers and their bitmaps go before the three nearby queries, so only this point's
        // places end up on the map.
        clearMakers()
        getNearbyZizhaiyuan(ll)
        getNearbyZizhongyuan(ll)
        getNearbyZhihuinongyefuwuzhan(ll)
    }

    private fun onMapClicked() {
        // A tap makes the tapped point current and repeats navigateTo's lookups without moving the
        // camera or the location dot.
        mBaiduMap!!.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                mCurrentLocation = latLng
                clearMakers()
                getNearbyZizhaiyuan(latLng)
                getNearbyZizhongyuan(latLng)
                getNearbyZhihuinongyefuwuzhan(latLng)
                getSoilDatas(latLng)
                getCurrentAddress(latLng)
                getWeather(latLng)
                // The previous point's soil rows, address and weather text are emptied so they are
                // not shown for the new point; the replies fill them in as they arrive. The panel
                // is shown again in case iv_close hid it, unless the soil switch is off.
                mSoilDatasLayout!!.removeAllViews()
                mAddressView!!.setText("")
                mWeatherView!!.setText("")
                showSoilLayout()
            }

            override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
                return false
            }
        })
    }

    /**
     * 获取当前地址
     */
    private fun getCurrentAddress(latLng: LatLng) {
        // A new SearchLocationUtil is made for each lookup. The address is province, city,
        // district and street joined with no separator, so parts A, B, C and D give ABCD; with no
        // result or no address detail the view keeps its current text.
        SearchLocationUtil(activity).startReverseGeoSearch(latLng, object : SearchLocationUtil.SearchResultCallBack {
            override fun callBackGeo(result: GeoCodeResult) {}
            override fun callBackReverseGeo(result: ReverseGeoCodeResult?) {
                if (result != null && result.addressDetail != null) {
                    var address = result.addressDetail.province + result.addressDetail.city + result.addressDetail.district + result.addressDetail.street
                    mAddressView!!.setText(address)
                }
            }
        });


    }

    /**
     * Runs its own reverse geocode to get the city, then fetches the weather for that city on a
     * new thread, because the blocking HttpURLConnection read cannot run on the UI thread.
     */
    private fun getWeather(latLng: LatLng) {
        SearchLocationUtil(activity).startReverseGeoSearch(latLng, object : SearchLocationUtil.SearchResultCallBack {
            override fun callBackGeo(result: GeoCodeResult) {
            }

            override fun callBackReverseGeo(result: ReverseGeoCodeResult?) {
                if (result != null && result.addressDetail != null) {
                    Thread(Runnable() {
                        run {
                            val city = result.addressDetail.city
                            try {
                                // The city name is appended as is to Constants.WEATHER_PRE, with
                                // 5-second connect and read timeouts.
                                val url = URL(Constants.WEATHER_PRE + city)
                                val connection = url.openConnection() as HttpURLConnection
                                connection.requestMethod = "GET"
                                connection.connectTimeout = 5000
                                connection.readTimeout = 5000
                                val input = connection.inputStream
                                val reader = BufferedReader(InputStreamReader(input))
                                val response = StringBuilder()
                                var line = reader.readLine()
                                while (line != null) {
                                    response.append(line)
                                    line = reader.readLine()
                                }
                                reader.close()
                                connection.disconnect()
                                Log.i("TAG", "weather-==========" + response.toString())
                                setupWeatherUI(response.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }).start()
                }
            }
        });
    }

    /**
     * Called from the weather thread; parsing and the view update are posted to the UI thread, and
     * nothing happens if the fragment has no activity. Only a status of 200 is shown: the first
     * forecast entry's type, four spaces, then the temperature and the degree string. An empty
     * forecast or missing data throws inside the try and leaves the view unchanged.
     */
    fun setupWeatherUI(json: String) {
        activity?.runOnUiThread() {
            run {
                if (!TextUtils.isEmpty(json)) {
                    val weatherVo = GsonService.parseJson(json, WeatherVo::class.java)
                    if (weatherVo != null) {
                        if (weatherVo.status == 200) {
                            try {
                                mWeatherView!!.text = weatherVo.data.forecast[0].type + "    " + weatherVo.data.wendu + getString(R.string.du)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取土壤数据
     */
    fun getSoilDatas(location: LatLng) {
        // The coordinates are sent as strings in a Gson-built JSON body posted to
        // soilInfo/queryByTude.
        var requst = GetSoilDatasRequestVo()
        requst.setLatitude("" + location.latitude.toString())
        requst.setLongitude("" + location.longitude.toString())
        var gson = Gson()
        var requst_json = gson.toJson(requst)
        var params = StringEntity(requst_json, "UTF-8");
        NetHttpClient.post(activity, "soilInfo/queryByTude", params, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                val response = String(responseBody)
                // An empty body or a null parse result changes nothing on screen.
                if (!TextUtils.isEmpty(response)) {
                    MyLogUtil.d("CouponsFragment", "土壤数据返回=========" + response)
                    var resultVo = GsonService.parseJson(response, GetSoilDatasResultVo::class.java)
                    if (resultVo != null) {
                        // A code of "1101" empties the soil rows and the expiry line, then
                        // triggers the price lookup and buy prompt. Any other code hides the prompt and
                        // rebuilds the rows. createSoilView with a null result just empties the
                        // layout, and the expiry time is fetched only when there is data.
                        if ("1101".equals(resultVo.code)) {
                            createSoilView(null)
                            tv_nianka_days!!.visibility = View.GONE
                            showSoilBuy()
                        } else {
                            hideSoilBuy()
                            if (resultVo.result != null) {
                                createSoilView(resultVo)
                                getSoilDaoqiTime()
                            } else {
                                createSoilView(resultVo)
                            }
                        }
                    }

                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                // A failed request only prints the error; the panel keeps whatever was last shown
                // or cleared.
                error?.printStackTrace()
            }

            override fun onFinish() {
                super.onFinish()
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_jzsf -> {
                // Posts tab index 1 for whichever subscriber handles bottom-tab switching.
                EventBus.getDefault().post(ClickBottonTabEvent(1))
            }
            R.id.iv_close -> {
                hideSoilLayout()
            }
            R.id.ll_back_location -> {
                // Starts a new polling thread; once a fix arrives the map is recentred and every
                // lookup is repeated for it.
                goToCurrentLocation()
            }
            R.id.ll_soil_switch -> {
                // Flips the stored flag, so an unset flag reads as true and false is stored;
                // setupSoilSwitch then redraws the switch and hides the panel.
                var soilOpen = SpUtils.getInstance(activity).getBoolean(SP_KEY_SOIL_SWITCH, true);
                SpUtils.getInstance(activity).put(SP_KEY_SOIL_SWITCH, !soilOpen);
                setupSoilSwitch()
            }
            R.id.btn_buy_soil_datas -> {
                // Opens the payment channel picker; publisher later relies on the price stored by
                // showSoilBuy.
                showBottomSheet()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // mMapView is set in setupView, so this assumes the view was created.
        mMapView!!.onDestroy()
    }


    //生命周期管理
    override fun onResume() {
        super.onResume()
        // MapView needs the host's onResume and onPause forwarded so the map pauses and resumes
        // with the fragment.
        mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
        // The picker is closed without waiting and dropped, so a return from a payment app or from
        // the background shows no stale sheet; the next tap on buy builds a new one.
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog!!.dismissImmediately()
            mBottomSheetDialog = null
        }
    }


    /**
     * 生成土壤数据View
     */
    private fun createSoilView(datas: GetSoilDatasResultVo?) {
        // Rows whose value is empty or null are skipped, so three items where one value is empty
        // give two rows, in the server's order.
        mSoilDatasLayout!!.removeAllViews()
        if (datas != null && datas.result != null) {
            for (i in 0 until datas.result.size) {
                val item = datas.result[i]
                val value = item.value
                if (!TextUtils.isEmpty(value)) {
                    val name = item.name
                    createItemView(name, value)
                }
            }
        }
    }

    /**
     * 生成item
     */
    private fun createItemView(title: String, value: String?) {
        var value = value
        if (value == null) {
            value = ""
        }
        // Each row is inflated without a parent and appended to mSoilDatasLayout.
        var rootView = mInflater.inflate(R.layout.soil_data_item, null)
        var nameView = rootView.findViewById(R.id.tv_name) as TextView
        var valueView = rootView.findViewById(R.id.tv_value) as TextView
        nameView.text = title
        valueView.text = value
        mSoilDatasLayout!!.addView(rootView)
    }

    /**
     * 自摘园信息
     */
    private fun getNearbyZizhaiyuan(latLng: LatLng) {
        // Asks for page 1 within Constants.DISTANCE of the point, filtered by the current search
        // text; the reply is cast to the pick-garden result type, and a null reply adds nothing.
        GetDataUtil.getZizhaiyuanList(activity, 1, Constants.DISTANCE, mCurrentSearchString, latLng, false, object : GetDataUtil.DataCallBack {
            override fun callBack(clazz: Any?) {
                if (clazz != null) {
                    addZizhaiyuanToMap(clazz as ZizhaiyuanItemResultVo)
                }
            }

            override fun finished() {
            }
        })
    }

    /**
     * For each returned place, renders a labelled icon bitmap, adds a draggable marker at its
     * coordinates and tags it with its id and type 1 so onMarkerClicked can route the tap. The
     * bitmap is kept in mUserMarks for clearMakers to recycle; if rendering fails, the plain
     * drawable is used and null is stored. An exception stops the loop, and markers already added
     * stay.
     */
    private fun addZizhaiyuanToMap(zizhaiyuanItemResultVo: ZizhaiyuanItemResultVo?) {
        try {
            if (zizhaiyuanItemResultVo != null) {
                if (zizhaiyuanItemResultVo.result != null) {
                    val locationLists = zizhaiyuanItemResultVo.result.datas;

                    if (locationLists != null) {
                        var size = locationLists.size;
                        for (i in 0 until size) {
                            val locationList = locationLists.get(i);
                            //定义Maker坐标点
                            val latLng = LatLng.CREATOR.creatFromBaidu(locationList.latitude.toDouble(),
                                    locationList.longitude.toDouble())
                            MyLogUtil.e("自摘园的位置======" + latLng);
                            //构建Marker图标

                            var name = locationList.name
                            val iconBitmap = getMarkerBitmap(name, R.drawable.icon_pick_garden)
                            val option = MarkerOptions().position(latLng)
                                    .draggable(true);
                            if (iconBitmap != null) {
                                option.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                            } else {
                                option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_pick_garden)));
                            }
                            //在地图上添加Marker，并显示
                            val marker = mBaiduMap!!.addOverlay(option) as Marker;
                            var makerParams = MakerParams()
                            makerParams.id = locationList.id
                            makerParams.type = 1
                            var bundle = Bundle()
                            bundle.putSerializable("info", makerParams);
                            marker.setExtraInfo(bundle);
                            var makerData = MakerData()
                            makerData.marker = marker
                            makerData.bitmap = iconBitmap
                            makerData.id = locationList.id
                            makerData.type = 1
                            mUserMarks.add(makerData)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 自种园信息
     */
    private fun getNearbyZizhongyuan(latLng: LatLng) {
        // Same page, distance and search filter as getNearbyZizhaiyuan, plus an extra empty
        // argument; replies go to addZizhongyuanToMap.
        GetDataUtil.getZizhongyuanList(activity, 1, "", Constants.DISTANCE, mCurrentSearchString, latLng, false, object : GetDataUtil.DataCallBack {
            override fun callBack(clazz: Any?) {
                if (clazz != null) {
                    addZizhongyuanToMap(clazz as ZizhongyuanItemResultVo)
                }
            }

            override fun finished() {
            }
        })
    }

    /**
     * Works like addZizhaiyuanToMap, with the plant-garden icon and type 2, so a tap opens the
     * plant-garden detail screen.
     */
    private fun addZizhongyuanToMap(zizhongyuanItemResultVo: ZizhongyuanItemResultVo?) {
        try {
            if (zizhongyuanItemResultVo != null) {
                if (zizhongyuanItemResultVo.result != null) {
                    val locationLists = zizhongyuanItemResultVo.result.datas;

                    if (locationLists != null) {
                        var size = locationLists.size;
                        for (i in 0 until size) {
                            val locationList = locationLists.get(i);
                            //定义Maker坐标点
                            val latLng = LatLng.CREATOR.creatFromBaidu(locationList.latitude.toDouble(),
                                    locationList.longitude.toDouble())
                            MyLogUtil.e("自种园的位置======" + latLng);
                            //构建Marker图标

                            var name = locationList.name
                            val iconBitmap = getMarkerBitmap(name, R.drawable.icon_plant_garden)
                            val option = MarkerOptions().position(latLng)
                                    .draggable(true);
                            if (iconBitmap != null) {
                                option.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                            } else {
                                option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_plant_garden)));
                            }
                            //在地图上添加Marker，并显示
                            val marker = mBaiduMap!!.addOverlay(option) as Marker;
                            var makerParams = MakerParams()
                            makerParams.id = locationList.id
                            makerParams.type = 2
                            var bundle = Bundle()
                            bundle.putSerializable("info", makerParams);
                            marker.setExtraInfo(bundle);
                            var makerData = MakerData()
                            makerData.marker = marker
                            makerData.bitmap = iconBitmap
                            makerData.id = locationList.id
                            makerData.type = 2
                            mUserMarks.add(makerData)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 智慧农业服务站信息
     */
    private fun getNearbyZhihuinongyefuwuzhan(latLng: LatLng) {
        // Unlike the two garden queries, no distance argument is passed here.
        GetDataUtil.getZhihuinongyefuwuzhan(activity, 1, mCurrentSearchString, latLng, false, object : GetDataUtil.DataCallBack {
            override fun callBack(clazz: Any?) {
                if (clazz != null) {
                    addnongyefuwuzhanToMap(clazz as ZhihuinongyezhanResultVo)
                }
            }

            override fun finished() {
            }
        })
    }

    /**
     * Like the garden methods but with type 3 and the shop name as label. The reply's list is also
     * stored in locationLists, replacing any earlier one, because showPop looks station details up
     * there by id.
     */
    private fun addnongyefuwuzhanToMap(nongyefuwuzhan: ZhihuinongyezhanResultVo?) {
        try {
            if (nongyefuwuzhan != null) {
                if (nongyefuwuzhan.result != null) {
                    locationLists = nongyefuwuzhan.result.datas;

                    if (locationLists != null) {
                        var size = locationLists!!.size;
                        for (i in 0 until size) {
                            val locationList = locationLists!!.get(i);
                            //定义Maker坐标点
                            val latLng = LatLng.CREATOR.creatFromBaidu(locationList.latitude.toDouble(),
                                    locationList.longitude.toDouble())
                            MyLogUtil.e("智慧农业服务站的位置======" + latLng);
                            //构建Marker图标

                            var name = locationList.shopName
                            val iconBitmap = getMarkerBitmap(name, R.drawable.icon_farm_shop)
                            val option = MarkerOptions().position(latLng)
                                    .draggable(true);
                            if (iconBitmap != null) {
                                option.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                            } else {
                                option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_farm_shop)));
                            }
                            //在地图上添加Marker，并显示
                            val marker = mBaiduMap!!.addOverlay(option) as Marker;
                            var makerParams = MakerParams()
                            makerParams.id = locationList.id
                            makerParams.type = 3
                            var bundle = Bundle()
                            bundle.putSerializable("info", makerParams);
                            marker.setExtraInfo(bundle);
                            var makerData = MakerData()
                            makerData.marker = marker
                            makerData.bitmap = iconBitmap
                            makerData.id = locationList.id
                            makerData.type = 3
                            mUserMarks.add(makerData)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Stored in each marker's extra-info Bundle under the key info, which needs Serializable;
     * onMarkerClicked reads it back and acts on type.
     */
    inner class MakerParams : Serializable {
        var id: Int = 0
        var type: Int = 0//1自摘园。2自种园。3。智慧服务站
    }

    /**
     * 根据View生成Bitmap
     */
    private fun getMarkerBitmap(name: String, iconRes: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val view = View.inflate(activity, R.layout.maker_view, null)
            val tvName = view.findViewById(R.id.tv_name) as TextView
            tvName.setText(name)
            val iv_icon = view.findViewById(R.id.iv_icon) as ImageView
            iv_icon.setImageResource(iconRes)
            view.isDrawingCacheEnabled = true
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.buildDrawingCache()
            val cacheBitmap = view.drawingCache
            bitmap = Bitmap.createBitmap(cacheBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap = null
        }

        return bitmap
    }


    /**
     * One entry per marker on the map; bitmap is what clearMakers recycles, and type follows the
     * same 1, 2, 3 scheme as MakerParams.
     */
    inner class MakerData {
        var marker: Marker? = null
        var bitmap: Bitmap? = null
        var id: Int = 0
        var type: Int = 0//1自摘园。2自种园。3。智慧服务站
    }

    /**
     * Recycles each stored marker bitmap, empties the list and then removes every overlay from the
     * map, so it has to run before the nearby queries for a new point or their markers would be
     * removed too.
     */
    private fun clearMakers() {
        for (groupUserMark in mUserMarks) {
            val userBitmap = groupUserMark.bitmap
            if (userBitmap != null) {
                userBitmap.recycle()
            }
        }
        mUserMarks.clear()
        mBaiduMap!!.clear()
    }

    override fun onDestroyView() {
        // Markers and bitmaps are released and the EventBus subscription removed before the base
        // teardown, so no search or update event reaches a fragment without its views.
        clearMakers()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    private fun onMarkerClicked() {
        // Every marker added by the three add methods carries a MakerParams under info, so the
        // cast holds for them. Types 1 and 2 open detail screens, type 3 shows the station info
        // window, and returning true marks the tap as handled.
        mBaiduMap!!.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                var makerParams = marker!!.extraInfo.get("info") as MakerParams
                if (makerParams.type == 1) {
                    IntentUtil.startZizhaiyuanDetailActivity(activity, makerParams.id)
                } else if (makerParams.type == 2) {
                    IntentUtil.startZizhongyuanDetailActivity(activity, makerParams.id)
                } else if (makerParams.type == 3) {
                    showPop(marker, makerParams.id)
                }
                return true
            }
        })
    }

    private fun onMapStatusChanged() {
        mBaiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(p0: MapStatus?) {
            }

            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {

            }

            override fun onMapStatusChange(p0: MapStatus?) {
            }

            // Only the end of a zoom or pan updates marker visibility; the start and in-progress
            // callbacks do nothing.
            override fun onMapStatusChangeFinish(p0: MapStatus?) {
                checkShowMarker()
            }
        });

    }

    /**
     * 缩放到一定等级的时候显示Marker
     */
    private fun checkShowMarker() {
        // Markers are shown only at zoom 16 or closer: 15.5 hides all of them, and 16 or 18 shows
        // them. Markers added later are not touched until the next change finishes.
        val zoomLevel = mBaiduMap!!.getMapStatus().zoom
        val showMarker = zoomLevel >= 16

        for (i in mUserMarks.indices) {
            val makerData = mUserMarks.get(i)
            makerData.marker?.setVisible(showMarker)
        }
    }


    private fun getSoilDaoqiTime() {
        // Called only when the soil query returned data; an empty or missing expiry leaves the
        // line as it is, otherwise the line is made visible with the label string before the date.
        GetDataUtil.getSoilDaoqiTime(activity, false, object : GetDataUtil.DataCallBack {
            override fun callBack(clazz: Any?) {
                if (clazz != null) {
                    var getSoilDaoqiTimeResultVo = clazz as GetSoilDaoqiTimeResultVo
                    if (!TextUtils.isEmpty(getSoilDaoqiTimeResultVo.result)) {
                        tv_nianka_days!!.visibility = View.VISIBLE
                        tv_nianka_days!!.text = getString(R.string.nkdqsj) + getSoilDaoqiTimeResultVo.result//年卡到期时间：
                    }
                }
            }

            override fun finished() {
            }
        })
    }


    /**
     * Hides the purchase prompt; called when the soil query returns a code other than 1101 and
     * after a successful payment.
     */
    fun hideSoilBuy() {
        mBuySoilLayout!!.visibility = View.GONE
    }

    /**
     * Fetches the price list and only then shows the buy prompt, storing the reply in
     * mGetSoilPriceResultVo for publisher. The shown price is the first entry's sell price divided
     * by 100, so 9900 goes into the format string as 99; an empty list keeps the previous price
     * text. A failed cast or missing view is caught and printed.
     */
    private fun showSoilBuy() {
        GetDataUtil.getSoilPrice(activity, false, object : GetDataUtil.DataCallBack {
            override fun callBack(clazz: Any?) {
                if (clazz != null) {
                    try {
                        mGetSoilPriceResultVo = clazz as GetSoilPriceResultVo
                        mBuySoilLayout!!.visibility = View.VISIBLE
                        tv_nianka_days!!.visibility = View.GONE
                        if (mGetSoilPriceResultVo != null) {
                            val result = mGetSoilPriceResultVo!!.getResult()
                            if (result != null && result.size > 0) {
                                tv_soil_price!!.setText(String.format(getString(R.string.jxyykqtrsj), result.get(0).getSellPrice() / 100))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun finished() {
            }
        })
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        /** 旋转屏幕时收起底部弹窗  */
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog!!.dismiss()
        }
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Either wxpay or alipay, set by the picker just before publisher runs; getPayParams sends it,
     * and pay treats anything other than wxpay as Alipay.
     */
    var currentPayChannel: String? = null
    /**
     * First successful order/save reply; it is never cleared in this class, so every later
     * purchase attempt reuses its order number.
     */
    private var savedOrder: OrderSaveResultVo? = null
    //选择支付宝或者微信支付
    private fun showBottomSheet() {
        // Builds a new sheet each time from a two-row layout whose first row becomes WeChat and
        // second Alipay; each row sets the channel, starts publisher and dismisses the sheet.
        mBottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
        val v = LayoutInflater.from(activity).inflate(R.layout.select_icon_bottom_sheet, null)
        EditMyInfoActivity.setBackground(v, ThemeDrawable(R.array.bg_window))
        val wechatButton = v.findViewById(R.id.ll_camera) as LinearLayout
        val zhifubaoButton = v.findViewById(R.id.ll_select_from_photo_album) as LinearLayout
        var tv_one = v.findViewById(R.id.tv_one) as TextView
        var tv_two = v.findViewById(R.id.tv_two) as TextView
        tv_one.text = getString(R.string.use_wechat_pay)
        tv_two.text = getString(R.string.use_zhifubao_pay)

        wechatButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                currentPayChannel = "wxpay"
                publisher()
                mBottomSheetDialog!!.dismiss()
            }
        })

        zhifubaoButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                currentPayChannel = "alipay"
                publisher()
                mBottomSheetDialog!!.dismiss()
            }
        }
        )

        val screenUtilities = ScreenUtilities.getInstance(activity)
        // In landscape or on tablets the sheet width comes from ScreenUtilities, unless it reports
        // -1.
        if (screenUtilities!!.isOrientationLandscape || screenUtilities!!.isTablet) {
            val width = screenUtilities!!.bottomSheetWidth
            if (width != -1) {
                mBottomSheetDialog!!.setWidth(width)
            }
        }
        mBottomSheetDialog!!.contentView(v).show()
    }


    private fun publisher() {
        // Once order/save has answered, a retry pays that order instead of saving another.
        if (savedOrder != null) {
            getPayParams(savedOrder)
            return
        }
        // Builds an order for one unit of the first priced product, with sellId -1 and orderType
        // 3, and posts it to order/save; nothing is sent until a non-empty price list has been
        // loaded. The tips dialog opened in onStart is closed here on each error path, and on
        // success by getPayParams when its request finishes.
        if (mGetSoilPriceResultVo != null) {
            val result = mGetSoilPriceResultVo!!.getResult()
            if (result != null && result.size > 0) {
                val request = OrderSaveRequestVo()
                request.sellId = -1
                request.orderType = 3
                val orderDetailList = ArrayList<OrderSaveRequestVo.OrderDetail>()
                request.orderDetail = orderDetailList
                val orderDetailItem = OrderSaveRequestVo.OrderDetail()
                orderDetailItem.productId = result.get(0).getId()
                orderDetailItem.quantity = 1

                orderDetailList.add(orderDetailItem)
                val gson = Gson()
                val requst_json = gson.toJson(request)
                MyLogUtil.d("login", "土壤下单request=======" + requst_json)
                val params = StringEntity(requst_json, "UTF-8")
                NetHttpClient.post(activity, "order/save", params, object : AsyncHttpResponseHandler() {

                    override fun onStart() {
                        showTipsDialog(getString(R.string.buy_ing))
                        super.onStart()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                        val response = String(responseBody)
                        MyLogUtil.d("login", "下单result=======" + response)
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(activity, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                            dismissTipsDialog()
                        } else {
                            val gson = Gson()
                            val result = gson.fromJson(response, OrderSaveResultVo::class.java!!)
                            if (result.getSuccess()!!) {
                                savedOrder = result
                                getPayParams(result!!)
                            } else {
                                // On failure the server message is shown and the parsed reply is
                                // passed to checkLoginExpiration.
                                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show()
                                MyApplication.getInstance().checkLoginExpiration(activity, result)
                                dismissTipsDialog()
                            }
                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                        Toast.makeText(activity, R.string.service_error, Toast.LENGTH_LONG).show()
                        error?.printStackTrace()
                        dismissTipsDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }
                })
            }
        }

    }


    private fun getPayParams(ordersaveresultvo: OrderSaveResultVo?) {
        // Posts the channel and the saved order's number to app/pay/getPayData; a null order does
        // nothing. currentPayChannel must already be set, which the picker does before calling
        // publisher.
        if (ordersaveresultvo != null) {
            val request = GetPayParamsRequestVo()
            request.channel = currentPayChannel!!
            request.orderNo = ordersaveresultvo.result
            val gson = Gson()
            val requst_json = gson.toJson(request)
            MyLogUtil.d("login", "获取支付参数request=======" + requst_json)
            val params = StringEntity(requst_json, "UTF-8")
            NetHttpClient.post(activity, "app/pay/getPayData", params, object : AsyncHttpResponseHandler() {
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>, responseBody: ByteArray) {
                    val response = String(responseBody)
                    MyLogUtil.d("login", "获取支付参数result=======" + response)
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(activity, getString(R.string.service_error), Toast.LENGTH_LONG).show()
                    } else {
                        val gson = Gson()
                        val result = gson.fromJson(response, GetPayParamsResultVo::class.java!!)
                        if (result.getSuccess()!!) {
                            // The order number is the saved order's result field, passed on as an
                            // Int.
                            pay(result, ordersaveresultvo!!.result!!)
                        } else {
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show()
                            MyApplication.getInstance().checkLoginExpiration(activity, result)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                    showToast(getString(R.string.service_error));
                    error?.printStackTrace()
                }

                override fun onFinish() {
                    // Closes the tips dialog from publisher whatever the outcome of this request.
                    dismissTipsDialog()
                    super.onFinish()
                }
            })
        }
    }

    private fun pay(payParamsVo: GetPayParamsResultVo, orderNo: Int) {
        // Hands the server's pay data and the order number to the WeChat or Alipay helper. The
        // result callback is moved to the UI thread; on success the buy prompt is hidden and soil
        // data is reloaded for mCurrentLocation so the panel is rebuilt from the server's new
        // reply, otherwise a failure toast is shown.
        if ("wxpay".equals(currentPayChannel)) {
            val wechatPayUtil = WechatPayUtil(activity)
            wechatPayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    activity!!.runOnUiThread {
                        run {
                            if (result == PayUtils.RET_CODE.SUCCESS) {
                                showToast(getString(R.string.pay_success))
                                hideSoilBuy()
                                getSoilDatas(mCurrentLocation!!)
                            } else {
                                showToast(getString(R.string.pay_failed))
                            }
                        }
                    }
                }
            });
        } else {
            val aliPayUtil = AliPayUtils(activity)
            aliPayUtil.pay(orderNo.toString(), payParamsVo.result, object : PayUtils.PayResultBack {
                override fun callBack(result: PayUtils.RET_CODE?) {
                    activity!!.runOnUiThread {
                        run {
                            if (result == PayUtils.RET_CODE.SUCCESS) {
                                showToast(getString(R.string.pay_success))
                                hideSoilBuy()
                                getSoilDatas(mCurrentLocation!!)
                            } else {
                                showToast(getString(R.string.pay_failed))
                            }
                        }
                    }
                }
            })
        }

    }


    /**
     * 地图搜索
     */
    fun onEventMainThread(mapSearchEvent: MapSearchEvent) {
        // EventBus delivers handlers with this name on the main thread. The text is stored even
        // with no current point, so the next navigateTo or tap uses it; with a point, markers are
        // cleared and all three kinds of places are queried again, while soil, address and weather
        // stay.
        val searchString = mapSearchEvent.searchString
        mCurrentSearchString = searchString
        if (mCurrentLocation != null) {
            clearMakers()
            getNearbyZizhaiyuan(mCurrentLocation!!)
            getNearbyZizhongyuan(mCurrentLocation!!)
            getNearbyZhihuinongyefuwuzhan(mCurrentLocation!!)
        }
    }

    /**
     * Latest station list stored by addnongyefuwuzhanToMap; getMessageById reads it to fill the
     * info window.
     */
    var locationLists: List<ZhihuinongyezhanResultVo.Data>? = null
    private fun showPop(maker: Marker, id: Int) {
        // Fills the station popup from the stored list and anchors it at the marker with a y
        // offset of -100; hiding first leaves only one info window open. If the id is not found,
        // the fields keep their layout defaults.
        var rootView = LayoutInflater.from(activity).inflate(R.layout.zhihuinongyezhan_item_map, null)
        var tv_message = rootView.findViewById(R.id.tv_message) as TextView
        var tv_username = rootView.findViewById(R.id.tv_username) as TextView
        var tv_phone = rootView.findViewById(R.id.tv_phone) as TextView
        var tv_address = rootView.findViewById(R.id.tv_address) as TextView
        var data = getMessageById(id)
        if (data != null) {
            tv_message.text = data.shopName
            tv_username.text = data.contacts
            tv_phone.text = data.phone
            tv_address.text = data.addr

        }
        var ll = maker.getPosition();
        //创建InfoWindow
        val mInfoWindowDetail = InfoWindow(rootView, ll, -100);
        mBaiduMap!!.hideInfoWindow()
        mBaiduMap!!.showInfoWindow(mInfoWindowDetail)

    }

    private fun getMessageById(id: Int): ZhihuinongyezhanResultVo.Data? {
        // Linear scan that keeps the last entry whose id matches, so with duplicate ids the later
        // entry wins; returns null when none match.
        var data: ZhihuinongyezhanResultVo.Data? = null
        for (i in 0 until locationLists!!.size) {
            var data1: ZhihuinongyezhanResultVo.Data = locationLists!!.get(i)
            if (data1.id == id) {
                data = data1
            }
        }
        return data
    }

    fun onEventMainThread(event: UpdateSuccessInfoEvent) {
        // Reloads soil data for the current point after an info update; does nothing before a
        // point has been chosen.
        if (mCurrentLocation != null) {
            getSoilDatas(mCurrentLocation!!)
        }
    }

}
