/*
 * Static view helpers: one converts dp to pixels with the system display density, and the others
 * report whether any text view, or any image view's tag, is blank.
 */
package com.jalvora.histor.h100.newVideo.helper;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class UIHelper {
    /**
     * Rounds half up, for example at density 2.75, 10dp gives 27.5 + 0.5, truncated to 28.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Text is trimmed, so whitespace-only counts as empty. An empty list returns false.
     */
    public static boolean hasEmpty(List<TextView> tvs) {
        for (TextView tv : tvs) {
            if (TextUtils.isEmpty(tv.getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEmpty(TextView... tvs) {
        for (TextView tv : tvs) {
            if (TextUtils.isEmpty(tv.getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads each view's tag, not its image, so a view counts as empty when its tag's text is
     * blank.
     */
    public static boolean hasEmpty(ImageView[] ivs) {
        for (ImageView tv : ivs) {
            if (TextUtils.isEmpty(tv.getTag().toString().trim())) {
                return true;
            }
        }
        return false;
    }
}
