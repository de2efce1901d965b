/*
 * Backs a device picker list. onBindViewHolder fills each row with a device's name and upper-cased
 * MAC. In choosing mode a tap toggles the device in the chosen map, capped so that curNum plus the
 * picks stays under maxNum. After each tap the listener gets the new pick count, and the caller
 * reads the picks back through getMacList and getNameList.
 */
package com.obrelor.old.router.Anew.EasyMesh.BlackList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices to add to the black or white list, each with its name and MAC; when choosing, each
 * row is ticked on and off, up to what the list still takes (its maximum less what it holds).
 */
public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> {
    private List<OlHostDev> devs;
    private final Context context;
    private final boolean isChoose;
    private final int curNum;
    private final int maxNum;
    /**
     * Picks keyed by the MAC as the device reports it, valued by its name. Insertion order keeps
     * getMacList and getNameList aligned index by index. update leaves the map untouched, so picks
     * survive a refreshed list.
     */
    private final Map<String, String> chosen = new LinkedHashMap<>();
    private ISelectListener selectListener;

    public interface ISelectListener {
        void onSelected(int size);
    }

    public BlackListAdapter(List<OlHostDev> devs, Context context, boolean isChoose, int curNum, int maxNum, boolean isBlack) {
        this.devs = devs;
        this.context = context;
        this.isChoose = isChoose;
        this.curNum = curNum;
        this.maxNum = maxNum;
    }

    public void setSelectListener(ISelectListener listener) {
        selectListener = listener;
    }

    public void update(List<OlHostDev> devs) {
        this.devs = devs;
        notifyDataSetChanged();
    }

    public List<String> getMacList() {
        return new ArrayList<>(chosen.keySet());
    }

    public List<String> getNameList() {
        return new ArrayList<>(chosen.values());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.em_item_black_add, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OlHostDev dev = devs.get(position);
        holder.name.setText(dev.getHostDeviceName());
        holder.mac.setText(dev.getMac().toUpperCase());
        holder.check.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        // Set from the map on every bind, since a recycled holder would otherwise keep another
        // row's tick.
        holder.check.setChecked(chosen.containsKey(dev.getMac()));
        holder.itemView.setOnClickListener(v -> {
            if (!isChoose) {
                return;
            }
            if (chosen.containsKey(dev.getMac())) {
                chosen.remove(dev.getMac());
            } else if (curNum + chosen.size() < maxNum) {
                chosen.put(dev.getMac(), dev.getHostDeviceName());
            } else {
                CustomToast.ShowCustomToast(context.getString(com.obrelor.router.network.R.string.em_black_dev_add_max_tips, maxNum));
            }
            // The box is set from the map rather than toggled, so a refused add leaves it
            // unticked.
            holder.check.setChecked(chosen.containsKey(dev.getMac()));
            if (selectListener != null) {
                selectListener.onSelected(chosen.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return devs == null ? 0 : devs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView mac;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_black_add_name);
            mac = itemView.findViewById(R.id.tv_black_add_mac);
            check = itemView.findViewById(R.id.cb_black_add);
        }
    }
}
