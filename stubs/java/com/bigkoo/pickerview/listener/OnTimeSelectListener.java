/*
 * A single callback, with the library's signature.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for OnTimeSelectListener of Android-PickerView 4.1 (contrarywind; not served by the
 * registry): told the date the user confirmed in a TimePickerView; v is the confirm button.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
