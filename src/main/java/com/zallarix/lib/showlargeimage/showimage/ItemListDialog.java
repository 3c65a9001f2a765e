/*
 * Shows a titleless dialog whose content is a ListView over a single backing list of strings.
 * setItems replaces that list's contents in place and notifies the adapter, so the adapter never
 * needs rebuilding. A tap first dismisses the dialog and then passes the click to the most
 * recently set listener, if there is one. Touching outside the dialog also cancels it.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A dialog listing texts; a tap closes it and goes to the item listener. */
public class ItemListDialog extends Dialog {

    private final ListView listView;
    /**
     * Serves as the adapter's data; setItems changes it in place and never swaps in another list.
     */
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private AdapterView.OnItemClickListener listener;

    public ItemListDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so the listener already sees the dialog
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
        setCanceledOnTouchOutside(true);
    }

    public void setItems(List<String> texts) {
        items.clear();
        // A null list simply empties the dialog.
        if (texts != null) {
            items.addAll(texts);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItems(String[] texts) {
        setItems(texts == null ? null : Arrays.asList(texts));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
