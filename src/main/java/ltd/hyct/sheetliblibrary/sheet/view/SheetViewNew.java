/*
 * Lays out a SheetMusicQuestion's symbol list as rows of staff on an Android view, scrolls them,
 * and in an edit mode lets a touch select a chord, rest or triplet and drag it up or down to
 * change its pitch. Building the rows splits the symbols into measures at each bar symbol and
 * packs measures into rows by page width. setStaffs then computes staff heights, initializes
 * chords and adds beams. Drawing goes through an off-screen bitmap: onDraw renders only the staffs
 * that meet the visible, zoom-scaled region into that buffer at the scroll position, then copies
 * it to the screen. ScrollAnimation reports scroll deltas to scrollUpdate, and touch points are
 * converted to unzoomed sheet coordinates for hit testing.
 */
package ltd.hyct.sheetliblibrary.sheet.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.other.MidiPlayer;
import ltd.hyct.sheetliblibrary.other.ScrollAnimation;
import ltd.hyct.sheetliblibrary.other.ScrollAnimationListener;
import ltd.hyct.sheetliblibrary.other.Staff;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.Measure;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Implements ScrollAnimationListener so the ScrollAnimation created in init can push scroll deltas
 * and taps back into this view.
 */
public class SheetViewNew extends View implements ScrollAnimationListener{
    /**
     * Kept so moveChord can pass the same flag back when it rebuilds through setStaffs.
     */
    boolean IsFromXml;//判定是否为xml自动创建xml中的内容

    private ArrayList<Staff> staffs = new ArrayList<Staff>(); //整个界面上已创建的Staff
    private MidiPlayer player; //用于播放音乐
    private int numtracks; //数目音符轨
    private KeySignature mainkey; //调性
    private ScrollAnimation scrollAnimation;
    private SheetMusicQuestion sheetmusicqustion;
    Activity activity;
    private int[] NoteColors;  //每个音符的初始颜色

    Toast toast;
    TimeSignature timesignature;

    /**
     * Scroll offsets in screen pixels, already multiplied by zoom; onTouchEvent adds them to a
     * touch point before dividing by zoom.
     */
    private int scrollX;
    private int scrollY;

    private int sheetwidth;
    private int sheetheight;
    private int viewwidth;
    private int viewheight;

    private boolean scrollVert;
    private int screenwidth;
    private int screenheight;

    private int showNoteLetters;   /** Display the note names */
    private MidiOptions option;

    private Bitmap bufferBitmap;    //  Bitmap used for double buffering
    private boolean surfaceReady = false;
    private Canvas bufferCanvas;    //  Canvas for drawing to the bufferBitmap
    /**
     * Scroll position at which the buffer was last rendered; drawToBuffer sets it and onDraw uses
     * it to place the bitmap.
     */
    private int bufferX;
    private int bufferY;

    private Paint paint;

    /**
     * Screen pixels per sheet pixel. It stays 1 until onMeasure sees a non-zero width and height.
     */
    private float zoom = 1.0f;
    private int playerHeight;
    private MusicSymbol SelectedSymbol;      //从界面中获得的选中的语句块
    private boolean Toucheable_chord = false;   //是否允许点击选中并移动音块
    private String filename;

    private SheetViewNewNoteSelectChangeListener selectChangeListener;  //监视音符块选择集合
    /**
     * Floor for measure shrinking in getEnd; a candidate scale must be strictly greater than this
     * value to be used.
     */
    double minscale=0.8;
    public void setSelectChangeListener(SheetViewNewNoteSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }


    public SheetMusicQuestion getSheetmusicqustion() {
        return sheetmusicqustion;
    }
    /**设置本题目的信息，并据此重新创建staffs*/
    public void setSheetmusicqustion(SheetMusicQuestion sheetmusicqustion) {
        this.sheetmusicqustion = sheetmusicqustion;
        // CreateStaffsForTrackFromXml clears and refills this.staffs in place, so the same list is
        // then handed to setStaffs for heights, chord setup and beaming.
        CreateStaffsForTrackFromXml(sheetmusicqustion.getSymbols(),sheetmusicqustion.getKeysignature(),0,1);
        setStaffs(staffs, sheetmusicqustion.getTimesignature(),true);
    }

