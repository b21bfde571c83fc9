/*
 * Draws one row of numbered notation on an Android Canvas: measures side by side, labelled
 * horizontal lines, note bitmaps joined by a polyline, and optionally a red progress bar. Draw and
 * DrawProgress first compute rect_staff, inset 50 px on each side. DrawLine and DrawConnLine then
 * read that rectangle, so getWidth only works after one of them has run. Each note's horizontal
 * slot comes from getNoteWidth, which scales by the total note length of the first measure in the
 * shared MusicNumbered_Data. The static note_pre carries the highlighted note across calls and
 * across staves.
 */
package ltd.hyct.sheetliblibrary.number.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.number.view.View_MusicNumbered;
import ltd.hyct.sheetliblibrary.number.view.View_MusicNumbered_creation;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.fonts.FontString;

public class MusicNumbered_Staff implements MusicNubered_Draw {
    /**
     * Static, so it is shared by every staff. DrawProgress uses it to switch off the previously
     * highlighted note when the highlight moves, even if that note belongs to another staff.
     */
    public static MusicNumbered_Note note_pre;//当前线程上一个音符
    private ArrayList<MusicNumbered_Measure> measures = new ArrayList<MusicNumbered_Measure>();
    private ArrayList<MusicNumbered_Note> notes = new ArrayList<MusicNumbered_Note>();
    Path path = new Path();
    Paint paint_text,paint_note,paint_chord,paint_progress,paint_connline;
    /**
     * Assigned only in Draw and DrawProgress. getWidth, DrawLine and DrawConnLine read it and
     * would hit a null before the first of those calls.
     */
    Rect rect_staff;
    /**
     * Kept between calls. DrawProgress matches notes against the value left by its previous call
     * and only then recomputes it.
     */
    float x_progress =0;//正在处理音符x坐标
    int margin = 10;//选中音符边框间距
    private MusicNumbered_Note note_next;
    /**
     * Cached sum built lazily by getAll_note_length.
     */
    private int all_note_length;//所有音符的时值长度（结合时值延音占位）
    private MusicNumbered_Data musicnumber_data;
    public MusicNumbered_Staff(MusicNumbered_Data musicnumber_data_data) {
        setMusicnumber_data(musicnumber_data_data);
        paint_text = new Paint();
        paint_text.setStyle(Paint.Style.FILL);
        paint_text.setColor(Color.parseColor("#000000"));
        paint_text.setAntiAlias(true);
        paint_text.setTextSize(30);

        paint_note = new Paint();
        paint_note.setStyle(Paint.Style.FILL);
        paint_note.setAntiAlias(true);
        paint_note.setColor(Color.parseColor("#000000"));

        paint_chord = new Paint();
        paint_chord.setStyle(Paint.Style.FILL);
        paint_chord.setColor(Color.parseColor("#000000"));
        paint_chord.setTextSize(150);
        paint_chord.setTypeface(MyApplication.typeface);

        paint_progress = new Paint();
        paint_progress.setStyle(Paint.Style.FILL);

        paint_progress.setAntiAlias(true);
        paint_progress.setStrokeWidth(13);

        paint_progress.setFilterBitmap(true);
        paint_progress.setColor(Color.RED);

        paint_connline = new Paint();
        paint_connline.setStyle(Paint.Style.STROKE);
        paint_connline.setStrokeWidth(3);
        paint_connline.setColor(Color.BLUE);
        paint_connline.setAntiAlias(true);
        paint_connline.setFilterBitmap(true);
        paint_connline.setStrokeCap(Paint.Cap.ROUND);
        paint_connline.setStrokeJoin(Paint.Join.ROUND);

    }

