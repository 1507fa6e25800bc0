/*
 * Collects the picker's options through chained setters that each return this. forResult stores
 * the object in the static field current, then starts MatisseActivity for a result. The options
 * therefore travel in that static field rather than in the Intent, which carries no extras. A
 * later forResult replaces whatever current held, so only the most recent choices are reachable.
 */
package com.weldevel.yijiada.matisse;

import android.content.Intent;

import com.weldevel.yijiada.matisse.engine.ImageEngine;
import com.weldevel.yijiada.matisse.engine.impl.GlideEngine;
import com.weldevel.yijiada.matisse.filter.Filter;
import com.weldevel.yijiada.matisse.internal.entity.CaptureStrategy;
import com.weldevel.yijiada.matisse.internal.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The choices of one pick; forResult opens the picker with them.
 */
public final class SelectionCreator {
    /**
     * The choices of the picker that is open.
     */
    public static SelectionCreator current;
    private final Matisse matisse;
    public final Set<MimeType> mimeTypes;
    public final boolean mediaTypeExclusive;
    public boolean countable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public boolean showSingleMediaType;
    /**
     * Defaults to a single item.
     */
    public int maxSelectable = 1;
    /**
     * addFilter appends, so filters build up in call order and repeats are kept.
     */
    public final List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    /**
     * -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
     */
    public int orientation = -1;
    public float thumbnailScale = 0.5f;
    /**
     * Each creator gets its own GlideEngine unless imageEngine replaces it.
     */
    public ImageEngine imageEngine = new GlideEngine();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        // Set before the launch, so current is already in place when the picker starts.
        current = this;
        Intent intent = new Intent(matisse.getActivity(), MatisseActivity.class);
        // Starting from the fragment sends the result to the fragment's onActivityResult;
        // otherwise the activity starts the picker.
        if (matisse.getFragment() != null) {
            matisse.getFragment().startActivityForResult(intent, requestCode);
        } else {
            matisse.getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
