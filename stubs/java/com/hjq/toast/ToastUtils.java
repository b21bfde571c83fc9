package com.hjq.toast;

import android.app.Application;

/**
 * Stand-in for com.hjq.toast.ToastUtils (hjq Toast framework). The project only calls
 * init(Application); the app's toasts go through ltd.hyct.common.util.ToastUtils.
 */
public final class ToastUtils {

    private static Application sApplication;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }
}
