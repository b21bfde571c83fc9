package com.hjq.toast;

import android.app.Application;

/**
 * Stand-in for com.hjq.toast.ToastUtils (hjq Toast framework). The project only calls
 * init(Application); the app's toasts go through ltd.hyct.common.util.ToastUtils, so nothing is kept.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Empty here; the library's init sets up its toast handling.
     */
    public static void init(Application application) {
    }
}
