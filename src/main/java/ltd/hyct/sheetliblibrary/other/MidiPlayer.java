/*
 * Exposes the play bar's state, which starts as stopped, and a static size helper that needs no
 * instance.
 */
package ltd.hyct.sheetliblibrary.other;

import android.graphics.Point;

/**
 * The play bar shown with a sheet. The sheet views ask it for its size and whether it is
 * playing (they stop scrolling animations while it plays).
 */
public class MidiPlayer {
    public static final int stopped = 1;
    public static final int playing = 2;
    public static final int paused = 3;

    private int playstate = stopped;

    /**
     * Size of the play bar for a screen: as wide as the screen, its height a tenth of the
     * shorter screen side, at least 48 pixels.
     */
    public static Point getPreferredSize(int width, int height) {
        // A 1080 by 1920 screen gives a bar 1080 wide and 108 high. A 320 by 400 screen would give
        // 32, so the 48 floor applies.
        int barheight = Math.max(48, Math.min(width, height) / 10);
        return new Point(width, barheight);
    }

    /** stopped, playing or paused */
    public int getplaystate() {
        return playstate;
    }
}
