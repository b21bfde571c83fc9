/*
 * Each Context overload funnels into show(), which swaps in the application context and either
 * runs the toast directly or posts it.
 */
package ltd.hyct.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 类描述： Toast 工具。可在任意线程调用，总在主线程弹出。
 * showToast(String) 不带 Context，使用 Application 中 Utils.init 注册的全局 Context。
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Delegates to blankj's utilcode ToastUtils; the Context overloads also end up here when given
     * a null context.
     */
    public static void showToast(String msg) {
        com.blankj.utilcode.util.ToastUtils.showShort(msg);
    }

    private static void show(Context context, final String msg, final int duration) {
        if (context == null) {
            showToast(msg);
            return;
        }
        // The application context keeps a passed Activity from being held by a posted toast.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // A null message is shown as an empty toast rather than passed to makeText.
                Toast.makeText(appContext, msg == null ? "" : msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
