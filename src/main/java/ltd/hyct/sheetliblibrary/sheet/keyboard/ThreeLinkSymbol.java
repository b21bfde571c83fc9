/*
 * Groups a run of music symbols into one triplet symbol: it sizes itself from its children, passes
 * scale and staff height down to them, and draws them left to right followed by a bracket marked
 * "3". Draw first prepares each ChordSymbol's stem. It then tries to beam neighbouring chords that
 * both have stems, draws the children at running x offsets, and places the bracket from the last
 * chord's clef top and stem end. When exactly three chords are beamed, the bracket is skipped and
 * the first stem is flagged instead. A second bracket, measured from staff_height, is drawn only
 * when SheetMusicQuestion.drawnum is set.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.other.WhiteNote;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

public class ThreeLinkSymbol extends SymbolScale implements MusicSymbol {
    /**
     * Starts at 216, but the constructor replaces it through getMinWidth, which rewrites this
     * field on every call; toString reports the last value stored.
     */
    private int width = 216;
    /**
     * Child symbols in drawing order, laid out left to right by their widths; setChords swaps this
     * reference and getChords hands out the live list.
     */
    private ArrayList<MusicSymbol> chords = new ArrayList<>();
    private int staffnumber;
    private boolean selected = false;
    TimeSignature time;
    private int starttime;
    private int staff_height;
    public ThreeLinkSymbol(int starttime, TimeSignature time) {
        this.starttime = starttime;
        this.time = time;
        width = getMinWidth();
    }

    @Override
    public int getStartTime() {
        return starttime;
    }

    @Override
    public int getMinWidth() {
        // The width is the larger of 144 scaled and the widths of every child except the last plus
        // 48. For example, at scale 1 with three children of width 60, w = 60 + 60 + 48 = 168,
        // which beats 144, so 168 is stored and returned.
        width = (int) (144 * getScale());
        int w = 0;
        if (chords.size() > 0) {
            for (int i = 0; i < chords.size() - 1; i++) {
                w += chords.get(i).getWidth();
            }
            w= w+48;
        }
        width = Math.max(width, w);
        return width;
    }

    /**
     * Get the full width of the symbol (in pixels).
     */
    @Override
    public int getWidth() {
        // Adds a scaled 120 to the minimum, so the example above gives 168 + 120 = 288 at scale 1.
        return (int) (getMinWidth() + (120*getScale()));
    }

    @Override
    public void setWidth(int width) {

    }

    @Override
    public int getAboveStaff() {
        int above = 0;
        for (int i = 0; i < chords.size(); i++) {
            above = Math.max(above, chords.get(i).getAboveStaff());
        }
        // Tallest child extent plus a fixed 20; an empty group gives 20.
        return above + 20;
    }

    @Override
    public int getBelowStaff() {
        return 0;
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, int ytop) {
        int x = 0;
        WhiteNote top = null;
        WhiteNote end = null;
        ChordSymbol cs[] = null;
        // 处理类型
        if (chords.size() > 0) {
            // Each ChordSymbol is initialised before its stem is read, and a stem reporting
            // direction 2 is switched to direction 1 through setDiretion.
            for (int i = 0; i < chords.size(); i++) {
                if (chords.get(i) instanceof ChordSymbol) {
                    ((ChordSymbol) (chords.get(i))).init();
                    if (((ChordSymbol) (chords.get(i))).getStem() != null) {
                        if (((ChordSymbol) (chords.get(i))).getStem().getDirection() == 2)
                            ((ChordSymbol) (chords.get(i))).setDiretion(1);
                    }
                }
            }
        }

        if (chords.size()>1) {
            int start = -1;
            int count = 1;
            // Scans neighbouring pairs where both are ChordSymbols with a stem and a stemone;
            // start records the first such pair, and count starts at 1 and grows by one for each
            // qualifying pair.
            for (int i = 0; i < chords.size() - 1; i++) {
                if (!(chords.get(i) instanceof ChordSymbol)) {
                    continue;
                }
                if (!(chords.get(i + 1) instanceof ChordSymbol)) {
                    continue;
                }
                if (((ChordSymbol) (chords.get(i))).getStem() == null) {
                    continue;
                }
                if (((ChordSymbol) (chords.get(i))).getStem().getStemone() == null) {
                    continue;
                }
                if (((ChordSymbol) (chords.get(i + 1))).getStem() == null) {
                    continue;
                }
                if (((ChordSymbol) (chords.get(i + 1))).getStem().getStemone() == null) {
                    continue;
                }
                if (start == -1) {
                    start = i;
                }
                count++;
            }
            if (start >= 0 && start < chords.size() && count > 1) {
                // cs takes count children from start, and width sums the widths of all but the
                // first; that sum is what CreateBeamNew receives.
                cs = new ChordSymbol[count];
                BoxedInt width = new BoxedInt();
                width.value = 0;
                for (int i = 0; i < cs.length; i++) {
                    if ((chords.get(start + i) instanceof ChordSymbol)) {
                        cs[i] = (ChordSymbol) (chords.get(start + i));
                        if (i > 0) {
                            width.value += (cs[i].getWidth());
                        }
                    }
                }
                if(cs.length>1){
                    // Any exception from beam creation is swallowed, so the children are still
                    // drawn below.
                    try{
                        ChordSymbol.CreateBeamNew(cs, width.value);
                    }catch (Exception e){
                    }
                }
                // With exactly three beamed chords, the first stem is flagged as threelink and the
                // bracket after the draw loop is not drawn.
                if(cs.length==3){
                    cs[0].getStem().setThreelink(true);
                }
            }
        }
        for (int i = 0; i < chords.size(); i++) {
            // Each child is drawn on a canvas shifted by the running x, and the shift is undone
            // afterwards, so x accumulates child widths starting from 0.
            canvas.translate(x, 0);
            MusicSymbol symbol = chords.get(i);
            if (symbol instanceof ChordSymbol){
                ((ChordSymbol)symbol).setStaff_height(staff_height);
                symbol.Draw(canvas, paint, ytop);
            }
            if(symbol instanceof RestSymbol){
                ((RestSymbol)symbol).setStaff_height(staff_height);
                symbol.Draw(canvas, paint, ytop);
            }
            else {
                symbol.Draw(canvas, paint, ytop);
            }
            canvas.translate(-x, 0);
            x += chords.get(i).getWidth();
            // top and end keep the clef top and stem end of the last chord seen, and set the
            // bracket height below.
            if (chords.get(i) instanceof ChordSymbol) {
                top = WhiteNote.Top(((ChordSymbol) (chords.get(i))).getClef());
                if (((ChordSymbol) (chords.get(i))).getStem() != null) {
                    end = ((ChordSymbol) (chords.get(i))).getStem().getEnd();
                }
            }
        }
        DrawNumLine(canvas,paint,ytop);
        // 画线
        if(cs==null || cs.length != 3){
            int start;
            if(top!=null && end!=null){
                int dis = top.Dist(end);
                // Each step between top and end adds 8.5 pixels, rounded down after the multiply;
                // a distance of 4 gives start = ytop + 34. Without both notes, the bracket sits at
                // ytop.
                start = ytop + dis * 17 / 2;
            }else {
                start = ytop;
            }
            int left = 0;
            // right is half the minimum width, and the line at start-16 has a gap from right-3 to
            // right+9 for the number. At a minimum width of 144, right is 72, the lines run 0 to
            // 69 and 81 to 144, and the 3 is drawn at x 72 with its baseline at start-32.
            int right = left+getMinWidth()/2;
            int wide = 2;
            paint.setStrokeWidth(wide);
            canvas.drawLine(left, start-16, right-3, start-16, paint);
            canvas.drawLine(right+9, start-16, right*2, start-16, paint);
            //写3
            paint.setStyle(Paint.Style.STROKE);
            // Text size and stroke width are saved and restored around the number, so the shared
            // Paint goes back to the bracket settings.
            float cacheSize = paint.getTextSize();
            int cache = (int) paint.getStrokeWidth();
            paint.setTextSize(18.0f);
            paint.setStrokeWidth(1f);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText("3",right,start-32,paint);
            paint.setTextSize(cacheSize);
            paint.setStrokeWidth(cache);
            paint.setStyle(Paint.Style.STROKE);


            // End ticks drop 8 pixels from the line at both ends; the stroke width is left at 1
            // afterwards.
            canvas.drawLine(left, start-16, left, start-8, paint);
            canvas.drawLine(right*2, start-16, right*2, start-8, paint);
            paint.setStrokeWidth(1f);
        }
    }

    private void DrawNumLine(Canvas canvas,Paint paint,int ytop){
        // Does nothing unless the static SheetMusicQuestion.drawnum flag is set.
        if (!SheetMusicQuestion.drawnum) {
            return;
        }
        // This bracket ignores ytop and sits at staff_height less 68, SheetMusicKey.LyricHeight
        // and 51. It has the same shape as the one in Draw but uses whatever stroke width the
        // paint already holds.
        int start = staff_height-68-SheetMusicKey.LyricHeight-51;
        int left = 0;
        int right = left+getMinWidth()/2;
        canvas.drawLine(left, start-16, right-3, start-16, paint);
        canvas.drawLine(right+9, start-16, right*2, start-16, paint);
        //写3
        paint.setStyle(Paint.Style.STROKE);
        float cacheSize = paint.getTextSize();
        int cache = (int) paint.getStrokeWidth();
        paint.setTextSize(18.0f);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText("3",right,start-32,paint);
        paint.setTextSize(cacheSize);
        paint.setStrokeWidth(cache);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawLine(left, start-16, left, start-8, paint);
        canvas.drawLine(right*2, start-16, right*2, start-8, paint);
    }

    @Override
    public String toString() {
        return String.format("BarSymbol starttime=%1$s width=%2$s", starttime, width);
    }

    public ArrayList<MusicSymbol> getChords() {
        return chords;
    }

    public void setChords(ArrayList<MusicSymbol> chords) {
        this.chords = chords;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setScale(double num){
        // Scale is pushed to every child that is a SymbolScale before this symbol's own scale is
        // set, so the child widths read by getMinWidth match it.
        for(int i=0;i<chords.size();i++){
            if(chords.get(i) instanceof SymbolScale){
                ((SymbolScale)chords.get(i)).setScale(num);
            }
        }
        super.setScale(num);
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setStaffNum(int staffnumber) {
        this.staffnumber = staffnumber;
    }

    @Override
    public int getStaffNum() {
        return staffnumber;
    }

    public int getStaff_height() {
        return staff_height;
    }

    public void setStaff_height(int staff_height) {
        this.staff_height = staff_height;
    }
}
