/*
 * Wraps one SharedPreferences file behind a lazily created singleton that reads and writes
 * strings, booleans and ints. The Context-free overloads pass null down to sp(), which falls back
 * to the context saved by init or captured on the first call that did supply one. Getters read the
 * raw stored object and convert it, so a key written as one type can still be read as another.
 */
package ltd.hyct.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import ltd.hyct.common.constant.Config;

/**
 * 类描述： SharedPreferences 存取工具（文件名 Config.SharedPreferences_URL）
 * init(Context) 在 Application.onCreate 中调用；带 Context 的重载与不带的读写同一个文件。
 */
public class SharePUtils {
    private static volatile SharePUtils instance;
    private Context appContext;

    private SharePUtils() {
    }

    public static SharePUtils getInstence() {
        if (instance == null) {
            synchronized (SharePUtils.class) {
                if (instance == null) {
                    instance = new SharePUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * An explicit context wins; if there is neither that nor a saved one, the call throws
     * IllegalStateException.
     */
    private SharedPreferences sp(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            throw new IllegalStateException("SharePUtils.init(Context) was not called");
        }
        // A caller-supplied context is remembered here, so later Context-free calls work even if
        // init never ran.
        if (appContext == null) {
            init(c);
        }
        return c.getSharedPreferences(Config.SharedPreferences_URL, Context.MODE_PRIVATE);
    }

    public String getStringData(String key, String defValue) {
        return getStringData(null, key, defValue);
    }

    public String getStringData(Context context, String key, String defValue) {
        // getAll() returns the raw value whatever type was stored, so e.g. an int 5 comes back as
        // "5".
        Object value = sp(context).getAll().get(key);
        // 取值类型不一致时（例如以 int 存过）按字符串返回，不抛 ClassCastException
        return value == null ? defValue : String.valueOf(value);
    }

    public void putStringData(String key, String value) {
        putStringData(null, key, value);
    }

    public void putStringData(Context context, String key, String value) {
        // apply() updates the in-memory map at once and writes to disk asynchronously, so a read
        // right after the write already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public boolean getBooleanData(String key, boolean defValue) {
        return getBooleanData(null, key, defValue);
    }

    public boolean getBooleanData(Context context, String key, boolean defValue) {
        Object value = sp(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values go through parseBoolean: the string "TRUE" gives true, while "yes" or
        // an int 1 gives false.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public void putBooleanData(String key, boolean value) {
        putBooleanData(null, key, value);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public int getIntData(String key, int defValue) {
        return getIntData(null, key, defValue);
    }

    public int getIntData(Context context, String key, int defValue) {
        Object value = sp(context).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value == null) {
            return defValue;
        }
        // e.g. a stored string " 42 " or a long 42 gives 42, whereas a float 3.5 or "abc" fails
        // parsing and returns defValue.
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void putIntData(String key, int value) {
        putIntData(null, key, value);
    }

    public void putIntData(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
