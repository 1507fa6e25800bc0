/*
 * Runs a grid of shop images, up to limitSize Items plus a trailing add tile, drawn with
 * upload_grid_list_item. getCount reserves the extra cell. bindData renders a null Item as that
 * tile and any other Item from its content URI. A PushImageClickListener receives picker requests,
 * tile taps and deletions.
 */
package com.weldevel.yijiada.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.ModuleAdpaer;
import com.weldevel.yijiada.library.base.ModuleViewHolder;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.matisse.internal.entity.Item;
import com.bumptech.glide.Glide;

import java.util.List;

public class ShopImgAdapter extends ModuleAdpaer<Item> {
    /**
     * This caps the grid at 9 Items; at the cap getCount drops the add tile.
     */
    private int limitSize = 9;
    private PushImageClickListener listener;

    public ShopImgAdapter(Context context, List<Item> mList) {
        super(context, mList);
    }

    public void setListener(PushImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(ModuleViewHolder holder, final Item bean, final int position) {

        final ImageView contentImg = holder.findViewById(R.id.icon);
        final ImageView deleteImg = holder.findViewById(R.id.icon_delete);
        // A null Item is the add tile, which has nothing to delete.
        if (bean == null) {
            GlideUtils.loadImage(contentImg, "", R.drawable.toolslib_upload_image_icon);
            deleteImg.setVisibility(View.INVISIBLE);
        } else {
            Glide.with(context)
                    .load(bean.getContentUri())
                    .placeholder(R.drawable.default_image_360_360)
                    .centerCrop()
                    .into(contentImg);
            deleteImg.setVisibility(View.VISIBLE);
        }
        contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setListener has supplied a listener.
                if (listener != null) {
                    if (bean == null) {//表示加号，那么就是去选择图片
                        listener.openSelectImage();
                    } else {
                        listener.onClickImage(position);
                    }
                }
            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The kind is captured first, because after remove(position) that index refers to
                // a different Item or to none.
                boolean isImage = result.get(position).isImage();
                result.remove(position);
                if (listener != null) {
                    // The listener gets the index the Item had before removal, while result has
                    // already shrunk by one.
                    listener.onDelete(position, isImage);
                }
                notifyData();
            }
        });
    }

    @Override
    public int getCount() {
        // For example, an empty list gives 1 cell, just the add tile; 8 Items give 9 cells; 9
        // Items also give 9.
        if (result.size() == limitSize) {
            return limitSize;
        }
        return result.size() + 1;
    }

    public void notifyData() {
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutIdType(int viewType) {
        return R.layout.upload_grid_list_item;
    }

    public interface PushImageClickListener {
        void onClickImage(int position);

        void onDelete(int position, boolean isImg);

        void openSelectImage();
    }
}
