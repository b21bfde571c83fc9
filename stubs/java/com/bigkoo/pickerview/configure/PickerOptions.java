/*
 * Holds only the fields these two builders set, with the defaults given here. The library's
 * PickerOptions holds many more.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Part of the Android-PickerView 4.1 stand-in (contrarywind; not served by the registry): what the
 * builders collect and the picker views read.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    /** year, month, day, hour, minute, second */
    public boolean[] type = {true, true, true, false, false, false};
    public String title = "";
    public int titleSizeSp = 18;
    public int contentTextSizeSp = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public float lineSpacingMultiplier = 1.6f;
    public boolean cyclic;
    public boolean isDialog;
    public ViewGroup decorView;
    public Calendar startDate;
    public Calendar endDate;
}
