/*
 * Drives the grid of media chosen for a post. getCount reserves one cell beyond the Item list,
 * bindData draws a null Item as the add tile, and taps and deletions reach a
 * PushImageClickListener. Every tile loads from its Item's content URI. A lone video blocks
 * further picks.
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

public class PublishChoseMediaAdapter extends ModuleAdpaer<Item> {
    private int limitSize = 9;
    private PushImageClickListener listener;

    public PublishChoseMediaAdapter(Context context, List<Item> mList) {
        super(context, mList);
    }

    public void setListener(PushImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(ModuleViewHolder holder, final Item bean, final int position) {

        final ImageView contentImg = holder.findViewById(R.id.icon);
        final ImageView deleteImg = holder.findViewById(R.id.icon_delete);
        if (bean == null) {
            GlideUtils.loadImage(contentImg, "", R.drawable.toolslib_upload_image_icon);
            // INVISIBLE keeps the delete icon's space on the add tile, so that tile lays out like
            // the others.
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
                // With no listener set, taps on tiles do nothing.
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
                // isImage is taken before removal, so onDelete reports the kind of the Item that
                // was removed.
                boolean isImage = result.get(position).isImage();
                result.remove(position);
                if (listener != null) {
                    listener.onDelete(position, isImage);
                }
                // Redrawing makes getCount run again, so deleting the ninth Item brings the add
                // tile back.
                notifyData();
            }
        });
    }

    @Override
    public int getCount() {
        // A single video stands alone: a count of 1 means only the video tile is shown, with no
        // add tile.
        if (result.size() == 1 && result.get(0).isVideo()) {
            return 1;
        }
        // For example, 4 images give 5 cells and 9 give 9.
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
