/*
 * List adapter that shows each item as a check box. It keeps the ticks in a private copy of the
 * array passed in, so the caller's array is left unchanged. getCheckDays hands back a fresh copy
 * that holds the user's changes.
 */
package com.obrelor.old.router.view.dialog.DialogPlusAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obrelor.old.router.R;

/**
 * The days of the week in a pop-up list, each ticked or not (checks[i] 1 ticked).
 */
public class DialogAdapter extends BaseAdapter {
    private final String[] items;
    private final int[] checks;
    private final LayoutInflater inflater;

    public DialogAdapter(String[] items, int[] checks, Context context) {
        this.items = items;
        this.checks = checks.clone();
        inflater = LayoutInflater.from(context);
    }

    public int[] getCheckDays() {
        return checks.clone();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_dialog_check, parent, false);
        CheckBox box = view.findViewById(R.id.cb_dialog_item);
        // A recycled view may still carry the listener of another position; clearing it first
        // keeps the setChecked below from writing into that position's flag.
        box.setOnCheckedChangeListener(null);
        box.setText(items[position]);
        box.setChecked(checks[position] == 1);
        // Stores 1 when ticked and 0 when not, at this row's index.
        box.setOnCheckedChangeListener((button, checked) -> checks[position] = checked ? 1 : 0);
        return view;
    }
}
