/*
 * Pages through the images list passed as an extra with ImageBrowseViewPagerAdapter, opening at
 * the position extra.
 */
package com.code.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.code.R;
import com.code.ui.adapter.ImageBrowseViewPagerAdapter;

import java.util.ArrayList;

/**
 * 浏览图片: extra images (服务器图片路径) 从 position 开始左右滑动
 */
public class ImageBrowseActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);

        @SuppressWarnings("unchecked")
        ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("images");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImageBrowseViewPagerAdapter(this, images));
        // Set after the adapter so the index refers to loaded pages; a missing position extra
        // opens the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
