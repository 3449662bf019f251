/*
 * Static helpers that each send one request to the app's server and report the parsed reply
 * through a DataCallBack. Most methods fill a request object, turn it into JSON with Gson, wrap it
 * in a UTF-8 StringEntity and hand it to NetHttpClient.post with a relative endpoint path; four
 * post no body at all. Most reply handlers follow one ladder: an empty or unparseable body gives a
 * service_error toast, a reply whose success flag is true goes to callBack, and any other reply
 * shows the server's message. Order-style actions keep a ProgressDialog up for the life of the
 * request, and image upload compresses the file with Luban before a multipart post. The only state
 * shared between calls is the cached user-info result written by getMineInfo.
 */
package com.code.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.code.R;
import com.code.ui.MyApplication;
import com.code.vo.BaseResulttVo;
import com.code.vo.FahuoRequestVo;
import com.code.vo.FocusRequestVo;
import com.code.vo.GetAdResultVo;
import com.code.vo.GetDataByIdRequestVo;
import com.code.vo.GetSoilDaoqiTimeResultVo;
import com.code.vo.GetSoilGuoqitimeRequestVo;
import com.code.vo.GetSoilPriceResultVo;
import com.code.vo.MineInfoResultVo;
import com.code.vo.MyBuyItemRequestVo;
import com.code.vo.MybuyItemResultVo;
import com.code.vo.OrderQueRenRequestVo;
import com.code.vo.PraiseRequestVo;
import com.code.vo.PraiseResultVo;
import com.code.vo.ShenqingtuikuanRequestVo;
import com.code.vo.UploadImageResultVo;
import com.code.vo.ZhaiZhongAddCommentRequestVo;
import com.code.vo.ZhihuinongyefueuzhanRequestVo;
import com.code.vo.ZhihuinongyezhanResultVo;
import com.code.vo.ZhuanjiaListResultVo;
import com.code.vo.ZhuanlanAddCommentRequestVo;
import com.code.vo.ZizhaiyuanItemRequestVo;
import com.code.vo.ZizhaiyuanItemResultVo;
import com.code.vo.ZizhaiyuanMyRequestVo;
import com.code.vo.ZizhongyuanItemMyRequestVo;
import com.code.vo.ZizhongyuanItemRequestVo;
import com.code.vo.ZizhongyuanItemResultVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * None of the methods returns a value. Results, toasts and the finished() signal come later, from
 * the callbacks of the handler each method registers, so they can arrive after the calling screen
 * has moved on; nothing here cancels a request once posted.
 */
