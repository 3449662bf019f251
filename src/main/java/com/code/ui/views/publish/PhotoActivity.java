/*
 * Shows a list of image paths full screen in a ViewPager of zoomable PhotoViews, opening at the
 * index passed in the intent. Each page picks how to load from the form of its path.
 */
package com.code.ui.views.publish;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.code.R;
import com.code.ui.BaseActivity;
import com.code.utils.MyImageLoaderUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏看图: extra datas (本地绝对路径, "/" 开头的服务器路径或 http 地址) 从 current_id 开始左右滑动
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo);

        @SuppressWarnings("unchecked")
        ArrayList<String> datas = (ArrayList<String>) getIntent().getSerializableExtra("datas");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PhotoPagerAdapter(datas));
        // Defaults to the first image when no index is given.
        viewPager.setCurrentItem(getIntent().getIntExtra("current_id", 0));
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        private final List<String> mPaths;

        PhotoPagerAdapter(List<String> paths) {
            mPaths = paths;
        }

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so the lookup is an identity check.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(mContext);
            String path = mPaths.get(position);
            MyImageLoaderUtil loader = MyImageLoaderUtil.getInstance(mContext);
            // Order matters: a web address loads as it is, a path that exists on this device is
            // wrapped with the file scheme, and anything else goes to the loader with the last
            // flag true, the flag NineGridLayout also passes for its paths.
            if (path.startsWith("http")) {
                loader.disPlayImage(path, imageView, R.drawable.default_image, false);
            } else if (new File(path).exists()) {
                // 本地图片 (发布界面选的照片)
                loader.disPlayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, R.drawable.default_image, false);
            } else {
                // 服务器图片路径
                loader.disPlayImage(path, imageView, R.drawable.default_image, true);
            }
            // Match-parent in both directions so the image fills the screen for zooming.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are not kept; swiping back creates and loads a new PhotoView.
            container.removeView((View) object);
        }
    }
}
