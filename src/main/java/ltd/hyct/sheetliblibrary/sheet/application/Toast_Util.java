/*
 * Shows short toast messages through one shared Toast, created on the first call and reused
 * afterward by replacing its text before each show.
 */
package ltd.hyct.sheetliblibrary.sheet.application;

import android.content.Context;
import android.widget.Toast;

/**
 * 谱子控件使用 Toast
 */
public class Toast_Util {
    //Toast弹出框
    private static Toast toast;
    /**
     * 显示提示消息
     */
    public static  void showToast(Context context, String message) {
        if (toast == null) {
            toast = toast.makeText(context, message, toast.LENGTH_SHORT);
        }else {
            toast.setText(message);
        }
        toast.show();
    }

}
