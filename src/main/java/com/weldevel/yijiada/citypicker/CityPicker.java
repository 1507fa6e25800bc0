/*
 * Builder that opens CityPickerDialogFragment over a FragmentActivity. Settings collect on the
 * builder and are handed to the dialog only in show. The dialog is added under TAG, and
 * locateComplete finds it again by that tag in the activity's fragment manager, so locateComplete
 * must be called on a builder made from the same activity. The three state codes drive the
 * located-city row of the dialog.
 */
package com.weldevel.yijiada.citypicker;

import android.support.v4.app.FragmentActivity;

import com.weldevel.yijiada.citypicker.adapter.OnPickListener;
import com.weldevel.yijiada.citypicker.model.LocatedCity;

/**
 * Opens the city picker over an activity: CityPicker.from(activity)...show(); a later
 * locateComplete reaches the picker that is showing.
 */
public class CityPicker {
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;
    static final String TAG = "CityPicker";
    private final FragmentActivity activity;
    private boolean enableAnim;
    private int animStyle;
    private LocatedCity location;
    private OnPickListener onPickListener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        enableAnim = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        animStyle = style;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        this.location = location;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
        return this;
    }

    public void show() {
        CityPickerDialogFragment dialog = new CityPickerDialogFragment();
        // The style is passed only when animation is enabled; 0 leaves the dialog with its default
        // window animation.
        dialog.setup(enableAnim ? animStyle : 0, location, onPickListener);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * state is SUCCESS or FAILURE.
     */
    public void locateComplete(LocatedCity location, int state) {
        CityPickerDialogFragment dialog = (CityPickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // Null when no picker is showing, for example after it was dismissed; the result is then
        // dropped.
        if (dialog != null) {
            dialog.locationChanged(location, state);
        }
    }
}
