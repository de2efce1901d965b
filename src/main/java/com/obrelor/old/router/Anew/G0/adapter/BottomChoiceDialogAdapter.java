/*
 * Binds a list of strings to picker rows and marks at most one as selected. A tap on a row marks
 * it through setSelectedItem, which redraws every row. The tap then passes the same position to
 * the listener, if one is set.
 */
package com.obrelor.old.router.Anew.G0.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;

import java.util.List;

/**
 * Rows of the bottom picker; the selected row is marked.
 */
public class BottomChoiceDialogAdapter extends RecyclerView.Adapter<BottomChoiceDialogAdapter.Holder> {
    private final Context mContext;
    /**
     * The caller's list is kept as passed, so the row count follows it.
     */
    private final List<String> mDatas;
    /**
     * -1 means no row is marked.
     */
    private int mSelected = -1;
    private ItemClickListener mItemClick;

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public BottomChoiceDialogAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setSelectedItem(int position) {
        mSelected = position;
        // Every row is redrawn, so the row marked before loses its mark as well.
        notifyDataSetChanged();
    }

    public void setItemClick(ItemClickListener listener) {
        mItemClick = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.g0_item_bottom_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(mDatas.get(position));
        // The selected state is the mark; every other row is cleared on rebind.
        holder.text.setSelected(position == mSelected);
        holder.itemView.setOnClickListener(v -> {
            // read before the change below, which leaves the holder without a position
            int clicked = holder.getAdapterPosition();
            setSelectedItem(clicked);
            if (mItemClick != null) {
                // The listener gets the position read before the redraw, the same one that was
                // marked.
                mItemClick.onClick(v, clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }
}
