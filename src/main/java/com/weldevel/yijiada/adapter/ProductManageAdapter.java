/*
 * Fills each product row of item_product_manage from the adapter-wide type string, and lets the
 * row's expand icon show or hide its bottom bar. convert uses type "1", "2" or "3" to pick which
 * of button1 to button3 are visible and which labels buttons 1 to 4 carry. It then hooks the
 * expand click for that row. Because type is fixed for the adapter, every row gets the same button
 * set.
 */
package com.weldevel.yijiada.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.ui.ProductManageFragment;
import com.chad.library.adapter.base_n.BaseQuickAdapter;
import com.chad.library.adapter.base_n.BaseViewHolder;

import java.util.ArrayList;

public class ProductManageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private ProductManageFragment fragment;
    private String type;
    /**
     * This is one field for the whole adapter and is overwritten on each expand click; each row's
     * own open or closed state lives in its ll_bottom visibility.
     */
    private boolean isExand = false;

    public ProductManageAdapter(ArrayList list, String type, ProductManageFragment fragment) {
        super(R.layout.item_product_manage, list);
        this.type = type;
        this.fragment = fragment;
    }


    @Override
    protected void convert(BaseViewHolder helper, String s) {
        // Any other type, null included, skips all three branches and leaves the buttons as the
        // layout or an earlier bind of a recycled row left them.
        if ("1".equals(type)){
            helper.getView(R.id.button1).setVisibility(View.VISIBLE);
            helper.getView(R.id.button2).setVisibility(View.VISIBLE);
            helper.getView(R.id.button3).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.button1)).setText("重发");
            ((TextView)helper.getView(R.id.button2)).setText("下架");
            ((TextView)helper.getView(R.id.button3)).setText("删除");
            ((TextView)helper.getView(R.id.button4)).setText("修改");
        }else if ("2".equals(type)){
            // INVISIBLE keeps the space of the hidden buttons, so the remaining button's position
            // in the row does not shift.
            helper.getView(R.id.button1).setVisibility(View.INVISIBLE);
            helper.getView(R.id.button2).setVisibility(View.INVISIBLE);
            helper.getView(R.id.button3).setVisibility(View.INVISIBLE);
            ((TextView)helper.getView(R.id.button4)).setText("删除");
        }else if ("3".equals(type)){
            helper.getView(R.id.button1).setVisibility(View.INVISIBLE);
            helper.getView(R.id.button2).setVisibility(View.VISIBLE);
            helper.getView(R.id.button3).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.button2)).setText("重发");
            ((TextView)helper.getView(R.id.button3)).setText("删除");
            ((TextView)helper.getView(R.id.button4)).setText("修改");
        }
        helper.getView(R.id.iv_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle based on this row's own state
                isExand = helper.getView(R.id.ll_bottom).getVisibility() != View.VISIBLE;
                if (isExand) { //展开
                    helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
                    ((ImageView)helper.getView(R.id.iv_expand)).setImageResource(R.mipmap.shouqi);
                }else { //收起
                    // GONE takes the bar out of layout, so the collapsed row shrinks.
                    helper.getView(R.id.ll_bottom).setVisibility(View.GONE);
                    ((ImageView)helper.getView(R.id.iv_expand)).setImageResource(R.mipmap.zhankai);
                }
            }
        });
    }
}
