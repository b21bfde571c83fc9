/*
 * Months always list 1 to 12, and hours, minutes and seconds their full spans, even in the range's
 * first or last year. The library narrows those wheels there. Here an out-of-range pick is only
 * clamped by getSelectedDate. Days are refilled from the wheel indices whenever setDate runs or
 * the year or month wheel is turned.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for TimePickerView of Android-PickerView 4.1 (contrarywind; not served by the registry).
 * One wheel for each field the builder's type turns on (year, month, day, hour, minute, second),
 * starting at now within the range; 确定 hands the picked date, kept within the range, to the
 * OnTimeSelectListener and closes the picker.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final WheelView[] wheels = new WheelView[6];
    private final Calendar start;
    private final Calendar end;
    private final View confirm;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : dateOf(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : dateOf(2100, 11, 31, 23, 59, 59);
        confirm = addTitleBar(options.title, options.titleSizeSp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = newWheel();
            boolean shown = options.type == null || (i < options.type.length && options.type[i]);
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        wheels[0].setItems(numbers(start.get(Calendar.YEAR), end.get(Calendar.YEAR), UNITS[0]));
        wheels[1].setItems(numbers(1, 12, UNITS[1]));
        wheels[3].setItems(numbers(0, 23, UNITS[3]));
        wheels[4].setItems(numbers(0, 59, UNITS[4]));
        wheels[5].setItems(numbers(0, 59, UNITS[5]));
        WheelView.OnItemSelectedListener daysFollow = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillDays();
            }
        };
        wheels[0].setOnItemSelectedListener(daysFollow);
        wheels[1].setOnItemSelectedListener(daysFollow);
        contentContainer.addView(wheelRow(context, wheels), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setDate(Calendar.getInstance());
    }

    private static Calendar dateOf(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add((i < 10 && from == 0 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }

    private void fillDays() {
        Calendar c = dateOf(start.get(Calendar.YEAR) + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1, 0, 0, 0);
        wheels[2].setItems(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), UNITS[2]));
    }

    /** Turns the wheels to this date (kept within the range). */
    public void setDate(Calendar date) {
        Calendar c = clamp(date);
        wheels[0].setCurrentItem(c.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        wheels[1].setCurrentItem(c.get(Calendar.MONTH));
        fillDays();
        wheels[2].setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        for (int i = 3; i < 6; i++) {
            wheels[i].setCurrentItem(c.get(FIELDS[i]));
        }
    }

    /** The date the wheels show, kept within the range. */
    public Date getSelectedDate() {
        Calendar c = dateOf(start.get(Calendar.YEAR) + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                wheels[2].getCurrentItem() + 1, wheels[3].getCurrentItem(), wheels[4].getCurrentItem(),
                wheels[5].getCurrentItem());
        return clamp(c).getTime();
    }

    private Calendar clamp(Calendar c) {
        if (c.before(start)) {
            return (Calendar) start.clone();
        }
        if (c.after(end)) {
            return (Calendar) end.clone();
        }
        return c;
    }

    /** Hands the picked date to the listener, as 确定 does. */
    public void returnData() {
        returnData(confirm);
    }

    private void returnData(View v) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getSelectedDate(), v);
        }
    }
}
