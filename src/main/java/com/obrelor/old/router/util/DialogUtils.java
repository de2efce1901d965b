/*
 * Shows a single-choice list in a DialogPlus bottom sheet. AdapterVHData, built through its
 * Builder, fixes how each row looks. showSelectPop makes a TextView row for each item, marks the
 * selected one and passes the picked row's index to an OnSelectListener. A caller that keeps the
 * returned dialog and hands it back on the next call gets the earlier list closed before the new
 * one opens.
 */
package com.obrelor.old.router.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ListHolder;

import java.util.List;

/**
 * Pop-up lists of the older routers' screens.
 */
public class DialogUtils {

    /**
     * How a row of a pop-up list looks: height and padding in px, the checked and unchecked marks
     * and the divider.
     */
    public static class AdapterVHData {
        /**
         * Used as the row's minimum height, so longer text can make a row taller.
         */
        public final int height;
        /**
         * Read as left, top, right, bottom. It needs at least four entries, since rows and the
         * header index 0 to 3.
         */
        public final int[] padding;
        /**
         * A drawable id shown at the right end of the selected row; 0 shows nothing there.
         */
        public final int checkRes;
        /**
         * The drawable id for every row other than the selected one.
         */
        public final int otherRes;
        public final int dividerRes;

        private AdapterVHData(Builder builder) {
            height = builder.height;
            padding = builder.padding;
            checkRes = builder.checkRes;
            otherRes = builder.otherRes;
            dividerRes = builder.dividerRes;
        }

        public static class Builder {
            private int height;
            /**
             * Defaults to four zeros, so a Builder without setPadding still gives rows four
             * entries to read.
             */
            private int[] padding = new int[4];
            private int checkRes;
            private int otherRes;
            private int dividerRes;

            public Builder setHeight(int height) {
                this.height = height;
                return this;
            }

            public Builder setPadding(int[] padding) {
                // The array is kept as given, not copied, so later changes to it reach rows built
                // afterwards.
                this.padding = padding;
                return this;
            }

            public Builder setCheckRes(int checkRes) {
                this.checkRes = checkRes;
                return this;
            }

            public Builder setOtherRes(int otherRes) {
                this.otherRes = otherRes;
                return this;
            }

            public Builder setDividerRes(int dividerRes) {
                this.dividerRes = dividerRes;
                return this;
            }

            public AdapterVHData build() {
                return new AdapterVHData(this);
            }
        }
    }

    /**
     * Told which row of a pop-up list was picked.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }

    /**
     * Shows a bottom pop-up list of items (titled title when it is a string id other than 0), the
     * row at selected checked; pop, when given, is closed first.
     */
    public static DialogPlus showSelectPop(DialogPlus pop, Context context, AdapterVHData vh, int title, List<String> items,
                                           int selected, OnSelectListener listener) {
        // Closing the earlier list first keeps two selection sheets from stacking.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        BaseAdapter adapter = new BaseAdapter() {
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
                // A recycled row is reused only when it is a TextView; otherwise a new one is
                // made.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                row.setMinHeight(vh.height);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(vh.padding[0], vh.padding[1], vh.padding[2], vh.padding[3]);
                row.setText(items.get(position));
                // Example: with selected 2, row 2 gets checkRes and rows 0, 1, 3 get otherRes. A
                // selected of -1 matches no position, so no row gets checkRes.
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == selected ? vh.checkRes : vh.otherRes, 0);
                return row;
            }
        };
        // The click listener only forwards the position; this code does not dismiss the sheet
        // after a pick.
        DialogPlusBuilder builder = DialogPlus.newDialog(context).setContentHolder(new ListHolder()).setAdapter(adapter)
                .setGravity(Gravity.BOTTOM).setCancelable(true)
                .setOnItemClickListener((dialog, item, view, position) -> listener.onSelect(position));
        // title is a string resource id, and 0 means no header. setText(int) resolves the id to
        // its text.
        if (title != 0) {
            TextView header = new TextView(context);
            header.setText(title);
            header.setPadding(vh.padding[0], vh.padding[1], vh.padding[2], vh.padding[3]);
            builder.setHeader(header);
        }
        // The dialog is shown at once and returned so the caller can pass it back as pop next
        // time.
        DialogPlus dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
