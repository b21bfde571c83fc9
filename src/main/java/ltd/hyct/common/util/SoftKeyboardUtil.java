/*
 * Hides the soft keyboard through InputMethodManager, using the window token of the focused view,
 * of the decor view, or of each listed view.
 */
package ltd.hyct.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 类描述： 隐藏软键盘
 */
public class SoftKeyboardUtil {

    /** 隐藏当前获得焦点的控件弹出的软键盘 */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies this window's token.
            view = activity.getWindow().getDecorView();
        }
        hide(activity, view);
    }

    /** 隐藏列表中各个控件弹出的软键盘 */
    public static void hideSoftKeyboard(Activity activity, List<View> views) {
        // A null or empty list falls back to hiding for the focused view.
        if (views == null || views.isEmpty()) {
            hideSoftKeyboard(activity);
            return;
        }
        for (View view : views) {
            // Null entries are skipped rather than throwing.
            if (view != null) {
                hide(activity, view);
            }
        }
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
