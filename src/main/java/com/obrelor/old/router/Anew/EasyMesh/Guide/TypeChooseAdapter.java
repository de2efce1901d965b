/*
 * Backs a list of strings with a single checked row. Callers set and read the checked index, and
 * getView draws each row as a padded CheckedTextView with a check mark only on that row.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * A list of names with one of them checked.
 */
public class TypeChooseAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mTypes;
    /**
     * Starts at 0 and is never range-checked, so an index past the end simply checks no row.
     */
    private int mChecked;

    public TypeChooseAdapter(Context context, String[] types) {
        mContext = context;
        mTypes = types;
    }

    public void setChecked(int position) {
        mChecked = position;
        // Redraws the list so the check mark moves to the new row.
        notifyDataSetChanged();
    }

    public int getChecked() {
        return mChecked;
    }

    @Override
    public int getCount() {
        return mTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return mTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is already a CheckedTextView.
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(mContext);
        // Padding is in raw pixels, so it does not scale with screen density.
        view.setPadding(48, 36, 48, 36);
        view.setText(mTypes[position]);
        view.setChecked(position == mChecked);
        // 0 clears the mark, so a recycled row that was checked before does not keep it.
        view.setCheckMarkDrawable(position == mChecked ? android.R.drawable.checkbox_on_background : 0);
        return view;
    }
}
