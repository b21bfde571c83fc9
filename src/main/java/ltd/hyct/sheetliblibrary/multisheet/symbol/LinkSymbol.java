/*
 * Draws a curved arc from a chord's note head rightward over a width taken from that chord, bowing
 * the other way when the chord's stem points down. When the end symbol is a chord, its first note
 * sets the arc's end height; otherwise the arc ends level with its start. The arc reserves no
 * space above or below the staff.
 */
package ltd.hyct.sheetliblibrary.multisheet.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;

public class LinkSymbol extends ltd.hyct.sheetliblibrary.sheet.keyboard.LinkSymbol implements MusicSymbol {

  private ChordSymbol first;
  private MusicSymbol end;
  private int staffnumber;
  int width = 85;
  float sweepAngle = 180;

  @Override
  public int getMinWidth() {
    // Recomputed from the first chord on every call, overriding setWidth; e.g. a chord 85 wide
    // gives 65. first must be set first.
    width = first.getWidth() - 40 + 20;
    return width;
  }

  @Override
  public int getWidth() {
    return getMinWidth();
  }

  @Override
  public int getAboveStaff() {
    return 0;
  }

  @Override
  public int getBelowStaff() {
    return 0;
  }

  @Override
  public void setStaffNum(int staffnum) {

    staffnumber = staffnum;
  }

  @Override
  public int getStaffNum() {
    return staffnumber;
  }

  @Override
  public void setWidth(int w) {
    width = w;
  }

  @Override
  public void Draw(Canvas canvas, Paint paint, int ytop) {
    if (first == null) {
      return;
    }
    int x1 = first.getNote_starx();
    int y1 = first.getNote_starty();
    int x2 = x1 + getMinWidth();

    int y2 = y1;
    // A width of 65 gives 21; a down stem (direction 2) negates it and makes kzd -8.
    int c1 = (x2 - x1) / 3; //控制点距离
    int kzd = 25;
    if (first.getStem() != null) {
      if (first.getStem().getDirection() == 2) { //符干向下
        c1 = -c1;
        kzd = -kzd + 17;
      }
    }
    if (end != null && end instanceof ChordSymbol) {
      ChordSymbol chord2 = (ChordSymbol) end;
      int topVal = chord2.getTopStaff().Dist(chord2.getnotedata()[0].whitenote);
      // Each staff step of the end chord's first note adds half of 17; e.g. kzd 25 and distance 2
      // give y_top + 42.
      y2 = first.getY_top() + kzd + topVal * 17 / 2;
    }
    //绘制，用4条略微错开的曲线叠加来加粗连线
    Path path = new Path();
    Path path2 = new Path();
    Path path3 = new Path();
    Path path4 = new Path();
    path.moveTo(x1, y1);
    path2.moveTo(x1, y1);
    path3.moveTo(x1, y1);
    path4.moveTo(x1, y1);
    // Only the middle control point moves, so the strokes share both ends and the line is thickest
    // mid-span.
    path.cubicTo(x1, y1, (x1 + x2) / 2, y2 + c1, x2, y2);
    path2.cubicTo(x1, y1, (x1 + x2) / 2, y2 + c1 + 2, x2, y2);
    path3.cubicTo(x1, y1, (x1 + x2) / 2, y2 + c1 + 4, x2, y2);
    path4.cubicTo(x1, y1, (x1 + x2) / 2, y2 + c1 + 6, x2, y2);
    canvas.drawPath(path, paint);
    canvas.drawPath(path2, paint);
    canvas.drawPath(path3, paint);
    canvas.drawPath(path4, paint);
  }

  @Override
  public int getStartTime() {
    return -1;
  }

  public MusicSymbol getFirst() {
    return first;
  }

  public void setFirst(ChordSymbol first) {
    this.first = first;
  }

  public MusicSymbol getEnd() {
    return end;
  }

  public void setEnd(MusicSymbol end) {
    this.end = end;
  }
}
