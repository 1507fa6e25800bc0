/*
 * Shows photo album buckets in a RecyclerView, each row with the bucket name, its photo count and
 * the first photo as a cover loaded by Glide. A single click handler, the adapter itself, is
 * attached to every row. onBindViewHolder stores the row's position in the view tag, and onClick
 * reads it back to tell the registered listener. setArrayList only swaps the backing list, so the
 * caller must notify the adapter afterwards for the rows to change.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.backup.bean.PhotoUpImageBucket;

import java.util.ArrayList;
import java.util.List;

public class UploadAlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<PhotoUpImageBucket> arrayList;
    private Context mContext;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag was set to the position in onBindViewHolder, so a click reports the position
            // of the last bind. Clicks are dropped while no listener is set.
            listener.onItemClick(v, (Integer) v.getTag());
        }

    }

    public UploadAlbumsAdapter(Context mContext) {
        this.mContext = mContext;
        this.arrayList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_album, parent, false);
        AlbumsViewHolder albumsViewHolder = new AlbumsViewHolder(view);
        view.setOnClickListener(this);
        return albumsViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoUpImageBucket item = arrayList.get(position);
        AlbumsViewHolder viewHolder = (AlbumsViewHolder) holder;
        viewHolder.bindData(item);
        // Refreshing the tag on every bind keeps it right when a recycled view shows a new
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The list is kept by reference with no notifyDataSetChanged call.
     */
    public void setArrayList(List<PhotoUpImageBucket> arrayList) {
        this.arrayList = arrayList;
    }

    public class AlbumsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvAlbumName;
        private TextView tvFileCount;

        public AlbumsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            tvAlbumName = (TextView) itemView.findViewById(R.id.albumName);
            tvFileCount = (TextView) itemView.findViewById(R.id.fileCount);
        }

        public void bindData(PhotoUpImageBucket item) {
            String bucketName = item.getBucketName();
            tvAlbumName.setText(bucketName);
            tvFileCount.setText(mContext.getString(R.string.photo_count, item.getCount()));
            // The first image of the bucket is the cover, so each bucket needs at least one image
            // or get(0) throws IndexOutOfBoundsException.
            String path = item.getImageList().get(0).getImagePath();
            // Glide loads the image and places it into the view, tied to the adapter's context.
            Glide.with(mContext).load(path).into(imageView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
