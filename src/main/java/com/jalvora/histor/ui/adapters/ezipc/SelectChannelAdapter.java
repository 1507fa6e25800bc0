/*
 * Binds channel entries to rows through the quick adapter's convert callback, styling each row
 * from its select flag. Selected rows get the selected background, the checked icon and one text
 * color. All other rows get the unselected background, the unchecked icon and another text color.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;

import java.util.List;

public class SelectChannelAdapter extends BaseQuickAdapter<DVRInfoListBean.DvrChannelBean, BaseViewHolder> {

    public SelectChannelAdapter(int layoutResId, List<DVRInfoListBean.DvrChannelBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DVRInfoListBean.DvrChannelBean item) {
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.ll, R.drawable.channel_sel_bg);
            helper.setImageResource(R.id.iv, R.mipmap.channel_che);
            helper.setTextColor(R.id.tv, Color.parseColor("#FFFFFFFF"));
        } else {
            helper.setBackgroundRes(R.id.ll, R.drawable.channel_unsel_bg);
            helper.setImageResource(R.id.iv, R.mipmap.channel_unche);
            helper.setTextColor(R.id.tv, Color.parseColor("#FF6F7B93"));
        }
        // The label is the channel string resource formatted with the channel number, and it is
        // set whatever the selection.
        helper.setText(R.id.tv, mContext.getString(R.string.channel, item.getChannel_no()));
    }

}
