/*
 * Shows the given strings in a ListView as the dialog's content. A click passes the position and
 * its string to onListItemClick, which by default only dismisses the dialog, so an override must
 * dismiss it itself.
 */
package com.weldevel.yijiada.library.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list to pick one line from.
 */
public class MyListDialog extends AlertDialog {
    public MyListDialog(Context context, final List<String> list, String title) {
        super(context);
        setTitle(title);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list));
        // Reads from the same list that the adapter shows, so the position matches the tapped row.
        listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(position, list.get(position)));
        setView(listView);
    }

    public void onListItemClick(int position, String text) {
        dismiss();
    }
}
