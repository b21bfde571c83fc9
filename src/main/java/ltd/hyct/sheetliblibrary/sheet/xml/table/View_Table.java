/*
 * Custom view that draws a scrollable piano roll: first a grid background, then source and voice
 * note bars from a JsonRootBean_Table, then a labelled keyboard column on the left. Rows are
 * NoteHeight pixels tall, with the highest note at the top, so note 36 sits in the bottom row and
 * note 83 in the top row. Touch drags update initx and inity, which every draw pass applies. The
 * setters change the data or a display flag and call invalidate to redraw.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class View_Table extends View {
    String[] NoteNames=  { "C", "C#", "D","D#","E", "F","F#", "G", "G#","A","A#","B" };
    int NoteCount =48;
    int NoteStart=36;
    /**
     * Row height; it is also the horizontal scale, since a length of 480 spans 50 px, and the
     * keyboard is twice as wide at 100 px.
     */
    int NoteHeight =50;
    int Notewidth = NoteHeight*2;
    /**
     * Half a row, added only to voice bars so they sit below the source bar at the row's top.
     */
    int Top_Margin=NoteHeight/2;
    String color_user="#6AD6F2";
    String color_base="#9E83CA";
    String color_high_error="#F80500";
    String color_high_miss="#FFFDFA";
    String color_length_error="#FFFF00";
    private boolean IsShowText=true;
    private boolean IsShowcorrect=true;
    private boolean Islengtherror=true;
    /**
     * Scroll offsets; touch handling accepts only changes that keep them at or below zero.
     */
    int initx=0;
    int inity=0;
    //-----golbal
    float xstart=0;
    float ystart=0;
    //----json
    private JsonRootBean_Table json_table=null;
    Paint paint_text;
    Paint paint_white;
    Paint paint_black;
    Paint paint_text_white;
    Paint paint_text_gray;
    Paint paint_text_black;
    Paint paint_gray;
    Paint paint_note_user;//用户的
    Paint paint_note_base;//根据谱子片段的
    Paint paint_note_high_error;//高度错误的
    Paint paint_note_high_miss;//高度缺失的
    Paint paint_line;//画出网格线
    Paint paint_note_length_error;//时值错

    public View_Table(Context context) {
        super(context);
        Init();
    }


    public View_Table(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public View_Table(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }


    public JsonRootBean_Table getJson_table() {
        return json_table;
    }

    /**
     * Redraws at once; with null, only the grid and keyboard are drawn.
     */
    public void setJson_table(JsonRootBean_Table json_table) {
        this.json_table = json_table;
        invalidate();
    }

    /**
     * Builds every paint once per constructor so onDraw allocates none. The text paints share size
     * 30, so bounds measured with one are valid for the others.
     */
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

        paint_text_black=new Paint();
        paint_text_black.setStyle(Paint.Style.STROKE);
        paint_text_black.setColor(Color.BLACK);
        paint_text_black.setTextSize(30);
        paint_text_white=new Paint();
        paint_text_white.setStyle(Paint.Style.STROKE);
        paint_text_white.setColor(Color.WHITE);
        paint_text_white.setTextSize(30);
        paint_text_gray=new Paint();
        paint_text_gray.setStyle(Paint.Style.STROKE);
        paint_text_gray.setColor(Color.GRAY);
        paint_text_gray.setTextSize(30);
        paint_note_user=new Paint();
        paint_note_user.setStyle(Paint.Style.FILL);
        paint_note_user.setColor(Color.parseColor(color_user));

        paint_note_base=new Paint();
        paint_note_base.setStyle(Paint.Style.FILL);
        paint_note_base.setColor(Color.parseColor(color_base));

        paint_note_high_error=new Paint();
        paint_note_high_error.setStyle(Paint.Style.FILL);
        paint_note_high_error.setColor(Color.parseColor(color_high_error));

        paint_note_high_miss=new Paint();
        paint_note_high_miss.setStyle(Paint.Style.STROKE);
        paint_note_high_miss.setColor(Color.parseColor(color_high_miss));

        paint_note_length_error=new Paint();
        paint_note_length_error.setStyle(Paint.Style.STROKE);
        paint_note_length_error.setColor(Color.parseColor(color_length_error));


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keyboard is drawn last so bars scrolled left pass under it.
        super.onDraw(canvas);
        DrawRightBackGroud(canvas);
        DrawNotes(canvas);
        DrawLeft(canvas);
    }

    //绘制右边的背景
    private void DrawRightBackGroud(Canvas canvas){
        // Shifts the canvas for the grid only; drawColor ignores the shift and fills the whole
        // clip.
        canvas.translate(initx,inity);
        canvas.drawColor(Color.parseColor("#32434D"));


        // Lines extend |initx| past the edge so they still reach it after scrolling left; with
        // data, the width follows the source count instead, e.g. 20 notes at initx -300 give
        // 20*50+300=1300.
        int EndX=getWidth()+ Math.abs(initx);
        int EndY=NoteCount*NoteHeight;
        if(json_table!=null){
            EndX=json_table.getSourceMusic().size()*NoteHeight+ Math.abs(initx);
        }

        //----画出每一行的横线
        for(int i=0;i<NoteCount;i++){
            NoteRect rect=new NoteRect();
            rect.Height=NoteHeight;
            rect.X=0;
            rect.Y=(NoteCount-1-i)*rect.Height;
            // Marks the bottom of each row; i=0 draws at (47*50)+50=2400.
            canvas.drawLine(rect.X, rect.Y+rect.Height, EndX, rect.Y+rect.Height,paint_line);
        }
        //----画出竖向网格线
        for(int x=Notewidth;x<EndX;x+=NoteHeight){
            // Columns start at the keyboard edge (100 px) and repeat every 50 px, one per 480
            // length units.
            canvas.drawLine(x,0, x,EndY,paint_line);
        }

    // Undoes the shift, because the later passes add the offsets themselves and would otherwise be
    // offset twice.
    canvas.translate(-initx,-inity);


    }

    //绘制左边键盘
    private void DrawLeft(Canvas canvas){
        for(int i=0;i<NoteCount;i++){

            // Since NoteStart is a multiple of 12, i%12 names the pitch; i=24 gives 60/12=5, so
            // C5.
            int groups=(NoteStart+i)/12;
            String notename=NoteNames[i%12]+groups;
            Rect textrect = new Rect();
            paint_text_white.getTextBounds(notename,0, notename.length(),textrect);//文本测量
            NoteRect rect1=new NoteRect();
            rect1.Width=Notewidth;
            rect1.Height=NoteHeight;
            rect1.X=0;
            // Adds inity but not initx, so the keys scroll vertically but stay pinned at the left.
            rect1.Y=inity+(NoteCount-1-i)*rect1.Height;
            Paint paint=null;

            if(notename.contains("#")) paint=paint_black;
            else paint=paint_white;
            if(i%12==0) paint=paint_gray;
            paint_text=notename.contains("#") ? paint_text_white : paint_text_gray;
            //画出底下
            canvas.drawRect(rect1.X,rect1.Y,rect1.X+rect1.Width,rect1.Y+rect1.Height,paint);
            //画出分割线
            canvas.drawLine((float)rect1.X,(float)(rect1.Y+rect1.Height),(float)(rect1.X + rect1.Width),(float)(rect1.Y + rect1.Height),paint_gray);
            if(IsShowText) {
                // Centres the label: x=50-w/2, baseline at the row middle plus half the text
                // height.
                canvas.drawText(notename, (float) (rect1.X + rect1.Width / 2 - textrect.width() / 2)
                        , (float) (rect1.Y + rect1.Height / 2 + textrect.height() / 2), paint_text);
            }


        }
    }

    //绘制音符
    private void DrawNotes(Canvas canvas){
        if(json_table!=null){
            // The cursor advances by each source note's scaled length, so source and voice note i
            // share an X; lengths 480 then 240 give columns at 100, 150 and 175.
            int movieidx=Notewidth;
            SourceMusic source=null;
            VoiceMusic voice=null;
            for(int i=0;i<json_table.getNoteCount();i++){
                if(i<json_table.getSourceMusic().size()) {
                    source=json_table.getSourceMusic().get(i);
                    // (row-3)*12 removes NoteStart: note 60 gives (47-24-0)*50=1150, the same Y
                    // DrawLeft uses for C5.
                    int row=source.getNoteNumber()/12;
                    int exit=source.getNoteNumber()%12;
                    int Y=(NoteCount-1-(row-3)*12-exit)*NoteHeight;
                    Y+=inity;
                    int X=movieidx+initx;
                    int noteheight=NoteHeight/3;
                    // Despite its name, this is the bar width: 240/480*50=25 px.
                    int height=(int)(((double)source.getNoteLength()/480)*NoteHeight);
                    canvas.drawRect(X,Y, height+X,Y+noteheight,paint_note_base);
                }



                if(i<json_table.getVoiceMusic().size()) {
                    voice=json_table.getVoiceMusic().get(i);
                    int row=voice.getNoteNumber()/12;
                    int exit=voice.getNoteNumber()%12;
                    // Raises the bar by this many rows; it is forced to 0 when IsShowcorrect is
                    // off. Note 60 with 2 gives (47-24-0-2)*50+25=1075.
                    int count=voice.getRectifyNote();
                    if(!IsShowcorrect){
                        count=0;
                    }
                    int Y=(NoteCount-1-(row-3)*12-exit-count)*NoteHeight+Top_Margin;
                    Y+=inity;
                    int X=movieidx+initx;
                    int noteheight=NoteHeight/3;
                    int height=X+(int)(((double)voice.getNoteLength()/480)*NoteHeight);
                    // Pitch decides the fill; a wrong length adds a stroke outline one pixel
                    // outside the bar.
                    if(voice.getNoteIsTrue()&&voice.getLengthIsTrue()){
                        canvas.drawRect(X,Y,height,Y+noteheight,paint_note_user);
                    }
                    else {

                        if (!voice.getNoteIsTrue()){//高度错误
                            canvas.drawRect(X, Y, height, noteheight+Y, paint_note_high_error);
                        }else{
                            canvas.drawRect(X, Y, height, Y + noteheight, paint_note_user);
                        }
                        if(!voice.getLengthIsTrue()&&Islengtherror){//时值错
                            canvas.drawRect(X-1, Y-1, height+1, Y+noteheight+1, paint_note_length_error);
                        }
                    }

                }

                if(source!=null) {
                    movieidx+= (int)(((double)source.getNoteLength()/480)*NoteHeight);
                }
            }
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltax=event.getX()-xstart;
                float deltay=event.getY()-ystart;
                // The larger axis wins; a horizontal move that would push initx above 0 falls
                // through to the vertical check. Compound assignment truncates the float delta
                // into the int offset.
                if(Math.abs(deltax) > Math.abs(deltay) && initx+deltax<=0){
                    initx+=deltax;
                    invalidate();
                }
                else if(inity+deltay<=0) {
                    inity+=deltay;
                    invalidate();
                }
                // Updated even after a rejected move, so the next delta is measured from here.
                xstart= event.getX();
                ystart=event.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                xstart= event.getX();
                ystart=event.getY();
                break;
        }

        // Consuming every event keeps the following MOVE events coming to this view.
        return true;
    }

    public boolean isIsShowText() {
        return IsShowText;
    }

    public void setIsShowText(boolean isShowText) {
        IsShowText = isShowText;
        invalidate();
    }

    public boolean isIsShowcorrect() {
        return IsShowcorrect;
    }

    public void setIsShowcorrect(boolean isShowcorrect) {
        IsShowcorrect = isShowcorrect;
        invalidate();
    }

    public boolean isIslengtherror() {
        return Islengtherror;
    }

    public void setIslengtherror(boolean islengtherror) {
        Islengtherror = islengtherror;
        invalidate();
    }

}
