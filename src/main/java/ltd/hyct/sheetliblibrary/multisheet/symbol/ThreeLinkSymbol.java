/*
 * Lays out and draws a group of child music symbols as a triplet, left to right. A beam is drawn
 * across consecutive stemmed chords; when that beam does not span exactly three chords, a bracket
 * with the numeral 3 is drawn instead. Width is recomputed from the children on every getMinWidth
 * call and scaled by the inherited scale factor, which setScale also pushes down to the children.
 * Draw changes the children (init, stem direction, beam) before painting them, so the chords must
 * be supplied through setChords first.
 */
package ltd.hyct.sheetliblibrary.multisheet.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.other.WhiteNote;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SymbolScale;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;

//三连音节线
public class ThreeLinkSymbol extends SymbolScale implements MusicSymbol {

    /**
     * The starting 216 is replaced in the constructor by getMinWidth, which with no chords yet
     * gives 60 times the scale.
     */
    private int width=216;
    private ArrayList<MusicSymbol> chords = new ArrayList<MusicSymbol>();
    private boolean selected=false;
    private int starttime;
    TimeSignature time;
    private int staffnumber;

    /**
     * @param starttime //在哪一拍开始
     * @param time  //同拍号
     */

    public ThreeLinkSymbol(int starttime,TimeSignature time){
        this.starttime=starttime;
        this.time=time;
        this.width=getMinWidth();
    }

    @Override
    public int getStartTime() {
        return starttime;
    }

    @Override
    public int getMinWidth() {
        // Sums the widths of every child except the last, adds 20, and never returns less than 60
        // times the scale; e.g. three chords 40 wide at scale 1 give 40+40+20=100, which beats 60.
        // The result is also stored in width.
        double d=60*getScale();
        int w=0;
        if(this.chords.size()>0){
            for(int i=0;i<this.chords.size()-1;i++){
                w=w+this.chords.get(i).getWidth();
            }
            w=w+20;
        }
        this.width=Math.max(w, (int)d);
        return this.width;
    }

    /**
     * Width comes only from the children through getMinWidth, so the passed value is not stored.
     */
    @Override
    public void setWidth(int width) {
    }

    @Override
    public int getWidth() {
        // Adds 50 times the scale of padding to the minimum width; e.g. a minimum of 100 at scale
        // 1 gives 150.
        double d=this.getMinWidth()+50*getScale();
        return (int)d;
    }

    @Override
    public int getAboveStaff() {
        int max=0;
        for(int i=0;i<this.chords.size();i++){
            max=Math.max(max, this.chords.get(i).getAboveStaff());
        }
        // Leaves 20 extra pixels above the tallest child for the bracket and numeral.
        max=max+20;
        return max;
    }

    @Override
    public int getBelowStaff() {
        return 0;
    }

