/*
 * Opens a full-screen pager on a black background showing pictures from the url list in the
 * intent. Each page loads with Glide, and a tap closes the screen. showActivity packs the list
 * under "urls" and the start page under "index", and onCreate reads both back.
 */
package com.weldevel.yijiada.library.library.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows pictures full screen, one a page, starting at the given one; a tap closes it.
 */
public class ImageBrowserActivity extends AppCompatActivity {
    public static void showActivity(Activity activity, ArrayList<String> urls, int index) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so a view matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built on demand. The pager keeps only nearby pages and removes the
                // others through destroyItem.
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(v -> finish());
                Glide.with(ImageBrowserActivity.this).load(urls.get(position)).fitCenter().into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Called after the adapter is set so the index has pages to select. The page defaults to 0
        // when no index was passed.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
