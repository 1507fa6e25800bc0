/*
 * Lets the user choose which phone albums to back up. The album helper's callback sorts the image
 * buckets with camera albums first, then screenshots, then the rest, and pre-checks buckets whose
 * ids match the albums saved earlier in AlbumManager. Checkbox changes set the selected flag on
 * the same list the adapter shows. The right top-bar button saves the selected, non-empty buckets
 * and starts the backup service when the backup switch is on.
 */
package com.jalvora.histor.ui.activities.h100;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Window;

import com.jalvora.histor.R;
import com.jalvora.histor.backup.bean.AlbumInfo;
import com.jalvora.histor.backup.bean.PhotoUpImageBucket;
import com.jalvora.histor.backup.bean.PhotoUpImageItem;
import com.jalvora.histor.backup.common.AlbumManager;
import com.jalvora.histor.backup.common.AlbumsComparator;
import com.jalvora.histor.backup.common.PhotoUpAlbumHelper;
import com.jalvora.histor.service.AlbumBackupIntentService;
import com.jalvora.histor.ui.adapters.h100.AlbumsAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumsActivity extends BaseActivity{
    private static final String TAG = AlbumsActivity.class.getClass().getSimpleName();
    private RecyclerView recyclerView;
    private AlbumsAdapter adapter;
    private PhotoUpAlbumHelper photoUpAlbumHelper;
    /**
     * Stays null until the album callback delivers the sorted list. The adapter shares this same
     * list, so adapter positions index straight into it.
     */
    private List<PhotoUpImageBucket> list;
    private List<AlbumInfo> phoneAlbums = new ArrayList<>();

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

    private void init(){
        initBaseActivity();
        setCenterTitle(getString(R.string.choose_upload_ablum));
        setLeftBtn(R.mipmap.back, 0);
        setRightBtn(0, R.string.w100_save_setting_wifi);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnCheckedChangeListener(new AlbumsAdapter.OnItemClickListener() {
            @Override
            public void onCheckedChanged(int position,boolean isChecked) {
                // Changes the bucket object itself, so BackupAlbums later reads the choice from
                // the isSelected flag.
                list.get(position).setSelected(isChecked);
            }
        });

    }

    private void loadData() {
        final ArrayList<AlbumInfo> selectAlbums = AlbumManager.getInstance().getSelectAlbums();

        photoUpAlbumHelper = PhotoUpAlbumHelper.getHelper();
        photoUpAlbumHelper.init(this, new ArrayList<AlbumInfo>());
        photoUpAlbumHelper.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {
            @Override
            public void getAlbumList(List<PhotoUpImageBucket> mlist) {
                // list and mlist are the same object: it is cleared after sorting and then
                // refilled in the new order.
                List<PhotoUpImageBucket> list = mlist;
                List<PhotoUpImageBucket> list1 = new ArrayList<>();
                List<PhotoUpImageBucket> list2 = new ArrayList<>();
                List<PhotoUpImageBucket> list3 = new ArrayList<>();

                // Sorts buckets by lower-cased name: "Camera" goes to list1, "Screenshots" to
                // list2 and all others to list3. For example, Camera(DCIM), Camera(other),
                // Screenshots and Downloads end up in that order.
                for (int i = 0; i < mlist.size(); i++) {
                    PhotoUpImageBucket bun = mlist.get(i);
                    String bucketName = bun.getBucketName();
                    if (bucketName.toLowerCase().equals("camera")) {
                        list1.add(bun);
                    } else if (bucketName.toLowerCase().equals("screenshots")) {
                        list2.add(bun);
                    } else {
                        list3.add(bun);
                    }
                }
                mlist.clear();
                PhotoUpImageBucket target = null;
                // the camera album stored under the DCIM folder goes first
                for (int i = 0; i < list1.size(); i++) {
                    PhotoUpImageBucket bun = list1.get(i);
                    PhotoUpImageItem photoUpImageItem = bun.getImageList().get(0);
                    String s = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + Environment.DIRECTORY_DCIM;
                    if (photoUpImageItem.getImagePath().startsWith(s)) {
                        target = list1.get(i);
                        list1.remove(i);
                    }
                }

                Collections.sort(list1, new AlbumsComparator());
                if (target != null) {
                    list1.add(0, target);
                }

                list.addAll(list1);
                list.addAll(list2);
                list.addAll(list3);

                for (int i = 0; i < list.size(); i++) {
                    PhotoUpImageBucket photoUpImageBucket = list.get(i);
                    String bucketId = photoUpImageBucket.getBucketId();
                    // Marks a bucket as selected when its id equals the bucket id of any saved
                    // album, so earlier choices show up as checked.
                    if (selectAlbums != null&&selectAlbums.size()>0){
                        for (int j = 0; j < selectAlbums.size(); j++) {
                            if (bucketId.equals(selectAlbums.get(j).getBucketId())){
                                list.get(i).setSelected(true);
                            }
                        }
                    }
                }
                adapter.setArrayList(list);
                adapter.notifyDataSetChanged();
                // Kept for the checkbox listener and BackupAlbums, which both use positions in
                // this same list.
                AlbumsActivity.this.list = list;
            }
        });
        photoUpAlbumHelper.execute(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    /**
     * Returns without saving when the list is empty or not loaded yet, and stops at the first null
     * bucket. Selected buckets with no images are skipped. If nothing qualifies, a toast is shown
     * and the screen stays open.
     */
    private void BackupAlbums() {
        if (list == null||list.size()==0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            PhotoUpImageBucket photoUpImageBucket = list.get(i);
            if (photoUpImageBucket == null) {
                return;
            }
            if (photoUpImageBucket.isSelected()&& photoUpImageBucket.getImageList().size() > 0) {
                com.jalvora.histor.backup.bean.AlbumInfo albumInfo = new com.jalvora.histor.backup.bean.AlbumInfo();
                albumInfo.setBucketId(photoUpImageBucket.getBucketId());
                albumInfo.setBucketName(photoUpImageBucket.getBucketName());
                phoneAlbums.add(albumInfo);
            }
        }
        if (phoneAlbums.size() == 0) {
            ToastUtil.showShortToast(R.string.select_at_least_one);
            return;
        }
        AlbumManager.getInstance().savesSelectAlbums(phoneAlbums);
        // The saved selection is always stored. The backup service starts now only when the H100
        // backup switch is on.
        if (SharedPreferencesUtil.getInstance().getH100BackupSwitchStatus()){
            AlbumBackupIntentService.startService();
        }
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        BackupAlbums();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTopBarClickCenter() {

    }

}
