/*
 * Shared constants: list state codes for refresh and load-more, plus one key string.
 */
package ltd.hyct.common.util;

public interface Constans {
    int STATE_REFRESH = 1;//刷新
    int STATE_LOAD_MORE = 2;//加载更多

    interface Key {
        String KEY_TICK="KEY_TICK";
    }
}
