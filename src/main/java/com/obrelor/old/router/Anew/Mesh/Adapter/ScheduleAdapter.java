/*
 * Shows time rules in a RecyclerView, each row holding the rule's description and one formatted
 * line with a start time, an end time and the days the rule repeats. On each bind, formateString
 * turns the begin and end minutes and the week string into mSchduleRule, which onBindViewHolder
 * reads right after. That call must therefore come first, and the field is only valid for the row
 * just bound. minuteToString turns minutes into "HH:MM", and choicWeek turns day numbers into day
 * names. Row taps go, with the current adapter position, to the listener set by
 * setItemClickListener.
 */
package com.obrelor.old.router.Anew.Mesh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.SchduleHolder> {
    private List<Family.TimeRule> rules;
    private Context context;
    /**
     * Output slot shared by formateString and onBindViewHolder; each bind overwrites it.
     */
    private String mSchduleRule;

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener onClick) {
        this.itemClickListener = onClick;
    }

    public ScheduleAdapter(List<Family.TimeRule> rules, Context context) {
        this.rules = rules;
        this.context = context;
    }

    @Override
    public SchduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ms_time_rule_item, parent, false);
        return new SchduleHolder(view);
    }

    @Override
    public void onBindViewHolder(SchduleHolder holder, int position) {
        Family.TimeRule timeRule = rules.get(position);
        String desc = timeRule.getDesc();
        int beginInMin = timeRule.getBeginInMin();
        int endInMin = timeRule.getEndInMin();
        String week = timeRule.getWeek();
        // Returns nothing and fills mSchduleRule instead, so this call has to run before the
        // setText that reads the field.
        formateString(beginInMin, endInMin, week);
        holder.timeRuleName.setText(desc);
        holder.tvBedTime.setText(mSchduleRule);

        // Reattached on every bind so recycled holders carry the current row's handler; the
        // position is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(v,holder.getAdapterPosition());
            }
        });
    }

    /**
     * Formate schdule rule time & week x     Mon Tue Wed 　Thur  Fri sat
     */
    private int Min = 8;
    /**
     * Max starts at 0 and Min at 8, outside the day range 1 to 7 that choicWeek names, so the
     * first day read replaces both. Both are reset before each scan because the fields persist
     * across binds.
     */
    private int Max = 0;

    /**
     * Week string format: empty means no day limit, a single character is one day number, and
     * longer values are day numbers joined by "#", e.g. "1#3#5".
     */
    private void formateString(int beginTime, int endTime, String week) {
        if (week.equals("")) {
            //不限制
            mSchduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, minuteToString(beginTime), minuteToString(endTime), context.getString(com.obrelor.router.network.R.string.mesh_setting_family_time_nolimit));
        } else {
            // 重复周
            List<Integer> numDay = new ArrayList<>();
            // A string of one character is parsed directly as one day number, e.g. "3" shows the
            // name from choicWeek(3).
            if (week.length() <= 1) {
                mSchduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, minuteToString(beginTime), minuteToString(endTime), choicWeek(Integer.valueOf(week)));
            } else {
                // Multi-day case, e.g. "2#3#4" gives numDay [2, 3, 4] in string order.
                String[] split = week.split("#");
                for (int i = 0; i < split.length; i++) {
                    numDay.add(Integer.valueOf(split[i]));
                }
                //筛选最大值与最小值
                Max = 0;
                Min = 8;
                for (int j = 0; j < numDay.size(); j++) {
                    Integer day = numDay.get(j);
                    if (Max < day) {
                        Max = day;
                    }
                    if (Min > day) {
                        Min = day;
                    }
                }
                // The days count as an unbroken run when the span equals the count minus one: [2,
                // 3, 4] gives 4 - 2 = 2 = 3 - 1 and passes, while [1, 3] gives 2 against 1 and
                // goes to the else branch.
                if ((Max - Min) == numDay.size() - 1) {
                    // A run from 1 to 5 is shown as the weekday label and a run from 1 to 7 as the
                    // every-day label; any other run is spelled out day by day.
                    if (Max == 5 && Min == 1) {
                        mSchduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, minuteToString(beginTime), minuteToString(endTime), context.getString(com.obrelor.router.network.R.string.mesh_family_time_scdule_weekday));
                    } else if (Max == 7 && Min == 1) {
                        mSchduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, minuteToString(beginTime), minuteToString(endTime), context.getString(com.obrelor.router.network.R.string.common_everyday));
                    } else {
                        StringBuffer stringBuffer = null;
                        stringBuffer = new StringBuffer();
                        // Day names are joined by single spaces, with none after the last, in the
                        // order the days appear in the week string; for example, [2, 3, 4] yields
                        // the names for 2, 3 and 4 separated by spaces.
                        for (int k = 0; k < numDay.size(); k++) {
                            int weeks = numDay.get(k);
                            if (k == (numDay.size() - 1)) {
                                stringBuffer.append(choicWeek(weeks));
                            } else {
                                stringBuffer.append(choicWeek(weeks) + " ");
                            }

                        }
                        mSchduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, minuteToString(beginTime), minuteToString(endTime), stringBuffer.toString());
                    }
                } else {
                    // Non-consecutive days are listed the same way as a run that is neither
                    // weekdays nor every day.
                    StringBuffer stringBuffer = null;
                    stringBuffer = new StringBuffer();
                    for (int k = 0; k < numDay.size(); k++) {
                        int weeks = numDay.get(k);
                        if (k == (numDay.size() - 1)) {
                            stringBuffer.append(choicWeek(weeks));
                        } else {
                            stringBuffer.append(choicWeek(weeks) + " ");
                        }

                    }
                    mSchduleRule = context.getString(com.obrelor.router.network.R.string.schdule_item_time, minuteToString(beginTime), minuteToString(endTime), stringBuffer.toString());
                }
            }
        }
    }

    /**
     * Each value from 1 through 7 maps to one day-name string, and any other value yields an empty
     * string.
     */
    private String choicWeek(int type) {
        String s = "";
        switch (type) {
            case 1:
                s = context.getString(com.obrelor.router.network.R.string.add_schdule_m);
                break;
            case 2:
                s = context.getString(com.obrelor.router.network.R.string.add_schdule_tu);
                break;
            case 3:
                s = context.getString(com.obrelor.router.network.R.string.add_schdule_w);
                break;
            case 4:
                s = context.getString(com.obrelor.router.network.R.string.add_schdule_th);
                break;
            case 5:
                s = context.getString(com.obrelor.router.network.R.string.add_schdule_f);
                break;
            case 6:
                s = context.getString(com.obrelor.router.network.R.string.add_schdule_sa);
                break;
            case 7:
                s = context.getString(com.obrelor.router.network.R.string.add_schdule_su);
                break;
        }
        return s;
    }

    /**
     * 分钟转换时间
     */
    private String minuteToString(int minute) {
        // Splits minutes since midnight into hours and minutes and zero-pads each one below 10.
        // For example, 545 gives 9 and 5 and returns "09:05", and 1440 returns "24:00" because
        // hours are not wrapped.
        int hour = minute / 60;
        minute = minute % 60;
        StringBuffer buffer = new StringBuffer();
        if (hour < 10) {
            buffer.append("0" + hour);
        } else {
            buffer.append(hour);
        }
        buffer.append(":");
        if (minute < 10) {
            buffer.append("0" + minute);
        } else {
            buffer.append(minute);
        }
        return buffer.toString();
    }

    @Override
    public int getItemCount() {
        return rules == null ? 0 : rules.size();
    }

    public class SchduleHolder extends RecyclerView.ViewHolder {
        TextView timeRuleName;
        TextView tvBedTime;

        public SchduleHolder(View itemView) {
            super(itemView);
            timeRuleName = itemView.findViewById(R.id.time_rule_name);
            tvBedTime = itemView.findViewById(R.id.tv_bed_time);
        }
    }

    public interface ItemClickListener{
        void onClick(View v,int pos);
    }
    /**
     * Replaces the list reference and redraws all rows.
     */
    public void upData(List<Family.TimeRule> rules){
        this.rules = rules;
        notifyDataSetChanged();
    }
}
