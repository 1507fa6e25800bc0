/*
 * Shows a two-column grid of second-level albums of one kind, chosen by the "type" extra, fetched
 * from the device gateway. onCreate binds the views and sets the title from type. Each onResume
 * calls loadData, which shows a loading GIF through loadStart, requests the album list over HTTP,
 * drops empty albums and hands the rest to a single adapter. That adapter is created on the first
 * success and only refilled after that. Every exit of loadData reaches loadFinish, so the spinner
 * is hidden however the request ends.
 */
package com.jalvora.histor.ui.activities.h100;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SecondClassAlbumListBean;
import com.jalvora.histor.loader.SecondAlbumLoader;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSOfflineDownloadActivity;
import com.jalvora.histor.ui.adapters.album.SecondClassAlbumAdapter;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HSSecondClassAlbumActivity extends Activity implements View.OnClickListener {
  private ImageView iv_back;
  private TextView tv_title;
  private RecyclerView rv;
  private SecondClassAlbumAdapter mAdapter;
  /**
   * Read once in onCreate and reused by every onResume reload; it picks both the title and the
   * request's type parameter.
   */
  private String type;
  private SecondAlbumLoader mSecondAlbumLoader;
  private RelativeLayout mLoadLayout;
  private TextView mLoadTv;
  private ImageView mLoadImg;
  //加载中动画
  private AnimationDrawable animaition;
  //是否正在加载
  private Boolean load = false;
  //加载数据失败的提示
  private RelativeLayout mLoadDataTipsLayout;
  private ImageView imgLoadTip;
  private TextView tvLoadTip;
  private TextView tvReload;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_album_second_class);
    ButterKnife.bind(this);
    mSecondAlbumLoader = new SecondAlbumLoader();

    initView();
    Bundle bundle = getIntent().getExtras();
    // getExtras() is used directly, so the activity expects to be started with an extras bundle; a
    // type other than the three checked keeps the layout's default title.
    type = bundle.getString("type");
    if ("dev".equals(type)) {
      tv_title.setText(getResources().getString(R.string.only_device));
    } else if ("address".equals(type)) {
      tv_title.setText(getResources().getString(R.string.address));
    } else if ("thing".equals(type)) {
      tv_title.setText(getResources().getString(R.string.thing));
    }
  }

  public void initView() {
    tv_title = (TextView) findViewById(R.id.title);
    iv_back = (ImageView) findViewById(R.id.back);
    rv = (RecyclerView) findViewById(R.id.recycler_view);
    iv_back.setOnClickListener(this);

    mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
    mLoadTv = (TextView) findViewById(R.id.load_tv);
    mLoadImg = (ImageView) findViewById(R.id.load_img);
    mLoadLayout.setVisibility(View.GONE);

    mLoadDataTipsLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
    imgLoadTip = (ImageView) findViewById(R.id.img_load_tip);
    tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
    tvReload = (TextView) findViewById(R.id.tv_reload);
    mLoadDataTipsLayout.setVisibility(View.GONE);
  }

  /**
   * Sends a GET to gateway + "/rest/1.1/album" with the token, the action name and the album type.
   */
  public void loadData(String type) {
    loadStart();
    String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    String token = ToolUtils.getH100Token();
    // With no saved HTTP gateway it finishes at once, so the spinner is hidden and the grid is
    // shown as it was.
    if (TextUtils.isEmpty(gateway)) {
      loadFinish();
      return;
    }
    Map<String, String> params = new HashMap<>();
    params.put("access_token", token);
    params.put("action", "get_second_stage_album_list");
    params.put("type", type);
    String url = gateway + "/rest/1.1/album";
    HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
      @Override public void onSuccess(int tag, JSONObject response) {
        KLog.i("jwz", response.toString());
        // The whole response is parsed with Gson and its second-stage list taken; a null or empty
        // list leaves listCount empty.
        List<SecondClassAlbumListBean.SecondStageAlbumList> listAll =
            new Gson().fromJson(response.toString(), SecondClassAlbumListBean.class).getSecond_stage_album_list();
        //去掉count为0的相册
        List<SecondClassAlbumListBean.SecondStageAlbumList> listCount = new ArrayList<>();
        if (listAll != null && listAll.size() > 0) {
          for (SecondClassAlbumListBean.SecondStageAlbumList list : listAll) {
            // Count is compared as a string, so only the exact value "0" is dropped; for counts
            // "0", "4", "2" the adapter receives two albums.
            if (!"0".equals(list.getCount())) {
              listCount.add(list);
            }
          }
        }
        // The adapter and its two-column GridLayoutManager are set up once; later reloads only
        // swap the data, so five albums always lay out as three rows.
        if (mAdapter == null) {
          mAdapter = new SecondClassAlbumAdapter(HSSecondClassAlbumActivity.this, listCount);
          rv.setLayoutManager(new GridLayoutManager(HSSecondClassAlbumActivity.this, 2));
          rv.setAdapter(mAdapter);
        } else {
          mAdapter.setData(listCount);
        }
        loadFinish();
      }

      // Failure only logs and hides the spinner; the load tip layout stays hidden and the grid
      // keeps its earlier contents.
      @Override public void onFailure(int tag, String error_info) {
        KLog.i("jwz", error_info);
        loadFinish();
      }
    });
  }

  /**
   * Same request through SecondAlbumLoader's observable; it builds the adapter only if none
   * exists, so an existing adapter is left as it is, and it neither calls loadStart nor filters
   * zero-count albums.
   */
  public void getAlbum(String type) {
    String token = ToolUtils.getH100Token();
    mSecondAlbumLoader.getAlbum(token, "get_second_stage_album_list", type)
        .subscribe(new Consumer<List<SecondClassAlbumListBean.SecondStageAlbumList>>() {
          @Override public void accept(List<SecondClassAlbumListBean.SecondStageAlbumList> result) throws Exception {
            if (mAdapter == null) {
              mAdapter = new SecondClassAlbumAdapter(HSSecondClassAlbumActivity.this, result);
              rv.setLayoutManager(new GridLayoutManager(HSSecondClassAlbumActivity.this, 2));
              rv.setAdapter(mAdapter);
            }
            loadFinish();
          }
        });
  }

  /**
   * Hides the error tips and the grid, then shows the loading layout with the GIF that Glide
   * loads, caching the source data on disk.
   */
  private void loadStart() {
    load = true;

    // 加载数据失败提示页面 - 隐藏
    mLoadDataTipsLayout.setVisibility(View.GONE);

    rv.setVisibility(View.GONE);
    mLoadLayout.setVisibility(View.VISIBLE);
    Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
  }

  private void loadFinish() {
    load = false;
    // Resource 0 clears the GIF drawable before the loading layout is hidden.
    mLoadImg.setImageResource(0);
    mLoadLayout.setVisibility(View.GONE);
    rv.setVisibility(View.VISIBLE);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public void onClick(View v) {
    if (v == iv_back) {
      finish();
    }
  }

  /**
   * Reloads on every resume, the first one after onCreate included, so coming back to this screen
   * refreshes the album counts.
   */
  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    HSOfflineDownloadActivity.jumpToBtByClipboard(this);
    loadData(type);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
