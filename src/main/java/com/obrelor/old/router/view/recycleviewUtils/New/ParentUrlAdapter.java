/*
 * Lists URL strings, one per row, each with a remove button whose click reports the row's bound
 * position to an OnClickeRemoveItem callback; the base class supplies the list, the item count and
 * whole-row clicks.
 */
package com.obrelor.old.router.view.recycleviewUtils.New;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;

import java.util.ArrayList;

public class ParentUrlAdapter extends RecyclerViewBaseAdapter<ParentUrlAdapter.StringViewHolder,String>{

    public ParentUrlAdapter(ArrayList<String> datas, Context mContext) {
        super(datas, mContext);
    }

    private OnClickeRemoveItem onClickeRemoveItem;

    public void setRemoveOnClick(OnClickeRemoveItem onClickeRemoveItem){
        this.onClickeRemoveItem = onClickeRemoveItem;
    }

    @Override
    protected void bindView(StringViewHolder holder, int position) {
        // The remove listener is attached only if a callback was set before this bind, and it
        // reports the position captured at bind time.
        holder.url.setText(datas.get(position));
        if(onClickeRemoveItem != null){
            holder.removeBtn.setOnClickListener(view -> {
                onClickeRemoveItem.RemoveClick(position);
            });
        }
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new StringViewHolder(mLayoutInflater.inflate(R.layout.new_item_parent_url,parent,false));
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {
        TextView url;
        ImageView removeBtn;

        public StringViewHolder(View itemView) {
            super(itemView);
            url = itemView.findViewById(R.id.id_parent_url_text);
            removeBtn = itemView.findViewById(R.id.id_parent_url_remove);
        }
    }

    public interface OnClickeRemoveItem{
        void RemoveClick(int position);
    }
}
