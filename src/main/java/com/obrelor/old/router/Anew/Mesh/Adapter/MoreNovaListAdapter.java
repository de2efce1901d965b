/*
 * Renders mesh nodes as RecyclerView rows, each with an icon for the node's product type and
 * health, a location label and the serial number. The list starts null, which gives an empty view,
 * and is supplied by updata, which replaces the reference and refreshes all rows. Row taps go to
 * the listener set with setmItemClick along with the row's current adapter position.
 */
package com.obrelor.old.router.Anew.Mesh.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.util.Utils;

import java.util.List;

public class MoreNovaListAdapter extends RecyclerView.Adapter<MoreNovaListAdapter.MoreNovaListHolder> {
    private List<Node.MxpInfo> datas;
    private Context mContext;
    /**
     * Overwritten on every bind with the primary or secondary label, so only the current bind's
     * value matters.
     */
    private String mDefaultName;

    private RecyclerItemClick mItemClick;
    /**
     * Role value treated as the primary node; any other role is labelled as secondary.
     */
    private final int MPP = 1;

    public void setmItemClick(RecyclerItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    public MoreNovaListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MoreNovaListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ms_more_nova_item,parent,false);
        return new MoreNovaListHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreNovaListHolder holder, int position) {
        Node.MxpInfo mxpInfo = datas.get(position);
        // Reattached on each bind so a recycled holder reports the row it now shows; the position
        // is read at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.onClick(v,holder.getAdapterPosition());
            }
        });
        String model = mxpInfo.getMode();
        String sn = mxpInfo.getSerialNum();
        String location = mxpInfo.getLocation();
        int role = mxpInfo.getRole();
        if (role == MPP){
            mDefaultName = mContext.getString(com.obrelor.router.network.R.string.master_device_node_primary);
        }else{
            mDefaultName = mContext.getString(com.obrelor.router.network.R.string.master_device_node_secondary);
        }
        String prefix = null;
        // A status of 1 selects the normal icon family, and every other status value, including 0,
        // selects the trouble family.
        if (mxpInfo.getStatus() == 1){
            prefix = "ic_more_node_normal_";
        }else{
            prefix = "ic_more_node_trouble_";
        }
        String mProductType = Utils.getProductType(model, sn);
        // The drawable is looked up by name at runtime as the prefix plus the product type from
        // Utils.getProductType; for example, prefix "ic_more_node_normal_" with type T gives
        // mipmap "ic_more_node_normal_T".
        int mImgResId = mContext.getResources().getIdentifier(prefix + mProductType, "mipmap", mContext.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so product types without a
        // matching drawable fall back to the "unknown" drawable of the same health state.
        if (mImgResId == 0) {
            mImgResId = mContext.getResources().getIdentifier(prefix + "unknown", "mipmap", mContext.getPackageName());
        }
        holder.ivNovaMoreIcon.setImageResource(mImgResId);
        // An empty or null location shows the role-based default label instead.
        holder.tvNovaMoreLocation.setText(TextUtils.isEmpty(location)? mDefaultName:location);
        holder.tvNovaMoreSn.setText(sn);

    }



    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }

    public class MoreNovaListHolder extends RecyclerView.ViewHolder {

        ImageView ivNovaMoreIcon;
        TextView tvNovaMoreLocation;
        TextView tvNovaMoreSn;
        public MoreNovaListHolder(View itemView) {
            super(itemView);
            ivNovaMoreIcon = itemView.findViewById(R.id.iv_node_type);
            tvNovaMoreLocation = itemView.findViewById(R.id.tv_node_location);
            tvNovaMoreSn = itemView.findViewById(R.id.tv_nova_more_sn);

        }
    }
    public interface RecyclerItemClick{
        void onClick(View v,int pos);
    }

    public void updata(List<Node.MxpInfo> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }
}
