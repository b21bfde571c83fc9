/*
 * Contract for drawable notation items: Draw paints into a Rect, and getWidth reports the space
 * taken.
 */
package ltd.hyct.sheetliblibrary.number.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface MusicNubered_Draw {
    public void Draw(Canvas canvas, Paint paint, Rect rect);

    public int getWidth();
}
