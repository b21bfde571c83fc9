package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.content.Context;
import android.view.View;

/**
 * 乐谱页面的公共尺寸（启动页按屏幕设置）。
 */
public class SheetMusicKey extends View {
    /**
     * 一行五线谱可用的宽度（屏幕宽度减去页边距）
     */
    public static int PageWidth = 800;
    /**
     * 屏幕高度
     */
    public static int PageHeight = 1280;
    /**
     * 歌词行（及简谱行）的高度
     */
    public static int LyricHeight = 17;

    public SheetMusicKey(Context context) {
        super(context);
    }
}