    @Override
    public int getWidth() {
        // Valid only once rect_staff has been set by Draw or DrawProgress.
        return rect_staff.right-rect_staff.left;
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, Rect rect) {
        //初始化五线谱范围
        rect_staff = new Rect(rect.left+50, rect.top, rect.right-50, rect.top+getHeight());
        canvas.drawRect(rect_staff, paint);//只能用作布局 必须留白 最大化音符

        // Every measure draws into the same rect_staff, and the canvas is shifted right by the
        // summed widths of the earlier measures. With widths 300 and 300, the second measure is
        // drawn at +300. Translating back restores the canvas for the next step.
        int startindex = 0;
        for (MusicNumbered_Measure measure : measures) {
            canvas.translate(startindex,0);
            measure.Draw(canvas,paint,rect_staff);

            canvas.translate(-startindex,0);
            startindex += measure.getWidth();
        }

        // Lines and labels are drawn after the measures, and notes come last so they sit on top.
        DrawLine(canvas,paint,rect.top);
        DrawConnLine(canvas);
    }


    //绘制进度
    public void DrawProgress(Canvas canvas, Paint paint, double process_nub, Rect rect) {
        // Repeats Draw's layout, so this can be called instead of Draw when a progress bar is
        // needed.
        rect_staff = new Rect(rect.left+50, rect.top, rect.right-50, rect.top+getHeight());
        // Needs at least one measure, otherwise get(0) throws.
        int measurewidth = measures.get(0).getWidth();
        int gridlines = MusicNumbered_Measure.getGridlines();
        int startindex = 0;
        for (MusicNumbered_Measure measure : measures) {
            canvas.translate(startindex,0);
            measure.Draw(canvas,paint,rect_staff);
            canvas.translate(-startindex,0);
            startindex += measure.getWidth();
        }
        int x = (int) (float)rect_staff.left;
        for(int j = 0; j < notes.size(); j++) {//当前处理音符坐标
            MusicNumbered_Note note = notes.get(j);
            // x is the start of each note's slot. The first note whose slot start lies within its
            // own note height of the previous x_progress becomes the processing note.
            if (Math.abs(x-x_progress)<=note.getnoteheight()){
                //判断点击切换任务状态
                if (note_pre != null ) {
                    // The earlier note is cleared before the new one is set, so this path leaves
                    // only one note marked.
                    note_pre.setProcessOn(false);
                }
                note.setProcessOn(true);
                note_pre = note;
                break;
            }
            else{//计算长度
                x+=getNoteWidth(note,measurewidth,gridlines);
            }


        }

        //数据统计（哪一根线）的几分音符x:progress*width + offset
        double remainder = process_nub%(1/(double)2);//余数
        // Example: if all_nub is 8, topline is 16. For process_nub 0.3 the remainder is 0.3, so
        // offset is 4.8 and x = left + 0.3·width − 4.8. For 0.7 the remainder is 0.2, so offset
        // 3.2 is added instead.
        float all_nub = measures.size()*MusicNumbered_Measure.getGridlines();
        float topline = all_nub*4/2;
        double offset = topline*remainder;
        if (process_nub<0.5){
            // getWidth() is already right minus left, so the progress runs from left to right.
            x_progress = (float) (rect_staff.left+process_nub*getWidth()-offset);
        }
        else {
            x_progress = (float) (rect_staff.left+process_nub*getWidth()+offset);
        }
        DrawLine(canvas,paint,rect.top);
        DrawConnLine(canvas);
        // Drawn last, over the notes, spanning the full staff height.
        canvas.drawLine(x_progress,rect_staff.top,x_progress,rect_staff.bottom,paint_progress);

    }

