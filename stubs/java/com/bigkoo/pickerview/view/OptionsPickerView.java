/*
 * Builds the wheels into BasePickerView's contentContainer, under its title bar or a custom
 * layout. The first wheel's listener refills the second only while setPicker's linked lists are
 * set, and only on a user selection. After such a change the second column goes back to row 0. The
 * library, by default, keeps the second column's row, cut to the new list's last row.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for OptionsPickerView of Android-PickerView 4.1 (contrarywind; not served by the registry).
 * One to three wheels of strings: setPicker links the second column to the first, setNPicker makes
 * independent columns. returnData() (or 确定 in the built-in layout) tells the OnOptionsSelectListener
 * the row picked in each column. With setLayoutRes, the WheelViews found in that layout are the
 * columns, in order; a layout without any gets a row of wheels below it.
 */
public class OptionsPickerView extends BasePickerView {

    private final WheelView[] wheels = new WheelView[3];
    private final View content;
    private List<? extends List<String>> linkedOptions;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        if (options.layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(content);
            List<WheelView> found = new ArrayList<>();
            findWheels(content, found);
            for (int i = 0; i < wheels.length; i++) {
                wheels[i] = i < found.size() ? found.get(i) : newWheel();
                styleWheel(wheels[i]);
            }
            if (found.isEmpty()) {
                contentContainer.addView(wheelRow(context, wheels), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (options.customListener != null) {
                options.customListener.customLayout(content);
            }
        } else {
            content = contentContainer;
            addTitleBar(options.title, options.titleSizeSp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            });
            for (int i = 0; i < wheels.length; i++) {
                wheels[i] = newWheel();
            }
            contentContainer.addView(wheelRow(context, wheels), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        wheels[0].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkedOptions != null && index < linkedOptions.size()) {
                    wheels[1].setItems(linkedOptions.get(index));
                    wheels[1].setCurrentItem(0);
                }
            }
        });
    }

    private static void findWheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i), found);
            }
        }
    }

    /** Two columns; the second shows options2.get(row picked in the first). */
    public void setPicker(List<String> options1, List<? extends List<String>> options2) {
        linkedOptions = options2;
        List<String> second = options2 != null && !options2.isEmpty() ? options2.get(0) : null;
        setColumns(options1, second, null);
    }

    /** Up to three independent columns; a null list hides its column. */
    public void setNPicker(List<String> options1, List<String> options2, List<String> options3) {
        linkedOptions = null;
        setColumns(options1, options2, options3);
    }

    private void setColumns(List<String> first, List<String> second, List<String> third) {
        List<?>[] lists = {first, second, third};
        for (int i = 0; i < wheels.length; i++) {
            @SuppressWarnings("unchecked")
            List<String> items = (List<String>) lists[i];
            wheels[i].setItems(items);
            wheels[i].setCurrentItem(0);
            wheels[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
        }
    }

    /** Tells the listener the row picked in each column (0 for a hidden column). */
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(pick(0), pick(1), pick(2), content);
        }
    }

    private int pick(int column) {
        return wheels[column].getVisibility() == View.GONE ? 0 : wheels[column].getCurrentItem();
    }
}
