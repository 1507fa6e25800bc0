/*
 * Backs a RecyclerView grid of baby-album photos and videos, grouped by date under header rows.
 * refresh hands a flat list, ordered by header ID, to generateDataList. That method builds items,
 * inserting a synthetic header before each run of equal header IDs and recording its index in the
 * ascending headerPositionList. getItemViewType binary-searches that list to tell headers from
 * file cells. Selection lives on each item and is mirrored into the application-wide operation set
 * through HSApplication. setBabyAlbumBean must be called before refreshing with a non-empty list,
 * because header ages are computed from its birthday.
 */
package com.jalvora.histor.h100.babyAlbum.main;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.ImageBtoBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.viewholder.BaseViewHolder;
import com.jalvora.histor.utils.BabyAgeUtil;
import com.jalvora.histor.utils.BabyAlbumVideoLengthUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 宝宝相册Adapter
 */

public class BabyAlbumAdapter extends RecyclerView.Adapter implements SectionIndexer {
    /**
     * Matches the divisor of 4 used for itemWidth in the constructor, so the grid's column count
     * and cell size agree.
     */
    public final static int SPAN_COUNT_GRID = 4;
    /**
     * View type codes from getItemViewType. onCreateViewHolder inflates a date header for HEADER
     * and a grid cell for ITEM, and returns null for any other code.
     */
    public final static int HEADER = 1;
    public final static int ITEM = 2;
    public static final int BABY_HEADER = 100;
    private Context mContext;
    /**
     * Side length in pixels of each square image cell, computed once from the screen width.
     */
    private int itemWidth;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private View.OnTouchListener touchListener;
    /**
     * Edit mode shows the header's select-all button and hides its date text.
     */
    private boolean isEdit = false;
    /**
     * The token and gateway are read once in the constructor and spliced into every image URL, so
     * later changes to either are not seen by this adapter.
     */
    private String h100AccessToken;
    private String saveGateway;
    private Locale mLocale;
    /**
     * When true, items that already belong to albumId are skipped by range selection and group
     * select-all.
     */
    private boolean isFromEdit;
    private String year;
    /**
     * Indices in items of the synthetic header rows, kept ascending by generateDataList.
     * isHeader's binary search and notifyHeaderItemChanged both depend on that order.
     */
    private List<Integer> headerPositionList = new ArrayList<>();
    /**
     * Flat display list holding header rows and file rows interleaved, plus one placeholder entry
     * when the input is empty.
     */
    private List<HSFileItemForOperation> items = new ArrayList<>();
    private String albumId;
    /**
     * Its birthday is read for every header, so it must be non-null before a non-empty refresh.
     */
    private BabyAlbumBean babyAlbumBean;
    private View.OnClickListener onBabyHeaderClickListener;

    public void setOnBabyHeaderClickListener(View.OnClickListener onBabyHeaderClickListener) {
        this.onBabyHeaderClickListener = onBabyHeaderClickListener;
    }

    public void setBabyAlbumBean(BabyAlbumBean babyAlbumBean) {
        this.babyAlbumBean = babyAlbumBean;
    }

    /**
     * BabyAlbumAdapter 的构造函数
     */
    public BabyAlbumAdapter(Activity context, List<HSFileItemForOperation> itemList, boolean isFromEdit) {
        this.mContext = context;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        float density = context.getResources().getDisplayMetrics().density;
        // Four equal columns after subtracting 8dp, rounded to pixels. Example: 1080px wide at
        // density 3 gives (1080 - 24) / 4 = 264px.
        itemWidth = (localDisplayMetrics.widthPixels - (int) (8 * density + 0.5f)) / 4;
        this.isFromEdit = isFromEdit;
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER: {
                View header = LayoutInflater.from(mContext).inflate(R.layout.baby_album_time_header, parent, false);
                // Header roots share the cell click listener, so the listener's owner must tell
                // the two kinds of row apart.
                header.setOnClickListener(clickListener);
                return new MHeaderViewHolder(header);
            }

            case ITEM:
                View view = LayoutInflater.from(mContext).inflate(R.layout.file_grid_item, parent, false);
                view.setOnLongClickListener(longClickListener);
                view.setOnClickListener(clickListener);
                view.setOnTouchListener(touchListener);
                // Long-click, click and touch listeners must be set before rows are created;
                // holders built earlier keep whatever listener was current at inflation.
                return new BabyAlbumImageViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class. Headers and cells read the shared items list by position,
        // and the baby header binds babyAlbumBean.
        if (holder instanceof MHeaderViewHolder) {
            ((MHeaderViewHolder) holder).bindView(mContext, items, isEdit, position);
        } else if (holder instanceof BabyHeaderViewHolder) {
            ((BabyHeaderViewHolder) holder).bindView(mContext, babyAlbumBean);
        } else if (holder instanceof BabyAlbumImageViewHolder) {
            ((BabyAlbumImageViewHolder) holder).bindView(mContext, items, position, itemWidth, albumId, isFromEdit);
        }
    }