    //绘制音符线
    private void DrawConnLine(Canvas canvas) {
        // With no notes nothing is drawn, which also keeps the get(0) calls below from failing.
        if (notes.size()<=0){
            return;
        }
        path.reset();
        int x = (int) (float)rect_staff.left;
        int measurewidth = measures.get(0).getWidth();
        int gridlines = MusicNumbered_Measure.getGridlines();
        //绘制折线图
        int y = musicnumber_data.getLinecount() == 1?rect_staff.bottom/2 - notes.get(0).getYpos():rect_staff.bottom - notes.get(0).getYpos();
        path.moveTo(x, y);
        y = rect_staff.bottom - notes.get(0).getYpos();
        x += getNoteWidth(notes.get(0),measurewidth,gridlines);
        // Each polyline vertex sits at the start of its note's slot, the same x where that note is
        // drawn below.
        for(int j = 1; j < notes.size(); j++) {
            y = musicnumber_data.getLinecount() == 1?rect_staff.bottom/2 - notes.get(j).getYpos():rect_staff.bottom - notes.get(j).getYpos();
            path.lineTo(x, y);
            x += getNoteWidth(notes.get(j),measurewidth,gridlines);
        }
        // Extends the line one slot past the last note, to the height of the note set through
        // setNote_next.
        if (getNote_next()!=null){
            y = rect_staff.bottom - getNote_next().getYpos();
            path.lineTo(x, y);
        }

        canvas.drawPath(path, paint_connline);
        //绘制音符
        x = (int) (float)rect_staff.left;
        for(int j = 0; j < notes.size(); j++) {
            MusicNumbered_Note note = notes.get(j);
            // Uses View_MusicNumbered's bitmaps when its first entry is loaded, otherwise
            // View_MusicNumbered_creation's.
            Bitmap[] bitmaps = View_MusicNumbered.getBitmaps()[0] != null ?View_MusicNumbered.getBitmaps():View_MusicNumbered_creation.getBitmaps();

            Bitmap newb ;
            y = musicnumber_data.getLinecount() == 1?rect_staff.bottom/2 - notes.get(j).getYpos():rect_staff.bottom - notes.get(j).getYpos();
            // Accidental glyphs come from the application typeface at size 150. They are drawn at
            // the slot start, one note height above the note centre.
            if (note.getAccid()!=null) {
                switch (note.getAccid()) {
                    case DoubleFlat:
                        canvas.drawText(FontString.DoubleFlat,x,y-note.getnoteheight(),paint_chord);
                        break;
                    case flat:
                        canvas.drawText(FontString.Flat,x,y-note.getnoteheight(),paint_chord);
                        break;
                    case sharp:
                        canvas.drawText(FontString.Sharp,x,y-note.getnoteheight(),paint_chord);
                        break;
                    case DoubleSharp:
                        canvas.drawText(FontString.DoubleSharp,x,y-note.getnoteheight(),paint_chord);
                        break;
                    default:
                        break;
                }
            }
            // Pitched notes use the bitmap indexed by their numbered value, scaled to a square
            // twice the note height and centred on (x, y).
            if (!note.isRest()) {
                Bitmap bitmap_src = bitmaps[0] != null ? bitmaps[note.getMusicnumber_value()] : bitmaps[note.getMusicnumber_value()];
                int heigth = notes.get(j).getnoteheight();
                newb = Bitmap.createScaledBitmap(bitmap_src, heigth * 2, heigth * 2, true);

                // Example: with a note height of 20, the bitmap is scaled to 60 px and drawn from
                // x−30, y−30, so it stays centred.
                if (note.isProcessOn()){//当前正在执行的区域音符
                    newb = Bitmap.createScaledBitmap(bitmap_src, heigth * 3, heigth * 3, true);
                    canvas.drawBitmap(newb, x-heigth*3/2, y-heigth*3/2, null);
                }
                else if (note.isSelected()){//编辑状态下
                    // The blue outline reaches margin (10 px) beyond the bitmap on every side.
                    canvas.drawRect(x-heigth-margin,y-heigth-margin , x+heigth+margin, y+heigth+margin, paint_connline);
                    canvas.drawBitmap(newb, x - heigth, y - heigth, null);
                }
                else {
                    canvas.drawBitmap(newb, x-heigth, y-heigth, null);
                }
            }
            else {

                // Rests always use bitmap 0.
                Bitmap bitmap_src = bitmaps[0] != null ? bitmaps[0] : bitmaps[0];
                int heigth = notes.get(j).getnoteheight();
                newb = Bitmap.createScaledBitmap(bitmap_src, heigth * 2, heigth * 2, true);
                if (note.isProcessOn()){//当前正在执行的区域音符
                    canvas.drawBitmap(newb, x-heigth*3/2, y-heigth*3/2, paint_note);
                }
                else if (note.isSelected()){//编辑状态下
                    canvas.drawBitmap(newb, x - heigth, y - heigth, paint_note);
                }
                else {
                    //空音符
                    canvas.drawBitmap(newb, x-heigth, y-heigth, paint_note);
                }
            }
            // Advances by the same width as the polyline pass, so notes and vertices line up.
            x += getNoteWidth(note,measurewidth,gridlines);
        }
    }
    //获取音符的宽度
    public int getNoteWidth(MusicNumbered_Note note,int measurewidth,int gridlines){
        // The width is the note's share of the first measure's total length, spread over gridspace
        // times gridlines, plus a small extra term. The measurewidth and gridlines arguments are
        // not read.
        int gridspace = MusicNumbered_Measure.getGridspace();
        //时值长度计算
        //先计算出第一小节的总长度（含音符占位）
        int length = 0;
        // The first measure must hold notes with a non-zero total length, because that total is
        // the divisor below.
        if (musicnumber_data.getMusicnumbered_measures().size()>0) {
            for (int i = 0; i < musicnumber_data.getMusicnumbered_measures().get(0).getMusicnumbered_notes().size(); i++) {
                int note_length = musicnumber_data.getMusicnumbered_measures().get(0).getMusicnumbered_notes().get(i).getNoteLength();
                length += note_length;
            }
        }
        int w = 0;
        //按音符时值占小节总时值的比例分配宽度
        w += (note.getNoteLength()*gridspace*MusicNumbered_Measure.getGridlines())/length;
        //先扩大再计算防止超差
        w += (note.getNoteLength()*4*3)/(2 * length);
        return w;
    }

