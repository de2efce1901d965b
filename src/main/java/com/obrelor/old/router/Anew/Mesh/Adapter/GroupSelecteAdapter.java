/*
 * Backs a single-choice list of family rule names for an AdapterView, reusing row views through a
 * holder kept in each view's tag. One index, mSelected, decides which row is drawn checked and in
 * orange. setSelected changes that index and invalidates the list so rows are redrawn, and updata
 * swaps the list reference.
 */
package com.obrelor.old.router.Anew.Mesh.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrelor.old.router.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

import java.util.List;

public class GroupSelecteAdapter extends BaseAdapter{

    private List<Family.familyRule> familyRules;
    /**
     * Index of the checked row; -1 matches no position, so nothing is checked until setSelected is
     * called.
     */
    private int mSelected = -1;
    public GroupSelecteAdapter(List<Family.familyRule> familyRules){
        this.familyRules = familyRules;
    }

    @Override
    public int getCount() {
        return familyRules == null?0:familyRules.size();
    }

    @Override
    public Object getItem(int position) {
        return familyRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A new view gets a holder that tags itself onto that view, and a recycled view recovers
        // its holder from the tag, so every inflated row has to pass through GroupHolder.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_location_list_item,parent,false);
            holder = new GroupHolder(convertView);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }
        String name = familyRules.get(position).getName();
        holder.tvName.setText(name);
        // Both branches set the colour and the check state, because a recycled view may still
        // carry the previous row's checked look.
        if (mSelected == position){
            holder.tvName.setTextColor(parent.getResources().getColor(R.color.basic_orange_bg));
            holder.rbCheck.setChecked(true);
        }else{
            holder.tvName.setTextColor(parent.getResources().getColor(R.color.text_black));
            holder.rbCheck.setChecked(false);
        }

        return convertView;
    }

    public void updata(List<Family.familyRule> familyRules){
        this.familyRules = familyRules;
        notifyDataSetChanged();
    }

    public void setSelected(int position){
        this.mSelected = position;
        // Tells observers the current data is no longer valid, which makes the AdapterView redraw
        // its rows with the new selection.
        notifyDataSetInvalidated();
    }


    public class GroupHolder{
        TextView tvName;
        RadioButton rbCheck;
        GroupHolder(View view){
            view.setTag(this);
            tvName = view.findViewById(R.id.location_list_item_name);
            rbCheck = view.findViewById(R.id.location_list_item_check);
        }
    }
}
