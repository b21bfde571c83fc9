/*
 * Draws a scrollable piano-roll view that lays reference notes and detected pitch points on a grid
 * of 48 semitone rows, with a keyboard column on the left and a playback timeline. Each frame
 * draws the grid first, then the notes and pitch points, then the keyboard on top. The scroll
 * offsets initx and inity are shared: touch drags change them, and playback progress changes initx
 * to follow the timeline. The notes pass stores totalwidth, which progress and drawPitch read to
 * map a position within the duration to an x coordinate. The playback callbacks turn touch
 * dragging on or off and record a State.
 */
package ltd.hyct.sheetliblibrary.sheet.pichtrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ltd.hyct.sheetliblibrary.sheet.xml.table.NoteRect;

public class View_Table_Voice extends View  implements PlayProgressListener{
    /**
     * Ticks per quarter note, used to scale note lengths. A note of 480 ticks spans 2 * 150 = 300
     * px, which is two grid columns. The field is public, static and mutable, so a change applies
     * to every instance.
     */
    public static int QuatorNoteLength = 480;

    Paint paint_line;
    Paint paint_black;
    Paint paint_gray;
    Paint paint_white;
    Paint paint_text_black;
    Paint paint_text_white;
    Paint paint_text_gray;
    Paint paint_text_note;

    Paint paint_text;
    Paint paint_note_user;
    Paint paint_note_base;
    Paint paint_note_high_error;
    Paint paint_note_high_miss;
    Paint paint_note_length_error;


