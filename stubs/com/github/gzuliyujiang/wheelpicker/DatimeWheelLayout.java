/*
 * Stand-in for the wheel picker library's date-time wheels, which no registry here serves: one
 * Android NumberPicker each for year, month, day, hour, minute and second, each with its label.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

import java.util.GregorianCalendar;

public class DatimeWheelLayout extends LinearLayout {
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final TextView[] labels = new TextView[6];
    private DateEntity start = DateEntity.target(1900, 1, 1);
    private DateEntity end = DateEntity.target(2100, 12, 31);

    public DatimeWheelLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> keepInRange());
            labels[i] = new TextView(context);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(labels[i]);
        }
        wheels[3].setMaxValue(23);
        wheels[4].setMaxValue(59);
        wheels[5].setMaxValue(59);
        setRange(null, null, null);
    }

    /** A negative mode hides the hour, minute and second wheels. */
    public void setTimeMode(int timeMode) {
        // Any non-negative mode shows all three time wheels, and the hour wheel always runs 0 to
        // 23, unlike the library, whose time modes can also drop the second wheel or use a 12-hour
        // clock.
        for (int i = 3; i < 6; i++) {
            wheels[i].setVisibility(timeMode < 0 ? GONE : VISIBLE);
            labels[i].setVisibility(timeMode < 0 ? GONE : VISIBLE);
        }
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        labels[0].setText(year);
        labels[1].setText(month);
        labels[2].setText(day);
    }

    public void setTimeLabel(CharSequence hour, CharSequence minute, CharSequence second) {
        labels[3].setText(hour);
        labels[4].setText(minute);
        labels[5].setText(second);
    }

    /** Dates outside start..end cannot be chosen; the wheels start at selected. */
    public void setRange(DatimeEntity startValue, DatimeEntity endValue, DatimeEntity selected) {
        if (startValue != null) start = startValue.getDate();
        if (endValue != null) end = endValue.getDate();
        wheels[0].setMinValue(start.getYear());
        wheels[0].setMaxValue(end.getYear());
        DateEntity date = selected != null && selected.getDate() != null ? selected.getDate() : start;
        wheels[0].setValue(date.getYear());
        keepInRange();
        wheels[1].setValue(date.getMonth());
        keepInRange();
        wheels[2].setValue(date.getDay());
        TimeEntity time = selected == null ? null : selected.getTime();
        if (time != null) {
            wheels[3].setValue(time.getHour());
            wheels[4].setValue(time.getMinute());
            wheels[5].setValue(time.getSecond());
        }
    }

    /** The wheel's value: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second. */
    int value(int wheel) {
        return wheels[wheel].getValue();
    }

    /** Limits the month wheel to the range in the chosen year, the day wheel to the month. */
    private void keepInRange() {
        int year = wheels[0].getValue();
        setLimits(wheels[1], year == start.getYear() ? start.getMonth() : 1,
                year == end.getYear() ? end.getMonth() : 12);
        int month = wheels[1].getValue();
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        boolean startMonth = year == start.getYear() && month == start.getMonth();
        boolean endMonth = year == end.getYear() && month == end.getMonth();
        setLimits(wheels[2], startMonth ? start.getDay() : 1, endMonth ? Math.min(end.getDay(), days) : days);
    }

    private static void setLimits(NumberPicker wheel, int min, int max) {
        int value = wheel.getValue();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }
}
