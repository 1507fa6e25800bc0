/*
 * Hosts two fragments in one container, swaps them with the tab buttons, and owns the title and
 * cancel button used in selection mode. The photo fragment reports its selection count through
 * SendMessageSelectCount, and the cancel button, the back key and the album tab all leave
 * selection mode. In pick mode the tabs are hidden, and a crop result finishes the activity with a
 * path.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.ui.fragments.album.FirstClassAlbumFragment;
import com.jalvora.histor.ui.fragments.album.ImageCategoryFragment;

import java.util.ArrayList;

/**
 * The H100's pictures: a photo tab (the picture timeline) and an album tab. With "from" 1 it only
 * picks a picture, crops it and returns its path under "data" for an album icon.
 */
public class HSImageCategoryActivity extends Activity implements IViewChange, View.OnClickListener {
    /**
     * Static, so the list outlives this activity and is shared by all instances. It is replaced
     * only when an intent carries the extra; otherwise the last list, or null, is reused.
     */
    public static ArrayList<Integer> mDeiviceList;
    private ImageCategoryFragment imageCategoryFragment;
    private FirstClassAlbumFragment albumFragment;
    private boolean shouldScrollToCustom;
    private TextView title;
    private TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category);
        Intent intent = getIntent();
        if (intent.getIntegerArrayListExtra("mDeiviceList") != null) {
            mDeiviceList = intent.getIntegerArrayListExtra("mDeiviceList");
        }
        // A missing extra reads as 0, so the tabs stay visible.
        boolean selectAlbumIcon = intent.getIntExtra("from", 0) == 1;
        title = (TextView) findViewById(R.id.title);
        cancel = (TextView) findViewById(R.id.cancel);
        findViewById(R.id.back).setOnClickListener(this);
        cancel.setOnClickListener(this);
        findViewById(R.id.tab_photo).setOnClickListener(this);
        findViewById(R.id.tab_album).setOnClickListener(this);
        findViewById(R.id.tabs).setVisibility(selectAlbumIcon ? View.GONE : View.VISIBLE);

        // Both fragments are made once per onCreate and reused, so switching tabs re-adds the same
        // instance.
        imageCategoryFragment = new ImageCategoryFragment(selectAlbumIcon);
        imageCategoryFragment.setFileTypeFilter(HSFileManager.FileTypeFilter.H_PICTURE);
        imageCategoryFragment.setDeviceList(mDeiviceList);
        // -1 when the intent has no currentItem.
        imageCategoryFragment.setCurrentItem(intent.getIntExtra("currentItem", -1));
        albumFragment = new FirstClassAlbumFragment();
        show(imageCategoryFragment);
    }

    private void show(Fragment fragment) {
        // commit only schedules the swap, so the fragment is not yet attached when this method
        // returns.
        getFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.cancel) {
            cancel();
        } else if (id == R.id.tab_photo) {
            show(imageCategoryFragment);
        } else if (id == R.id.tab_album) {
            // Selection is left first, so the title and cancel button are reset before the album
            // shows.
            cancel();
            show(albumFragment);
        }
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public boolean isShouldScrollToCustom() {
        return shouldScrollToCustom;
    }

    public void setShouldScrollToCustom(boolean shouldScrollToCustom) {
        this.shouldScrollToCustom = shouldScrollToCustom;
    }

    /**
     * Leaves selection mode.
     */
    public void cancel() {
        // Skipped while the album tab shows, since the photo fragment has then been replaced; the
        // title and the button are still reset.
        if (imageCategoryFragment.isAdded()) {
            imageCategoryFragment.cancel();
        }
        title.setText(R.string.photo);
        cancel.setVisibility(View.GONE);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Forwarded to the photo fragment even when the album tab is showing.
        imageCategoryFragment.onReenter(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop ends the pick: the path returned is FileConstants.tempPath, and
        // the incoming data is not read.
        if (resultCode == RESULT_OK && requestCode == Constants.CROP_CODE) {
            Intent intent = new Intent();
            intent.putExtra("data", FileConstants.tempPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible cancel button marks selection mode, so back leaves that mode before it leaves
        // the screen.
        if (cancel.getVisibility() == View.VISIBLE) {
            cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void SendMessageSelectCount(int count) {
        imageCategoryFragment.SendMessageSelectCount(count);
        // With count 3, the title becomes the selected string followed by (3).
        title.setText(getString(R.string.selected) + "(" + count + ")");
        cancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void quitEdit() {
        cancel();
    }

    /**
     * The remaining IViewChange callbacks do nothing here.
     */
    @Override
    public void editDisable(boolean disable) {
    }

    @Override
    public void sendFilePath(HSFileItem item) {
    }

    @Override
    public void sendCloudPath(long cloudPathId) {
    }

    @Override
    public void setFileCount(int size) {
    }

    @Override
    public void setTitle(String text) {
    }

    @Override
    public void sendAllDataIsReceive(boolean sendOrNot) {
    }

    @Override
    public void shouldHideView(boolean hide) {
    }
}
