/*
 * Holds the symbols of one bar and lays them out left to right by summing their widths. Draw walks
 * the list with a running x offset. It skips symbols that fall more than 50 pixels outside the
 * clip rectangle and translates the canvas to each visible one. Selected chords, rests and
 * ThreeLinkSymbols are drawn tinted, then the paint returns to black. setClip must be called
 * before Draw, and a width from setMaxWidth overrides the summed width.
 */
package ltd.hyct.sheetliblibrary.multisheet.symbol;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SymbolScale;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;

public class Measure implements MusicSymbol {

  private ArrayList<MusicSymbol> symbols;//存放小节内的各个符号
  int width = 0;
  int max_width;
  private double scale;
  private Rect clip;
  private int staffnumber;
  private int measurenum;
  private boolean isDrawBarSymbol = true;

  public boolean isDrawBarSymbol() {
    return isDrawBarSymbol;
  }

  public void setDrawBarSymbol(boolean drawBarSymbol) {
    isDrawBarSymbol = drawBarSymbol;
  }

  public Rect getClip() {
    return clip;
  }

  public void setClip(Rect clip) {
    this.clip = clip;
  }

  public Measure() {

    symbols = new ArrayList<MusicSymbol>();
  }

  public ArrayList<MusicSymbol> getSymbols() {
    return symbols;
  }

  public void setSymbols(ArrayList<MusicSymbol> symbols) {
    this.symbols = symbols;
  }


  @Override
  public int getWidth() {
    // A nonzero max width wins; otherwise widths sum with a floor of 150, e.g. 40 and 60 give 150,
    // as does an empty measure.
    if (max_width != 0) {
      return max_width;
    }
    int w = 0;
    if (symbols.size() > 0) {
      for (int i = 0; i < symbols.size(); i++) {
        w += symbols.get(i).getWidth();
      }
    } else {
      w = 150;
    }
    width = Math.max(w, 150);
    return width;
  }

  public void setMaxWidth(int max_width) {
    this.max_width = max_width;
  }

  public void setSymbolScale(double scale) {
    this.scale = scale;
    for (int i = 0; i < symbols.size(); i++) {
      if (symbols.get(i) instanceof SymbolScale) {
        ((SymbolScale) symbols.get(i)).setScale(scale);
      }
    }
  }

  /**
   * The first symbol's own scale comes first; otherwise the stored scale, or 2 if none was set.
   */
  public double getSymbolScale() {
    if (symbols.size() > 0) {
      if (symbols.get(0) instanceof SymbolScale) {
        return ((SymbolScale) symbols.get(0)).getScale();
      }
    }
    if (scale == 0.0) {
      return 2;
    } else {
      return scale;
    }
  }

  /**
   * Ignored: width comes only from getWidth's sum or setMaxWidth.
   */
  @Override
  public void setWidth(int w) {

  }

  @Override
  public void Draw(Canvas canvas, Paint paint, int ytop) {
    //应该只绘制屏幕的可视范围内的几个小节
    int xtranse = 0;//记录绘制的每个五线谱的相对坐标
    for (MusicSymbol symbol : symbols) {
      if (symbol instanceof ClefSymbol) {
        // Clefs advance a fixed 10 pixels and are never drawn here.
        xtranse += 10;
        continue;
      }
      // Skipped symbols still advance the offset so later symbols keep their positions.
      if (xtranse > clip.left + clip.width() + 50) {
        xtranse += symbol.getWidth();
        continue;
      }
      // Likewise skip symbols ending more than 50 pixels before the clip's left edge.
      if (xtranse + symbol.getWidth() + 50 < clip.left) {
        xtranse += symbol.getWidth();
        continue;
      }
      // Both branches below undo this translation, so each symbol is placed from the measure's
      // origin.
      canvas.translate(xtranse, 0);
      if (symbol instanceof ChordSymbol) {
        ChordSymbol chordSymbol = (ChordSymbol) symbol;
        if (chordSymbol.isSelected()) {
          paint.setColor(Color.parseColor("#00BFFF"));
        }
      }
      if (symbol instanceof RestSymbol) {
        RestSymbol r = (RestSymbol) symbol;
        if (r.isSelected()) {
          paint.setColor(Color.parseColor("#00BFFF"));
        }
      }
      if (symbol instanceof ThreeLinkSymbol) {
        ThreeLinkSymbol r = (ThreeLinkSymbol) symbol;
        if (r.isSelected()) {
          paint.setColor(Color.parseColor("#00BFFF"));
        }
      }
      if (symbol instanceof BarSymbol) {
        // Hidden bar lines still take their width, so spacing stays the same.
        if (isDrawBarSymbol) {
          symbol.Draw(canvas, paint, ytop); //调用五线谱的绘制函数
          paint.setColor(Color.BLACK);
        }
        canvas.translate(-xtranse, 0);
      } else {
        symbol.Draw(canvas, paint, ytop); //调用五线谱的绘制函数
        paint.setColor(Color.BLACK);
        canvas.translate(-xtranse, 0);
      }
      xtranse += symbol.getWidth();
    }

  }

  public int getMeasurenum() {
    return measurenum;
  }

  public void setMeasurenum(int m) {
    measurenum = m;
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
  public int getAboveStaff() {
    return 0;
  }

  @Override
  public int getBelowStaff() {
    return 0;
  }

  @Override
  public int getMinWidth() {
    return 0;
  }

  @Override
  public int getStartTime() {
    return 0;
  }
}
