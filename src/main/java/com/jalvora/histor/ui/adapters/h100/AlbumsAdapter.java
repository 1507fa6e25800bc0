/*
 * Shows photo albums in a RecyclerView, one row per PhotoUpImageBucket with a cover image, name,
 * photo count and a check box. Rows are inflated in onCreateViewHolder and filled by
 * AlbumsViewHolder.bindData, which restores each box from the bucket's selected flag. When the
 * user toggles a box, the holder passes the row position and new state to the listener given to
 * setOnCheckedChangeListener; the adapter does not write that state back to the bucket.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.backup.bean.PhotoUpImageBucket;

import java.util.ArrayList;
import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setArrayList is called.
     */
    private List<PhotoUpImageBucket> arrayList;
    private OnItemClickListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(OnItemClickListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public AlbumsAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_backup_album, parent, false);
        return new AlbumsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoUpImageBucket bucket = arrayList.get(position);
        AlbumsViewHolder albumsViewHolder = (AlbumsViewHolder) holder;
        albumsViewHolder.bindData(bucket);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify the RecyclerView, so
     * new rows appear only once the adapter is notified.
     */
    public void setArrayList(List<PhotoUpImageBucket> arrayList) {
        this.arrayList = arrayList;
    }

    public class AlbumsViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{
        private ImageView imageView;
        private TextView tvAlbumName;
        private TextView tvFileCount;
        private CheckBox choice_box;

        public AlbumsViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            tvAlbumName = (TextView) view.findViewById(R.id.albumName);
            tvFileCount = (TextView) view.findViewById(R.id.fileCount);
            choice_box = (CheckBox) view.findViewById(R.id.choice_box);
        }

        /**
         * Each bucket needs at least one image, since the cover is read from index 0 of its image
         * list.
         */
        public void bindData(PhotoUpImageBucket bucket) {
            String name = bucket.getBucketName();
            // A recycled row may still carry this holder as its listener, so it is detached before
            // setChecked restores the bucket's state.
            choice_box.setOnCheckedChangeListener(null);
            choice_box.setChecked(bucket.isSelected());
            tvAlbumName.setText(name);
            tvFileCount.setText(mContext.getString(R.string.photo_count,bucket.getCount()));
            // The first image of the album serves as its cover
            Glide.with(mContext).load(bucket.getImageList().get(0).getImagePath())
                    .into(imageView);
            // Attached after setChecked, so a bind does not report the state it restores from
            // the bucket.
            choice_box.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(onCheckedChangeListener!=null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
                // removed or a layout is pending, so the listener can receive -1.
                onCheckedChangeListener.onCheckedChanged(getAdapterPosition(),isChecked);
            }
        }
    }

    /**
     * Despite its name, this callback carries only check-box changes, keyed by adapter position.
     */
    public interface OnItemClickListener{
         void onCheckedChanged(int position,boolean isChecked);
    }
}
