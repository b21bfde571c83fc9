/*
 * A single callback, as in the library.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for CustomListener of Android-PickerView 4.1 (contrarywind; not served by the registry):
 * handed the view inflated from the layout given to setLayoutRes, so the caller can bind its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
