/*
 * Shows family rules in a RecyclerView, one row per rule with its name, an internet-access line
 * and a toggle icon chosen from the rule's block flag. The list passed to the constructor or to
 * upData is read directly on every bind, so the caller owns it, and upData triggers a full
 * refresh. Row taps and icon taps go to two separately set listeners along with the row's current
 * adapter position, so both listeners need to be set before rows can be tapped.
 */
package com.obrelor.old.router.Anew.Mesh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

import java.util.List;

public class FamilyAccessAdapter extends RecyclerView.Adapter<FamilyAccessAdapter.FamilyHolder> {
    /**
     * May be null, in which case getItemCount reports 0 and no rows are bound.
     */
    private List<Family.familyRule> mFamilies;
    private Context context;

    private ItemImgClick clickListener;

    private RecyclerItemClick recyclerItemClick;

    public void setRecyclerItemClick(RecyclerItemClick recyclerItemClick) {
        this.recyclerItemClick = recyclerItemClick;
    }

    public void setClickListener(ItemImgClick clickListener) {
        this.clickListener = clickListener;
    }

    public FamilyAccessAdapter(Context context, List<Family.familyRule> mFamilies) {
        this.context = context;
        this.mFamilies = mFamilies;
    }

    /**
     * Swaps in the new list reference without copying it and redraws every row, since no per-item
     * change is computed.
     */
    public void upData(List<Family.familyRule> families){
        this.mFamilies = families;
        notifyDataSetChanged();
    }
    @Override
    public FamilyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ms_family_access_item,parent,false);
        return new FamilyHolder(view);
    }

    @Override
    public void onBindViewHolder(FamilyHolder holder, int position) {
        Family.familyRule familyRule = mFamilies.get(position);
        boolean block = familyRule.getBlock();
        // A blocked rule shows the disallow text with the play icon, and an allowed rule shows the
        // allow text with the stop icon.
        if (block){
            holder.mInfo.setText(com.obrelor.router.network.R.string.mesh_setting_family_disallow_access_internet);
            holder.mImg.setImageResource(R.mipmap.ic_normal_play);
        }else{
            holder.mInfo.setText(com.obrelor.router.network.R.string.mesh_setting_family_allow_access_internet);
            holder.mImg.setImageResource(R.mipmap.ic_normal_stop);
        }
        holder.mName.setText(familyRule.getName());
        // Listeners are reattached on each bind so a recycled holder never keeps the previous
        // row's handler; the position is read at tap time so it stays correct after inserts or
        // removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerItemClick.itemClick(v,holder.getAdapterPosition());
            }
        });
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the opposite of the bound block flag, so a blocked rule reports false and
                // an allowed rule reports true.
                clickListener.imgClick(!block,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFamilies == null?0:mFamilies.size();
    }

    public class FamilyHolder extends RecyclerView.ViewHolder{
        TextView mName;
        TextView mInfo;
        ImageView mImg;
        public FamilyHolder(View itemView) {
            super(itemView);
            mName =  itemView.findViewById(R.id.family_acc_item_name);
            mInfo =  itemView.findViewById(R.id.family_acc_item_allow_info);
            mImg = itemView.findViewById(R.id.family_acc_item_img);
        }
    }

    public interface ItemImgClick{
        void imgClick(boolean state,int position);
    }

    public interface RecyclerItemClick{
        void itemClick(View v,int position);
    }
}
