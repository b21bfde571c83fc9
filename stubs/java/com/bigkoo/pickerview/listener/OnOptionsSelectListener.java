/*
 * A single callback, with the library's signature.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for OnOptionsSelectListener of Android-PickerView 4.1 (contrarywind; not served by the
 * registry): told the row picked in each column of an OptionsPickerView (0 for a column not shown);
 * v is the picker's content view.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
