/*
 * Lists cloud files as rows built from maps, each showing name, time, size, a thumbnail or type
 * icon, and either a selection box or a more-actions button. The isEdit flag, passed to the
 * constructor or refresh, decides which of those two controls is shown. Tapping the more button
 * hands the row's map to the IFileCloudMoreOnClick callback, which is taken from the Context only
 * when the Context implements that interface. Rows are reused through a ViewHolder kept in each
 * view's tag.
 */
package com.jalvora.histor.ui.adapters.ezcloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.List;
import java.util.Map;

public class HSCloudFileAdapter extends BaseAdapter {


    private class ViewHolder {
        private TextView mFileName;
        private TextView mFileTime;
        private TextView mFileSize;
        private ImageView mFileImage;
        private ImageView choiceBox;
        private ImageView imgMoreOperate;

    }

    /**
     * Shared by every getView call; it holds whichever row was bound last.
     */
    ViewHolder holder;
    /**
     * Null when the Context passed in doesn't implement the interface; the more button then does
     * nothing.
     */
    private IFileCloudMoreOnClick fileCloudMoreOnClick;
    private LayoutInflater inflater;
    private List<Map<String, Object>> mData;
    private Context mContext;
    private boolean isEdit;
    private Bitmap file;

    public HSCloudFileAdapter(Context context, List<Map<String, Object>> data, boolean isEdit) {
        if (context instanceof  IFileCloudMoreOnClick){
            fileCloudMoreOnClick= (IFileCloudMoreOnClick) context;
        }
        file = BitmapFactory.decodeResource(context.getResources(), R.mipmap.folder);
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.isEdit = isEdit;
    }

    public void refresh(List<Map<String, Object>> data, boolean isEdit) {
        mData = data;
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout_ attributes have no parent to
            // build params from.
            convertView = inflater.inflate(R.layout.file_list_item, null);
            holder = new ViewHolder();
            holder.mFileName = (TextView) convertView.findViewById(R.id.file_name);

            holder.mFileTime = (TextView) convertView.findViewById(R.id.file_time);

            holder.mFileSize = (TextView) convertView.findViewById(R.id.file_size);

            holder.mFileImage = (ImageView) convertView.findViewById(R.id.file_image);

            holder.choiceBox = (ImageView) convertView.findViewById(R.id.choice_box);
            holder.imgMoreOperate = (ImageView) convertView.findViewById(R.id.imgMoreOperate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = mData.get(position);

        holder.mFileName.setText(map.get("name").toString());

        // time must hold a long as text; it is formatted with the pattern yyyy-MM-dd HH:mm:ss.
        holder.mFileTime.setText(ToolUtils.dateToString(Long.valueOf(map.get("time").toString()), "yyyy-MM-dd HH:mm:ss"));

        // A menuFileType of 1 marks a folder, which gets no size text and the folder icon.
        if (Integer.valueOf(map.get("menuFileType").toString()) == 1) {

            holder.mFileSize.setText("");
            Glide.with(mContext).load(R.mipmap.folder).into(holder.mFileImage);
        } else {
            // size must hold a long as text; HSFileUtil turns it into a readable size string.
            holder.mFileSize.setText(HSFileUtil.formatEZCLoudFromSize(Long.valueOf(map.get("size").toString())));
            // fileType picks the thumbnail. Type 1 loads fileUrl with a video placeholder, and
            // type 2 loads fileUrl with a picture placeholder. Type 3 loads image as a string
            // source with a music placeholder and no fade. Any other type parses image as a
            // drawable resource id. Types 1 and 2 need a non-null fileUrl; without it they fall
            // through to the later branches.
            if (map.get("fileUrl") != null && Integer.valueOf(map.get("fileType").toString()) == 1) {
                Glide.with(mContext).load(map.get("fileUrl")).placeholder(R.mipmap.vid).into(holder.mFileImage);
            } else if (map.get("fileUrl") != null && Integer.valueOf(map.get("fileType").toString()) == 2) {
                Glide.with(mContext).load(map.get("fileUrl")).placeholder(R.mipmap.pic).into(holder.mFileImage);
            } else if (Integer.valueOf(mData.get(position).get("fileType").toString()) == 3) {
                Glide.with(mContext).load(mData.get(position).get("image").toString()).placeholder(R.mipmap.mus).dontAnimate().into(holder.mFileImage);
            } else {
                Glide.with(mContext).load(Integer.valueOf(mData.get(position).get("image").toString())).into(holder.mFileImage);
            }
        }
        // Reset to the unchosen drawable first so a recycled row can't keep an earlier tick; the
        // chosen drawable is applied only when isSelected is true.
        holder.choiceBox.setImageResource(R.drawable.unchoose_file_selector);
        if ((boolean) mData.get(position).get("isSelected")) {
            holder.choiceBox.setImageResource(R.drawable.choose_file_selector);
        }
        // Edit mode shows the selection box and hides the more button; otherwise it is the
        // reverse.
        if (isEdit) {
            holder.choiceBox.setVisibility(View.VISIBLE);
            holder.imgMoreOperate.setVisibility(View.GONE);
        } else {
            holder.choiceBox.setVisibility(View.GONE);
            holder.imgMoreOperate.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so it uses this row's position. The map is looked up
        // at tap time, so it reflects the list as it is then.
        holder.imgMoreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileCloudMoreOnClick!= null) {
                    fileCloudMoreOnClick.moreFileOnClick(mData.get(position));
                }

            }
        });

        return convertView;
    }

}
