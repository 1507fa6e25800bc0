/*
 * Builds one TagView wrapper per adapter item whenever the adapter reports a change, seeding the
 * selection from the adapter's pre-checked positions. Taps then update that selection. The
 * selected set holds child indices, which match item positions because the wrappers are added in
 * item order.
 */
package com.weldevel.yijiada.library.library.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout of selectable tags. With a max select count of 1 a tap moves the choice; with a
 * higher count further taps are refused once it is reached; -1 is no limit.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the layout's selection. Iteration follows the
        // order in which positions were selected.
        return new LinkedHashSet<>(selected);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::changeAdapter);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        // A rebuild drops taps made since the last change, and only the adapter's pre-checked list
        // carries over.
        selected.clear();
        selected.addAll(adapter.getPreCheckedList());
        for (int i = 0; i < adapter.getCount(); i++) {
            TagView tagView = new TagView(getContext());
            View tag = adapter.getView(this, tagView, i, adapter.getItem(i));
            // The tag takes its drawable state from the wrapper, so the wrapper's checked state
            // drives the tag's look.
            tag.setDuplicateParentStateEnabled(true);
            LayoutParams lp = tag.getLayoutParams();
            if (lp != null) {
                // The tag's own layout params move to the wrapper as margin params, and the tag
                // keeps only their width and height inside the wrapper.
                tagView.setLayoutParams(generateLayoutParams(lp));
                tagView.addView(tag, new FrameLayout.LayoutParams(lp.width, lp.height));
            } else {
                tagView.addView(tag);
            }
            tagView.setChecked(selected.contains(i));
            final int position = i;
            tagView.setOnClickListener(v -> onTagClick(tagView, position));
            addView(tagView);
        }
    }

    private void onTagClick(TagView tagView, int position) {
        // Tapping a checked tag always unchecks it. Otherwise, with a max of 1 the choice moves,
        // and with any other positive max a tap beyond the limit does nothing. Example: with max 3
        // and three tags selected, a fourth tap is ignored.
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selected.remove(position);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            ((TagView) getChildAt(selected.iterator().next())).setChecked(false);
            selected.clear();
            tagView.setChecked(true);
            selected.add(position);
        } else if (maxSelectCount <= 0 || selected.size() < maxSelectCount) {
            tagView.setChecked(true);
            selected.add(position);
        }
    }
}