    /**
     * 返回本staffs集合的高度
     * 返回值为第一行和第二行的高度总共值
     * @return 前两行staff的高度之和
     */
    public int GetMinHeight()
    {
        // The loop stops after index 1, so one staff gives its own height and an empty list gives
        // 0.
        int height=0;
        for (int i=0;i<staffs.size();i++)
        {
            if(i>1)
                break;
            height=height+staffs.get(i).getHeight();
        }
        return height;
    }

    public Bitmap GetBidmap() {
        return bufferBitmap;
    }

    public SheetViewNew(Context context, MidiOptions option, SheetMusicQuestion sheetmusicqustion) {
        super(context);
        this.activity=(Activity)context;

        // Screen size is used in onMeasure when a measure spec reports zero, and to size the
        // player strip that enters the horizontal zoom.
        screenwidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenheight=((Activity)context).getWindowManager().getDefaultDisplay().getHeight();

        playerHeight=MidiPlayer.getPreferredSize(screenwidth,screenheight).y;

        this.option=option;

        this.sheetmusicqustion = sheetmusicqustion;
        init();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // A zero size from the parent is replaced by the matching screen dimension for that axis.
        if (measureWidth == 0 && measureHeight == 0) {
            setMeasuredDimension(screenwidth, screenheight);
        } else if (measureWidth == 0) {
            setMeasuredDimension(screenwidth, measureHeight);
        } else if (measureHeight == 0) {
            setMeasuredDimension(measureWidth, screenheight);
        } else {
            setMeasuredDimension(measureWidth, measureHeight);
        }
        // SizeChanged runs only when both sizes are non-zero, so otherwise zoom keeps its previous
        // value.
        if(measureWidth!=0&&measureHeight!=0)
            SizeChanged(measureWidth, measureHeight, 0, 0);
    }

    /** Store the view width/height and calculate the zoom level
     *  from the page width (vertical scroll) or the sheet height.
     */
    protected void SizeChanged(int w, int h, int oldw, int oldh) {
        viewwidth = w;
        viewheight = h;

        calculateSize();
        if (scrollVert) {
            // Maps the page width onto the view width minus 2. For example, a 1082-pixel view and
            // a page width of 800 give a zoom of 1.35.
            zoom = (float)((double)(viewwidth-2) * 1.0 / (double)SheetMusicKey.PageWidth);
        }
        else {
            // Fits view height plus player height to the sheet height, then clamps the result to
            // 0.9 through 1.1. For example, a raw value of 0.5 becomes 0.9.
            zoom = (float)((double)(viewheight+playerHeight) * 1.0 / (double)sheetheight);
            if (zoom < 0.9)
                zoom = 0.9f;
            if (zoom > 1.1)
                zoom = 1.1f;
        }
    }

    private void calculateSize() {
        // The width is the widest staff plus 2 and the height is the sum of staff heights plus 4.
        // A null list leaves both at zero.
        sheetwidth = 0;
        sheetheight = 0;
        if (staffs == null) {
            return;
        }
        for (Staff staff : staffs) {
            sheetwidth = Math.max(sheetwidth, staff.getWidth());
            sheetheight += staff.getHeight();
        }
        sheetwidth += 2;
        sheetheight += 4;
    }
    public float getzoom()
    {
        return zoom;
    }

    /** 音名的显示方式（ChordSymbol 读取） */
    public int getShowNoteLetters() {
        return showNoteLetters;
    }

    /* Initialize the paint, the scrolling and the staffs of the question */
    public void init() {
        paint = new Paint();
        paint.setTextSize(12);
        Typeface bold = Typeface.create(paint.getTypeface(), Typeface.NORMAL);
        paint.setTypeface(bold);
        paint.setColor(Color.BLACK);
        // Vertical scrolling is fixed here, so SizeChanged and createBufferCanvas always take
        // their vertical branches, and ScrollAnimation receives the same flag.
        scrollVert = true;
        showNoteLetters = 1;
        scrollAnimation = new ScrollAnimation(this, scrollVert);
        // Requires the question passed to the constructor to be non-null, since its symbols, key
        // and time signature are read right away.
        CreateStaffsForTrackFromXml(sheetmusicqustion.getSymbols(),sheetmusicqustion.getKeysignature(),0,1);
        setStaffs(staffs, sheetmusicqustion.getTimesignature(),true);
    }

