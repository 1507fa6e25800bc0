/*
 * Feeds an upload grid of picked media Items, drawn with upload_grid_list_item, plus a trailing
 * add tile while there is room. getCount asks for one cell more than the list holds, and bindData
 * treats a null Item as that add tile. Taps go out through PushImageClickListener: the add tile
 * asks to open the picker and an image tile reports its position. The delete icon removes the Item
 * from result, then tells the listener and redraws.
 */
package com.weldevel.yijiada.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.ModuleAdpaer;
import com.weldevel.yijiada.library.base.ModuleViewHolder;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.matisse.internal.entity.Item;
import com.bumptech.glide.Glide;

import java.util.List;

public class ProductImgAdapter extends ModuleAdpaer<Item> {
    /**
     * This is the most Items the grid holds; once the list reaches it, the add tile drops out.
     */
    private int limitSize = 9;
    private PushImageClickListener listener;

    public ProductImgAdapter(Context context, List<Item> mList) {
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
            deleteImg.setVisibility(View.INVISIBLE);
        } else {
            // Items without a file path are loaded straight from their content URI with Glide;
            // otherwise the path goes through GlideUtils.
            if (TextUtils.isEmpty(bean.getPath())) {
                Glide.with(context)
                        .load(bean.getContentUri())
                        .placeholder(R.drawable.default_image_360_360)
                        .centerCrop()
                        .into(contentImg);
            } else {
                GlideUtils.loadImage(contentImg, bean.getPath(), R.drawable.default_image_360_360);
            }
            deleteImg.setVisibility(View.VISIBLE);
        }
        contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // isImage is read before the removal, because afterwards position names the next
                // Item or lies past the end.
                boolean isImage = result.get(position).isImage();
                result.remove(position);
                if (listener != null) {
                    listener.onDelete(position, isImage);
                }
                notifyData();
            }
        });
    }

    @Override
    public int getCount() {
        // With 3 Items this returns 4, three tiles plus the add tile; with exactly 9 it returns 9
        // and no add tile is shown.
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
