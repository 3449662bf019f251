/*
 * Pages through a list of image URLs in a ViewPager, one zoomable PhotoView page per entry.
 * instantiateItem inflates a page, loads its image, adds it to the container and returns the page
 * view as its key. destroyItem removes that same view again.
 */
package com.code.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.code.R;
import com.code.utils.MyImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowseViewPagerAdapter extends PagerAdapter {
    Activity mContext;
    DisplayImageOptions options;
    List<String> imgs;
    List<View> views;

    public ImageBrowseViewPagerAdapter(Activity context, List<String> imgs) {
        this.mContext = context;
        this.imgs = imgs;
        this.views = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootview = LayoutInflater.from(mContext).inflate(R.layout.imagebrowse_item, null);
        PhotoView full_image = (PhotoView) rootview.findViewById(R.id.iv_cover);
        // A null URL shows default_image directly instead of going through the loader.
        if (imgs.get(position) != null) {
            MyImageLoaderUtil.getInstance(mContext).disPlayImage(imgs.get(position), full_image, R.drawable.default_image, true);
        } else {
            full_image.setImageResource(R.drawable.default_image);
        }
        ((ViewPager) container).addView(rootview);
        return rootview;
    }
}
