/*
 * Supplies room names as a single-choice list for an AdapterView, each row showing a name and a
 * radio button, with holders stored in view tags for reuse. mSelected marks the one highlighted
 * row. addOneData appends to the held list, creating the list when it is absent, while updata
 * swaps the reference and refreshes.
 */
package com.obrelor.old.router.Anew.Mesh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrelor.old.router.R;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {
    private List<String> roomNameList;
    private Context context;

    /**
     * -1 means no row is selected; getView compares it with each position.
     */
    private int mSelected = -1;

    public LocationListAdapter(List<String> roomNameList, Context context) {
        this.roomNameList = roomNameList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return roomNameList == null ? 0 : roomNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomNameList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationListHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_location_list_item, parent, false);
            holder = new LocationListHolder(convertView);
        } else {
            holder = (LocationListHolder) convertView.getTag();
        }
        String name = roomNameList.get(position);
        holder.tvName.setText(name);

        // Both states are set every time because recycled views keep whatever check and colour
        // they last had.
        if (mSelected == position) {
            holder.tvName.setTextColor(parent.getResources().getColor(R.color.basic_orange_bg));
            holder.rbCheck.setChecked(true);
        } else {
            holder.tvName.setTextColor(parent.getResources().getColor(R.color.text_black));
            holder.rbCheck.setChecked(false);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the same list object the caller passed in, so that list grows as well. No change
     * notice is sent, so the new name appears only after the next refresh, such as updata or a
     * notify call.
     */
    public void addOneData(String name) {
        if (roomNameList!= null){
            roomNameList.add(name);
        } else {

            this.roomNameList = new ArrayList<>();
            roomNameList.add(name);
        }
    }

    public void updata(List<String> names) {
        this.roomNameList = names;
        notifyDataSetChanged();
    }

    /**
     * Only stores the index; rows already on screen keep their old highlight until the list is
     * redrawn.
     */
    public void setSelected(int position) {
        this.mSelected = position;
    }

    public class LocationListHolder {
        TextView tvName;
        RadioButton rbCheck;

        public LocationListHolder(View view) {
            tvName = view.findViewById(R.id.location_list_item_name);
            rbCheck = view.findViewById(R.id.location_list_item_check);
            view.setTag(this);
        }
    }
}
