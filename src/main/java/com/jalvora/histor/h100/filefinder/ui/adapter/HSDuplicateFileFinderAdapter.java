/*
 * Shows groups of duplicate files in a grouped RecyclerView, with one child row per file, no
 * headers, and a footer after every group. It also exposes all children as SectionIndexer
 * sections. Each child row shows a converted name, time, size, optional parent path, a selection
 * box, and an icon or thumbnail built from the token and HTTP gateway read once at construction.
 * Taps on the box, the path or the row go, with their group and child positions, to the context
 * when it implements IChildWidgetOnClick. The adapter only reads the selected and path-showing
 * flags on each HSDuplicateFileBean and never changes them.
 */
package com.jalvora.histor.h100.filefinder.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileBean;
import com.jalvora.histor.h100.filefinder.bean.HSDuplicateFileGroupBean;
import com.jalvora.histor.h100.filefinder.ui.holder.BaseViewHolder;
import com.jalvora.histor.h100.filefinder.ui.interfaces.IChildWidgetOnClick;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HSDuplicateFileFinderAdapter extends GroupedRecyclerViewAdapter implements SectionIndexer {
    private Context context;
    /**
     * Groups to display, held as the caller's list; null counts as zero groups.
     */
    private ArrayList<HSDuplicateFileGroupBean> mDuplicateFileGroupBeen;
    private String h100AccessToken;
    private String saveGateway;


    public HSDuplicateFileFinderAdapter(Context context, ArrayList<HSDuplicateFileGroupBean> groups) {
        super(context);
        this.context = context;
        // Only a context implementing IChildWidgetOnClick receives child taps. With any other
        // context the field stays null, and the click handlers do nothing.
        if (context instanceof IChildWidgetOnClick) {
            mChildWidgetOnClick = (IChildWidgetOnClick)context;
        }
        mDuplicateFileGroupBeen = groups;
        // A reused buffer for getSections, created here so that method can clear it without a null
        // check.
        mDuplicateFileList = new ArrayList<>();
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    }

    private IChildWidgetOnClick mChildWidgetOnClick;
    /**
     * 标题数量
     */
    @Override
    public int getGroupCount() {
        // A null group list gives zero groups.
        return mDuplicateFileGroupBeen == null?0:mDuplicateFileGroupBeen.size();
    }

    /**
     * 每个标题下重复文件的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects a non-null group list and a valid groupPosition; a null child list counts as
        // zero children.
        ArrayList<HSDuplicateFileBean> childBean = mDuplicateFileGroupBeen.get(groupPosition).getmDuplicateFileBeen();
        return childBean == null?0:childBean.size();
    }


    @Override
    public int getHeaderLayout(int viewType) {
        // Returns 0, paired with hasHeader returning false for every group.
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // The list footer and each group footer use the same layout.
        return R.layout.file_finder_adapter_footer;
    }

    @Override
    public int getGroupFooterLayout(int gourpPosition) {
        return R.layout.file_finder_adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.file_finder_adapter_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Every group has a footer, and onBindFooterViewHolder leaves it as inflated.
        return true;
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        // Stale or out-of-range positions return here without touching the row.
        if (mDuplicateFileGroupBeen == null || mDuplicateFileGroupBeen.size() == 0) {
            return;
        }
        ArrayList<HSDuplicateFileBean> childBean = mDuplicateFileGroupBeen.get(groupPosition).getmDuplicateFileBeen();
        if (childBean == null || childBean.size() == 0 || childPosition >= childBean.size()) {
            return;
        }
        HSDuplicateFileBean hsDuplicateFileBean = childBean.get(childPosition);
        String s = hsDuplicateFileBean.getFilePath();
        // The shown name comes from StringUtil.covertSystemFileName, given both the path and the
        // name, rather than from the raw name.
        String data = StringUtil.covertSystemFileName(mContext, s,hsDuplicateFileBean.getFileName());
        holder.setText(R.id.file_name, data);

        holder.setText(R.id.file_time, ToolUtils.dataTransferForH100i(mContext.getApplicationContext(), hsDuplicateFileBean.getFileTime(), "yyyy-MM-dd   HH:mm"));
        holder.setText(R.id.file_size, HSFileUtil.formatFromSizeByByte(hsDuplicateFileBean.getFileSize()));
        // The path row's visibility follows the bean's flag and is set on every bind, so recycled
        // rows do not carry it over.
        if (hsDuplicateFileBean.isShowingPath()) {
            holder.get(R.id.tv_file_path).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_file_path, StringUtil.covertPath(context,hsDuplicateFileBean.getFileParentPath()));
        } else {
            holder.get(R.id.tv_file_path).setVisibility(View.GONE);
        }

        if (hsDuplicateFileBean.isSelected()) {
            // The box image mirrors the bean's selected flag.
            holder.setImageResource(R.id.choice_box, R.mipmap.new_sel_def);
        } else {
            holder.setImageResource(R.id.choice_box, R.mipmap.new_box_def);
        }
        // Listeners are set again on each bind so they capture this row's positions. groupPosition
        // and childPosition are the values from bind time.
        holder.get(R.id.choice_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildWidgetOnClick != null) {
                    mChildWidgetOnClick.onChildWidgetClick(R.id.choice_box, groupPosition, childPosition);
                }
            }
        });
        holder.get(R.id.tv_file_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildWidgetOnClick != null) {
                    mChildWidgetOnClick.onChildWidgetClick(R.id.tv_file_path, groupPosition, childPosition);
                }
            }
        });
        holder.get(R.id.content_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildWidgetOnClick != null) {
                    mChildWidgetOnClick.onChildWidgetClick(R.id.content_view, groupPosition, childPosition);
                }
            }
        });

        String path = null;
        try {
            // Encoded for use as a query value; for example "/a b/c.jpg" becomes "%2Fa+b%2Fc.jpg".
            path = URLEncoder.encode(hsDuplicateFileBean.getFilePath(), "UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        //下载
        String url1 = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + path;
        //缩略图小图
        String url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=3&path=" + path;
        // With no gateway, the image view is left as it was and no request is made.
        if (saveGateway == null || saveGateway.length() <= 0)
            return;
        String suffix = hsDuplicateFileBean.getExtraName();

        if (HSTypeResource.get().isImageFile(suffix)) {
            //后缀为gif的需要特殊处理
            if ("gif".equals(suffix)) {
                // GIFs load the full download URL as an animation, with the source data cached on
                // disk.
                Glide
                        .with(mContext)
                        .load(url1)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .skipMemoryCache(false)
                        .placeholder(R.mipmap.l_pic)
                        .into((ImageView) holder.get(R.id.file_image));
            } else {

                try{
                    // Other images go through HSLoadCachePolicy.loadSmallCache. It receives an
                    // HSFileItem copied from the bean with the thumbnail flag set, together with
                    // the thumbnail URL and the token.
                    HSFileItem fileItem = new HSFileItem();
                    fileItem.setFileName(hsDuplicateFileBean.getFileName());
                    fileItem.setExtraName(hsDuplicateFileBean.getExtraName());
                    fileItem.setFileSize(hsDuplicateFileBean.getFileSize());
                    fileItem.setModifyDate(hsDuplicateFileBean.getFileTime());
                    fileItem.setFilePath(hsDuplicateFileBean.getFilePath());
                    fileItem.setIsHaveTh(true);
                    HSLoadCachePolicy.loadSmallCache(mContext,fileItem,url,(ImageView) holder.get(R.id.file_image),h100AccessToken);
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }

            }

        } else if (HSTypeResource.get().isVideoFile(suffix)) {//视频
            // Videos and the "qsv" suffix get fixed local icons. Every other suffix gets the icon
            // HSApplication maps from it.
            Glide.with(mContext)
                    .load(R.mipmap.vid)
                    .into((ImageView) holder.get(R.id.file_image));
        } else if ("qsv".equals(suffix)) {//爱奇艺视频
            Glide.with(mContext)
                    .load(R.mipmap.vid_qiy)
                    .into((ImageView) holder.get(R.id.file_image));
        } else {//其他暂无有缩略的文件
            Glide.with(mContext)
                    .load(HSApplication.getFileIconId(suffix))
                    .into((ImageView) holder.get(R.id.file_image));
        }
    }

    /**
     * Flattened children, refilled on each getSections call.
     */
    private ArrayList<HSDuplicateFileBean> mDuplicateFileList;

    /**
     * There is one section per child file, so a layout with 2 groups of 3 and 2 children yields 5
     * sections.
     */
    @Override
    public Object[] getSections() {
        // Each call rebuilds one flat list of all children across groups, in group order. As in
        // getChildrenCount, a null child list in a group counts as empty here.
        mDuplicateFileList.clear();
        if (mDuplicateFileGroupBeen != null && mDuplicateFileGroupBeen.size() > 0) {
            for (int i = 0; i < mDuplicateFileGroupBeen.size(); i++) {
                ArrayList<HSDuplicateFileBean> childBean = mDuplicateFileGroupBeen.get(i).getmDuplicateFileBeen();
                if (childBean != null) {
                    mDuplicateFileList.addAll(childBean);
                }
            }
        }
        return mDuplicateFileList.toArray();
    }

    @Override
    public int getPositionForSection(int i) {
        // Every section index maps to position 0.
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns the position unchanged; for example, position 5 gives section 5.
        return i;
    }
}
