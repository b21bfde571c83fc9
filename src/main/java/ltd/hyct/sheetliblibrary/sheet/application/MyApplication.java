/*
 * Records the running application as a static singleton and loads the notation typeface once in
 * onCreate, so views can reach both through static fields. getBaseInstance returns null until
 * onCreate has run.
 */
package ltd.hyct.sheetliblibrary.sheet.application;

import android.graphics.Typeface;

import com.un4seen.bass.my.BassMidi;

import ltd.hyct.common.base.BaseApplication;

/**
 * 乐谱库的 Application 基类：保存进程内唯一的实例、共享的 MIDI 合成器和乐谱字体。
 */
public abstract class MyApplication extends BaseApplication {

    private static MyApplication baseInstance;

    /**
     * 启动页在获得权限后创建
     */
    public static BassMidi bassMidi;

    /**
     * 乐谱符号字体
     */
    public static Typeface typeface;

    public static MyApplication getBaseInstance() {
        return baseInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseInstance = this;
        // A missing or unreadable asset makes createFromAsset throw a RuntimeException. Catching
        // it means typeface is never left null once onCreate finishes.
        try {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/music.ttf");
        } catch (RuntimeException e) {
            // 字体缺失时使用系统默认字体
            typeface = Typeface.DEFAULT;
        }
    }
}