    String[] NoteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};


    int NoteCount = 48;//音符数目
    int NoteStart = 36;//音符开始值
    int NoteHeight = 40;//音符条高度
    int Notewidth_right = 150;//右侧网格宽度
    int Notewidth_left = 100;//左边键盘部分宽度
    /**
     * Half a row, 20 px.
     */
    int Top_Margin=NoteHeight/2;

    int timeLineXposition;//播放进度时，时间线的位置

    String color_user = "#6AD6F2";//用户音符颜色
    String color_base = "#9E83CA";//参考音符颜色
    String color_high_error = "#F80500";//音符高亮错误
    String color_high_miss = "#FFFDFA";//音符高亮丢失
    String color_length_error = "#FFFF00";//音符长度错误


    private boolean IsShowText = true;//是否显示音符名称
    private boolean IsShowcorrect = true;//是否显示正确的音符
    private boolean Islengtherror = true;//是否显示音符长度错误

    int initx = 0;//canvas时间轴移动时，初始x值
    int inity = 0;//canvas时间轴移动时，初始y值
    /**
     * Last touch coordinates, used to turn each move event into a small delta. The local xstart in
     * DrawNotes hides this field.
     */
    float xstart;
    float ystart;
    /**
     * Set by DrawNotes to the x where the last note ends. It stays 0 until notes have been drawn.
     */
    int totalwidth;//总长度

    private boolean touchable = true;//是否可触摸
    /**
     * Both start at 1, so getDuration and getPosition return 1 before any progress call.
     */
    private long dur_current = 1;//进度当前总时长
    private long position_current = 1;//进度当前位置

    private SheetVoiceMusicData sheetvoicemusicdata;
    String pitch = "";//当前播放的音名


    /**
     * One NoteRect is reused for every grid row, so no object is allocated per row.
     */
    NoteRect rect = new NoteRect();
    Rect rect_text = new Rect();


    public View_Table_Voice(Context context) {
        super(context);
        Init();
    }

    public View_Table_Voice(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public View_Table_Voice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init();
    }

    private void Init() {
        paint_line = new Paint();
        paint_line.setStyle(Paint.Style.STROKE);
        paint_line.setColor(Color.parseColor("#2B3C46"));

        paint_black = new Paint();
        paint_black.setStyle(Paint.Style.FILL);
        paint_black.setColor(Color.BLACK);

        paint_gray = new Paint();
        paint_gray.setStyle(Paint.Style.FILL);
        paint_gray.setColor(Color.parseColor("#C5C5C5"));

        paint_white = new Paint();
        paint_white.setStyle(Paint.Style.FILL);
        paint_white.setColor(Color.WHITE);

        paint_text_black = new Paint();
        paint_text_black.setStyle(Paint.Style.STROKE);
        paint_text_black.setColor(Color.BLACK);
        paint_text_black.setTextSize(30);

        paint_text_white = new Paint();
        paint_text_white.setStyle(Paint.Style.STROKE);
        paint_text_white.setColor(Color.WHITE);
        paint_text_white.setTextSize(30);

        paint_text_gray = new Paint();
        paint_text_gray.setStyle(Paint.Style.STROKE);
        paint_text_gray.setColor(Color.GRAY);
        paint_text_gray.setTextSize(30);

        paint_text_note = new Paint();
        paint_text_note.setStyle(Paint.Style.STROKE);
        paint_text_note.setColor(Color.GRAY);
        paint_text_note.setTextSize(30);

        paint_note_user = new Paint();
        paint_note_user.setStyle(Paint.Style.FILL);
        paint_note_user.setColor(Color.parseColor(color_user));

        paint_note_base = new Paint();
        paint_note_base.setStyle(Paint.Style.STROKE);
        paint_note_base.setColor(Color.parseColor(color_base));

        paint_note_high_error = new Paint();
        paint_note_high_error.setStyle(Paint.Style.FILL);
        // The 0x77 alpha makes pitch squares and the timeline semi-transparent, so the grid shows
        // through.
        paint_note_high_error.setColor(Color.parseColor("#77F80500"));

        paint_note_high_miss = new Paint();
        paint_note_high_miss.setStyle(Paint.Style.STROKE);
        paint_note_high_miss.setColor(Color.parseColor(color_high_miss));

        paint_note_length_error = new Paint();
        paint_note_length_error.setStyle(Paint.Style.STROKE);
        paint_note_length_error.setColor(Color.parseColor(color_length_error));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The keyboard is drawn last, so notes scrolled left pass under it.
        DrawRightBackGroud(canvas);
        DrawNotes(canvas);
        DrawLeft(canvas);
    }

    private void DrawRightBackGroud(Canvas canvas) {
        // The translation is undone at the end of this method. DrawNotes and DrawLeft instead add
        // initx and inity to their own coordinates.
        canvas.translate(initx, inity);
        canvas.drawColor(Color.parseColor("#32434D"));

        //画横线
        int width_total = getWidth() + Math.abs(initx);//width_total需要加上访问x的宽度才能铺满横线
        int height_total = NoteCount * NoteHeight;

        if (sheetvoicemusicdata != null) {
            // With data loaded, the grid reaches at least the end of the drawn notes.
            int notes_width = Notewidth_left;
            // Uses the same width formula as DrawNotes, so the grid covers the last note even
            // before totalwidth has been set.
            for (int i = 0; i < sheetvoicemusicdata.getVoicemusic_list().size(); i++) {
                notes_width += (int) (sheetvoicemusicdata.getVoicemusic_list().get(i).getNoteLength() * 2.0 / QuatorNoteLength * Notewidth_right);
            }
            width_total = Math.max(width_total, notes_width);
        }
        for (int i = 0; i < NoteCount; i++) {
            rect.Height = NoteHeight;
            rect.X = 0;
            // Row 0 sits at the bottom, so each line is drawn at a row's bottom edge, from 40 down
            // to 1920.
            rect.Y = (NoteCount - 1 - i) * rect.Height;
            canvas.drawLine(rect.X, rect.Y + rect.Height, rect.X + width_total, rect.Y + rect.Height, paint_line);
        }
        //画竖线
        for (int x = Notewidth_left; x < width_total; x += Notewidth_right) {
            canvas.drawLine(x, 0, x, height_total, paint_line);
        }
        //时间线
        canvas.drawLine(timeLineXposition, 0, timeLineXposition, height_total, paint_note_high_error);

        canvas.translate(-initx, -inity);
    }

    /**
     * 画左侧音符键盘
     */
    private void DrawLeft(Canvas canvas) {
        for (int i = 0; i < NoteCount; i++) {
            int startscale = 0;
            // Row i holds MIDI note 36 + i. Row 24 is note 60, which gives "C" + 5 = "C5".
            // NoteStart is a multiple of 12, so i % 12 picks the right name.
            int noteint = (NoteStart + i) / 12;
            String note = NoteNames[i % 12] + noteint;
            Rect rect_text_note = new Rect();
            paint_text_white.getTextBounds(note, 0, note.length(), rect_text_note);

            NoteRect rect_note = new NoteRect();
            rect_note.Width = Notewidth_left;
            rect_note.Height = NoteHeight;
            rect_note.X = 0;
            // Only inity is added, so the keyboard scrolls vertically with the grid but stays
            // fixed horizontally.
            rect_note.Y = inity + (NoteCount - 1 - i) * rect_note.Height;

            // Sharp keys are black with white text and natural keys are white with gray text. The
            // C row of each octave is gray instead.
            Paint paint_today = note.contains("#") ? paint_black : paint_white;
            if (i % 12 == startscale) {
                paint_today = paint_gray;
            }
            paint_text = note.contains("#") ? paint_text_white : paint_text_gray;

            canvas.drawRect(rect_note.X, rect_note.Y, rect_note.X + rect_note.Width, rect_note.Y + rect_note.Height, paint_today);
            canvas.drawLine(rect_note.X, rect_note.Y + rect_note.Height, rect_note.X + rect_note.Width, rect_note.Y + rect_note.Height,  paint_gray);

            if (this.IsShowText) {
                canvas.drawText(note, rect_note.X + rect_note.Width / 2 - rect_text_note.width() / 2, rect_note.Y + rect_note.Height / 2 + rect_text_note.height() / 2, paint_text);
            }
        }

    }

    private void DrawNotes(Canvas canvas) {

        if (sheetvoicemusicdata != null) {
            if (sheetvoicemusicdata.getPitchdata_list().size() > 0) {

                    // drawPitch runs before the loop below updates totalwidth, so it uses the
                    // width stored by the previous draw.
                    drawPitch(canvas);

            }


            int eachRolelineCount = sheetvoicemusicdata.getVoicemusic_list().size();
            int xstart = Notewidth_left;
            SheetSourceMusic midiNote = null;


            for (int i = 0; i < eachRolelineCount; i++) {
                if (i < sheetvoicemusicdata.getVoicemusic_list().size()) {
                    midiNote = sheetvoicemusicdata.getVoicemusic_list().get(i);
                    int nodeLine = 0;
                    nodeLine = midiNote.getNoteNumber() / 12;
                    int nodeIndex = midiNote.getNoteNumber() % 12;
                    if (midiNote.getAccid() != null) {
                        nodeIndex += midiNote.getAlter();
                        if (nodeIndex < 0) {
                            nodeIndex += 12;
                            nodeLine--;
                        } else if (nodeIndex > 11) {
                            nodeIndex -= 12;
                            nodeLine++;
                        }
                    }
                    // sexType is 0 or 1, so a value of 1 draws the note one octave, or 12 rows,
                    // lower.
                    nodeLine = nodeLine- sexType;
                    int noteline_division = 3;
                    int margin_line = 47;
                    int y_startline = margin_line - (nodeLine - noteline_division) * 12 - nodeIndex;
                    int y_startline_scale = y_startline * NoteHeight;
                    int y_startline_scale_end = inity + y_startline_scale;



                    int x_startline_margin = initx + xstart;
                    int x_startline_scale_end = x_startline_margin;
                    // The width follows the note length. Length 480 gives 480 * 2 / 480 * 150 =
                    // 300 px.
                    int x_startline = (int) (midiNote.getNoteLength() * 2.0 / QuatorNoteLength  * Notewidth_right);
                    int x_startline_scale = x_startline +x_startline_scale_end;
                    int y_startline_scale_end2 = y_startline_scale_end + NoteHeight;

                    String note = NoteNames[nodeIndex] + nodeLine;
                    paint_text_white.getTextBounds(note, 0, note.length(), rect_text);
                    // The label is placed at the note's left edge and centred vertically. With a
                    // text height of 22, the baseline sits (40 - 22) / 2 = 9 px above the row
                    // bottom.
                    canvas.drawText(note, x_startline_scale_end, y_startline_scale_end2 - (NoteHeight-rect_text.height())/2, paint_text_black);
                    canvas.drawRect(x_startline_scale_end, y_startline_scale_end, x_startline_scale, y_startline_scale_end2, paint_note_base);
                }
                // 下一个音符的起始x位置
                xstart += (int) (midiNote.getNoteLength() * 2.0 / QuatorNoteLength  * Notewidth_right);
            }
            this.totalwidth = xstart;
        }
    }

    private void drawPitch(Canvas canvas) {
        if(sheetvoicemusicdata!=null) {
            for (int i = 0; i < sheetvoicemusicdata.getPitchdata_list().size(); i++) {
                PitchData data = sheetvoicemusicdata.getPitchdata_list().get(i);
                // Uses the same row formula as DrawNotes but without the sexType shift. The
                // fractional part of the note value is dropped.
                int index_line = (int) data.getNote() / 12;
                int index_Start = (int) data.getNote() % 12;
                int y_startline = 47 - (index_line - 3) * 12 - index_Start;
                int pitch_top = inity + NoteHeight* y_startline;
                // After the loop, pitch holds the name of the last pitch point drawn.
                this.pitch = NoteNames[index_Start] + index_line;

                // Each point's x is its share of its own duration times totalwidth. Position 50 of
                // 100 with totalwidth 1300 gives x = 650 before scrolling. Each point is drawn as
                // a square one row high.
                float x_postion_toatl = data.getPosition() * 1.0f / data.getDur();
                int pitch_left = initx + (int)(x_postion_toatl* totalwidth);
                int pitch_bottom = pitch_top+NoteHeight;
                int pitch_right=pitch_left+NoteHeight;
                canvas.drawRect(pitch_left,pitch_top,pitch_right,pitch_bottom,paint_note_high_error);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The event is still consumed while touch is off, so nothing else receives it during
        // playback.
        if(!touchable)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xstart = event.getX();
                ystart = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xmove = event.getX() - xstart;
                float ymove = event.getY() - ystart;
                // A mostly horizontal drag scrolls x only if initx stays 0 or below. Any other
                // drag, including a horizontal one that would pass 0, goes to the vertical branch,
                // which also keeps inity at 0 or below. This means content cannot be dragged right
                // of or below its origin.
                if(Math.abs(xmove)>Math.abs(ymove) && initx + xmove <= 0){
                    initx = (int) (initx + xmove);
                    invalidate();
                }else{
                    if (inity + ymove <= 0) {
                        inity = (int) (inity + ymove);
                        invalidate();
                    }
                }
                // The reference point is reset on every move, so each event applies only the
                // distance moved since the previous event.
                xstart = event.getX();
                ystart = event.getY();

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }


    /**
     * 是否显示音名
     */
    public boolean isIsShowText() {
        return IsShowText;
    }

    public void setIsShowText(boolean isShowText) {
        IsShowText = isShowText;
        invalidate();
    }
    /**
     * 是否显示对应的正确音名音符
     */
    public boolean isIsShowcorrect() {
        return IsShowcorrect;
    }

    public void setIsShowcorrect(boolean isShowcorrect) {
        IsShowcorrect = isShowcorrect;
        invalidate();
    }


    /**
     * 是否显示音长错误情况
     */
    public boolean isIslengtherror() {
        return Islengtherror;
    }

    public void setIslengtherror(boolean islengtherror) {
        Islengtherror = islengtherror;
        invalidate();
    }


    public SheetVoiceMusicData getSheetvoicemusicdata() {
        return sheetvoicemusicdata;
    }

    public void setSheetvoicemusicdata(SheetVoiceMusicData sheetvoicemusicdata) {
        // init() clears the pitch list of the object just passed in, so any pitch data it already
        // held is lost.
        this.sheetvoicemusicdata = sheetvoicemusicdata;
        init();
    }

    @Override
    public void progress(long dur, long position) {
        this.dur_current = dur;
        this.position_current = position;
        // Example: dur 100, position 50, totalwidth 1300 gives 650. With a view 800 px wide, 650 +
        // 0 > 400, so initx becomes -250 and the timeline is drawn at the centre of the screen.
        this.timeLineXposition = (int) (position * 1.0f / dur * totalwidth);
        if(this.timeLineXposition+initx >this.getWidth()/2){
            this.initx = -(this.timeLineXposition -this.getWidth()/2);
        }else if(this.timeLineXposition+initx <0){
            this.initx=0;
        }
        invalidate();
    }

    public long getDuration() {
        return dur_current;
    }

    public long getPosition() {
        return position_current;
    }

    @Override
    public void start() {
        this.initx = 0;
        // Dragging is turned off while playing, so touch does not fight the auto-scroll in
        // progress.
        touchable = false;
        setState(State.start);
    }


    @Override
    public void end() {
        touchable = true;
        // Moves the timeline to totalwidth and scrolls so that the end of the notes stays in view.
        progress(100, 100);
        setState(State.end);
    }

    @Override
    public void stop() {
        touchable = true;
        setState(State.stop);
    }

    private State state;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public void init() {
        this.initx = 0;
        touchable = true;
        setState(State.start);
        // A zero position puts the timeline back at the start. The clear after it runs only when
        // data is set.
        progress(100, 0);
        if (sheetvoicemusicdata != null) {
            sheetvoicemusicdata.getPitchdata_list().clear();
        }
        invalidate();
    }

    public int getSexType() {
        return sexType;
    }
    private int sexType;

    public void setSexType(String sex) {
        // Ignoring case, a match with this fixed string sets sexType to 1, and any other string
        // sets it to 0. A null argument throws a NullPointerException. The new value takes effect
        // on the next redraw.
        if(sex.equalsIgnoreCase("\uFFFD?")){
            this.sexType=1;
        }else {
            this.sexType=0;
        }
    }

    public enum State{
        start,stop,end,init
    }
}
