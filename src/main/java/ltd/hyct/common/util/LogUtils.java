/*
 * Thin wrappers over android.util.Log that swap a null message for the text "null" before logging.
 */
package ltd.hyct.common.util;

import android.util.Log;

/**
 * 类描述： 日志
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
