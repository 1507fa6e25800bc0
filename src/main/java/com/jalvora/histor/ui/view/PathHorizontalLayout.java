/*
 * Horizontal scroller holding one padded row of text views, one per non-empty path segment,
 * rebuilt on every set call. The three setters differ only in how they transform the path before
 * showPath splits it; the row is then scrolled so the last folder is in view.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.StringUtil;

/**
 * One-line bar with the folders of the current path, "a > b > c", scrolled to its end.
 */
public class PathHorizontalLayout extends HorizontalScrollView {
    private LinearLayout mContainer;

    public PathHorizontalLayout(Context context) {
        this(context, null);
    }

    public PathHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        // 10dp in pixels for the screen density, used as side padding and halved for top and
        // bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mContainer.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mContainer);
    }

    /** Shows the path as it is. */
    public void setFilePath(String path) {
        showPath(path);
    }

    /** Shows the path with the box's volume names in place of its mount folders. */
    public void setConvertFilePath(String path) {
        showPath(path == null ? null : StringUtil.convertFilePath(getContext(), path));
    }

    /** Shows an upload target path with the volume's name as its first folder. */
    public void setConvertChooseFilePath(String path) {
        // An empty path skips the conversion and shows an empty bar.
        showPath(path == null || path.length() == 0 ? path : StringUtil.convertPathToRead(getContext(), path));
    }

    private void showPath(String path) {
        mContainer.removeAllViews();
        if (path == null) {
            return;
        }
        boolean first = true;
        // E.g. "/a/b/" splits into "", "a", "b"; the empty piece is skipped, giving "a" then " >
        // b".
        for (String folder : path.split("/")) {
            if (folder.length() == 0) {
                continue;
            }
            TextView text = new TextView(getContext());
            text.setSingleLine();
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setTextColor(getResources().getColor(R.color.C919bb0));
            text.setText(first ? folder : " > " + folder);
            mContainer.addView(text);
            first = false;
        }
        // Posted because the new views are not laid out yet; scrolling now would use the old
        // content width.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }
}
