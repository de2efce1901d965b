/*
 * Single-choice list adapter: each row is a checked text view, and only the row at selectPosition
 * shows as checked. The caller sets the choice with setSelectPosition, which redraws the list, and
 * reads it back with getSelectPosition. The adapter never changes the choice by itself.
 */
package com.obrelor.old.router.view.dialog.DialogPlusAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.obrelor.old.router.R;

import java.util.ArrayList;

/**
 * A pop-up list of choices with one chosen.
 */
public class GuestAdapter extends BaseAdapter {
    private final ArrayList<String> items;
    private final LayoutInflater inflater;
    /**
     * -1 matches no row, so nothing shows as chosen until a position is set.
     */
    private int selectPosition = -1;

    public GuestAdapter(ArrayList<String> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Redraws the visible rows so the old choice is unticked and the new one ticked.
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_dialog_choice, parent, false);
        CheckedTextView text = view.findViewById(R.id.tv_dialog_choice);
        text.setText(items.get(position));
        text.setChecked(position == selectPosition);
        return view;
    }
}
