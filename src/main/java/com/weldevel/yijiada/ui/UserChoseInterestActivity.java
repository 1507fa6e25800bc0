/*
 * Shows a server-provided list of interest categories as selectable tags and sends the user's
 * choice back. In chose mode the screen allows a single selection, pre-selects from the
 * comma-separated ids extra, and only returns the selection to its caller. Otherwise items the
 * server flags are pre-selected, and the selection is saved with add_attention before returning.
 * On success it posts "change" on EventBus and marks the passed login bean as having interests.
 * Both paths finish with result code 400, carrying the ids and names joined by commas.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.library.flowlayout.FlowLayout;
import com.weldevel.yijiada.library.library.flowlayout.TagAdapter;
import com.weldevel.yijiada.library.library.flowlayout.TagFlowLayout;
import com.weldevel.yijiada.library.library.flowlayout.TagView;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.EmptyUtils;
import com.weldevel.yijiada.net.RequestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class UserChoseInterestActivity extends BaseActivity {

    @BindView(R.id.top_view)
    FrameLayout topView;
    @BindView(R.id.tag_flowlayout)
    TagFlowLayout tagFlowlayout;
    /**
     * The same list object is given to the adapter, and getData refills it in place.
     */
    private List<InterestBean> list = new ArrayList<>();
    private LoginBean loginbean;
    private TagAdapter<InterestBean> tagAdapter;
    /**
     * Comma-separated ids from the caller, read only in chose mode to decide the pre-selection.
     */
    private String ids;


    /**
     * True when the caller only wants a single selection returned, with no save request.
     */
    private boolean chose;

    @Override
    protected void processLogic() {


        chose = getIntent().getBooleanExtra("chose", false);


        ButterKnife.bind(this);


        loginbean = getIntent().getParcelableExtra("loginbean");
        ids = getIntent().getStringExtra("ids");

        setTopTitle("AIY关注信息分类", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });


        // Each tag is inflated from the shared tag layout and shows the category title. The color
        // state list lets its text color follow the selected state.
        tagAdapter = new TagAdapter<InterestBean>(list) {
            @Override
            public View getView(FlowLayout parent, TagView selfView, int position, InterestBean o) {
                final TextView view = (TextView) getLayoutInflater().inflate(R.layout.product_properties_tag, tagFlowlayout, false);
                view.setBackgroundResource(R.drawable.goods_attrs_tv_bk);
                view.setText(o.getTitle());
                view.setTextColor(getResources().getColorStateList(R.color.goods_arrts_tv_color));
                return view;
            }
        };

        tagFlowlayout.setAdapter(tagAdapter);

        if (chose) {
            tagFlowlayout.setMaxSelectCount(1);
        }

        getData();

    }

    private void getData() {
        RequestClient
                .getApiInstance()
                .show_attention()
                .compose(RequestClient.getExceptionScheduler())
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<InterestBean>>>() {
                    @Override
                    public void onResult(BaseResultBean<ResultListBean<InterestBean>> data) {
                        // The list is cleared first so a retry replaces entries rather than adding
                        // duplicates.
                        list.clear();
                        list.addAll(data.getData().getList());
                        if (EmptyUtils.isNotEmpty(list)) {
                            initTagSelect();
                        }
                    }
                });
    }

    private void initTagSelect() {
        List<Integer> slect = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (chose) {
                // Wrapping both sides in commas makes only whole ids match. For example, with ids
                // "3,12", id 12 matches ",3,12," but id 2 does not, because ",2," is absent.
                if (!TextUtils.isEmpty(ids) && ("," + ids + ",").contains("," + list.get(i).getId() + ",")) {
                    slect.add(i);
                }
            } else {
                // Outside chose mode, the server's per-item flag decides the pre-selection.
                if (list.get(i).getIdTrue() == 1) {
                    slect.add(i);
                }
            }


        }
        if (EmptyUtils.isNotEmpty(slect)) {
            tagAdapter.setSelectedList(slect);
        }
        // Refreshes the tags even when nothing is pre-selected, so the new list appears.
        tagAdapter.notifyDataChanged();
    }

    private void saveData() {
        Set<Integer> selectedList = tagFlowlayout.getSelectedList();
        if (selectedList.isEmpty()) {
            showToast("请选择兴趣爱好");
            return;
        }
        final StringBuilder selectId = new StringBuilder();
        final StringBuilder selectname = new StringBuilder();
        // Each selected position is appended as "id," and "title,".
        for (Integer integer : selectedList) {
            selectId.append(list.get(integer).getId());
            selectId.append(",");

            selectname.append(list.get(integer).getTitle());
            selectname.append(",");
        }

        if (!TextUtils.isEmpty(selectId)) {
            // Drops the trailing comma. For example, selected ids 5 and 9 give "5,9," and then
            // "5,9".
            final String getids = selectId.deleteCharAt(selectId.length() - 1).toString();
            final String nametext = selectname.deleteCharAt(selectname.length() - 1).toString();
            //去请求
            if (chose) {
                Intent intent = new Intent();
                intent.putExtra("ids", getids);
                intent.putExtra("name",nametext);
                setResult(400, intent);
                finish();
            } else {


                RequestClient
                        .getApiInstance()
                        .add_attention(getids)
                        .compose(RequestClient.getNoDataExceptionScheduler())
                        .compose(bindToLifecycle())
                        .subscribe(new BaseObserver<BaseResultBean>() {
                            @Override
                            public void onResult(BaseResultBean data) {
                                showToast("保存成功");
                                // Posts "change" to EventBus subscribers once the save has
                                // succeeded.
                                EventBus.getDefault().post("change");
                                Intent intent = new Intent();
                                intent.putExtra("ids", getids);
                                intent.putExtra("name", nametext);

                                // When a login bean came in, it is returned as "bean" with
                                // hasattend set to 1. The start-up screen reads that extra.
                                if (loginbean != null) {
                                    loginbean.setHasattend(1);
                                    intent.putExtra("bean", loginbean);
                                }
                                setResult(400, intent);
                                finish();
                            }
                        });

            }
        }

    }

    @Override
    public void onRetryLoad() {
        super.onRetryLoad();
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_chose_interest;
    }
}
