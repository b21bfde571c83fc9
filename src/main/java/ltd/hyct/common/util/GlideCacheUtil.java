/*
 * Clears Glide's memory and disk caches from any thread by running each half on the thread Glide
 * demands.
 */
package ltd.hyct.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * 类描述： 清除 Glide 的图片缓存（内存缓存在主线程清，磁盘缓存在后台线程清），可在任意线程调用
 */
public class GlideCacheUtil {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile GlideCacheUtil instance;

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            synchronized (GlideCacheUtil.class) {
                if (instance == null) {
                    instance = new GlideCacheUtil();
                }
            }
        }
        return instance;
    }

    public void clearImageAllCache(Context context) {
        // Uses the application context so that a passed Activity is not kept alive by the
        // background work.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so each branch
        // runs one part directly and hands the other to the right thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(appContext).clearDiskCache();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearMemory();
                }
            });
        }
    }
}
