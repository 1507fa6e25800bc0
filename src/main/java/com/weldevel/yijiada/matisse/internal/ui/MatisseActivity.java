/*
 * Runs a media picker built entirely in code. It takes its settings from the shared
 * SelectionCreator.current and queries the media store for matching photos and videos into items.
 * It then shows them in a grid whose taps all go through toggle. Picks are kept in selected in
 * pick order, which drives the confirm button's count and the grid's numbered marks. Confirming,
 * or coming back from the camera with a photo, ends in finishWith, which returns both the items
 * and their file paths as the activity result.
 */
package com.weldevel.yijiada.matisse.internal.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevel.yijiada.matisse.Matisse;
import com.weldevel.yijiada.matisse.MimeType;
import com.weldevel.yijiada.matisse.SelectionCreator;
import com.weldevel.yijiada.matisse.filter.Filter;
import com.weldevel.yijiada.matisse.internal.entity.Item;
import com.weldevel.yijiada.matisse.internal.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: a grid of the phone's photos and videos of the chosen types, newest first, an
 * optional camera button and a confirm button.
 */
public class MatisseActivity extends AppCompatActivity {
    private static final int REQUEST_CAPTURE = 24;
    /**
     * Every media row loaded, in query order; grid positions index straight into this list.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Picks in the order they were made. remove and indexOf compare by identity, because Item does
     * not override equals; this works since the grid hands over the same instances held in items.
     */
    private final ArrayList<Item> selected = new ArrayList<>();
    private SelectionCreator spec;
    private Button confirm;
    private BaseAdapter adapter;
    /**
     * The file the camera writes to. It is kept in the saved state so that onActivityResult can
     * still find it if the activity is recreated while the camera is open.
     */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("capture_file") != null) {
            captureFile = new File(savedInstanceState.getString("capture_file"));
        }
        spec = SelectionCreator.current;
        // Without settings there is nothing to show, so the picker closes at once.
        if (spec == null) {
            finish();
            return;
        }
        if (spec.orientation != -1) {
            setRequestedOrientation(spec.orientation);
        }
        setTitle("选择");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        // Columns default to 240 px when no size is set; the same value sets each cell's height
        // and, scaled, its thumbnail size.
        int columnWidth = spec.gridExpectedSize > 0 ? spec.gridExpectedSize : 240;
        grid.setColumnWidth(columnWidth);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The adapter must exist before loadMedia and updateConfirm run, because both of them
        // notify it.
        adapter = new GridAdapter(columnWidth);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        // The camera button appears only when capture is on and a strategy is set, since capture
        // reads the strategy's folder choice and authority.
        if (spec.capture && spec.captureStrategy != null) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(v -> capture());
            bar.addView(camera);
        }
        confirm = new Button(this);
        confirm.setOnClickListener(v -> finishWith(selected));
        bar.addView(confirm);
        root.addView(bar);
        setContentView(root);
        loadMedia();
        updateConfirm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString("capture_file", captureFile.getAbsolutePath());
        }
    }

    /**
     * Builds one mime_type=? clause per chosen type, joined by OR, with the type names as
     * arguments, so two types give "mime_type=? OR mime_type=?". Rows arrive newest first by date
     * added.
     */
    private void loadMedia() {
        List<String> types = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        for (MimeType type : spec.mimeTypes) {
            selection.append(selection.length() == 0 ? "" : " OR ").append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
            types.add(type.getMimeTypeName());
        }
        // Column order matters: the loop reads id, type, size and duration by index 0 to 3.
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration"};
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection.toString(), types.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String mime = cursor.getString(1);
                // The content uri is the video or images collection plus the row id; the thumbnail
                // loader and the filters open this uri.
                Uri base = mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                items.add(new Item(id, mime, Uri.withAppendedPath(base, String.valueOf(id)), cursor.getLong(2), cursor.getLong(3)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Tapping a picked item always removes it. An add is refused with a toast when the limit is
     * reached, when exclusivity is on and the item's kind differs from the first pick, or when a
     * filter returns a cause. The first filter that refuses wins, and later filters are not asked.
     */
    private void toggle(Item item) {
        if (selected.remove(item)) {
            updateConfirm();
            return;
        }
        if (selected.size() >= spec.maxSelectable) {
            toast("最多只能选择" + spec.maxSelectable + "个");
            return;
        }
        if (spec.mediaTypeExclusive && !selected.isEmpty() && selected.get(0).isVideo() != item.isVideo()) {
            toast("不能同时选择图片和视频");
            return;
        }
        for (Filter filter : spec.filters) {
            String cause = filter.filter(this, item);
            if (cause != null) {
                toast(cause);
                return;
            }
        }
        selected.add(item);
        updateConfirm();
    }

    /**
     * The label shows count over limit, for example 2 picks out of 9 reads 确定(2/9). The grid is
     * refreshed too, so badges and order numbers follow every change.
     */
    private void updateConfirm() {
        confirm.setText("确定(" + selected.size() + "/" + spec.maxSelectable + ")");
        confirm.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks the public or the app-private pictures folder and creates it if needed. The file is
     * named after the current time in milliseconds. A camera app is then asked to write there
     * through a FileProvider uri, with read and write access granted to it.
     */
    private void capture() {
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        captureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo just taken is returned alone as a single item, bypassing the grid selection; a
        // cancelled capture leaves the picker open.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && captureFile.exists()) {
            ArrayList<Item> taken = new ArrayList<>();
            // The item keeps its absolute path, so finishWith needs no lookup for it.
            taken.add(new Item(captureFile.getAbsolutePath(), 0));
            finishWith(taken);
        }
    }

    /**
     * paths lines up with result by index. Each entry is the item's own path or, failing that, the
     * media store lookup, which may yield null.
     */
    private void finishWith(ArrayList<Item> result) {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : result) {
            paths.add(item.getPath() != null ? item.getPath() : PathUtils.getPath(this, item.getContentUri()));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, result);
        data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private class GridAdapter extends BaseAdapter {
        private final int size;

        GridAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused. A new cell gets an ImageView at child 0 and a top-end badge
            // TextView at child 1, and the code below relies on that order.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                cell.addView(new ImageView(MatisseActivity.this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(MatisseActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xAA1E88E5);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            }
            Item item = items.get(position);
            // Thumbnails load at the column width times thumbnailScale, for example 240 × 0.5 =
            // 120 px.
            spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (size * spec.thumbnailScale), (ImageView) cell.getChildAt(0), item.getContentUri());
            TextView mark = (TextView) cell.getChildAt(1);
            // The badge shows for picks and for videos. A video gets " ▶ ", and a pick adds its
            // 1-based order when countable or a check mark otherwise, so a video that is the third
            // pick reads " ▶  3 ".
            int index = selected.indexOf(item);
            mark.setVisibility(index >= 0 || item.isVideo() ? View.VISIBLE : View.GONE);
            String text = item.isVideo() ? " ▶ " : "";
            if (index >= 0) {
                text += spec.countable ? " " + (index + 1) + " " : " ✓ ";
            }
            mark.setText(text);
            return cell;
        }
    }
}
