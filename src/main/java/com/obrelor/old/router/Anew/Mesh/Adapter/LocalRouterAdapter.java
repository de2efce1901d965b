/*
 * Lists routers found on the local network in a RecyclerView, one row per RouterData with a
 * display name, a type icon and a manage button. The name and icon are derived during each bind
 * from the router's SSID, firm and mesh fields. The fields name and resId serve as scratch values
 * that each bind overwrites. Taps on the manage button go, with the row's position, to the
 * listener set through setItemClick.
 */
package com.obrelor.old.router.Anew.Mesh.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.R;
import com.obrelor.router.network.net.data.RouterData;
import com.obrelor.router.network.net.util.Utils;

import java.util.List;

public class LocalRouterAdapter extends RecyclerView.Adapter{

    private List<RouterData> routers;
    private Context mContext;
    /**
     * Scratch fields that hold only the last bound row's values, so outside onBindViewHolder they
     * describe no particular row.
     */
    private int resId;
    private String  name;
    private RecyclerItemClick itemClick;

    public void setItemClick(RecyclerItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public LocalRouterAdapter(List<RouterData> routers, Context mContext) {
        this.routers = routers;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_router_list_unmanaged_layout,parent,false);
        return new LocalRouterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RouterData router = routers.get(position);
        // onCreateViewHolder only ever creates LocalRouterHolder, so this check guards the cast
        // below.
        if (holder instanceof LocalRouterHolder){
            LocalRouterHolder h = (LocalRouterHolder) holder;
            name = router.getSsid();
            // An empty or null SSID falls back to the firm string, because TextUtils.isEmpty
            // treats both null and "" as empty.
            h.itemTvName.setText(TextUtils.isEmpty(name)?router.getFirm():name);
            String firm = router.getFirm();
            String mSn = router.getSn();
            // A non-empty mesh value means a mesh device, which EMUtils.isEasyMesh on the firm
            // splits into the add-node icon or the unmanaged-mesh icon; an empty mesh value gives
            // the plain router icon.
            if (!TextUtils.isEmpty(router.getMesh())){
                if (EMUtils.isEasyMesh(router.getFirm())){
                    resId = R.mipmap.em_ic_add_node;
                }else{
                    Utils.getProductType(firm,mSn);
                    resId = R.mipmap.ic_unmanage_mesh;
                }
            }else{
                resId = R.mipmap.ic_icon_normal_router;
            }
            h.itemIvIcon.setImageResource(resId);
        }
        
    }

    @Override
    public int getItemCount() {
        return routers==null?0:routers.size();
    }

    class LocalRouterHolder extends RecyclerView.ViewHolder{

        ImageView itemIvIcon,itemIvNew;
        TextView itemTvName;
        Button itemBtnManage;

        public LocalRouterHolder(View itemView) {
            super(itemView);
            itemIvIcon = itemView.findViewById(R.id.item_iv_icon);
            itemIvNew = itemView.findViewById(R.id.item_iv_new);
            itemTvName = itemView.findViewById(R.id.item_tv_name);
            itemBtnManage = itemView.findViewById(R.id.item_btn_manage);

            // Attached once per holder rather than per bind, and it reads getAdapterPosition at
            // tap time, so the reported position follows whichever row the holder currently shows.
            itemBtnManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onMyClick(getAdapterPosition(),v);
                }
            });
        }
    }

    public  interface RecyclerItemClick{
        public void onMyClick(int position,View view);
    }
}