    /** Draw the symbol
     * @param top  The top y pixel of the staff.
     */
    @Override
    public void Draw(Canvas canvas, Paint paint, int top) {
        int x=0;
        WhiteNote start=null;
        WhiteNote end=null;
        ChordSymbol[] beamChords=null;
        //初始化和弦并调整符干方向
        if(this.chords.size()>0){
            for(int i=0;i<this.chords.size();i++){
                if(this.chords.get(i) instanceof ChordSymbol){
                    ((ChordSymbol) this.chords.get(i)).init();
                    if(((ChordSymbol) this.chords.get(i)).getStem()!=null){
                        // Any stem reporting direction 2 is set to direction 1 before beams are
                        // computed.
                        if(((ChordSymbol) this.chords.get(i)).getStem().getDirection()==2){
                            ((ChordSymbol) this.chords.get(i)).setDiretion(1);
                        }
                    }
                }
            }

            //计算并创建符杠
            if(this.chords.size()>1){
                // beamNum starts at 1 and grows once for each adjacent pair of chords whose stems
                // both have a stemone; beamStartIndex keeps the first such pair. E.g. three
                // stemmed chords give the pairs (0,1) and (1,2), so beamNum is 3 and the start is
                // 0.
                int beamNum=1;
                int beamStartIndex=-1;
                //计算连接线个数
                for(int c=0;c<this.chords.size()-1;c++){
                    if(this.chords.get(c) instanceof ChordSymbol && this.chords.get(c+1) instanceof ChordSymbol){
                        if(((ChordSymbol) this.chords.get(c)).getStem()!=null  && ((ChordSymbol) this.chords.get(c)).getStem().getStemone()!=null
                                && ((ChordSymbol) this.chords.get(c+1)).getStem()!=null  && ((ChordSymbol) this.chords.get(c+1)).getStem().getStemone()!=null){
                            if(beamStartIndex==-1){
                                beamStartIndex=c;
                            }
                            beamNum++;
                        }
                    }
                }
                if(beamStartIndex>=0 && beamStartIndex<this.chords.size() && beamNum>1){
                    beamChords=new ChordSymbol[beamNum];
                    int beamwidth=0;
                    // Takes beamNum consecutive chords from the start index; beamwidth adds up the
                    // widths of all but the first, which is the span the beam covers.
                    for(int d=0;d<beamChords.length;d++){
                        if(this.chords.get(d+beamStartIndex) instanceof ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol){
                            beamChords[d]=(ChordSymbol)this.chords.get(d+beamStartIndex);
                            if(d>0){
                                beamwidth=beamwidth+beamChords[d].getWidth();
                            }
                        }
                    }

                    //画连接线
                    if(beamChords.length>1){
                        ChordSymbol.CreateBeamNew(beamChords, beamwidth);
                    }
                    //加入三连音
                    if(beamChords.length==3){
                        // A beam over exactly three chords marks the first stem as a triplet, and
                        // the bracket further down is then skipped.
                        beamChords[0].getStem().setThreelink(true);
                    }

                }
            }


            //绘制和弦
            for(int i=0;i<this.chords.size();i++){
                // Shifts the origin to this child's offset so it draws at its own x, then shifts
                // back; x then advances by the child's width.
                canvas.translate(x,0);
                this.chords.get(i).Draw(canvas, paint, top);
                canvas.translate(-x,0);
                x=x+this.chords.get(i).getWidth();
                if(this.chords.get(i) instanceof ChordSymbol){
                    // start and end keep only the values from the last chord drawn, so the bracket
                    // height follows that chord.
                    start=WhiteNote.Top(((ChordSymbol) this.chords.get(i)).getClef());
                    if(((ChordSymbol) this.chords.get(i)).getStem()!=null){
                        end=((ChordSymbol) this.chords.get(i)).getStem().getEnd();
                    }
                }
            }
        }

        if(beamChords==null || beamChords.length!=3){
            if(start!=null && end!=null){
                // Moves the bracket by 17/2 pixels per white-note step between the clef's top note
                // and the stem end; e.g. a distance of 4 shifts it by 34.
                top=top+(start.Dist(end) * 17) / 2;
            }

            this.width=this.getMinWidth();

            //画横线
            x=0;
            // x marks the middle of the group. The left line stops at x-3 and the right line
            // starts at x+9, leaving a gap where the numeral is drawn at x.
            x=x+(this.width/2);
            paint.setStrokeWidth(2);
            canvas.drawLine(0,top-16,x-3,top-16,paint);
            canvas.drawLine(x+9,top-16,x*2,top-16,paint);

            paint.setStyle(Paint.Style.STROKE);
            // Saves the text size and stroke width so they can be restored after the numeral; the
            // style is left as STROKE afterward.
            float textsizeold=paint.getTextSize();
            int strokeWidthOld=(int)paint.getStrokeWidth();
            paint.setTextSize(18);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText("3",x, top-32, paint);
            paint.setTextSize(textsizeold);
            paint.setStrokeWidth(strokeWidthOld);
            paint.setStyle(Paint.Style.STROKE);

            //画竖线
            canvas.drawLine(0,top-16,0,top-8,paint);
            // Short vertical ticks, 8 pixels long, close both ends of the bracket.
            canvas.drawLine(x*2,top-16,x*2,top-8,paint);

            // The caller's paint is left with a stroke width of 1.
            paint.setStrokeWidth(1);
        }
    }

    /** Return a string representation of this symbol */
    @Override
    public String toString() {
        return String.format("BarSymbol starttime=%1$s width=%2$s",starttime, width);
    }

    /**
     * @return the chords
     */
    public ArrayList<MusicSymbol> getChords() {
        return chords;
    }

    /**
     * @param chords the chords to set
     */
    public void setChords(ArrayList<MusicSymbol> chords) {
        // Stores the list as given, so later changes to it by the caller show up in layout and
        // drawing.
        this.chords = chords;
    }


    /**
     * @return the selected
     */
    public boolean isSelected() {
        return selected;
    }

    /* (non-Javadoc)
     * @see ltd.hyct.sheetliblibrary.multisheet.symbol.SymbolScale#setScale(double)
     */
    @Override
    public void setScale(double scale) {
        // 音符比例
        for(int r=0;r<this.chords.size();r++){
            // Only children that are SymbolScale are rescaled; the group's own scale, used by
            // getMinWidth and getWidth, is set afterward.
            if(this.chords.get(r) instanceof SymbolScale){
                ((SymbolScale) this.chords.get(r)).setScale(scale);
            }
        }
        super.setScale(scale);
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setStaffNum(int staffnum) {
        this.staffnumber=staffnum;
    }

    @Override
    public int getStaffNum() {
        return this.staffnumber;
    }

}