    //绘制线
    private void DrawLine(Canvas canvas,Paint paint,int layout_top) {
        //检查最底部值
        int dots = musicnumber_data.getNoteNumber_bottom().getMusicnumber_dots();
        int vlue = musicnumber_data.getNoteNumber_bottom().getMusicnumber_value();
        int linecount = musicnumber_data.getLinecount()-1;

        if (musicnumber_data.getLinecount() == 1){//一线谱的计算推断
            //一线谱按五条线绘制
            linecount = 4;
            Rect r = new Rect();
            for(int j = 0; j <= linecount; j++) {
                // The five lines carry values from vlue−2 to vlue+2. With vlue 1 that is −1, 0, 1,
                // 2, 3. A value of 0 gives (0−7)/7 = −1, which is one dot below.
                int value_aborad = vlue+j-2;//音符当量，线间有变化
                // Values from 1 to 7 add no extra dots; each further 7 above or below adds one dot.
                int dots_abroad = (value_aborad > 0 ? (value_aborad-1)/7 : (value_aborad-7)/7)+dots;//高低音点数（由最底端点数得来）
                //找到对应音符名称，对7取余
                int ml = ((value_aborad)%7+7)%7;//音名
                // The remainder is shifted into 0 to 6, so -3 gives ml = 4 and the label 4.
                int absml = Math.abs(ml);//负向取余取绝对值
                if (absml == 0){
                    absml = 7;
                }
                // Since 0 becomes 7, the labels always fall in 1 to 7.
                String name = absml+"";

                // The line's colour follows its label.
                paint_text.setColor(Color.parseColor(View_MusicNumbered.getColorByLine(absml)));

                //由上向下推算线的y坐标
                int start_second = layout_top+(linecount-j)*75;
                // r still holds the last measured bounds here. It is empty for the first line and
                // holds the previous label's bounds after that.
                canvas.drawText(name,18,start_second+r.height()/2,paint_text);
                paint_text.getTextBounds(name,0,name.length(),r);
                //绘制高低音点
                if (dots_abroad>0){
                    // Dots above start 3 px over the label top and move up 6 px each. Two dots
                    // land at 9 and 15 px above it.
                    int dots_start = start_second+r.height()/2-r.height()-3;
                    for(int i = 0; i < dots_abroad; i++){
                        //累计向上移动，6为二点基距
                        dots_start-=6;
                        canvas.drawCircle(18+r.width()/2+1,dots_start,4,paint_note);
                    }
                }
                else if (dots_abroad<0){
                    // Dots below start from the label's centre line and move down 6 px each.
                    int dots_start = start_second+r.height()/2;
                    for(int i = 0; i < -dots_abroad; i++){
                        //累计向下移动，6为二点基距
                        dots_start+=6;
                        canvas.drawCircle(18+r.width()/2+1,dots_start,4,paint_note);
                    }
                }
                //绘制线
                canvas.drawLine(rect_staff.left,start_second,rect_staff.right,start_second,paint);
            }
        }
        else {//多线谱的信息
            Rect r = new Rect();
            for(int j = 0; j <= linecount; j++) {
                // Multi-line staves start labelling at the bottom note's own value, with no offset
                // of −2.
                int value_aborad = vlue+j;//音符当量，线间有变化
                // Example: value 8 gives one extra dot, while values 0 to 7 add none.
                int dots_abroad = value_aborad/8+dots;//高低音点数（由最底端点数得来）
                //找到对应音符名称
                int ml = (value_aborad)%7;//音名
                if (ml == 0){
                    ml = 7;
                }
                String name = ml+"";

                paint_text.setColor(Color.parseColor(View_MusicNumbered.getColorByLine(ml)));

                //由上向下推算线的y坐标
                int start_second = layout_top+(linecount-j)*75;
                canvas.drawText(name,18,start_second+r.height()/2,paint_text);
                paint_text.getTextBounds(name,0,name.length(),r);
                //绘制高低音点
                if (dots_abroad>0){
                    int dots_start = start_second+r.height()/2-r.height()-3;
                    for(int i = 0; i < dots_abroad; i++){
                        //累计向上移动，6为二点基距
                        dots_start-=6;
                        canvas.drawCircle(18+r.width()/2+1,dots_start,4,paint_note);
                    }
                }
                else if (dots_abroad<0){
                    int dots_start = start_second+r.height()/2;
                    for(int i = 0; i < -dots_abroad; i++){
                        //累计向下移动，6为二点基距
                        dots_start+=6;
                        canvas.drawCircle(18+r.width()/2+1,dots_start,4,paint_note);
                    }
                }
                //绘制线
                canvas.drawLine(rect_staff.left,start_second,rect_staff.right,start_second,paint);
            }
        }
    }

