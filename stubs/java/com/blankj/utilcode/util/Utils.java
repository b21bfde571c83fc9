/*
 * Holds the Application given to init; getApp throws until init has run.
 */
package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Stand-in for com.blankj.utilcode.util.Utils (AndroidUtilCode): holds the Application the
 * other stand-ins of this package (ScreenUtils, ToastUtils, SPUtils) work with.
 */
public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    static Application getApp() {
        if (sApp == null) {
            throw new IllegalStateException("Utils.init(Application) was not called");
        }
        return sApp;
    }
}
