/*
 * Static helpers that read the context's display metrics for dp-to-pixel conversion and screen
 * size, and read the application's manifest flags to tell whether the installed build is
 * debuggable.
 */
package ltd.hyct.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

/**
 * 类描述： 屏幕尺寸、单位换算、调试包判断
 */
public class UIUtils {

    /** dp 转 px（四舍五入） */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: at
        // density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕尺寸（px）
     *
     * @param isWidth true 返回宽度，false 返回高度
     */
    public static int getScreenInfo(boolean isWidth, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isWidth ? dm.widthPixels : dm.heightPixels;
    }

    /** 当前安装包是否为 debug 包（manifest 的 debuggable 标志） */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure while reading the application info is reported as a non-debug build.
            return false;
        }
    }
}
