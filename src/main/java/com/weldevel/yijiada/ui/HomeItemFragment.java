/*
 * Shows one page of posts as a list whose rows are either text with an image or a video, and loads
 * the data through BaseListFragment via getObservable. show builds an instance whose arguments
 * carry a category id and type 1. processChildLogic reads them back, registers for EventBus events
 * and builds the adapter. A successful delete posts a "delete" event, and onEvent handles it by
 * removing that post from list. Playback is released when the playing row leaves the screen or the
 * page pauses, and onDestroyView undoes the EventBus registration.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.InfoBean;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.event.EventFilterBean;
import com.weldevel.yijiada.library.event.EventUtils;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.ConvertUtils;
import com.weldevel.yijiada.library.utils.DateUtils;
import com.weldevel.yijiada.library.utils.EmptyUtils;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.library.widget.ScrollableHelper;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.QuanjingEasyJCVideoPlayer;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ScrollableContainer so HomeFragment's ScrollableLayout can use this page's
 * RecyclerView as its scroll target.
 */
public class HomeItemFragment extends BaseListFragment<InfoBean> implements ScrollableHelper.ScrollableContainer {
    private String id;
    /**
     * Chooses both the request in getObservable and whether rows show a delete button; show always
     * sets 1.
     */
    private int type;//1-普通list  0- 我发布的信息
    RecyclerAdapter adapter;

    /**
     * An empty id means the request carries no category filter.
     */
    public static HomeItemFragment show(String id) {
        HomeItemFragment fragment = new HomeItemFragment();
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putInt("type", 1);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void processChildLogic() {
        // Registered here and unregistered in onDestroyView, so events reach this page only while
        // its view exists.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            id = getArguments().getString("id");
            type = getArguments().getInt("type");
        }
        // The adapter reads the shared list field, so removing an entry from list and notifying
        // the adapter updates the rows.
        adapter = new RecyclerAdapter<InfoBean>(list) {
            @Override
            protected int getDefItemViewType(int position) {
                // Type 0 is a post without a video and type 1 a post with a video URL;
                // getLayoutIdType maps these to the two layouts.
                String video = list.get(position).getVideo();
                if (TextUtils.isEmpty(video)) {
                    return 0;
                }
                return 1;
            }

            @Override
            protected void bindData(final RecyclerViewHolder holder, final InfoBean result, int position) {
                holder.setText(R.id.title, result.getTitle());
                TextView des = (TextView) holder.findViewById(R.id.des);
                // The content is HTML and is rendered as styled text.
                des.setText(Html.fromHtml(result.getContent()));
                holder.setText(R.id.time, result.getCreatetime());
                TextView deleteTv = (TextView) holder.findViewById(R.id.delete);
                // Only type 0, the user's own posts, shows and wires the delete button; other rows
                // hide it.
                if (type == 0) {
                    deleteTv.setVisibility(View.VISIBLE);
                    deleteTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final InfoBean item = result;
                            RequestClient.getApiInstance().del_news(item.getId() + "")
                                    .compose(bindToLifecycle())
                                    .compose(RequestClient.getNoDataExceptionScheduler())
                                    .subscribe(new BaseObserver<BaseResultBean>() {
                                        @Override
                                        public void onResult(BaseResultBean result) {
                                            // The row is removed only after the server reports
                                            // success; the event carries the post id for onEvent
                                            // to match.
                                            EventUtils.postEvent("delete", item.getId());
                                        }
                                    });
                        }
                    });
                } else {
                    deleteTv.setVisibility(View.GONE);
                }

                // Recomputed from the same item, so it agrees with the layout inflated for this
                // row.
                if (getDefItemViewType(position) == 0) {
                    ImageView image = (ImageView) holder.findViewById(R.id.image);

                    List<String> imgs = result.getImg();
                    if (EmptyUtils.isEmpty(imgs)) {
                        image.setVisibility(View.GONE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                        // Only the first image is shown.
                        GlideUtils.loadImage(image, imgs.get(0));
                    }


                } else {
                    ((TextView) holder.findViewById(R.id.title)).setVisibility(View.GONE);
                    // Video rows hide the text title and pass it to the player's setUp instead;
                    // duration and size are formatted from the bean's raw values.
                    QuanjingEasyJCVideoPlayer videoplayer = (QuanjingEasyJCVideoPlayer) holder.findViewById(R.id.videoplayer);
                    videoplayer.post_video_play_time.setText(DateUtils.formatmillTime(result.getVideo_time()));
                    videoplayer.post_video_play_size.setText(ConvertUtils.byte2FitMemorySize(result.getVideo_size()));
                    videoplayer.setUp(result.getVideo(), 1,
                            result.getTitle());
                    // getImg's first entry is the thumbnail; a video post without one shows none.
                    if (EmptyUtils.isNotEmpty(result.getImg())) {
                        GlideUtils.loadImage(videoplayer.thumbImageView, result.getImg().get(0));
                    }

                }
            }

            @Override
            protected int getLayoutIdType(int type) {
                if (type == 0) {
                    return R.layout.home_list_item;
                } else {
                    return R.layout.home_list_item_video;
                }
            }
        };
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen with the tapped post's id as a string extra.
                Intent aiya = new Intent();
                aiya.setClass(context, DetailActivity.class);
                aiya.putExtra("id", list.get(position).getId() + "");
                startActivity(aiya);
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a video view return null here and are skipped.
                JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.videoplayer);
                // Releases playback only when the detached row's player holds the source now
                // playing, so scrolling other rows away leaves it alone.
                if (jzVideoPlayer != null && EmptyUtils.isNotEmpty(jzVideoPlayer.dataSourceObjects) && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    JZVideoPlayer.releaseAllVideos();
                }
            }
        });

    }

    @Override
    public boolean getRefreshEnable() {
        // This page's own pull-to-refresh is off; HomeFragment's outer refresh header calls
        // reshData instead.
        return false;
    }

    @Override
    protected void refreshData() {
        reshData();
    }

    @Override
    public Observable<BaseResultBean<ResultListBean<InfoBean>>> getObservable(@NonNull Map<String, String> params) {
        // An empty id, as on the first tab, sends no category_id.
        if (!TextUtils.isEmpty(id))
            params.put("category_id", id);
        if (type == 0) {
            return RequestClient.getApiInstance().user_push_news(params);
        } else {
            return RequestClient.getApiInstance().index_news(params);
        }
    }

    @NonNull
    @Override
    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video playing on this page whenever the page is paused.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public View getScrollableView() {
        // Returned to HomeFragment's ScrollableLayout as this page's scroll target.
        return recyclerView;
    }

    @Override
    public void reshData() {
        // Does nothing until the base class has set helper and ptrlayout, so a refresh from
        // HomeFragment that comes too early is ignored.
        if (helper != null && ptrlayout != null) {
            helper.getDataNoAuto();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilterBean event) {
        //删除成功
        if ("delete".equals(event.type)) {
            // Example: deleting post 42 posts the value 42, which matches the row whose getId() is
            // 42.
            int id = Integer.valueOf(event.value.toString());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    // Only the first match is removed, and break ends the loop before the shifted
                    // indices are visited.
                    list.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the base teardown, matching the register call in processChildLogic.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