    @Override
    public int getItemCount() {
        // Counts header rows as well as file rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? HEADER : ITEM;
    }

    private boolean isHeader(int position) {
        // Binary search over the ascending header indices. Example: list [0,5,9]. Position 5 hits
        // middle 1 and returns true. Position 6 moves low to 2, then high to 1, and returns false.
        int low = 0, high = headerPositionList.size() - 1;
        int middle;
        while (low <= high) {

            middle = (low + high) / 2;
            if (headerPositionList.get(middle) > position) {
                high = middle - 1;
            } else if (headerPositionList.get(middle) < position) {
                low = middle + 1;
            } else {
                return true;
            }
        }
        return false;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void refresh(List<HSFileItemForOperation> albumInfoBeen, String albumId) {
        // A null list is ignored and the current data stays. An empty list is handled by
        // generateDataList with a single placeholder row.
        if (albumInfoBeen == null) return;
        this.albumId = albumId;
        generateDataList(albumInfoBeen);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so caller changes alter what is displayed.
     */
    public List<HSFileItemForOperation> getItemList() {
        return items;
    }

    public List<Integer> getHeaderPositionList() {
        return headerPositionList;
    }

    /**
     * 生成要显示的数据列表
     *
     * @param albumInfoBeen
     */
    private void generateDataList(List<HSFileItemForOperation> albumInfoBeen) {
        year = null;
        mLocale = mContext.getResources().getConfiguration().locale;
        // Computed and passed on, though formatDate output has the same shape for both languages.
        boolean isZh = mLocale.getLanguage().equals("zh");
        int lastHeaderId = -1;
        items.clear();
        // Inserts one placeholder item so the grid still has a row when the album is empty. No
        // header index is recorded, so that row is typed ITEM.
        if (albumInfoBeen.size() == 0) {
            items.add(new HSFileItemForOperation());
        }
        headerPositionList.clear();
        if (albumInfoBeen.size() > 0) {
            int hasHeaderId;
            for (int i = 0; i < albumInfoBeen.size(); i++) {
                hasHeaderId = albumInfoBeen.get(i).getHeaderId();
                // A header starts whenever the ID differs from the previous item's, so input must
                // be grouped. IDs [7,7,8] give items [H,a,b,H,c] and headerPositionList [0,3]. A
                // repeated non-adjacent ID gets a second header.
                if (lastHeaderId != hasHeaderId) {
                    HSFileItemForOperation item = new HSFileItemForOperation();
                    item.setStrDate(formatDate(albumInfoBeen.get(i).getDate() + "", isZh));
                    // Age at the group's first item's date, relative to the baby's birthday.
                    // Throws if babyAlbumBean was never set.
                    int[] ages = BabyAgeUtil.getAgeFromTimeString(babyAlbumBean.getBirthday(), albumInfoBeen.get(i).getDate() + "");
                    KLog.e("qrtBB", "babyAlbumBean.getBirthday()" + babyAlbumBean.getBirthday(), " , hasHeaderIdList.get(i).getDate()+\"\"" + albumInfoBeen.get(i).getDate());
                    KLog.e("qrtBB", ages[0] + "," + ages[1] + "," + ages[2] + "");
                    item.setBabyAge(ages);
                    // The header's count is taken from the first file of its group.
                    item.setCount(albumInfoBeen.get(i).getCount());
                    items.add(item);
                    // Records the index the header just took, before its first file is appended.
                    headerPositionList.add(items.size() - 1);
                    lastHeaderId = hasHeaderId;
                }
                items.add(albumInfoBeen.get(i));
            }
            KLog.e("qrt", "items.size() = " + items.size() + " , headerPositionList.size() = " + albumInfoBeen.size());
        }
    }

    @Override
    public Object[] getSections() {
        // Sections are every row, headers and files alike.
        return items.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns 0 for any section index.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Clamps the position to the last header index. With 3 headers, position 10 gives 2 and
        // position 1 gives 1. With no headers, it gives -1.
        return position >= headerPositionList.size() ? headerPositionList.size() - 1 : position;
    }

    /**
     * 格式化日期
     *
     * @param strTime
     * @param isZh
     */
    private String formatDate(String strTime, boolean isZh) {
        // Inserts dots after the year and month digits, so "20150124" becomes "2015.01.24". If the
        // string is too short, substring or insert throws. The catch then returns whatever the
        // builder holds at that point.
        StringBuilder stringBuilder = new StringBuilder(strTime);
        try {
            String currentYear_Today = getCurrentYear_Today();
            String currentYear_File = strTime.substring(0, 4);
            stringBuilder.insert(4, ".");
            stringBuilder.insert(7, ".");
            return stringBuilder.toString();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    // 获取今天所在年份
    private String getCurrentYear_Today() {
        Date date = new Date();
        // Formats the current year with the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        return simpleDateFormat.format(date);
    }

    /**
     * 格式化英文日期时间
     *
     * @param strTime
     */
    private String formatEnglishDate(String strTime) {
        // Turns a yyyyMMdd string into day, then month name from R.array.month. The year is
        // appended only when it differs from the current one. Example: "20150124" in another year
        // gives "24 " + months[0] + " 2015". Leading zeros are dropped from the day.
        StringBuilder stringBuilder = new StringBuilder(strTime);
        StringBuilder stringBuilderEnd = new StringBuilder();
        String currentYear_Today = getCurrentYear_Today();
        // These substrings sit outside the try, so inputs shorter than four characters throw to
        // the caller.
        String currentYear_File = strTime.substring(0, 4);
        String[] months = mContext.getResources().getStringArray(R.array.month);
        String enMonth;
        String enDay;
        String enYear = strTime.substring(0, 4);
        try {
            // Current-year example: "20240305" deletes the year, parses "03" to months[2], takes
            // "5" as the day and returns "5 " + months[2].
            if (currentYear_Today.equals(currentYear_File)) {
                stringBuilder.delete(0, 4);
                String startMonth;
                if ("0".equals(Character.valueOf(stringBuilder.charAt(0)))) {
                    startMonth = months[Integer.parseInt(String.valueOf(stringBuilder.charAt(1))) - 1];
                } else {
                    startMonth = months[Integer.parseInt(String.valueOf(stringBuilder.subSequence(0, 2))) - 1];
                }
                if ("0".equals(String.valueOf(strTime.substring(strTime.length() - 2, strTime.length()).charAt(0)))) {
                    enDay = strTime.substring(strTime.length() - 1, strTime.length());
                } else {
                    enDay = strTime.substring(strTime.length() - 2, strTime.length());
                }
                stringBuilderEnd.append(enDay).append(" ").append(startMonth);
            } else {
                if ("0".equals(String.valueOf(strTime.substring(4, 6).charAt(0)))) {
                    enMonth = months[Integer.parseInt(strTime.substring(4, 6).substring(1)) - 1];
                } else {
                    enMonth = months[Integer.parseInt(strTime.substring(4, 6)) - 1];
                }
                // stringBuilder is untouched in this branch, so its length equals the length of
                // strTime.
                if ("0".equals(String.valueOf(strTime.substring(6, stringBuilder.length()).charAt(0)))) {
                    enDay = strTime.substring(stringBuilder.length() - 1, stringBuilder.length());
                } else {
                    enDay = strTime.substring(stringBuilder.length() - 2, stringBuilder.length());
                }
                //英国习惯日月年的排列，例如：24 JAN 2015
                stringBuilderEnd.append(enDay).append(" ").append(enMonth).append(" ").append(enYear);
            }
        } catch (Exception e) {
            // On any parse or index failure, returns the builder's text. In the current-year
            // branch that text may already have lost its year digits.
            e.printStackTrace();
            return stringBuilder.toString();
        }
        return stringBuilderEnd.toString();
    }

    public HSFileItemForOperation getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the same list as getItemList.
     */
    public List<HSFileItemForOperation> getItemlist() {
        return items;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    // select or cancel value with continuous-select method
    public void selectRangeChange(int start, int end, boolean isEndAtSelected) {
        // Both ends are inclusive. The range is dropped entirely if either end falls outside
        // items.
        if (start < 0 || end >= items.size()) {
            return;
        }
        for (int i = start; i <= end; i++) {
            HSFileItemForOperation itemForOperation = getItem(i);
            // Header rows, and album members when isFromEdit is set, are skipped.
            if (isHeader(i) || isContinue(items.get(i).getFileItem())) continue;
            // Each remaining row is toggled rather than set, so a row already selected becomes
            // unselected.
            if (!itemForOperation.isSelected()) {
                itemForOperation.setSelected(true);
                // Keeps the application-wide operation set in step with the row's flag.
                HSApplication.getInstance().addFileItemForOperation(items.get(i));
                // Also rebinds the group header so its select-all label reflects the change.
                notifySingleItemChanged(i);
            } else {
                itemForOperation.setSelected(false);
                HSApplication.getInstance().removeFileItemForOperation(items.get(i));
                notifySingleItemChanged(i);
            }
        }
    }

    /**
     * 连续选择时的限制
     *
     * @param item
     * @return
     */
    public boolean isContinue(HSFileItem item) {
        // True only when isFromEdit is set and the item's album list contains albumId. Any
        // exception, such as missing belong-to data, is printed and yields false.
        try {
            List<ImageBtoBean.AlbumIdListBean> albumIdList = item.getBelongTo().getB();
            if (isFromEdit && item != null) {
                for (int i = 0; i < albumIdList.size(); i++) {
                    if (albumId.equals(albumIdList.get(i).getAlbumId())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断当前分组所有条目是否全部选中
    private boolean isDateAllSelected(int position) {
        // Scans the rows strictly between this header and the next one. Example: headers [0,3]
        // with 6 items give rows 1–2 for header 0 and rows 4–5 for header 3. With isFromEdit set,
        // album members count as selected. A group with no files counts as all selected.
        if (headerPositionList.contains(position)) {
            int index = headerPositionList.indexOf(position);
            int endPosition = determineEndPosition(index);
            for (int i = position + 1; i < endPosition; i++) {
                if (items.get(i).isSelected())
                    continue;
                else if (isFromEdit) {
                    if (isNeedContinue(items.get(i).getFileItem())) {
                        continue;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Performs the same membership test as isContinue, but exceptions are not caught here and a
     * null item returns false.
     */
    private boolean isNeedContinue(HSFileItem item) {
        if (item == null) return false;
        List<ImageBtoBean.AlbumIdListBean> albumIdList = item.getBelongTo().getB();
        for (int k = 0; k < albumIdList.size(); k++) {
            if (albumId.equals(albumIdList.get(k).getAlbumId())) {
                return true;
            }
        }
        return false;
    }

    //设置当前分组下的item是否为全部选中状态
    private void setDateAllSelected(int position, boolean isSelected) {
        // Sets every row of the header's group to the given state, skipping album members when
        // isFromEdit is set. Each row is added to or removed from the app-wide set. Positions that
        // are not headers do nothing.
        if (headerPositionList.contains(position)) {
            int index = headerPositionList.indexOf(position);
            int endPosition = determineEndPosition(index);
            for (int i = position + 1; i < endPosition; i++) {
                if (isFromEdit) {// 编辑时跳过已属于当前相册的条目
                    if (isNeedContinue(items.get(i).getFileItem())) {
                        continue;
                    }
                }
                items.get(i).setSelected(isSelected);
                if (isSelected) {
                    HSApplication.getInstance().addFileItemForOperation(items.get(i));
                } else {
                    HSApplication.getInstance().removeFileItemForOperation(items.get(i));
                }
            }
            // The count endPosition - position covers the header plus its rows, so the select-all
            // label is refreshed too.
            this.notifyItemRangeChanged(position, endPosition - position);
            // Reports the total number of items in the app-wide selection to a host activity that
            // implements IViewChange.
            if (mContext instanceof IViewChange) {
                ((IViewChange) mContext).SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
            }
        }
    }

    //根据header的index确定当前header下item的范围
    private int determineEndPosition(int index) {
        // The last header's group runs to the end of items. Any other group stops at the next
        // header. With headers [0,3] and 6 items, index 0 gives 3 and index 1 gives 6.
        return index == headerPositionList.size() - 1 ? items.size() : headerPositionList.get(index + 1);
    }


    /**
     * Grid cell showing an image or a video thumbnail, with a selection mark and a video-length
     * label.
     */
    public class BabyAlbumImageViewHolder extends BaseViewHolder {
        public ImageView mImageView;   //中间图片

        public ImageView mCollect;     //收藏按钮

        public TextView mFileName;     //图片名称

        public ImageView mSelected;    //是否选择标志

        public ImageView videoLogo;     //视频标识

        public ImageView mask;//视频遮罩

        public TextView videoLenthTv;//视频长度标识


        public BabyAlbumImageViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_image);
            mSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
            mFileName = (TextView) itemView.findViewById(R.id.file_name);
            mCollect = (ImageView) itemView.findViewById(R.id.iv_collect);
            videoLogo = (ImageView) itemView.findViewById(R.id.video_logo);
            mask = (ImageView) itemView.findViewById(R.id.baby_album_video_mask);
            videoLenthTv = (TextView) itemView.findViewById(R.id.baby_video_length);
        }

        /**
         * A row with no file shows the default picture. Video rows ("1") load a
         * moviethumb_download thumbnail and show the logo, mask and length. Image rows hide those
         * views and load either the whole file or a thumbnail.
         */
        public void bindView(Context mContext, List<HSFileItemForOperation> items, int position, int itemWidth, String albumId, boolean isFromEdit) {
            HSFileItem fileItem = items.get(position).getFileItem();
            String filePathOn;
            if (fileItem == null) {
                try {
                    Glide.with(mContext)
                            .load(R.mipmap.g_pic_def)
                            .into(mImageView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.d("babyAlbum", fileItem.getFileName() + "--->" + fileItem.getPicOrVid());
                try {
                    // The file path is URL-encoded so it can travel as the path query parameter.
                    filePathOn = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    filePathOn = null;
                    e.printStackTrace();
                }
                if ("1".equals(fileItem.getPicOrVid())) {//判断视频和图片
                    videoLogo.setVisibility(View.VISIBLE);
                    videoLenthTv.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                    // Uses the 1.1 REST path and quality=1 for video thumbnails.
                    String vidUrl = saveGateway + "/rest/1.1/file?access_token="
                            + h100AccessToken + "&action=moviethumb_download&album_id=" + albumId
                            + "&quality=1&path=" + filePathOn;
                    HSLoadCachePolicy.loadVideoThumbnail(mContext, fileItem, vidUrl, mImageView, R.mipmap.g_pic_def);
                    videoLenthTv.setText(BabyAlbumVideoLengthUtil.getBabyVideoString(fileItem.getVideoLength()));
                } else {
                    videoLogo.setVisibility(View.GONE);
                    videoLenthTv.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                    String messageUrl = saveGateway + "/rest/1.0/file?access_token="
                            + h100AccessToken + "&action=download&album_id=" + albumId + "&path=" + filePathOn;
                    String thumUrl = saveGateway + "/rest/1.1/file?access_token="
                            + h100AccessToken + "&action=get_thumbnail&album_id=" + albumId
                            + "&quality=3&path=" + filePathOn;
                    String fileName = fileItem.getExtraName();
                    if (HSApplication.getInstance().mTypeResource.isImageFile(fileName)) {
                        // Compares the extension string itself to "gif". A match loads the full
                        // file through the download URL, caching the source data on disk.
                        if ("gif".equals(fileName)) {
                            try {
                                Glide.with(mContext).load(messageUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .skipMemoryCache(false)
                                        .placeholder(R.mipmap.g_pic_def)
                                        .into(mImageView);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The album ID is stored on the item before loadSmallCache
                                // receives it.
                                fileItem.setAlbumId(albumId);
                                HSLoadCachePolicy.loadSmallCache(mContext, fileItem, thumUrl, mImageView, h100AccessToken);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Cells are forced square at itemWidth on every bind, and the file name is always
            // hidden.
            mFileName.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth;
            mImageView.setLayoutParams(lp);
            boolean isSelected = items.get(position).isSelected();
            // The selection mark follows the row's own flag.
            mSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Because the header indices are ascending, the last header below the position is the header
     * of that row's group. With headers [0,3], position 5 gives 3.
     */
    private void notifyHeaderItemChanged(int position) {
        int headerIndex = -1;
        for (int i = 0; i < headerPositionList.size(); i++) {
            if (headerPositionList.get(i) < position) {
                headerIndex = headerPositionList.get(i);
            }
        }
        notifyItemChanged(headerIndex);
    }

    public void notifySingleItemChanged(int position) {
        this.notifyItemChanged(position);
        notifyHeaderItemChanged(position);
    }

    public int getSelectedSize() {
        // Counts selected rows across the whole display list.
        if (items.isEmpty()) return 0;
        int counter = 0;
        for (HSFileItemForOperation fi : items) {
            if (fi.isSelected()) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Date header row showing the formatted date, the baby's age and, in edit mode, a select-all
     * toggle for its group.
     */
    public class MHeaderViewHolder extends BaseViewHolder {
        private final TextView tvAllselect;
        private final TextView tvHeader;
        private final TextView tvBabyAge;

        public MHeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
            tvAllselect = (TextView) itemView.findViewById(R.id.tv_allselect);
            tvBabyAge = (TextView) itemView.findViewById(R.id.tv_baby_age);
        }

        public void bindView(Context mContext, final List<HSFileItemForOperation> items, boolean isEdit, final int position) {
            // Nothing is bound for a null or empty list.
            if (items == null || items.size() <= 0) return;
            tvHeader.setText(items.get(position).getStrDate());
            // The label offers cancel when the whole group is already selected, and select-all
            // otherwise.
            tvAllselect.setText(isDateAllSelected(position) ? R.string.picture_cancle_select : R.string.picture_select_all);
            if (items.get(position).getBabyAge() != null) {// 显示小孩的月龄
                tvBabyAge.setText(BabyAgeUtil.getAgeFromIntArray(items.get(position).getBabyAge()));
            } else {
                tvBabyAge.setText("");
            }
            // In edit mode the date text is hidden and the select-all button is shown; outside
            // edit mode this is reversed.
            if (isEdit) {
                tvHeader.setVisibility(View.GONE);
            } else {
                tvHeader.setVisibility(View.VISIBLE);
            }
            tvAllselect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // A fresh listener is attached on each bind, capturing the position at bind time. A
            // refresh rebinds headers so that position stays current.
            tvAllselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the group: clears it when everything is selected, and selects the rest
                    // otherwise.
                    setDateAllSelected(position, !isDateAllSelected(position));
                }
            });
        }
    }

    /**
     * Album banner showing the cover, the baby's name and birthday, the shared-member count and a
     * clickable profile photo.
     */
    public class BabyHeaderViewHolder extends BaseViewHolder {
        private ImageView albumCover;
        private TextView babyName;
        private TextView babyAge;
        private TextView sharedPersonNum;
        private CircleImageView profilePhoto;
        private View.OnClickListener onClickListener;

        public BabyHeaderViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            albumCover = (ImageView) itemView.findViewById(R.id.baby_album_cover);
            babyName = (TextView) itemView.findViewById(R.id.baby_name);
            babyAge = (TextView) itemView.findViewById(R.id.baby_age);
            sharedPersonNum = (TextView) itemView.findViewById(R.id.shared_person_num);
            profilePhoto = (CircleImageView) itemView.findViewById(R.id.profile_photo);
            this.onClickListener = onClickListener;
            // The click handler is attached to the profile photo only when one was supplied.
            if (this.onClickListener != null) {
                profilePhoto.setOnClickListener(this.onClickListener);
            }
        }

        public void bindView(Context mContext, BabyAlbumBean babyAlbumBean) {
            if (babyAlbumBean != null) {
                String filePathOn = null;
                try {
                    // If encoding fails, filePathOn stays null and is concatenated into the URL as
                    // is.
                    filePathOn = URLEncoder.encode(babyAlbumBean.getProfilePhotoUrl(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Built like the cell download URL, but uses the album ID from the bean instead of
                // the adapter's albumId.
                String messageUrl = saveGateway + "/rest/1.0/file?access_token="
                        + h100AccessToken + "&action=download&album_id=" + babyAlbumBean.getAlbumId() + "&path=" + filePathOn;
                try {
                    Glide.with(mContext)
                            .load(messageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(profilePhoto);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                babyName.setText(babyAlbumBean.getName());
                // Shows empty text when no birthday string is available.
                if (babyAlbumBean.getStrBirthday() == null) {
                    babyAge.setText("");
                } else {
                    babyAge.setText(babyAlbumBean.getStrBirthday());
                }

                // The shared-member count is converted to a string and inserted into the
                // shared_member_account format resource.
                sharedPersonNum.setText(String.format(mContext.getString(R.string.shared_member_account), babyAlbumBean.getSharedNum() + ""));
            }
        }
    }

}
