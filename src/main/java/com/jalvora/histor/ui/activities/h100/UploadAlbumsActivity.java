/*
 * Lists the device's local photo albums and lets the user pick one, either to open its files for
 * upload or to choose a cover picture from it. loadData asks the UploadPAVHelper singleton for
 * album buckets. Its callback reorders them with any camera bucket under DCIM first, then the
 * sorted camera buckets, then screenshots, then the rest, and gives that list to both the adapter
 * and the list field. In normal mode, a click fills the shared HSApplication.mData set with the
 * album's files and then starts HSLocalFileActivity; in cover mode it starts
 * HSImageSelectActivity. onActivityResult passes results back and closes, and onDestroy empties
 * the shared set.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.jalvora.histor.R;
import com.jalvora.histor.backup.bean.PhotoUpImageBucket;
import com.jalvora.histor.backup.bean.PhotoUpImageItem;
import com.jalvora.histor.backup.common.AlbumsComparator;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.transferlist.UploadPAVHelper;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.activities.HSLocalFileActivity;
import com.jalvora.histor.ui.activities.h100.babyalbum.HSImageSelectActivity;
import com.jalvora.histor.ui.adapters.h100.UploadAlbumsAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadAlbumsActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private UploadPAVHelper photoUpAlbumHelper;
    private UploadAlbumsAdapter adapter;
    /**
     * Null until the helper's callback runs; the adapter receives the same list instance, so
     * adapter positions index straight into it.
     */
    private List<PhotoUpImageBucket> list;
    /**
     * Read from the "fromBabyPhotos" extra; it selects the helper's mode argument (3 or 1) and is
     * forwarded unchanged to HSLocalFileActivity.
     */
    private boolean formBaby = false;
    private int albumId;
    private ArrayList<Integer> mDeiviceList;
    //用户从相片选择相片设置为相册封面
    private boolean isSelectAlbumIcon=false;
    /**
     * Request code for the cover-picker screen, matched in onActivityResult to tell its result
     * apart from the upload request code 34.
     */
    private int REQUEST_SELECT_ALBUM_ICON=0x000fa4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_backup_album);
        init();
        loadData();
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

    private void init() {
        // Replaces the shared set with an empty one, so entries left by earlier screens are not
        // carried into this album pick.
        HSApplication.mData = new HSFileItemSet();
        initBaseActivity();
        setLeftBtn(0,R.string.cancel);
        setCenterTitle(R.string.choose_upload_ablum);
        formBaby = getIntent().getBooleanExtra("fromBabyPhotos", false);
        isSelectAlbumIcon=getIntent().getBooleanExtra("isSelectAlbumIcon", false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UploadAlbumsAdapter(this);
        recyclerView.setAdapter(adapter);

        // Read from preferences under "deviceList" and passed unchanged to HSLocalFileActivity as
        // "mDeiviceList".
        mDeiviceList = SharedPreferencesUtil.getDeviceList(this, "deviceList");

        adapter.setOnItemClickListener(new UploadAlbumsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(isSelectAlbumIcon){
                    Intent intent =new Intent(UploadAlbumsActivity.this, HSImageSelectActivity.class);
                    intent.putExtra("bucketId", list.get(position).getBucketId());
                    intent.putExtra("from" ,1);
                    startActivityForResult(intent,REQUEST_SELECT_ALBUM_ICON);
                }else {
                    Intent intent = new Intent(UploadAlbumsActivity.this, HSLocalFileActivity.class);
                    intent.putExtra("currentItem", R.string.local);
                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                    intent.putExtra("fromBabyPhotos", formBaby);
                    intent.putExtra("index", 1);
                    Bundle bundle = new Bundle();

                    // Fills the shared set before startActivityForResult, so HSApplication.mData
                    // already holds this album's files when HSLocalFileActivity starts.
                    converPhotoToHSFileItem(list.get(position));
                    intent.putExtras(bundle);
                    // Code 34 is not checked in onActivityResult; only the RESULT_ENSURE_UPLOAD
                    // result code affects this screen after the upload view returns.
                    startActivityForResult(intent, 34);
                }
            }
        });
    }

    /**
     * Must run after init, because the callback writes into the adapter that init creates.
     */
    private void loadData() {
        photoUpAlbumHelper =UploadPAVHelper.getHelper();
        if (formBaby) {
            photoUpAlbumHelper.init(this, new ArrayList<PhotoUpImageBucket>(), 3);
        } else {
            photoUpAlbumHelper.init(this, new ArrayList<PhotoUpImageBucket>(), 1);
        }
        photoUpAlbumHelper.setGetAlbumList(new UploadPAVHelper.GetAlbumList() {
            @Override
            public void getAlbumList(List<PhotoUpImageBucket> list) {
                // Splits buckets by case-insensitive name: "Camera" or "CAMERA" go to cameraList,
                // "Screenshots" to screenshotsList, everything else to otherList, each keeping its
                // incoming order.
                List<PhotoUpImageBucket> otherList=new ArrayList<>();
                List<PhotoUpImageBucket> cameraList=new ArrayList<>();
                List<PhotoUpImageBucket> screenshotsList=new ArrayList<>();
                PhotoUpImageBucket iconBucket=null;
                for (int i=0;i<list.size();i++){
                    PhotoUpImageBucket upImageBucket=list.get(i);
                    String bucketName=upImageBucket.getBucketName();
                    if(bucketName.toLowerCase().equals("camera")){
                        cameraList.add(upImageBucket);
                    }else if(bucketName.toLowerCase().equals("screenshots")){
                        screenshotsList.add(upImageBucket);
                    }else {
                        otherList.add(upImageBucket);
                    }
                }
                // The incoming list is emptied and refilled in the new order, so the adapter and
                // the list field share this one reordered instance.
                list.clear();
                for (int i=0;i<cameraList.size();i++){
                    PhotoUpImageBucket upImageBucket=cameraList.get(i);
                    // Checks only each camera bucket's first image against the external-storage
                    // DCIM root. For example, /storage/emulated/0/DCIM/Camera/a.jpg starts with
                    // /storage/emulated/0/DCIM, so that bucket is taken out of cameraList and kept
                    // as iconBucket.
                    PhotoUpImageItem upImageItem= upImageBucket.getImageList().get(0);
                    String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                            Environment.DIRECTORY_DCIM;
                    if(upImageItem.getImagePath().startsWith(photoPath)){
                        cameraList.remove(i);
                        iconBucket=upImageBucket;
                    }
                }
                Collections.sort(cameraList, new AlbumsComparator());
                // The DCIM camera bucket, if one was found, goes to position 0, ahead of the
                // sorted camera buckets, screenshots and other albums.
                if(iconBucket!=null){
                    list.add(0,iconBucket);
                }
                list.addAll(cameraList);
                list.addAll(screenshotsList);
                list.addAll(otherList);
                adapter.setArrayList(list);
                adapter.notifyDataSetChanged();
                UploadAlbumsActivity.this.list=list;
            }
        });
        // Starts loading; the album list arrives later through the GetAlbumList callback set
        // above.
        photoUpAlbumHelper.execute(false);
    }
    /** 将PhoteUpImageBucket转换为HSFileItem */
    private void converPhotoToHSFileItem(PhotoUpImageBucket photoUpImageBucket){
        // Empties entries from a previously clicked album, so the set holds only the album passed
        // in.
        if (null != HSApplication.mData) {
            if (null != HSApplication.mData.fileItems && HSApplication.mData.getFileItems().size() > 0) {
                HSApplication.mData.getFileItems().clear();
            }
        }
        List<PhotoUpImageItem> list =photoUpImageBucket.getImageList();
        for (int i=0;i<list.size();i++){
            PhotoUpImageItem photoItem = list.get(i);
            File file = new File(list.get(i).getImagePath());
            // Only paths that exist as regular files are added; missing files are skipped without
            // any message.
            if (file.isFile()) {
                HSFileItem hsFileItem = new HSFileItem();
                hsFileItem.setFilePath(file.getPath());
                String fileName = file.getName();
                // The extension is the text after the last dot, lowercased: "IMG_01.JPG" gives
                // "jpg". With no dot, lastIndexOf returns -1, so the whole name is used,
                // lowercased.
                String type = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                hsFileItem.setFileName(fileName);
                hsFileItem.setExtraName(type);
                // Always false here, because isFile() has just returned true for the same path.
                hsFileItem.setDirectory(file.isDirectory());
                hsFileItem.setFileSize(file.length());
                hsFileItem.setCanRead(file.canRead());
                hsFileItem.setCanWrite(file.canWrite());
                hsFileItem.setHide(file.isHidden());
                hsFileItem.setSelected(false);
                // Duration and modify date come from the media item rather than from the File.
                hsFileItem.setVideoDuration(photoItem.getVideoDuration());
                hsFileItem.setModifyDate(photoItem.getModifyDate());
                HSFileItemForOperation fo = new HSFileItemForOperation();
                fo.setFileItem(hsFileItem);
                HSApplication.mData.addFile(fo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared set on exit, so this album's files do not stay in HSApplication.mData
        // after the screen closes.
        if (null != HSApplication.mData) {
            if (null != HSApplication.mData.fileItems && HSApplication.mData.getFileItems().size() > 0) {
                HSApplication.mData.getFileItems().clear();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回的是我选择的相片的路径
        if(requestCode==REQUEST_SELECT_ALBUM_ICON&&resultCode==RESULT_OK){
            Intent intent =new Intent();
            // The returned "data" extra is FileConstants.tempPath; the child's data intent is not
            // read.
            intent.putExtra("data", FileConstants.tempPath);
            setResult(RESULT_OK,intent);
            finish();
        }
        // When a child screen finishes with result code RESULT_ENSURE_UPLOAD, this screen closes as well.
        if(resultCode==HSUploadFileManager.RESULT_ENSURE_UPLOAD){
            finish();//关闭自己
        }
    }
}