    public void setStaffs(ArrayList<Staff> staffs, TimeSignature time,boolean IsFromXml) {

        this.staffs = staffs;
        this.timesignature=time;
        this.IsFromXml=IsFromXml;

        ArrayList<ArrayList<MusicSymbol>> trackmusic= new ArrayList<>();
        /** 计算每行staff的高度，并收集每行的符号*/
        for (Staff staff : this.staffs) {
            // Heights must be current before drawing and hit testing, because drawToBuffer and
            // shadenote stack rows by getHeight.
            staff.CalculateHeight();
            trackmusic.add(staff.GetSymbols());
        }

        if(staffs.size()>0)
            staffs.get(staffs.size()-1).setIsLast(true);

        /** 对所有chord块进行初始化计算 */
        for (int i = 0; i < trackmusic.size(); i++) {
            for (int j = 0; j < trackmusic.get(i).size(); j++) {
                MusicSymbol s = trackmusic.get(i).get(j);
                if(s instanceof ChordSymbol)
                {
                    ((ChordSymbol) s).init();
                }
            }
        }
        if(staffs.size()>1)
            System.out.println("stafs");
        // Beams are created only after every ChordSymbol on every row has been initialized, with
        // all rows and the time signature passed together.
        ChordSymbol.CreatBeamChordAuto(trackmusic,time);

        // CLEAR mode sets every pixel of the reused bitmap to fully transparent, so no drawing
        // from the previous layout remains.
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }


    /** Draw the sheet music. */
    @Override
    protected void onDraw(Canvas canvas) {
        // The buffer is created lazily on the first draw, usually after onMeasure has set the view
        // size.
        if (bufferBitmap == null) {
            createBufferCanvas();
        }
        int left = scrollX;
        int top = scrollY;
        drawToBuffer(left, top);
        canvas.drawColor(Color.TRANSPARENT);
        // drawToBuffer has just set bufferX and bufferY to the scroll position, so this offset is
        // zero here; the second translate restores the canvas.
        canvas.translate(-(scrollX - bufferX), -(scrollY - bufferY));
        canvas.drawBitmap(bufferBitmap, 0, 0, null);
        canvas.translate(scrollX - bufferX, scrollY - bufferY);
        super.onDraw(canvas);
    }

    void createBufferCanvas() {
        // Any previous bitmap is recycled before a new one is allocated.
        if (bufferBitmap != null) {
            bufferCanvas = null;
            bufferBitmap.recycle();
            bufferBitmap = null;
        }

        WindowManager mn = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenwidth = mn.getDefaultDisplay().getWidth();
        int screenheight = mn.getDefaultDisplay().getHeight();
        // In vertical mode the buffer matches the view, falling back to the screen width and half
        // the screen height when the view is not yet measured. In horizontal mode it is twice the
        // view width.
        if (scrollVert) {
            if (viewwidth <= 0)
                viewwidth = screenwidth;
            if (viewheight <= 0) {
                viewheight = screenheight / 2;
            }
            bufferBitmap = Bitmap.createBitmap(viewwidth, viewheight,Bitmap.Config.ARGB_4444);
        }
        else {
            bufferBitmap = Bitmap.createBitmap(viewwidth * 2, viewheight,Bitmap.Config.ARGB_4444);
        }
        bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.drawColor(Color.TRANSPARENT);
    }

