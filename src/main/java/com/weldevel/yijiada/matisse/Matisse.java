/*
 * Remembers the activity and the optional fragment that start the picker. choose hands them,
 * together with the mime types, to a SelectionCreator, whose forResult launches the picker. The
 * two static readers take the selection back out of the result Intent under the two extra keys.
 */
package com.weldevel.yijiada.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.weldevel.yijiada.matisse.internal.entity.Item;

import java.util.List;
import java.util.Set;

/**
 * Entry of the photo and video picker: Matisse.from(...).choose(...)...forResult(code), then
 * obtainResult / obtainPathResult on the returned Intent.
 */
public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        // The fragment must already be attached; otherwise getActivity gives null and the Intent
        // cannot be built.
        return new Matisse(fragment.getActivity(), fragment);
    }

    public static List<Item> obtainResult(Intent data) {
        // Returns null when the Intent lacks the extra.
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        // Uses true for mediaTypeExclusive.
        return choose(mimeTypes, true);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return activity;
    }

    Fragment getFragment() {
        return fragment;
    }
}
