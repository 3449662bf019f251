/*
 * Prepares images for publishing. On a background thread, each local path in mImageFileUrl is
 * shrunk and saved under FileUtils.SDPATH. The caller then gets a list in the same order, with
 * network URLs unchanged and each local path replaced by its saved JPEG path. The save step and
 * the path rebuild must derive the file name the same way.
 */
package com.code.ui.views.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态工具类，封装了处理图片的方法，包括压缩和保存到本地
 */
public class PublishUtils implements Serializable {
    private Context mContext;
    public ArrayList<String> mImageFileUrl = new ArrayList<String>();

    public interface DataCallBack {
        public void callBack(Object result);
    }

    public PublishUtils(Context context) {
        this.mContext = context;
    }

    //给bitmaplist的数据设置sd卡图片路径
    private List<String> getAfterSaveBitMapUrlList() throws Exception {
        String Str;
        List<String> imagelist = new ArrayList<String>();
        for (int i = 0; i < mImageFileUrl.size(); i++) {
            String itemUrl = mImageFileUrl.get(i);
            if (URLUtil.isNetworkUrl(itemUrl)) {
                imagelist.add(itemUrl);
            } else {
                // For /a/b/photo.png this yields photo, so the entry becomes SDPATH + photo.JPEG.
                // A path with no dot, or with a dot only before the last slash, makes substring
                // throw, and the caller's catch then returns null.
                Str = itemUrl.substring(itemUrl.lastIndexOf("/") + 1, itemUrl.lastIndexOf("."));
                imagelist.add(FileUtils.SDPATH + Str + ".JPEG");
            }
        }
        return imagelist;
    }

    public void compressionAndSaveBitMap(final DataCallBack callBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (String path : mImageFileUrl) {
                        if (!URLUtil.isNetworkUrl(path)) {
                            Bitmap bm = Bimp.revitionImageSize(path);
                            String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                            FileUtils.saveBitmap(bm, "" + newStr);
                        }
                    }
                    List<String> imagePathList = getAfterSaveBitMapUrlList();
                    if (callBack != null) {
                        // The callback runs on the worker thread, not on the thread that called
                        // compressionAndSaveBitMap.
                        callBack.callBack(imagePathList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.callBack(null);
                    }
                }
            }
        }).start();
    }

    /**
     * Network URLs are appended to the given list and the other paths are returned. If either list
     * is null, nothing is split and an empty list comes back.
     */
    public List<String> getSdcardImageList(List<String> imageListString, List<String> netWorkListString) {
        List<String> sdcardImagePath = new ArrayList<String>();
        if (imageListString != null && netWorkListString != null) {
            for (String itempath : imageListString) {
                if (URLUtil.isNetworkUrl(itempath)) {
                    netWorkListString.add(itempath);
                } else {
                    sdcardImagePath.add(itempath);
                }
            }
        }
        return sdcardImagePath;
    }

    public void clearDatas() {
        mImageFileUrl.clear();
    }

}
