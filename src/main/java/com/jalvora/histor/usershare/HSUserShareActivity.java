/*
 * Hosts two share-list pages in a NoScrollViewPager tied to a TabLayout. onCreate binds the header
 * views and one shared click handler, then builds the fragment list and restores the saved page
 * index from shared preferences. Header icons follow the page: page 0 shows edit and search, and
 * any other page shows more instead. A popup window is configured to close on outside taps, and
 * analytics session timing follows onResume and onPause.
 */
package com.jalvora.histor.usershare;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.view.NoScrollViewPager;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HSUserShareActivity extends Activity {

    /**
     * Static, so every instance shares it; search passes its value to the search screen under the
     * key mDeiviceList.
     */
    public static ArrayList<Integer> mDeiviceList;
    private LinearLayout root;
    private RelativeLayout rlEditHeader;
    private RelativeLayout rlTitleHeader;
    private TextView back;
    private ImageView music;
    private ImageView more;
    private ImageView edit;
    private ImageView search;
    private TextView title;
    private TextView create;
    private TextView finish;
    private TextView cancel;
    private TextView selectAll;

    private PopupWindow moreOperatePop;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private HSShareListAllFragment HSShareListAllFragment;
    private HSShareListSortByUserFragment HSShareListSortByUserFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private HSFragmentAdapter mFragmentAdapter;
    /**
     * String resource ids for the tab titles, in page order, paired with mFragmentList.
     */
    private ArrayList<Integer> titles = new ArrayList<>();
    private boolean isEdit = false;
    private int currentId;
    private int totalCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        initView();
        initFragments();
        // Turns off the analytics library's automatic per-activity page tracking, leaving page
        // timing to the fragments' onPageStart and onPageEnd calls.
        MobclickAgent.openActivityDurationTrack(false);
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

    private void initView() {
        // Image title first, then album, matching the order in which initFragments adds the two
        // fragments.
        titles.add(R.string.img);
        titles.add(R.string.album);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);

        root = (LinearLayout) findViewById(R.id.root);
        rlEditHeader = (RelativeLayout) findViewById(R.id.edit_header);
        rlTitleHeader = (RelativeLayout) findViewById(R.id.title_header);
        back = (TextView) findViewById(R.id.back);
        music = (ImageView) findViewById(R.id.iv_background_music);
        more = (ImageView) findViewById(R.id.more);
        // This starting header state equals what onPageSelected sets for page 0. It covers a
        // restored page of 0, where no selection event fires.
        more.setVisibility(View.GONE);
        edit = (ImageView) findViewById(R.id.edit);
        edit.setVisibility(View.VISIBLE);
        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        finish = (TextView) findViewById(R.id.finish);

        title = (TextView) findViewById(R.id.title);
        create = (TextView) findViewById(R.id.create);
        cancel = (TextView) findViewById(R.id.cancel);
        selectAll = (TextView) findViewById(R.id.select_all);

        View pop = getLayoutInflater().inflate(R.layout.layout_pop_category_more, null);
        moreOperatePop = new PopupWindow(pop,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.findViewById(R.id.ll_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOperatePop.dismiss();
            }
        });
        // Being outside-touchable and focusable with a background drawable lets taps outside the
        // window or the back key dismiss it; the fully transparent ColorDrawable shows nothing.
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // onClickListener is set by a field initializer, so it already exists when onCreate
        // reaches initView, even though it is declared further down.
        back.setOnClickListener(onClickListener);
        music.setOnClickListener(onClickListener);
        more.setOnClickListener(onClickListener);
        edit.setOnClickListener(onClickListener);
        finish.setOnClickListener(onClickListener);

        create.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        search.setOnClickListener(onClickListener);
        selectAll.setOnClickListener(onClickListener);
    }

    private void initFragments() {
        HSShareListAllFragment = new HSShareListAllFragment();
        HSShareListSortByUserFragment = new HSShareListSortByUserFragment();
        mFragmentList.add(HSShareListAllFragment);
        mFragmentList.add(HSShareListSortByUserFragment);
        // The fragments and the title ids are handed over in the same order.
        mFragmentAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList,
                titles);
        viewPager.setAdapter(mFragmentAdapter);
        // Builds one tab per adapter page and keeps tab taps and page changes in sync.
        tabLayout.setupWithViewPager(viewPager);
        // Page index saved under album_activity_position, with 0 passed as the default.
        int position = (int) SharedPreferencesUtil.getH100Param(this, "album_activity_position", 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 1 hides edit and search and shows more; going back to 0
                // reverses this.
                if (position == 0) {
                    more.setVisibility(View.GONE);
                    edit.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.GONE);
                    search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is added, so restoring a non-zero page fires onPageSelected and
        // the header icons match it.
        viewPager.setCurrentItem(position);
        isPlayingMusic();
    }

    private void isPlayingMusic() {
        // Hands the header music icon to AudioUtils; this runs once, at the end of initFragments.
        AudioUtils.showBackgroundMusicIcon(this, music);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Routes every header control by view id.
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.iv_background_music:
                    AudioUtils.goToPlayActivityIfAlreadyHaveService(HSUserShareActivity.this);
                    break;
                case R.id.more:
                    break;
                case R.id.finish:
                    break;
                case R.id.create:
                    break;
                case R.id.edit:
                    break;
                case R.id.cancel:
                    break;
                case R.id.select_all:
                    break;
                case R.id.search:
                    Intent intent = new Intent(HSUserShareActivity.this, HSSearchActivity.class);
                    // The static device list is attached as an Integer ArrayList extra.
                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                    startActivity(intent);
                    break;
            }
        }
    };
}
