/*
 * Supplies a full-size, center-cropped ImageView for each ad entry, loading the entry's image URL
 * with a default placeholder. Tapping an image opens the entry's link in a web view titled with
 * its description. With infinite looping on, the adapter reports Integer.MAX_VALUE items and wraps
 * each position back onto the data.
 */
package com.code.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.code.R;
import com.code.utils.IntentUtil;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.MyLogUtil;
import com.code.vo.GetAdResultVo;

import java.util.ArrayList;

/**
 * BannerAd 图片的适配器，支持无限循环
 */
public class BannerAdImagePagerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GetAdResultVo.Datas> mData = new ArrayList<GetAdResultVo.Datas>();
    /**
     * Captured at construction, while getCount reads mData.size(); if the list changes size later
     * the two disagree.
     */
    private int size;
    private boolean isInfiniteLoop;

    public BannerAdImagePagerAdapter(
            Context context, ArrayList<GetAdResultVo.Datas> data) {
        this.context=context;
        this.size = data.size();
        this.mData = data;
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // 无限循环时返回最大值
        return mData.size() == 0 ? 0 : (isInfiniteLoop ? Integer.MAX_VALUE : mData.size());
    }

    /**
     * 将列表位置映射为数据中的位置
     */
    private int getPosition(int position) {
        if (size == 0) {
            position = 0;
        } else {
            // Looping wraps by modulo: with size 3, position 7 maps to 7 % 3 = 1.
            position = isInfiniteLoop ? position % size : position;
        }
        return position;
    }

    @Override
    public View getView(int position, View mView,
                        ViewGroup container) {
        ViewHolder holder;
        try {
            // Recycled views carry their holder in the tag, so the ImageView is built only once
            // per view.
            if (mView != null) {
                holder = (ViewHolder) mView.getTag();
            } else {
                holder = new ViewHolder();
                ImageView mImageView = new ImageView(context);
                holder.imageView = mImageView;
                holder.imageView.setLayoutParams(new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageView.setTag(holder);
                mView = mImageView;
            }
            final GetAdResultVo.Datas itemData = mData.get(getPosition(position));

            MyLogUtil.e("itemData.getImageUrl()====="+itemData.getImageUrl());
            MyImageLoaderUtil.getInstance(context).disPlayImage(itemData.getImageUrl(),holder.imageView,R.drawable.default_image, true);
            // A new listener is set on every bind so the tap opens the entry now shown, not one
            // from an earlier bind.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entries with an empty link ignore taps.
                    if(!TextUtils.isEmpty(itemData.getUrl())) {
                        MyLogUtil.e("itemData.getUrl()====="+itemData.getUrl());
                        startDetail(itemData.getUrl(), itemData.getDescription());
                    }
                }
            });
            } catch(Exception e){
            e.printStackTrace();
        }
        return mView;
    }

    private void startDetail(String url, String title) {
        IntentUtil.startWebViewActivity(context,url,title);

    }

    private static class ViewHolder  {

        ImageView imageView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the setting can be chained onto the constructor.
     */
    public BannerAdImagePagerAdapter setInfiniteLoop(
            boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
    @Override
    public Object getItem(int item) {
        // Returns the position itself, not the ad entry.
        return item;
    }
    @Override
    public long getItemId(int id) {
        return id;
    }
}
