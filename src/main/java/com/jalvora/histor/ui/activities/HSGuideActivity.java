/*
 * Shows first-run guide images in a ViewPager, picking the image set from the system locale, and
 * moves on to HSNoDeviceActivity when the user taps start, skip or the last image. onCreate wires
 * the widgets through initView, builds one ImageView per resource into views and hands that list
 * to HSViewPagerAdapter; onPageSelected then swaps the start and skip buttons depending on whether
 * the last page is showing.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.adapters.HSViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HSGuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	
	private int currentIndex;

	private ViewPager vp;
	private HSViewPagerAdapter vpAdapter;
	private List<View> views;
	private Button start;
	private Button skip;
	private Locale mLocale;
	// 引导图片资源
	private static int[] pics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_guide);
	    // Must run before the pages are built, since vp is assigned here and used by setAdapter
	    // below.
	    initView();
	    // 获取系统默认语言环境
	    mLocale = getResources().getConfiguration().locale;

	    // Only zh with country CN gets the four guide_ images; zh with any other country,
	    // including an empty one, and every other language get the three e_guide_ images.
	    if (mLocale.getLanguage().equals("zh")) {
	        if (mLocale.getCountry().equals("CN")) {
	            // 中文
	            pics = new int[]{R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.guide_4};
	        } else {
	            // 繁体
	            pics = new int[]{R.mipmap.e_guide_1, R.mipmap.e_guide_2, R.mipmap.e_guide_3};
	        }
	    } else {
	        // 其他语言
	        pics = new int[]{R.mipmap.e_guide_1, R.mipmap.e_guide_2, R.mipmap.e_guide_3};
	    }

	    views = new ArrayList<View>();
	    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);
	    //解析以上图片，放入views中
	    for (int i = 0; i < pics.length; i++) {
	        ImageView iv = new ImageView(this);
	        iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        iv.setLayoutParams(mParams);
	        iv.setImageResource(pics[i]);
	        views.add(iv);
	    }
	    vpAdapter = new HSViewPagerAdapter(views);
	    vp.setAdapter(vpAdapter);
	    vp.setOnPageChangeListener(this);
	    //点击最后一张图片进入下一页面
	    views.get(views.size() - 1).setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//初始化组件
	private void initView() {
		vp = (ViewPager)findViewById(R.id.viewpager);
		start = (Button)findViewById(R.id.start);
		skip = (Button)findViewById(R.id.skip);
		skip.setOnClickListener(onClickListener);
		start.setOnClickListener(onClickListener);
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Example with three images: position 2 shows start and hides skip, positions 0 and 1 do
		// the reverse. Before any swipe this callback has not run, so the first page shows the
		// buttons as the layout sets them.
		if (position == views.size() - 1) {
			start.setVisibility(View.VISIBLE);
			skip.setVisibility(View.GONE);
		} else {
			start.setVisibility(View.GONE);
			skip.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Shared by start, skip and the last image; finish removes the guide so back does not return
	 * to it.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();

			intent.setClass(HSGuideActivity.this, HSNoDeviceActivity.class);
			startActivity(intent);
			finish();
		}
	};
}
