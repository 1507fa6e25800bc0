/*
 * Shows a single-choice list of InterestBean titles: newInstance stores the list and the selected
 * title in the arguments, and onCreateDialog rebuilds the rows from them and checks the row whose
 * title equals the selected one. A tap reports the position and bean to the listener, then
 * dismisses.
 */
package com.weldevel.yijiada.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.weldevel.yijiada.bean.InterestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one type from a list, the current one marked.
 */
public class ListDialog extends DialogFragment {
    /**
     * The listener is held only in this field and not in the arguments, so a dialog that the
     * system rebuilds has no listener, and a tap just dismisses it.
     */
    private onItemListClick onItemListClick;

    public interface onItemListClick {
        void onListItemClick(int position, InterestBean bean);
    }

    public static ListDialog newInstance(List<InterestBean> list, String selected) {
        ListDialog dialog = new ListDialog();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable
        // object; saving the arguments also needs each InterestBean to be serializable.
        args.putSerializable("list", new ArrayList<>(list));
        args.putString("selected", selected);
        dialog.setArguments(args);
        return dialog;
    }

    public ListDialog setOnItemListClick(onItemListClick listener) {
        onItemListClick = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "ListDialog");
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<InterestBean> list = (List<InterestBean>) getArguments().getSerializable("list");
        String selected = getArguments().getString("selected");
        String[] titles = new String[list.size()];
        // -1 leaves every row unchecked when no title matches or selected is null; with duplicate
        // titles, the last match is checked.
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            titles[i] = list.get(i).getTitle();
            if (titles[i].equals(selected)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(titles, checked, (dialog, which) -> {
                    if (onItemListClick != null) {
                        onItemListClick.onListItemClick(which, list.get(which));
                    }
                    dismiss();
                })
                .create();
    }
}