    private void drawToBuffer(int left, int top) {
        if (staffs == null) {
            return;
        }

        bufferX = left;
        bufferY = top;
        // Shifting by the buffer origin makes sheet positions at the scroll offset land at the
        // bitmap's top-left corner.
        bufferCanvas.translate(-bufferX, -bufferY);

        Rect clip = new Rect(bufferX, bufferY, bufferX + bufferBitmap.getWidth(),
                bufferY + bufferBitmap.getHeight());

        //  Before scaling, the clip rectangle is of pixel size (sheetwidth x sheetheight).
        //  After scaling, the clip rectangle is of pixel size (sheetwidth*zoom x sheetheight*zoom).
        //
        clip.left = (int)(clip.left / zoom);
        clip.top = (int)(clip.top / zoom);
        clip.right = (int)(clip.right / zoom);

        clip.bottom = (int)(clip.bottom / zoom);

        bufferCanvas.scale(zoom, zoom);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        bufferCanvas.drawRect(clip.left, clip.top, clip.right, clip.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // ypos is the top of the current staff in unscaled sheet units; staffs are stacked in list
        // order with no gaps.
        int ypos = 0;

        /*只绘制与可见区域相交的staff*/
        for (Staff staff : staffs) {
            // A staff is drawn only if its vertical span [ypos, ypos+height] overlaps the clip.
            // With clip top 400, a staff at 0 with height 300 is skipped.
            if (ypos + staff.getHeight() < clip.top) {
                //  skip staff
            } else if (ypos > clip.bottom) {
                //  skip staff
            } else {
                //  draw staff
                bufferCanvas.translate(0, (float)ypos);
                staff.Draw(bufferCanvas,clip, paint);
                bufferCanvas.translate(0, -(float)ypos);
            }
            ypos += staff.getHeight();
        }

        // The scale and translate are undone in reverse order so the matrix of the shared
        // bufferCanvas returns to where it started. Otherwise the transforms would build up across
        // frames.
        bufferCanvas.scale(1.0f / zoom, 1.0f / zoom);
        bufferCanvas.translate(bufferX, bufferY);
    }

    /**将xml解析出的符号按小节划分，并按页面宽度分行创建staffs*/
    private void CreateStaffsForTrackFromXml(ArrayList<MusicSymbol> symbols,
                                      KeySignature key, int track, int totaltracks) {
        // Expects symbols[0] to be a ClefSymbol and symbols[1] a TimeSigSymbol; both are cast
        // below and get(1) needs at least two entries. Measure content starts at index 2.
        int startendmargin=20;          //左右边距
        int maxwidth = SheetMusicKey.PageWidth-symbols.get(1).getWidth()-SheetMusicKey.KeySignatureWidth(key)-2*startendmargin;
        staffs.clear();
        ArrayList<Measure> m=new ArrayList<>();
        Measure l=new Measure();
        m.add(l);
        // Each bar symbol stays as the last symbol of its measure and opens a new one; time
        // signatures in the body are dropped. For example, clef, time, A, B, bar, C, bar gives
        // [A,B,bar], [C,bar] and a trailing empty measure.
        for(int i=2;i<symbols.size();i++)
        {
            if(symbols.get(i) instanceof TimeSigSymbol)
                continue;
            l.getSymbols().add(symbols.get(i));
            if(symbols.get(i) instanceof BarSymbol ){
                l=new Measure();
                m.add(l);
            }
        }
        // Drops the empty measure left after a final bar, but keeps a lone empty measure.
        if(m.size()>1&&m.get(m.size()-1).getSymbols().size()==0)
            m.remove(m.size()-1);
        for(int i=0;i<m.size();i++)
        {
            // Every measure starts at scale 1 and is numbered from 1, because getEnd changes
            // scales while fitting rows.
            m.get(i).setSymbolScale(1);
            m.get(i).setMeasurenum(i+1);
        }
        ArrayList<Measure> staffMeasures = new ArrayList<>();
        int staffstart=0;
        // Each pass builds one row. No rows are built if the first measure is empty.
        for (;staffstart<m.size()&&m.get(0).getSymbols().size()>0;)
        {
            int end;

            // getEnd returns the index of the first measure that does not fit, so end is the last
            // measure on this row.
            end=getEnd(staffstart,staffstart,m,0,1.0,key,maxwidth,symbols)-1;
            ArrayList<MusicSymbol> symbs=new ArrayList<>();
            for(;staffstart<=end;staffstart++) {
                // Empty measures inside the range add nothing to the row.
                if(m.get(staffstart).getSymbols().size()>0) {
                    symbs.addAll(m.get(staffstart).getSymbols());
                    staffMeasures.add(m.get(staffstart));
                }
            }

            Staff staff = new Staff(symbs,key, option, track, totaltracks, (ClefSymbol)symbols.get(0));
            staff.setMeasures(staffMeasures);
            staffs.add(staff);
            // The next row starts right after end, and a fresh list gives each staff its own
            // measures.
            staffstart=end+1;
            staffMeasures=new ArrayList<>();
        }
        // A question with only a clef and a time signature still gets one staff that holds those
        // two symbols and no measures.
        if(symbols.size()==2&&m.size()==1) {
            Staff staff = new Staff(symbols, key, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(staffMeasures);
            staffs.add(staff);
        }
        for(int i=0;i<staffs.size();i++)
        {
            int maxw;
            // The target row width excludes the time-signature width, and on the first row it also
            // excludes the clef width.
            if(i>0) {
                maxw = SheetMusicKey.PageWidth-symbols.get(1).getWidth();
            }
            else {
                maxw = SheetMusicKey.PageWidth-symbols.get(1).getWidth()-symbols.get(0).getWidth();
            }
            // Every row but the last is scaled so its measures fill maxw. For example, maxw 900
            // over a total measure width of 750 gives a factor of 1.2. The last row keeps its
            // natural width.
            if(i<staffs.size()-1&&staffs.get(i).getMeasures().size()>=1)
            {
                staffs.get(i).setAllSymbolsScalse(maxw*1.0/staffs.get(i).getAllMeasureWidth());
            }
            // The closing bar of the last measure on each row is not drawn.
            if(staffs.get(i).getMeasures().size()>0)
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size()-1).setDrawBarSymbol(false);
        }
        /**添加timesign符号*/
        if(staffs.size()>0)
        staffs.get(0).setTimesymbol((TimeSigSymbol)symbols.get(1));
    }

    /**从start开始计算一行能放下的小节，必要时缩小小节比例，返回该行结束后的下一个小节序号*/
    private int getEnd(int staffstart,int start,ArrayList<Measure> m,int Num,double rate,KeySignature key,int maxwidth,ArrayList<MusicSymbol> symbols)
    {
        // Num is the running width of the measures already placed on this row, and rate is the
        // scale applied to them so far.
        int end=start;
        int startendmargin=20;
        int usewidth;
        /**计算maxwidth使用的宽度*/
        if(staffstart>0) {
            usewidth = 2*startendmargin;
            maxwidth = SheetMusicKey.PageWidth-usewidth;
        }
        else {
            usewidth = 2*startendmargin;
            maxwidth = SheetMusicKey.PageWidth-usewidth-symbols.get(1).getWidth();
        }
        while(end<m.size() )
        {
            // The first measure of a row is handled by the else-if branch below; later measures
            // are checked against the remaining width.
            if(end>staffstart) {
                if (Num + m.get(end).getWidth() > maxwidth) {
                    // If the row is already scaled to minscale or lower, the overflowing measure
                    // gets scale 2 and is left for the next row.
                    if(rate<=minscale) {
                        m.get(end).setSymbolScale(2);
                        break;
                    }
                    double rat=rate;
                    // Each step multiplies the scale by 0.8 and rescales every measure from the
                    // row start through the candidate, starting the sum at the key-signature
                    // width. With minscale 0.8 and rate 1.0, the first next value is 0.8, which is
                    // not above minscale, so the loop exits without rescaling.
                    while(rat>minscale&&(Num + m.get(end).getWidth() > maxwidth)) {
                        double next = rat * 0.8;
                        if(!(next>minscale))
                            break;
                        int sum = SheetMusicKey.KeySignatureWidth(key);
                        for (int i = staffstart ; i <=end; i++) {
                            m.get(i).setSymbolScale(next);
                            sum = sum + m.get(i).getWidth();
                        }
                        // 当前小节的宽度在下次比较时再单独加上
                        Num = sum - m.get(end).getWidth();
                        rat = next;
                    }
                    // If the row still overflows, earlier measures go back to rate, the candidate
                    // goes back to 1, and it begins the next row.
                    if(Num + m.get(end).getWidth() > maxwidth)
                    {
                        for (int ii = staffstart ; ii <end; ii++) {
                            m.get(ii).setSymbolScale(rate);
                        }
                        m.get(end).setSymbolScale(1);
                        break;
                    }
                    // The candidate fits at the reduced scale, and that scale becomes the row's
                    // rate for later measures.
                    rate=rat;
                }
            }
            else if(m.get(end).getWidth()>maxwidth-symbols.get(0).getWidth()-9)
            {
                if(staffstart>0) {
                    Num=SheetMusicKey.PageWidth;
                    Num=symbols.get(0).getWidth();
                }
                else
                {
                    Num=SheetMusicKey.PageWidth;
                    Num=Num-symbols.get(0).getWidth();
                    Num=Num-symbols.get(1).getWidth();
                }
                end=end+1;
                return end;

            }
            // Accepts the measure onto the row. Reaching the end of the loop returns m.size(),
            // meaning all remaining measures fit.
            Num=Num+m.get(end).getWidth();
            end++;
        }
        return end;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits so multi-touch events compare as plain actions.
        int action=event.getAction()&MotionEvent.ACTION_MASK;
        boolean haveMove=false;
        // ScrollAnimation gets the event unless edit mode is on and a symbol is selected. In that
        // case the gesture is treated as a pitch drag and reported as handled.
        if (getSelectedSymbol() == null)
            haveMove = this.scrollAnimation.onTouchEvent(event);
        else {
            if(!Toucheable_chord) {
                haveMove = this.scrollAnimation.onTouchEvent(event);
            }
            else
                haveMove=true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent containers from taking over the gesture until ACTION_UP releases
                // it.
                getParent().requestDisallowInterceptTouchEvent(true);
                // When the player reports state 2, any running scroll motion is stopped on touch.
                if (player != null && player.getplaystate() == 2) {
                    scrollAnimation.stopMotion();
                }
                // Baseline for the vertical drag distance measured in moveChord.
                starty=event.getY();
                if (Toucheable_chord) {
                    // Converts screen pixels to unscaled sheet units. For example, x 300 with
                    // scrollX 0 and zoom 1.5 becomes 200.
                    int x = (int) ((event.getX()+scrollX) / zoom);
                    int y = (int) ((event.getY()+scrollY) / zoom);

                    shadenote(x, y);
                    // The listener is notified on every touch-down in edit mode, even when the hit
                    // test selected nothing.
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectChange();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Toucheable_chord)
                    moveChord(event);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            // Only down, move and up events return the scroll result. All other actions report the
            // event as not handled.
            default:
                return false;
        }

        return haveMove;
    }
    /**根据上下拖动的距离调整选中音块的音高*/
    private void moveChord(MotionEvent event)
    {
        MusicSymbol sel = getSelectedSymbol();
        if(sel!=null){
            if(sel instanceof ChordSymbol){
                // A pitch step needs 3*17/2 = 25.5 screen pixels of vertical travel since starty.
                // This is not divided by zoom.
                float y=17.0f;
                if(Math.abs(event.getY()-starty)>= 3*y/2)
                {
                    ChordSymbol s=(ChordSymbol)sel;
                    // Dragging down (a larger y) lowers the pitch by one, and dragging up raises
                    // it.
                    if(event.getY()>starty) {
                        AddChordVar(s, -1);
                    }
                    else {
                        AddChordVar(s,1);
                    }
                    // Rebuilds through setStaffs so heights, chord layout and beams reflect the
                    // new pitch.
                    setStaffs(staffs, this.timesignature,IsFromXml);
                    if (bufferCanvas != null)
                        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    invalidate();
                    // Resets the baseline, so each further step needs another 25.5 pixels.
                    starty=event.getY();
                }
            }
            else if(sel instanceof ThreeLinkSymbol){
                float y=17.0f;
                ThreeLinkSymbol t=(ThreeLinkSymbol)sel;
                if(Math.abs(event.getY()-starty)>= 3*y/2)
                {
                    // Every chord inside the triplet is shifted by the same step.
                    for(MusicSymbol omusym : t.getChords()) {
                        if (omusym instanceof ChordSymbol) {
                            ChordSymbol s = (ChordSymbol) omusym;
                            if (event.getY() > starty) {
                                AddChordVar(s, -1);
                            } else {
                                AddChordVar(s, 1);
                            }
                        }
                    }
                    setStaffs(staffs, this.timesignature,IsFromXml);
                    if (bufferCanvas != null)
                        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    invalidate();
                    starty=event.getY();
                }
            }
        }
    }
    private void AddChordVar(ChordSymbol chordsym,int step)
    {
        // Only the last note in the chord's note list is changed.
        MidiNote note=chordsym.getNotes().get( chordsym.getNotes().size()-1);
        // The result must stay within 1 to 125. For example, 125+1 shows the highest-pitch toast
        // and 1-1 shows the lowest-pitch toast; the note is left unchanged in both cases.
        if(note.getNumber()+step>125) {
            if(toast==null)
                toast =  Toast.makeText(getContext(),"音高已经是最高！",Toast.LENGTH_SHORT);
            toast.setText("音高已经是最高！");
            toast.show();
        }
        else if(note.getNumber()+step<=0)
        {
            if(toast==null)
                toast =  Toast.makeText(getContext(),"音高已经是最低！",Toast.LENGTH_SHORT);
            toast.setText("音高已经是最低！");
            toast.show();
        }
        else
        {
            chordsym.Addnotenumber(step,chordsym.getNotes().size()-1);
        }
    }
    /**
     * Y position of the last touch-down or of the last pitch step.
     */
    float starty;
    private void shadenote(int x1, int y1) {
        // The selection is cleared first, so a miss leaves no symbol selected and an index of 0.
        setSelectedSymbol(null, 0);
        int ytop = 0;
        int ybot = 0;
        int symbindex = 0;

        for (Staff staff : staffs) {
            // Each staff owns the vertical band from ytop to ybot, stacked the same way
            // drawToBuffer stacks rows.
            ybot += staff.getHeight();
            // The hit test starts where Staff draws the first measure (after clef, key and time
            // signatures) and moves right by each symbol's width.
            int xleft = staff.headWidth();
            for (int i=0;i<staff.GetSymbols().size();i++) {
                // Bounds are strict on both axes. The stored index is global: a hit on symbol 3 of
                // the second staff, after a first staff of 12 symbols, gives 15.
                if (y1 > ytop && y1 < ybot && x1>xleft && x1<xleft+staff.GetSymbols().get(i).getWidth()) {
                    if(staff.GetSymbols().get(i) instanceof ChordSymbol) {
                        ((ChordSymbol) staff.GetSymbols().get(i)).setSelected(true);
                        setSelectedSymbol(staff.GetSymbols().get(i), i + symbindex);
                    }
                    else if(staff.GetSymbols().get(i) instanceof RestSymbol)
                    {
                        ((RestSymbol) staff.GetSymbols().get(i)).setSelected(true);
                        setSelectedSymbol(staff.GetSymbols().get(i),i + symbindex);
                    }
                    else if(staff.GetSymbols().get(i) instanceof ThreeLinkSymbol)
                    {
                        ((ThreeLinkSymbol) staff.GetSymbols().get(i)).setSelected(true);
                        setSelectedSymbol(staff.GetSymbols().get(i),i + symbindex);
                    }
                }
                else
                {
                    if(staff.GetSymbols().get(i)instanceof ChordSymbol){
                        ((ChordSymbol)staff.GetSymbols().get(i)).setSelected(false);
                    }
                    else if(staff.GetSymbols().get(i) instanceof RestSymbol)
                    {
                        ((RestSymbol)staff.GetSymbols().get(i)).setSelected(false);
                    }
                    else if(staff.GetSymbols().get(i) instanceof ThreeLinkSymbol)
                    {
                        ((ThreeLinkSymbol)staff.GetSymbols().get(i)).setSelected(false);
                    }
                }
                // Advances to the left edge of the next symbol by the current symbol's width.
                xleft+=(staff.GetSymbols().get(i)).getWidth();
            }
            // Offsets later staffs' indices by the number of symbols already passed.
            symbindex += staff.GetSymbols().size();
            ytop = ybot;
        }
        // The buffer is cleared and the view redrawn so the selection highlight changes appear.
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }
    public MusicSymbol getSelectedSymbol() {
        return SelectedSymbol;
    }
    public int getSelectedSymbolIndex(){return selectIndex;}
    int selectIndex;
    /**
     * The index counts symbols across all staffs in order, as computed in shadenote.
     */
    public void setSelectedSymbol(MusicSymbol selectedSymbol,int index) {
        this.SelectedSymbol = selectedSymbol;
        selectIndex=index;
    }
    @Override
    public void scrollUpdate(int x, int y) {
        // The horizontal delta is always added, but it is clamped at zero only when the vertical
        // move is accepted.
        scrollX += x;
        // Vertical scrolling may go at most 99 pixels above the top. From scrollY 0, a delta of
        // -50 is applied but -120 is ignored.
        if (scrollY + y > -100) {
            this.scrollY += y;
            checkScrollBounds();
            if (bufferCanvas != null)
                bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }

    }
    /**
     * Only the lower bound of scrollX is enforced; there is no upper limit.
     */
    private void checkScrollBounds() {
        int totalwidth = sheetwidth;
        totalwidth *= zoom;
        if (scrollX < 0)
            scrollX = 0;
    }

    @Override
    public void scrollTapped(int x, int y) {

    }

    public boolean isChordMoveAble() {
        return Toucheable_chord;
    }
    /**
     * When true, touch-down selects symbols and dragging changes pitch instead of scrolling.
     */
    public void setChordMoveAble(boolean Toucheable_chord)
    {
        this.Toucheable_chord = Toucheable_chord;
    }

}