public class GetDataUtil {
    public static final String TAG = "GetDataUtil";
    /**
     * Last user-info reply whose success flag was true. It is null until the first successful
     * getMineInfo. This class writes it only in that method's success branch, so an empty,
     * unparseable or rejected reply leaves the previous value in place.
     */
    public static MineInfoResultVo mMineInfoResultVo;
    /**
     * Fetches the record from pbUserInfo/getUser_Info and, on success, passes it to callBack and
     * then caches it. showToast gates every toast here and also the login-expiry check, so a
     * silent call (showToast false) that gets a rejected reply neither shows anything nor runs
     * that check.
     */
    public static void getMineInfo(final Context context, final boolean showToast, final DataCallBack callBack){
        // A null entity means the POST carries no JSON body; the endpoint needs no parameters from
        // this side.
        NetHttpClient.post(context, "pbUserInfo/getUser_Info", null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset. TextUtils.isEmpty is
                // true for a zero-length string, so a 2xx reply with no body lands in this branch
                // and the caller gets no callBack, only the optional toast.
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","用户信息返回========="+response);
                    // The null check below is what separates a body that could not be parsed into
                    // MineInfoResultVo (generic service_error toast) from a parsed reply whose
                    // success flag is false (server message toast).
                    MineInfoResultVo result = GsonService.parseJson(response,MineInfoResultVo.class);
                    if ((result != null) && result.getSuccess()) {
                        // callBack runs before the cache is assigned, so code inside the callback
                        // that reads GetDataUtil.mMineInfoResultVo still sees the previous result,
                        // or null on the first success; the resultVo argument is the fresh one.
                        callBack.callBack(result);
                        mMineInfoResultVo = result;
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if (showToast) {
                            // Here the login-expiry check sits inside the showToast guard, whereas
                            // the order actions and the paged lists of farmPlant/gets and
                            // farmPick/gets run it for every rejected reply whatever showToast is.
                            MyApplication.getInstance().checkLoginExpiration(context,result);
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                // Transport errors and non-2xx statuses end up here. callBack is not invoked, so
                // the caller learns of the failure only through the toast, and only when showToast
                // is true.
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }
    /**
     * Loads one page of nearby items from farmPlant/queryNear around latLng or the last location
     * fix. distance is sent as the int given; plantType and name are added only when non-empty, so
     * null or "" for either means that field is not set.
     */
    public static void getZizhongyuanList(final Context context, int page, String plantType, int distance ,String name, LatLng latLng, final boolean showToast, final DataCallBack callBack){
        // A null latLng means "use the last known location". If no fix is available, the method
        // returns before sending anything, with only finished(), so a caller's spinner stops.
        if (latLng == null) {
            // GetLocationUtil keeps the last known fix; a null return is treated as no fix at all.
            BDLocation bdLocation = GetLocationUtil.getInstance(context).getLocation();
            if (bdLocation == null) {
                callBack.finished();
                return;
            }
            // Only latitude and longitude are taken from the fix. A LatLng passed in by the caller
            // is used as is, with no check on how old or how precise it is.
            latLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
        }
        ZizhongyuanItemRequestVo requst = new ZizhongyuanItemRequestVo();
        // Coordinates go out as strings built by Double.toString through concatenation, e.g. 30.25
        // becomes "30.25" and 116.4 becomes "116.4"; magnitudes below 0.001 switch to exponent
        // form, so 0.0005 becomes "5.0E-4".
        requst.setLatitude("" + latLng.latitude);
        requst.setLongitude("" + latLng.longitude);
        requst.setCurrentPage(page);
        // Page size comes from Constants.PAGE_SIZE; only the page index varies per call, and it is
        // passed through unchanged, so the caller decides whether counting starts at 0 or 1.
        requst.setPageSize(Constants.PAGE_SIZE);
        requst.setDistance(distance);
        // Empty filters are left unset instead of being sent as empty strings; isEmpty covers both
        // null and "".
        if (!TextUtils.isEmpty(plantType)) {
            requst.setPlantType(plantType);
        }
        if (!TextUtils.isEmpty(name)) {requst.setName(name);}
        Gson gson = new Gson();
        // With a default new Gson(), fields holding null are left out of the JSON, so an unset
        // filter does not appear in the body at all.
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","自种园列表请求========="+requst_json);
        // The JSON is encoded as UTF-8 bytes, so non-ASCII text in name or plantType reaches the
        // server as UTF-8.
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        // The handler's methods run later, once per request, in the order onStart, then onSuccess
        // or onFailure, then onFinish.
        NetHttpClient.post(context, "farmPlant/queryNear",  params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","自种园列表返回========="+response);
                    ZizhongyuanItemResultVo result = GsonService.parseJson(response,ZizhongyuanItemResultVo.class);
                    // A true success flag is the only path to callBack; list loads show no success
                    // toast.
                    if ((result != null) && (result.getSuccess())) {
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // No login-expiry check runs for this location-based list, unlike the
                        // paged list from farmPlant/gets.
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }

    /**
     * Loads one page from farmPlant/gets with the same plantType and name filters as
     * getZizhongyuanList but without location or distance. With no location step it never returns
     * early, so every call posts a request.
     */
    public static void getMyZizhongyuanList(final Context context, int page, String plantType, String name, final boolean showToast, final DataCallBack callBack){
        ZizhongyuanItemMyRequestVo requst = new ZizhongyuanItemMyRequestVo();
        requst.setCurrentPage(page);
        requst.setPageSize(Constants.PAGE_SIZE);
        if (!TextUtils.isEmpty(plantType)) {
            requst.setPlantType(plantType);
        }
        if (!TextUtils.isEmpty(name)) {requst.setName(name);}
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","我的自种园列表请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "farmPlant/gets", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","我的自种园列表返回========="+response);
                    ZizhongyuanItemResultVo result = GsonService.parseJson(response,ZizhongyuanItemResultVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // The login-expiry check runs for every parsed failure, before and
                        // regardless of showToast, so a background refresh with showToast false
                        // can still trigger it.
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }
    /**
     * Loads nearby items from farmPick/queryNear, built like getZizhongyuanList but with no
     * plantType filter. A null latLng falls back to the last fix; without one the method calls
     * finished() and returns without sending anything.
     */
    public static void getZizhaiyuanList(final Context context, int page, int distance, String name, LatLng latLng, final boolean showToast, final DataCallBack callBack){
        if (latLng == null) {
            BDLocation bdLocation = GetLocationUtil.getInstance(context).getLocation();
            if (bdLocation == null) {
                callBack.finished();
                return;
            }
            latLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
        }
        ZizhaiyuanItemRequestVo requst = new ZizhaiyuanItemRequestVo();
        requst.setLatitude("" + latLng.latitude);
        requst.setLongitude("" + latLng.longitude);
        requst.setCurrentPage(page);
        requst.setPageSize(Constants.PAGE_SIZE);
        // distance is always set, so 0 is sent as 0 rather than treated as no limit by this code.
        requst.setDistance(distance);
        if (!TextUtils.isEmpty(name)) {requst.setName(name);}
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","自摘园列表请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "farmPick/queryNear",  params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","自摘园列表返回========="+response);
                    ZizhaiyuanItemResultVo result = GsonService.parseJson(response,ZizhaiyuanItemResultVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }
    /**
     * Loads one page from farmPick/gets filtered only by a non-empty name. Like the farmPlant/gets
     * list it runs the login-expiry check on any parsed failure whatever showToast is.
     */
    public static void getMyZizhaiyuanList(final Context context, int page,  String name, final boolean showToast, final DataCallBack callBack){
        ZizhaiyuanMyRequestVo requst = new ZizhaiyuanMyRequestVo();
        requst.setCurrentPage(page);
        requst.setPageSize(Constants.PAGE_SIZE);
        if (!TextUtils.isEmpty(name)) {requst.setName(name);}
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","我的自摘园列表请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "farmPick/gets", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","我的自摘园列表返回========="+response);
                    // Both farmPick lists share ZizhaiyuanItemResultVo, so a callback can handle
                    // either reply with one cast.
                    ZizhaiyuanItemResultVo result = GsonService.parseJson(response,ZizhaiyuanItemResultVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }

    /**
     * Builds the Luban output folder under the external storage root and tries to create it.
     * mkdirs returns false both when the folder already exists and when it cannot be made; that
     * result is not acted on, so the path is returned either way.
     */
    private static String getPath() {
        // The returned path ends with a slash and sits directly under
        // Environment.getExternalStorageDirectory(), so Luban's writes there depend on the app's
        // storage access on the device.
        String path = Environment.getExternalStorageDirectory() + "/yizhongdi/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }
    /**
     * Compresses the image at imagPath and then uploads it. The upload happens on every path: with
     * Luban's output file when it yields one, and with the uncompressed file at imagPath on a null
     * result or a compression error. Both steps are asynchronous, so the method returns before
     * either finishes and the result arrives through uploadImageFile's handler.
     */
    public static void uploadImage(final Context context, final String imagPath, final DataCallBack callBack){

        // launch() starts compression off the calling thread; the listener below receives the
        // outcome.
        Luban.with(context)
                .load(imagPath)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        if (file != null) {
                            uploadImageFile(context,file,callBack);
                        }
                        else{
                            // A null file from Luban is handled like a compression error: the file
                            // at imagPath is uploaded as it is.
                            uploadImageFile(context,new File(imagPath),callBack);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用，改为上传原图
                        uploadImageFile(context,new File(imagPath),callBack);
                    }
                }).launch();

    }

    /**
     * Posts one file as a multipart form through NetHttpClient.postFile and hands only successful
     * parses to callBack. No toast is shown on any path, and an empty, unparseable or rejected
     * reply is dropped without notice, so finished() is the caller's only signal in those cases.
     */
    private static void uploadImageFile(final Context context, File file, final DataCallBack callBack){

        // RequestParams.put with a File declares FileNotFoundException, which this try/catch
        // absorbs; if the file is missing, nothing is posted and neither callback method runs.
        try {
            // getAbsolutePath is read before anything else, so a null file throws here and is
            // caught by the same catch.
            MyLogUtil.e("压缩后的图片地址========="+file.getAbsolutePath());
            RequestParams params = new RequestParams();
            // fileType is sent as the string "1" on every upload; this method has no parameter to
            // change it.
            params.put("fileType", "1");
            // The file is attached under the imgFile form field, next to fileType, as a multipart
            // part.
            params.put("imgFile", file);
            NetHttpClient.postFile(context, "fileupload", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    // Here finished() runs before super.onFinish(), the reverse of the list
                    // methods; either way it comes after onSuccess or onFailure has already run.
                    callBack.finished();
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    if (!TextUtils.isEmpty(response)){
                        MyLogUtil.d("upload","upload image result========="+response);
                        UploadImageResultVo resultVo = GsonService.parseJson(response,UploadImageResultVo.class);
                        // callBack only ever receives an UploadImageResultVo whose success flag is
                        // true; a parsed but rejected reply is ignored just like an unparseable
                        // one.
                        if ((resultVo != null) && resultVo.getSuccess()) {
                            callBack.callBack(resultVo);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network failures are only logged; there is no toast and no callBack.
                    error.printStackTrace();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Posts a comment on the item with the given id to framReply/add, with type passed through as
     * given. There is no showToast switch, so toasts are always shown: comment_success after
     * callBack, the server message on a rejected reply, service_error on empty, unparseable or
     * failed replies.
     */
    public static void commentZhaiZhong(final Context context, int id, int puserId, String content, String type, final DataCallBack callBack){
        try{
            ZhaiZhongAddCommentRequestVo requst = new ZhaiZhongAddCommentRequestVo();
            requst.setContent(content);
            requst.setFramId(id);
            // The parent user id is attached only when positive, so 0 or a negative value leaves
            // that field unset, while 42 sets it to 42.
            if (puserId>0) {
                requst.setParentUserId(puserId);
            }
            requst.setType(type);
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            MyLogUtil.d("CouponsFragment","自摘园，自种园添加评论请求========="+requst_json);
            StringEntity params = new StringEntity(requst_json,"UTF-8");
            NetHttpClient.post(context, "framReply/add", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    callBack.finished();
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    if (TextUtils.isEmpty(response)){
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        MyLogUtil.d("upload","自摘园，自种园评论添加 result========="+response);
                        BaseResulttVo resultVo = GsonService.parseJson(response,BaseResulttVo.class);
                        // callBack runs before the comment_success toast is shown.
                        if ((resultVo != null) && resultVo.getSuccess()) {
                            callBack.callBack(resultVo);
                            Toast.makeText(context, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        }
                        else if (resultVo == null) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(context, resultVo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // Anything thrown while the request is built is logged and swallowed; in that case no
            // toast is shown, callBack is not called and finished() never fires.
            e.printStackTrace();
        }

    }
    /**
     * Same flow as commentZhaiZhong but for barSpecialReply/add: the id is sent as postId, there
     * is no type field, and toasts are always shown.
     */
    public static void commentZhuanlan(final Context context, int id, int puserId, String content, final DataCallBack callBack){
        try{
            ZhuanlanAddCommentRequestVo requst = new ZhuanlanAddCommentRequestVo();
            requst.setContent(content);
            requst.setPostId(id);
            if (puserId>0) {
                requst.setParentUserId(puserId);
            }
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            MyLogUtil.d("CouponsFragment","专栏添加评论请求========="+requst_json);
            StringEntity params = new StringEntity(requst_json,"UTF-8");
            // Only the endpoint and the log text tell this method apart from commentdizhuquan and
            // commentzhuanjiazhibao; all three send the same ZhuanlanAddCommentRequestVo shape.
            NetHttpClient.post(context, "barSpecialReply/add", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }
                @Override
                public void onFinish() {
                    callBack.finished();
                    super.onFinish();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    if (TextUtils.isEmpty(response)){
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        MyLogUtil.d("upload","专栏评论添加 result========="+response);
                        BaseResulttVo resultVo = GsonService.parseJson(response,BaseResulttVo.class);
                        if ((resultVo != null) && resultVo.getSuccess()) {
                            callBack.callBack(resultVo);
                            Toast.makeText(context, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        }
                        else if (resultVo == null) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(context, resultVo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Reuses ZhuanlanAddCommentRequestVo with the same postId and parent-user rules as
     * commentZhuanlan; it posts to barPlateReply/add.
     */
    public static void commentdizhuquan(final Context context, int id, int puserId, String content, final DataCallBack callBack){
        try{
            ZhuanlanAddCommentRequestVo requst = new ZhuanlanAddCommentRequestVo();
            requst.setContent(content);
            requst.setPostId(id);
            if (puserId>0) {
                requst.setParentUserId(puserId);
            }
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            MyLogUtil.d("CouponsFragment","地主圈添加评论请求========="+requst_json);
            StringEntity params = new StringEntity(requst_json,"UTF-8");
            NetHttpClient.post(context, "barPlateReply/add", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    callBack.finished();
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    if (TextUtils.isEmpty(response)){
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        MyLogUtil.d("upload","地主圈评论添加 result========="+response);
                        BaseResulttVo resultVo = GsonService.parseJson(response,BaseResulttVo.class);
                        if ((resultVo != null) && resultVo.getSuccess()) {
                            callBack.callBack(resultVo);
                            Toast.makeText(context, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        }
                        else if (resultVo == null) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(context, resultVo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Third user of ZhuanlanAddCommentRequestVo, posting to barSpecialSoftReply/add; body, toasts
     * and the callback order match commentZhuanlan.
     */
    public static void commentzhuanjiazhibao(final Context context, int id, int puserId, String content, final DataCallBack callBack){
        try{
            ZhuanlanAddCommentRequestVo requst = new ZhuanlanAddCommentRequestVo();
            requst.setContent(content);
            requst.setPostId(id);
            if (puserId>0) {
                requst.setParentUserId(puserId);
            }
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            MyLogUtil.d("CouponsFragment","专家植保添加评论请求========="+requst_json);
            StringEntity params = new StringEntity(requst_json,"UTF-8");
            NetHttpClient.post(context, "barSpecialSoftReply/add", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    callBack.finished();
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    if (TextUtils.isEmpty(response)){
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        MyLogUtil.d("upload","专家植保评论添加 result========="+response);
                        BaseResulttVo resultVo = GsonService.parseJson(response,BaseResulttVo.class);
                        if ((resultVo != null) && resultVo.getSuccess()) {
                            callBack.callBack(resultVo);
                            Toast.makeText(context, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        }
                        else if (resultVo == null) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(context, resultVo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Sends refId, type and opr to praise/praise as strings passed through without checks, so the
     * caller chooses what operation is sent. The reply is parsed as PraiseResultVo, and toasts are
     * unconditional, with caozuo_success after callBack on success.
     */
    public static void praise(final Context context, String refId, String type, String opr, final DataCallBack callBack){
        try{
            PraiseRequestVo requst = new PraiseRequestVo();
            requst.setRefId(refId);
            requst.setOpr(opr);
            requst.setType(type);

            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            MyLogUtil.d("CouponsFragment","赞，踩请求========="+requst_json);
            StringEntity params = new StringEntity(requst_json,"UTF-8");
            NetHttpClient.post(context, "praise/praise", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    callBack.finished();
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    if (TextUtils.isEmpty(response)){
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        MyLogUtil.d("upload","踩，赞result========="+response);
                        PraiseResultVo resultVo = GsonService.parseJson(response,PraiseResultVo.class);
                        // callBack gets the PraiseResultVo, not a BaseResulttVo, so the caller's
                        // cast must match that class.
                        if ((resultVo != null) && resultVo.getSuccess()) {
                            callBack.callBack(resultVo);
                            Toast.makeText(context, R.string.caozuo_success, Toast.LENGTH_SHORT).show();
                        }
                        else if (resultVo == null) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(context, resultVo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Loads one page of orders from order/gets. type and orderStatus are always sent; orderType
     * uses -1 to mean no filter, so -1 leaves it unset while e.g. 2 sends 2. productName is added
     * only when non-empty.
     */
    public static void getMyBuyOrderList(final Context context, int page, String productName, int type, int orderStatus, int orderType, final boolean showToast, final DataCallBack callBack){
        MyBuyItemRequestVo requst = new MyBuyItemRequestVo();
        requst.setCurrentPage(page);
        requst.setPageSize(Constants.PAGE_SIZE);
        if (!TextUtils.isEmpty(productName)) {
            requst.setProductName(productName);
        }
        requst.setType(type);
        requst.setOrderStatus(orderStatus);
        // -1 is the only value that skips orderType; 0 or any other negative number is still sent.
        if (orderType != -1) {
            requst.setOrderType(orderType);
        }
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","我的购入订单列表请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "order/gets", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","我的购入订单列表返回========="+response);
                    MybuyItemResultVo result = GsonService.parseJson(response,MybuyItemResultVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // A rejected reply goes through the login-expiry check even when showToast
                        // is false.
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }

    /**
     * Posts the order id to order/close behind a ProgressDialog. The dialog is built from context,
     * so context has to be one that can show a dialog, such as an Activity. It is shown in onStart
     * and cancelled in onFinish, after finished().
     */
    public static void closeOrder(final Context context, int id, final boolean showToast, final DataCallBack callBack){
        // A new dialog is made for every call; the code keeps no handle on the request, so
        // dismissing the dialog does not stop it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.chuliing));
        GetDataByIdRequestVo requst = new GetDataByIdRequestVo();
        requst.setId(id);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","取消订单请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "order/close", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Showing the dialog in onStart ties it to the request's own start, so it is never
                // shown when building the body throws before posting.
                dialog.show();
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","取消订单返回========="+response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        if (showToast) {
                            // For the dialog-backed actions the success toast comes before
                            // callBack, the reverse of the comment methods.
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
                // The dialog is cancelled last on both success and failure paths, because onFinish
                // follows each of them.
                dialog.cancel();
            }
        });
    }

    /**
     * Sends id as orderId and reason as returnsReason to refund/save, with the same dialog, toast
     * and login-check handling as closeOrder. reason is not checked here; a null value is simply
     * left out by Gson.
     */
    public static void tuikuanRequest(final Context context, int id, String reason, final boolean showToast, final DataCallBack callBack){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.chuliing));
        ShenqingtuikuanRequestVo requst = new ShenqingtuikuanRequestVo();
        requst.setOrderId(id);
        requst.setReturnsReason(reason);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","申请退款请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "refund/save", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","申请退款返回========="+response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
                dialog.cancel();
            }
        });
    }

    /**
     * Same shape as closeOrder, posting the id to order/receive instead of order/close.
     */
    public static void querenshouhuo(final Context context, int id, final boolean showToast, final DataCallBack callBack){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.chuliing));
        GetDataByIdRequestVo requst = new GetDataByIdRequestVo();
        requst.setId(id);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","确认收货请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "order/receive", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","确认收货返回========="+response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the order id together with confirmStatus to order/confirm. status is passed through
     * without checks. Dialog, toasts and login check follow closeOrder.
     */
    public static void querenOrder(final Context context, int orderId, int status, final boolean showToast, final DataCallBack callBack){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.chuliing));
        OrderQueRenRequestVo requst = new OrderQueRenRequestVo();
        requst.setId(orderId);
        requst.setConfirmStatus(status);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","确认订单请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "order/confirm", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","确认订单返回========="+response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
                dialog.cancel();
            }
        });
    }

    /**
     * Sends the order id with kuaidi as expressNo to order/express behind the same dialog. kuaidi
     * is not trimmed or checked, so an empty string goes out as an empty string.
     */
    public static void fahuo(final Context context, int id, String kuaidi, final boolean showToast, final DataCallBack callBack){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.chuliing));
        FahuoRequestVo requst = new FahuoRequestVo();
        requst.setId(id);
        requst.setExpressNo(kuaidi);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","发货请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "order/express", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","发货返回========="+response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
                dialog.cancel();
            }
        });
    }

    /**
     * Fetches pbSpecialist/getUserList with no request body, parsed as ZhuanjiaListResultVo. No
     * paging or filter is sent, and a rejected reply gets no login-expiry check, only the optional
     * message toast.
     */
    public static void getZhuanjialist(final Context context,final boolean showToast, final DataCallBack callBack){
        NetHttpClient.post(context, "pbSpecialist/getUserList", null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","专家列表返回========="+response);
                    ZhuanjiaListResultVo result = GsonService.parseJson(response,ZhuanjiaListResultVo.class);
                    if ((result != null) && result.getSuccess()) {
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if (showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }

    /**
     * Fetches notice/gets with no body and hands a GetAdResultVo to callBack; handling mirrors
     * getZhuanjialist, including finished() in onFinish.
     */
    public static void getAds(final Context context,final boolean showToast, final DataCallBack callBack){
        NetHttpClient.post(context, "notice/gets", null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","广告列表返回========="+response);
                    GetAdResultVo result = GsonService.parseJson(response,GetAdResultVo.class);
                    if ((result != null) && result.getSuccess()) {
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if (showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }

    /**
     * Posts id, type and status to followInfo/follow behind a ProgressDialog. All three are
     * strings passed through unchecked, and the handling matches closeOrder.
     */
    public static void focus(final Context context, String id, String type, String status, final boolean showToast, final DataCallBack callBack){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.chuliing));
        FocusRequestVo requst = new FocusRequestVo();
        // status becomes the request's opr field and id becomes refId, so the parameter names here
        // differ from the field names on the wire.
        requst.setOpr(status);
        requst.setRefId(id);
        requst.setType(type);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","关注请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "followInfo/follow", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","关注返回========="+response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the id to whatever endpoint path the caller passes in url, so one method serves any
     * endpoint that accepts a GetDataByIdRequestVo body. url is used as given; a wrong path
     * surfaces only as a failure toast.
     */
    public static void delete(final Context context, int id, String url, final boolean showToast, final DataCallBack callBack){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.chuliing));
        GetDataByIdRequestVo requst = new GetDataByIdRequestVo();
        requst.setId(id);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","删除请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","删除返回========="+response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        MyApplication.getInstance().checkLoginExpiration(context,result);
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
                dialog.cancel();
            }
        });
    }

    /**
     * Fetches right/getPrice with no body, parsed as GetSoilPriceResultVo. Unlike the other
     * lookups it shows the caozuochenggong toast on success when showToast is true, so silent
     * loads need false.
     */
    public static void getSoilPrice(final Context context, final boolean showToast, final DataCallBack callBack){
        NetHttpClient.post(context, "right/getPrice", null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","获取土壤订单信息返回========="+response);
                    GetSoilPriceResultVo result = GsonService.parseJson(response,GetSoilPriceResultVo.class);
                    if ((result != null) && result.getSuccess()) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }

    /**
     * Posts a GetSoilGuoqitimeRequestVo to right/get and hands back a GetSoilDaoqiTimeResultVo;
     * like getSoilPrice it shows the success toast when showToast is true.
     */
    public static void getSoilDaoqiTime(final Context context, final boolean showToast, final DataCallBack callBack){
        GetSoilGuoqitimeRequestVo requst = new GetSoilGuoqitimeRequestVo();
        // rightType is always 3 here; callers cannot choose another value through this method.
        requst.setRightType(3);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","获取土壤数据到期时间请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "right/get", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    if (showToast) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    MyLogUtil.d("CouponsFragment","获取土壤到期时间返回========="+response);
                    GetSoilDaoqiTimeResultVo result = GsonService.parseJson(response,GetSoilDaoqiTimeResultVo.class);
                    if ((result != null) && result.getSuccess()) {
                        if (showToast) {
                            Toast.makeText(context, R.string.caozuochenggong, Toast.LENGTH_SHORT).show();
                        }
                        callBack.callBack(result);
                    }
                    else if (result == null) {
                        if (showToast) {
                            Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if(showToast) {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showToast) {
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.finished();
            }
        });
    }

    /**
     * Loads one page from farmStation/gets around latLng, filtered by shopName when non-empty.
     * latLng must not be null: it is read straight away, with no fallback to the last fix as in
     * the nearby lists. showToast is ignored, and toasts use LENGTH_LONG.
     */
    public static void getZhihuinongyefuwuzhan(final Context context, int currentpage, String shopName, LatLng latLng, final boolean showToast, final DataCallBack callBack){
        ZhihuinongyefueuzhanRequestVo requst = new ZhihuinongyefueuzhanRequestVo();
        requst.setCurrentPage(currentpage);
        requst.setPageSize(Constants.PAGE_SIZE);
        // The distance is the fixed string "1000000" on every call, which is why this method takes
        // no distance argument.
        requst.setDistance("1000000");
        // Same Double.toString formatting as the nearby lists, e.g. 31.2 is sent as "31.2".
        requst.setLatitude(""+latLng.latitude);
        requst.setLongitude(""+latLng.longitude);
        if (!TextUtils.isEmpty(shopName)) {
            requst.setShopName(shopName);
        }
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment","附近智慧农业服务站列表请求========="+requst_json);
        StringEntity params = new StringEntity(requst_json,"UTF-8");
        NetHttpClient.post(context, "farmStation/gets", params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    // Every error path of this method shows a toast, whatever showToast says.
                    Toast.makeText(context, R.string.service_error, Toast.LENGTH_LONG).show();
                }
                else{
                    MyLogUtil.d("CouponsFragment","附近智慧农业服务站列表返回========="+response);
                    ZhihuinongyezhanResultVo result = GsonService.parseJson(response,ZhihuinongyezhanResultVo.class);
                    if ((result != null) && (result.getSuccess())) {
                        // The only null check on callBack in this class. This handler touches
                        // callBack nowhere else, so null is allowed here; the other methods would
                        // throw once they reach callBack.
                        if (callBack!=null) {
                            callBack.callBack(result);
                        }
                    }
                    else if (result == null) {
                        Toast.makeText(context, R.string.service_error, Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, R.string.service_error, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
   /**
    * Callers receive each parsed result as an Object and must cast it to the result type of the
    * method they called. Most methods call finished() once the request ends, whether it succeeded
    * or failed, and after any callBack(). getMineInfo and getZhihuinongyefuwuzhan never call it.
    * The location-based lists also skip it when they return early without a fix, and
    * uploadImageFile skips it when building the request throws.
    */
   public interface DataCallBack{
       /**
        * resultVo is the parsed reply, whose class depends on the method: MineInfoResultVo from
        * getMineInfo, ZizhongyuanItemResultVo from both farmPlant lists, BaseResulttVo from the
        * comment and order actions, UploadImageResultVo from uploadImage, and so on. It is only
        * called for replies whose success flag is true.
        */
       void callBack(Object resultVo);
       /**
        * Invoked from the handlers' onFinish, or directly by getZizhongyuanList and
        * getZizhaiyuanList when no location fix exists, so a caller can stop its progress
        * indicators there.
        */
       void finished();
   }
}