    public ArrayList<MusicNumbered_Measure> getMeasures() {
        return measures;
    }

    public void setMeasures(ArrayList<MusicNumbered_Measure> measures) {
        this.measures = measures;
    }

    /**
     * Example: a single-line staff is drawn as 5 lines, giving 4·75 = 300. A 5-line staff gives
     * the same 300, and a 3-line staff gives 150.
     */
    public int getHeight() {
        //增加节拍高度 基线距离
        return musicnumber_data.getLinecount() == 1?(musicnumber_data.getLinecount()-1>=4?musicnumber_data.getLinecount()-1:4) * 75:(musicnumber_data.getLinecount()-1) * 75;
    }

    public ArrayList<MusicNumbered_Note> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<MusicNumbered_Note> notes) {
        this.notes = notes;
    }

    public MusicNumbered_Note getNote_next() {
        return note_next;
    }

    public void setNote_next(MusicNumbered_Note note_next) {
        this.note_next = note_next;
    }

    /**
     * The sum is computed only while the cache is zero or less. Once positive, later changes to
     * notes do not update it.
     */
    public int getAll_note_length() {
        if (all_note_length<=0){
            all_note_length = 0;
            for (MusicNumbered_Note note:notes){
                int note_length = note.getNoteLength();
                all_note_length+=note_length;
            }
        }
        return all_note_length;
    }

    public MusicNumbered_Data getMusicnumber_data() {
        return musicnumber_data;
    }

    public void setMusicnumber_data(MusicNumbered_Data musicnumber_data) {
        this.musicnumber_data = musicnumber_data;
    }
}
