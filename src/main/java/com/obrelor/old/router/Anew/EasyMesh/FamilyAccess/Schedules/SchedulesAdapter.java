/*
 * Lays out time rules as rows, followed by one add row at the end. The row layout is chosen by the
 * version flag given at construction: a single text line for legacy, or time, days and a toggle
 * for the per-rule version. Binding turns each rule's begin and end minutes and its "#"-separated
 * day flags into text through formateString. That method writes its results into shared fields
 * that are read right after the call. Row clicks, add taps and toggle changes go out through three
 * listener interfaces, and the add row reports the current rule count instead of a position.
 */
package com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SchedulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Family.TimeRule> rules;
    private Context context;
    /**
     * Largest and smallest day flag of the rule most recently formatted; both are reset before
     * each scan.
     */
    private int Max = 0;//星期最大值
    private int Min = 8;//星期最小值
    /**
     * Text results of formateString for the row being bound. They are overwritten on every bind,
     * so they must be read right after the call.
     */
    private String bedTimeRule, weekendRule, scheduleRule;
    private ItemClickListener mItemClickListener;
    private IAddClickListener mAddClickListener;
    private ItemCheckedListener mItemCheckedListener;

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public interface IAddClickListener {
        void onClick(int position);
    }

    public interface ItemCheckedListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setAddClickListener(IAddClickListener mAddClickListener) {
        this.mAddClickListener = mAddClickListener;
    }

    public void setItemCheckedListener(ItemCheckedListener mItemCheckedListener) {
        this.mItemCheckedListener = mItemCheckedListener;
    }

    private boolean isNewRuleVersion = false;

    /**
     * The version flag stays fixed for the adapter's lifetime; the activity builds a new adapter
     * when it changes.
     */
    public SchedulesAdapter(List<Family.TimeRule> rules, Context context,boolean isNewRuleVersion) {
        this.rules = rules;
        this.context = context;
        this.isNewRuleVersion = isNewRuleVersion;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 is a rule row and anything else is the trailing add row (see getItemViewType).
        if (viewType == 0) {
            if (isNewRuleVersion) {
                holder = new ScheduleNewHolder(LayoutInflater.
                        from(context).
                        inflate(R.layout.em_item_family_schedule_new_layout, parent, false));
            } else {
                holder = new ScheduleHolder(LayoutInflater.from(context).inflate(R.layout.em_item_family_schedule_layout, parent, false));
            }
        } else {
            holder = new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.em_item_family_schedule_add_layout, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ScheduleHolder) {
            final ScheduleHolder scheduleHolder = (ScheduleHolder) holder;
            Family.TimeRule timeRule = rules.get(position);
            int sk = timeRule.getBeginInMin();
            int ek = timeRule.getEndInMin();
            String Week = timeRule.getWeek();
            //格式转换
            formateString(sk, ek, Week);

            scheduleHolder.tvBedTime.setText(scheduleRule);
            scheduleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Reads the position at click time rather than the bound position, so the
                        // index stays right after rows shift.
                        mItemClickListener.onClick(v, scheduleHolder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof AddViewHolder) {
            final AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.mAddClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddClickListener != null) {
                        // Reports how many rules exist, which the activity compares with its
                        // maximum.
                        mAddClickListener.onClick(rules != null ? rules.size() : 0);
                    }
                }
            });
        } else if (holder instanceof ScheduleNewHolder) {
            final ScheduleNewHolder sch = (ScheduleNewHolder) holder;
            Family.TimeRule timeRule = rules.get(position);
            int sk = timeRule.getBeginInMin();
            int ek = timeRule.getEndInMin();
            String Week = timeRule.getWeek();
            boolean isOpen = timeRule.getEnable();
            formateString(sk, ek, Week);

            sch.tvBedTime.setText(bedTimeRule);
            sch.tvBedWeekend.setText(weekendRule);
            // Detaches the listener before setChecked so that binding a recycled row does not
            // report a change, which would make the activity save while scrolling.
            sch.btnBedToggle.setOnCheckedChangeListener(null);
            sch.btnBedToggle.setChecked(isOpen);
            sch.btnBedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mItemCheckedListener != null) {
                        mItemCheckedListener.onCheckedChanged(buttonView, isChecked, sch.getAdapterPosition());
                    }
                }
            });
            sch.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClick(v, sch.getAdapterPosition());
                    }
                }
            });
        }
    }

    private String formatWeek(String week) {
        List<Integer> list = new ArrayList<>(7);
        // The week string holds one flag per day, and the loop below moves the first flag to the
        // end. For example "0#1#1#1#1#1#0" becomes [1,1,1,1,1,0,0].
        String[] splitWeeks = week.split("#");
        for (int i = 1; i < splitWeeks.length; i++) {
            list.add(Integer.valueOf(splitWeeks[i]));
        }
        list.add(Integer.valueOf(splitWeeks[0]));
        LogUtil.d("miyako", "week:" + week);
        StringBuilder builder = new StringBuilder();
        int posTrueBegin = -1;
        Integer integer;
        for (int i = 0; i < list.size(); i++) {
            integer = list.get(i);
            if (posTrueBegin == -1) {
                if (integer == 1) {
                    builder.append(i);
                    posTrueBegin = i;
                }
            } else {
                if (integer != 1) {
                    if (i - posTrueBegin > 1) {
                        builder.append("~" + (i - 1));
                    } else {
                        builder.append("," + (i - 1));
                    }
                    posTrueBegin = -1;
                }
            }
            LogUtil.d("miyako", "family week:" + builder.toString());
        }
        // A run still open from index 0 at the end means every flag was 1, for example
        // "1#1#1#1#1#1#1". That gives choicWeek(1) + "~" + choicWeek(0); anything else gives "".
        if (posTrueBegin == 0)
            return choicWeek(1) + "~" + choicWeek(0);
        else
            return "";

    }

    private void formateString(int begInM, int endInM, String week) {
        String bedTime, conTime;
        // An empty week string means no day limit, so the no-limit text takes the place of a day
        // list.
        if (week.equals("")) {
            bedTime = minuteToString(begInM);
            conTime = minuteToString(endInM);
            bedTimeRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, bedTime, conTime, "");
            weekendRule = context.getString(com.obrelor.router.network.R.string.mesh_setting_family_time_nolimit);
            scheduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, bedTime, conTime, context.getString(com.obrelor.router.network.R.string.mesh_setting_family_time_nolimit));
        } else {
            List<Integer> list = new ArrayList<>(7);
            formatWeek(week);
            // Each flag is 0 or 1, with index d shown as choicWeek(d). For example "0#1#0#1#0#0#0"
            // gives the abbreviations for 1 and 3 separated by a space.
            String[] a = week.split("#");
            for (int i = 0; i < a.length; i++) {
                list.add(Integer.valueOf(a[i]));
            }

            // These fields persist across binds, so they are reset before each rule's scan.
            Max = 0;
            Min = 8;
            for (int j = 0; j < list.size(); j++) {
                if (Max < list.get(j)) {
                    Max = list.get(j);
                }
                if (Min > list.get(j)) {
                    Min = list.get(j);
                }
            }
            bedTime = minuteToString(begInM);
            conTime = minuteToString(endInM);
            StringBuffer sb = new StringBuffer();
            for (int d = 0; d < list.size(); d++) {
                if (list.get(d) == 1) {
                    // The separator is left off only after the final flag position.
                    if (d == list.size() - 1)
                        sb.append(choicWeek(d));
                    else
                        sb.append(choicWeek(d) + " ");
                }
            }
            bedTimeRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, bedTime, conTime, "");
            weekendRule = sb.toString();
            scheduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, bedTime, conTime, sb.toString());
        }

    }

    /**
     * Maps a day index from 0 to 6 to its abbreviation; any other index returns an empty string.
     */
    private String choicWeek(int i) {

        String weekAcronym = "";

        switch (i) {
            case 0:
                weekAcronym = context.getString(com.obrelor.router.network.R.string.add_schdule_su);
                break;
            case 1:
                weekAcronym = context.getString(com.obrelor.router.network.R.string.add_schdule_m);
                break;
            case 2:
                weekAcronym = context.getString(com.obrelor.router.network.R.string.add_schdule_tu);
                break;
            case 3:
                weekAcronym = context.getString(com.obrelor.router.network.R.string.add_schdule_w);
                break;
            case 4:
                weekAcronym = context.getString(com.obrelor.router.network.R.string.add_schdule_th);
                break;
            case 5:
                weekAcronym = context.getString(com.obrelor.router.network.R.string.add_schdule_f);
                break;
            case 6:
                weekAcronym = context.getString(com.obrelor.router.network.R.string.add_schdule_sa);
                break;
            default:
                break;
        }
        return weekAcronym;
    }

    /**
     * Zero-pads both parts and does not wrap hours. For example 545 gives "09:05", 1439 gives
     * "23:59" and 1500 gives "25:00".
     */
    private String minuteToString(int time) {
        int hours = time / 60;
        int minute = time % 60;

        StringBuffer timeStr = new StringBuffer();
        if (hours < 10) {
            timeStr.append("0" + hours);
        } else {
            timeStr.append(hours);
        }

        timeStr.append(":");

        if (minute < 10) {
            timeStr.append("0" + minute);
        } else {
            timeStr.append(minute);
        }

        return timeStr.toString();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add row; a null list shows only the add row.
        return rules != null ? (rules.size() + 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // The last position is always the add row.
        if (position != getItemCount() - 1) {
            itemType = 0;
        } else {
            itemType = 1;
        }
        return itemType;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so the caller's later changes show on
     * the next notify.
     */
    public void upData(List<Family.TimeRule> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }


    /**
     * Legacy row with a single line that combines time and days.
     */
    public static class ScheduleHolder extends RecyclerView.ViewHolder {
        TextView tvBedTime;

        public ScheduleHolder(View itemView) {
            super(itemView);
            tvBedTime = itemView.findViewById(R.id.tv_bed_time);
        }
    }

    /**
     * Per-rule row holding the time, the days and an enable toggle.
     */
    public static class ScheduleNewHolder extends RecyclerView.ViewHolder {
        TextView tvBedTime;
        TextView tvBedWeekend;
        ToggleButton btnBedToggle;

        public ScheduleNewHolder(View itemView) {
            super(itemView);
            tvBedTime = itemView.findViewById(R.id.tv_bed_time);
            tvBedWeekend = itemView.findViewById(R.id.tv_bed_weekend);
            btnBedToggle = itemView.findViewById(R.id.btn_bed_toggle);
        }
    }

    /**
     * Trailing row whose layout accepts the add tap.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mAddClickLayout;

        public AddViewHolder(View itemView) {
            super(itemView);
            mAddClickLayout = itemView.findViewById(R.id.add_click_layout);
        }
    }
}
