/*
 * Lazily creates one shared, default-configured Gson through double-checked locking. Gson
 * instances are thread-safe, so the one returned by getGson can be used concurrently.
 */
package ltd.hyct.common.util;

import com.google.gson.Gson;

/**
 * 类描述： 全局共用的 Gson 实例
 */
public class GsonUtil {
    private static volatile GsonUtil instance;
    private final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static GsonUtil getInstance() {
        if (instance == null) {
            synchronized (GsonUtil.class) {
                if (instance == null) {
                    instance = new GsonUtil();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
