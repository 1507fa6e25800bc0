/*
 * Shows the phone's photos, or the images of one album, in a four-column grid grouped under date
 * headers, and returns the path of a cropped image picked from it. initData builds the grid and
 * starts an HSFileManager query chosen by the "from" extra. The manager reports back through
 * queryMatched or queryFailed, which switch between the loading, list, empty and failure views.
 * queryMatched calls refreshData to sort the shared HSFileItemSet and tag each item with a header
 * id per yyyy/MM/dd date, then gives that list to the adapter. Tapping an image starts a crop, and
 * onActivityResult returns FileConstants.tempPath under the extra "data" when a crop or an album
 * pick comes back with RESULT_OK.
 */
package com.jalvora.histor.ui.activities.h100.babyalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileComparatorByTime;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.ui.activities.h100.UploadAlbumsActivity;
import com.jalvora.histor.ui.adapters.LocalRecyclerAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.TimeTitleIndicator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalvora.histor.utils.PhotoUtils;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 图片选择器。头像选择
 */

public  class HSImageSelectActivity extends BaseActivity implements HSFileManager.OnFileSetUpdated{

    @BindView(R.id.base_act_left_img)
    ImageView baseActLeftImg;
    @BindView(R.id.base_act_left_txt)
    TextView baseActLeftTxt;
    @BindView(R.id.base_act_left_btn)
    LinearLayout baseActLeftBtn;
    @BindView(R.id.base_act_center_title)
    TextView baseActCenterTitle;
    @BindView(R.id.base_act_center_tags_img)
    ImageView baseActCenterTagsImg;
    @BindView(R.id.base_act_center_btn)
    LinearLayout baseActCenterBtn;
    @BindView(R.id.base_act_right_img)
    ImageView baseActRightImg;
    @BindView(R.id.base_act_right_txt)
    TextView baseActRightTxt;
    @BindView(R.id.base_act_right_btn)
    LinearLayout baseActRightBtn;
    @BindView(R.id.base_act_right_second_img)
    ImageView baseActRightSecondImg;
    @BindView(R.id.base_act_right_second_txt)
    TextView baseActRightSecondTxt;
    @BindView(R.id.base_act_right_second_btn)
    LinearLayout baseActRightSecondBtn;
    @BindView(R.id.bg_view)
    RelativeLayout bgView;
    @BindView(R.id.llTitle)
    LinearLayout llTitle;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.fast_scroller)
    VerticalRecyclerViewFastScroller fastScroller;
    @BindView(R.id.fast_scroller_section_title_indicator)
    TimeTitleIndicator fastScrollerSectionTitleIndicator;

    @BindView(R.id.rv_content)
    RelativeLayout rvContent;
    @BindView(R.id.load_img)
    ImageView loadImg;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.load_tv)
    TextView loadTv;
    @BindView(R.id.load_layout)
    RelativeLayout loadLayout;
    @BindView(R.id.img_load_tip)
    ImageView imgLoadTip;
    @BindView(R.id.tv_load_tip)
    TextView tvLoadTip;
    @BindView(R.id.rl_load_tips)
    RelativeLayout rlLoadTips;
    @BindView(R.id.tv_reload)
    TextView tvReload;
    @BindView(R.id.load_data_tips_layout)
    RelativeLayout loadDataTipsLayout;
    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    private final  String TAG = this.getClass().getSimpleName();
    /**
     * Item set filled by mFileManager, which is built on this same object; refreshData reads and
     * sorts its items.
     */
    private HSFileItemSet mData;
    private HSFileManager mFileManager;
    /**
     * Grid adapter, created after the first loadData call in initData; the span lookup and
     * queryMatched reach it through this field.
     */
    protected LocalRecyclerAdapter adapter;
    /**
     * Items in display order, each tagged with its header id; the adapter is built on this list
     * and refreshed with it.
     */
    protected List<HSFileItemForOperation> hasHeaderIdList;
    /**
     * Maps a yyyy/MM/dd date string to the header id given to the first item of that date;
     * LinkedHashMap keeps the dates in the order they were first seen.
     */
    protected Map<String, Integer> mHeaderIdMap = new LinkedHashMap<>();
    String bucketId;//该属性在想要按照文件路径加载文件夹下的内容才有

    /**
     * 参数from取值为 1 时，只显示 ALBUM_NAME 的目录
     *              否则,显示手机自己的相册
     */
    int from;
    /**
     * Request code for the album picker. It must differ from the crop request code CROP_CODE (102) so that
     * onActivityResult can tell the two results apart.
     */
    private int REQUEST_ALBUM = 3003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        // Binding must come before initData, which uses the bound views.
        ButterKnife.bind(this);
        initBaseActivity();
        setLeftBtn(R.mipmap.back, R.string.photo);
        setRightBtn(0, R.string.cancel);
        // Both extras are read before initData because it picks the query from them; a missing
        // "from" defaults to 0, the phone album.
        from = getIntent().getIntExtra("from",0);
        bucketId = getIntent().getStringExtra("bucketId");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData(){
        mData = new HSFileItemSet();
        hasHeaderIdList = new ArrayList<>();
        mFileManager = new HSFileManager(this, mData);
        // Four columns per row; the lookup below lets a header row take all of them.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        //设置header 独占一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 is a header: it takes getSpanCount() spans (4) and fills a row,
                // while each image takes 1, so four images share a row.
                boolean isHeader = adapter.getItemViewType(position) == 1;
                return isHeader ? manager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        //不适用变换提升性能
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations off and a zero change duration, adapter.refresh redraws changed
        // items in place without an animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // The fast scroller follows the list through its scroll listener and shows its section
        // title in the indicator view.
        fastScroller.setRecyclerView(recyclerView);
        recyclerView.setOnScrollListener(fastScroller.getOnScrollListener());
        fastScroller.setSectionIndicator(fastScrollerSectionTitleIndicator);

        // from == 1 queries the bucketId path with ALBUM_NAME; any other value queries
        // HSApplication.PHOTO with PHONE_ALBUM.
        if(from==1){
            loadData(bucketId,HSFileManager.FileTypeFilter.ALBUM_NAME);
        }else{
            loadData(new File(HSApplication.PHOTO),HSFileManager.FileTypeFilter.PHONE_ALBUM);
        }
        adapter = new LocalRecyclerAdapter(HSImageSelectActivity.this, hasHeaderIdList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION comes back when the tapped view is no longer bound to an item; such
                // clicks are dropped.
                int pos = recyclerView.getChildAdapterPosition(v);
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Header positions fall into the empty branch, so tapping a date header does
                // nothing.
                if (adapter.getHeaderPositionList().contains(pos)) {
                } else {
                    HSFileItemForOperation hsFileItemForOperation = adapter.getItemList().get(pos);
                    String path = hsFileItemForOperation.getFileItem().getFilePath();

                    // The request code CROP_CODE must match the check in onActivityResult. The cropped
                    // image goes to FileConstants.tempPath, and that path is what this screen
                    // returns.
                    PhotoUtils.photoZoom(HSImageSelectActivity.this,new File(path),new File(FileConstants.tempPath),Constants.CROP_CODE);

                }
            }
        });
    }
    protected void refreshData(){
        if(hasHeaderIdList.size()!=0){
            hasHeaderIdList.clear();
        }
        List<HSFileItemForOperation> hsFileItemForOperationList =  mData.getFileItems();
        // The items are sorted with HSFileComparatorByTime before the walk below, which assigns
        // header ids in that order.
        Collections.sort(mData.getFileItems(), new HSFileComparatorByTime());
        ListIterator<HSFileItemForOperation> listIterator = hsFileItemForOperationList.listIterator();
        // Header ids start at 1 and grow by one for each new date. Example: items dated D1, D1, D2
        // get ids 1, 1, 2, and mHeaderIdMap ends as {D1=1, D2=2}.
        int headerId = 1;
        while (listIterator.hasNext()) {
            HSFileItemForOperation hsFileItemForOperation = listIterator.next();
            // The modify date is cut to day precision, so all items of one calendar day share the
            // same key.
            String dateTime = ToolUtils.paserTimeToYMD(hsFileItemForOperation.getFileItem().getModifyDate(),"yyyy/MM/dd");
            if (!mHeaderIdMap.containsKey(dateTime)) {
                hsFileItemForOperation.getFileItem().setHeaderId(headerId);
                mHeaderIdMap.put(dateTime, headerId);
                headerId++;
            } else {
                // A date seen before reuses its header id instead of taking a new one.
                int firstItemCurrentGroup = mHeaderIdMap.get(dateTime);
                hsFileItemForOperation.getFileItem().setHeaderId(firstItemCurrentGroup);
            }
            // Every item is appended, whether it opened a new group or joined one.
            hasHeaderIdList.add(hsFileItemForOperation);
        }
    }

    /**
     * String overload, used for bucketId. It registers this activity as the listener before
     * querying so the result reaches queryMatched or queryFailed; a null path starts no query and
     * the loading view stays shown.
     */
    protected void loadData(String path,HSFileManager.FileTypeFilter fileTypeFilter){
        LoadStart();
        mFileManager.setmOnFileSetUpdated(HSImageSelectActivity.this);
        if(path!=null){
            mFileManager.query(path,fileTypeFilter);
        }
    }
    /**
     * Same as the String overload, but takes a File and queries its absolute path.
     */
    protected void loadData(File path,HSFileManager.FileTypeFilter fileTypeFilter){
        LoadStart();
        mFileManager.setmOnFileSetUpdated(HSImageSelectActivity.this);
        if(path!=null){
            mFileManager.query(path.getAbsolutePath(),fileTypeFilter);
        }
    }

    /**
     * Hides the list and the tip layout and shows an animated loading GIF; Glide keeps the source
     * GIF in its disk cache.
     */
    public void LoadStart(){
        loadDataTipsLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        rvContent.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        Glide.with(HSImageSelectActivity.this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadImg);
    }

    /**
     * Shows the list and clears the GIF from loadImg before hiding the loading layout.
     */
    public void LoadFinish(){
        rvContent.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        loadImg.setImageResource(0);
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * Empty state: the no-data icon and text, with the reload text hidden.
     */
    public void LoadNoData(){
        rvContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        loadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_no_data);
        tvLoadTip.setText(getString(R.string.load_no_data));
        tvReload.setVisibility(View.GONE);
    }
    /**
     * Failure state: the same layout as LoadNoData, but with the failure icon and text.
     */
    private void loadDataFail(){
        rvContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        loadDataTipsLayout.setVisibility(View.VISIBLE);
        imgLoadTip.setImageResource(R.mipmap.load_fail);
        tvLoadTip.setText(getString(R.string.load_data_fail));
        tvReload.setVisibility(View.GONE);
    }

    @Override
    public void onTopBarClickLeft() {

        // When from is 1, back closes the screen; otherwise it opens UploadAlbumsActivity with
        // isSelectAlbumIcon set, and its result arrives in onActivityResult under REQUEST_ALBUM.
        if(from==1){
            finish();
        }else{
            // 跳到选择相册进行选择

            Intent intent=new Intent(HSImageSelectActivity.this, UploadAlbumsActivity.class);
            intent.putExtra("isSelectAlbumIcon",true);
            startActivityForResult(intent,REQUEST_ALBUM);

        }
    }

    @Override
    public void onTopBarClickRight() {
        // Cancel closes the screen without setting a result.
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void queryFailed(boolean isTimeOut) {
        // The failure state is the same whether or not the query timed out.
        loadDataFail();
    }

    @Override
    public void queryMatched() {
        // The tip layout is hidden first; the item count then picks the empty view or the list.
        loadDataTipsLayout.setVisibility(View.GONE);
        KLog.e(TAG,"=========size:   "+mData.getFileItems().size());
        if(mData.getFileItems().size()==0){
            LoadNoData();
        }else{
            LoadFinish();
        }
        // hasHeaderIdList is rebuilt after the view switch, and the adapter is refreshed with it
        // in both cases, also when it is empty.
        refreshData();

        adapter.refresh(hasHeaderIdList,false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored and the screen stays open.
        if (RESULT_OK==resultCode){
            if (requestCode == REQUEST_ALBUM){
                Intent intent = new Intent();
                // Both branches return FileConstants.tempPath, the crop output path given to
                // PhotoUtils.photoZoom, in the "data" extra and close the screen.
                intent.putExtra("data",FileConstants.tempPath);
                setResult(RESULT_OK,intent);
                finish();
            }
            if (requestCode == Constants.CROP_CODE){

                Intent intent = new Intent();
                intent.putExtra("data",FileConstants.tempPath);
                setResult(RESULT_OK,intent);
                finish();
            }
        }

    }
}
