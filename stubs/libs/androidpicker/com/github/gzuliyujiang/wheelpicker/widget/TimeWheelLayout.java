// Stand-in for AndroidPicker's TimeWheelLayout: an hour wheel, a ":" label and a minute wheel limited to a range;
// picking on either wheel reports the time (the second stays the default's).
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's TimeWheelLayout, which also has a second wheel and minute and second
 * labels, this stub shows only the hour and minute wheels. The second passed to the listener is
 * therefore always the default value's second from the last setRange call.
 */
public class TimeWheelLayout extends LinearLayout {
    private final WheelView hourWheelView;
    private final TextView hourLabelView;
    private final WheelView minuteWheelView;
    private final List<Integer> hours = new ArrayList<>();
    private final List<Integer> minutes = new ArrayList<>();
    private TimeEntity start = TimeEntity.target(0, 0, 0);
    private TimeEntity end = TimeEntity.target(23, 59, 59);
    private int second;
    private boolean resetWhenLinkage = true;
    private OnTimeSelectedListener listener;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheelView = new WheelView(context);
        hourLabelView = new TextView(context);
        hourLabelView.setText(":");
        minuteWheelView = new WheelView(context);
        addView(hourWheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(hourLabelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(minuteWheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        hourWheelView.setOnWheelChangedListener(new Picked() {
            @Override
            public void onWheelSelected(WheelView view, int position) {
                int minute = minutes.isEmpty() ? 0 : minutes.get(minuteWheelView.getValue());
                fillMinutes(hours.get(position), resetWhenLinkage ? -1 : minute);
                report();
            }
        });
        minuteWheelView.setOnWheelChangedListener(new Picked() {
            @Override
            public void onWheelSelected(WheelView view, int position) {
                report();
            }
        });
        setRange(start, end, start);
    }

    public WheelView getHourWheelView() {
        return hourWheelView;
    }

    public TextView getHourLabelView() {
        return hourLabelView;
    }

    public WheelView getMinuteWheelView() {
        return minuteWheelView;
    }

    /** Whether a change of hour moves the minute wheel back to its first minute (else it keeps its minute). */
    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }

    /** Limits the wheels to the times from start to end and picks the default time. */
    public void setRange(TimeEntity start, TimeEntity end, TimeEntity defaultValue) {
        this.start = start;
        this.end = end;
        second = defaultValue.getSecond();
        hours.clear();
        for (int hour = start.getHour(); hour <= end.getHour(); hour++) {
            hours.add(hour);
        }
        hourWheelView.setData(hours, Math.max(0, hours.indexOf(defaultValue.getHour())));
        fillMinutes(defaultValue.getHour(), defaultValue.getMinute());
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /** The minutes the hour allows, with the given minute picked when it is among them (else the first). */
    private void fillMinutes(int hour, int minute) {
        minutes.clear();
        int first = hour == start.getHour() ? start.getMinute() : 0;
        int last = hour == end.getHour() ? end.getMinute() : 59;
        for (int m = first; m <= last; m++) {
            minutes.add(m);
        }
        minuteWheelView.setData(minutes, Math.max(0, minutes.indexOf(minute)));
    }

    private void report() {
        if (listener != null && !hours.isEmpty() && !minutes.isEmpty()) {
            listener.onTimeSelected(hours.get(hourWheelView.getValue()), minutes.get(minuteWheelView.getValue()), second);
        }
    }

    private abstract static class Picked implements OnWheelChangedListener {
        @Override
        public void onWheelScrolled(WheelView view, int offset) {
        }

        @Override
        public void onWheelScrollStateChanged(WheelView view, int state) {
        }

        @Override
        public void onWheelLoopFinished(WheelView view) {
        }
    }
}
