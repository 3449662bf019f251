/*
 * Wraps the Universal Image Loader singleton and shows images in an ImageView with memory and disk
 * caching and a placeholder drawable. The loader is initialised once, with the default
 * configuration, when this app-wide instance is first built. setMainImage picks the first entry of
 * a comma-separated list. disPlayImage can prefix Constants.IMAGE_PRE to turn a relative path into
 * a full URL.
 */
package com.code.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.code.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MyImageLoaderUtil {
    private static Context mContext = null;

    private static MyImageLoaderUtil mInstance = null;

    private ImageLoader mImageLoader = null;

    /**
     * Runs once, inside getInstance, after mContext has been set; initImageload needs that context
     * for the default configuration.
     */
    private MyImageLoaderUtil() {
        initImageload();
    }

    public static MyImageLoaderUtil getInstance(Context context) {
        try {
            mContext = context.getApplicationContext();
            if (mInstance == null) {
                synchronized (MyImageLoaderUtil.class) {
                    if (mInstance == null) {
                        mInstance = new MyImageLoaderUtil();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    private void initImageload() {
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

    }

    private ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    /**
     * With needPreUrl true, "a.jpg" becomes Constants.IMAGE_PRE + "a.jpg"; with false, the url is
     * passed unchanged.
     */
    public void disPlayImage(String url, ImageView imgView, int resourceIdOfDefaultImage,boolean needPreUrl) {
        if(needPreUrl){
            getmImageLoader().displayImage(Constants.IMAGE_PRE + url, imgView, getmPictureOptions(resourceIdOfDefaultImage));
        }else{
            getmImageLoader().displayImage(url, imgView, getmPictureOptions(resourceIdOfDefaultImage));

        }

    }
    /**
     * Built on each call. The same resource is shown on load failure and for an empty URI. RGB_565
     * uses two bytes per pixel instead of four for ARGB_8888. Resetting the view clears the
     * previous bitmap while the new one loads.
     */
    private DisplayImageOptions getmPictureOptions(int resourceId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(resourceId)
                .showImageForEmptyUri(resourceId)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true).build();
        return options;
    }


    public  void setMainImage(String images, ImageView imageView,boolean needPre) {
        // "a.jpg,b.jpg" shows only "a.jpg". A string made only of commas, such as ",,", splits
        // into an empty array because trailing empty strings are dropped; the length check below
        // handles that case.
        if(!TextUtils.isEmpty(images)) {
            String[] list = images.split(",");
            if(list.length > 0) {
                disPlayImage(list[0], imageView, R.drawable.default_image,needPre);
            } else {
                imageView.setImageResource(R.drawable.default_image);
            }

        } else {
            imageView.setImageResource(R.drawable.default_image);
        }
    }

}
