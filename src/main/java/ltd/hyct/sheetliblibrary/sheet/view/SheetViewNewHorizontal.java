/*
 * Lays out the symbols of a sheet music question as a column of staffs and draws them for
 * horizontal scrolling. The view also lets the user tap a chord, rest or ThreeLinkSymbol to select
 * it. setSheetmusicqustion splits the symbol list into measures, groups measures into staffs
 * through getEnd, and hands the staffs to setStaffs, which prepares chords and beams. onMeasure
 * and SizeChanged work out the sheet size and zoom. onDraw paints the staffs into an offscreen
 * bitmap at the current scroll and zoom, then copies it to the screen. Touches go to
 * ScrollAnimation, which calls back scrollUpdate to move scrollX; with chord touch enabled, a
 * press instead selects the symbol under the finger and tells the listener.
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
 * The view passes itself to ScrollAnimation in init, so that object reports drags through
 * scrollUpdate and taps through scrollTapped.
 */
public class SheetViewNewHorizontal extends View implements ScrollAnimationListener{


    /**
     * CreateStaffsForTrackFromXml clears and refills this list, and setStaffs replaces it. Staffs
     * are stacked top to bottom in list order, and both drawing and hit testing add up their
     * heights in that order.
     */
    public ArrayList<Staff> staffs = new ArrayList<Staff>();// A list
    // of
    // staffs

    /**
     * Notified when the selection changes or the sheet music is clicked
     */
    private SheetViewNewNoteSelectChangeListener selectChangeListener;

    /**
     * Created lazily by onDraw and replaced by createBufferCanvas; every method that clears
     * bufferCanvas relies on the next onDraw repainting the whole bitmap.
     */
    private Bitmap bufferBitmap;          /* The bitmap to draw on */
    private Canvas bufferCanvas;          /* The canvas for drawing on the bitmap */
    /**
     * The scroll offset the bitmap was last painted at; drawToBuffer sets it equal to scrollX and
     * scrollY on every call.
     */
    private int    bufferX, bufferY;      /* The current scrolling position. */
    /**
     * Scroll offsets in zoomed screen pixels, so onTouchEvent divides scroll plus touch position
     * by zoom to get sheet coordinates; only scrollUpdate and recordPlayScrollTo change scrollX,
     * and nothing shown changes scrollY.
     */
    private int    scrollX, scrollY;      /* The current scrolling position. */
    /**
     * Recomputed by SizeChanged from the view height in horizontal mode and kept within 0.9 to
     * 1.1.
     */
    private float zoom = 1.0f;           /* The zoom level */
    private int[]  NoteColors;            /* Colors for drawing notes */

    /**
     * Filled in by SizeChanged; createBufferCanvas uses viewwidth as the bitmap width, so it must
     * be positive before the first draw.
     */
    private int    viewwidth,viewheight;   /* Required for scrolling */
    /**
     * Total sheet size from calculateSize: the widest staff plus 2, and the sum of staff heights
     * plus 4.
     */
    private int    sheetwidth, sheetheight;

    private int    shade1,shade2;
    private int    numtracks;
    private boolean surfaceReady;
    /** Whether to scroll vertically */
    private boolean scrollVert;
    /** Shows the letters to the notes */
    private int showNoteLetters;
    /** This object is used to detect user gestures (fling, scrolling, zooming) */
    private ScrollAnimation scrollAnimation;
    /** The midi player */
    private MidiPlayer player;

    /** Paint object - reuse for efficiency */
    private Paint paint;

    private String filename;

    TimeSignature timesignature;

    boolean IsFromXml;
    private KeySignature mainkey;

    private SheetMusicQuestion sheetmusicqustion;

    /** Smallest scale a measure is shrunk to */
    double minscale = 0.8;

    public SheetMusicQuestion getSheetmusicqustion() {
        return sheetmusicqustion;
    }

    public void setSheetmusicqustion(SheetMusicQuestion sheetmusicqustion) {

        this.sheetmusicqustion = sheetmusicqustion;
        CreateStaffsForTrackFromXml(sheetmusicqustion.getSymbols(), sheetmusicqustion.getKeysignature(), 0, 1);
        this.setStaffs(staffs, sheetmusicqustion.getTimesignature(), true);
    }

    /**
     * Adds the heights of at most the first two staffs, so three staffs of 120 each give 240; with
     * no staffs the result is 0.
     */
    public int GetMinHeight(){
        int height=0;
        for (int i = 0; i < staffs.size() && i <= 1; i++) {
            height += staffs.get(i).getHeight();
        }
        return height;
    }

    /**
     * Return the bitmap
     */
    public Bitmap GetBidmap(){
        return bufferBitmap;
    }


    private MusicSymbol SelectedSymbol;

    public void setSelectChangeListener(SheetViewNewNoteSelectChangeListener listener){

        this.selectChangeListener=listener;
    }

    /**
     * Screen width and screen height
     */
    private int screenwidth,screenheight;

    /**
     * The preferred height of the player
     */
    private int playerHeight ;

    private MidiOptions option;
    /**
     * @param source  Data source
     */
    public  SheetViewNewHorizontal(Context context, MidiOptions source, SheetMusicQuestion symbols){
        super(context);
        // The context is cast to Activity, so this view can only be built from an Activity. The
        // staffs are not built here; setSheetmusicqustion or setStaffs must run before the first
        // draw, because horizontal mode sizes the bitmap from the first staff.
        activity=(Activity) context;
        screenwidth=activity.getWindowManager().getDefaultDisplay().getWidth();
        screenheight=activity.getWindowManager().getDefaultDisplay().getHeight();
        playerHeight =MidiPlayer.getPreferredSize(screenwidth, screenheight).y;
        option=source;
        sheetmusicqustion=symbols;
        this.init();
    }

    private boolean Toucheable_chord=false; /* Whether chords can be selected by touch */


    /**
     * Checks only the last note in the chord's note list, moves it by step through Addnotenumber,
     * and keeps its number between 1 and 125. For example, a number of 120 with step 7 gives 127,
     * so a toast appears and the note is left unchanged. The single Toast is reused so repeated
     * presses update its text instead of stacking.
     */
    private void AddChordVar(ChordSymbol chordsym,int step){
        MidiNote midiNote = chordsym.getNotes().get(chordsym.getNotes().size()-1);
        if(midiNote.getNumber()+step>125){
            if (toast == null)
                toast = Toast.makeText(getContext(), "音高已经是最高！", Toast.LENGTH_SHORT);
            toast.setText("音高已经是最高！");
            toast.show();
        }else if(midiNote.getNumber()+step<=0){
            if (toast == null)
                toast = Toast.makeText(getContext(), "音高已经是最低！", Toast.LENGTH_SHORT);
            toast.setText("音高已经是最低！");
            toast.show();
        }else{
            chordsym.Addnotenumber(step,chordsym.getNotes().size()-1);
        }
    }


    Toast toast;

    // Finger click on the sheet music chord shade
    private void shadenote(int x,int y){
        // x and y are sheet coordinates before zoom. The selection is cleared first, so a tap that
        // hits no chord, rest or ThreeLinkSymbol leaves nothing selected.
        this.setSelectedSymbol(null,0);
        int staffheight = 0;
        int staffheighttop=0;
        int xpos;
        int j;
        // Adds up the symbol counts of earlier staffs so the reported index counts across all
        // staffs; the third symbol of the second staff, after a first staff of 10 symbols, gets
        // index 2 + 10 = 12.
        int allindex=0;//Index calculation each note
        for (Staff staff : staffs) {
            /*
             * Select the symbol whose staff and x range contain the point,
             * deselect all others.
             */
             staffheight+= staff.getHeight();
             // Symbols are laid out left to right after the clef, key and time signatures, so each
             // symbol's x range starts where the previous one ends.
             xpos = staff.headWidth();
             for(j=0; j < staff.GetSymbols().size(); j++){
                 // All bounds are strict, so a tap exactly on a staff or symbol edge selects
                 // nothing there. Because x ranges follow each other along a staff, at most one
                 // symbol per staff can match.
                 if(y>staffheighttop && y<staffheight && x>xpos && x<xpos + staff.GetSymbols().get(j).getWidth()){
                     //Click to find the chords
                     if(staff.GetSymbols().get(j) instanceof ChordSymbol){
                         (( ChordSymbol)staff.GetSymbols().get(j)).setSelected(true);
                         this.setSelectedSymbol(staff.GetSymbols().get(j),j+allindex);
                     }else if(staff.GetSymbols().get(j) instanceof RestSymbol){
                         ((RestSymbol)staff.GetSymbols().get(j)).setSelected(true);
                         this.setSelectedSymbol(staff.GetSymbols().get(j),j+allindex);
                     }else if(staff.GetSymbols().get(j) instanceof ThreeLinkSymbol){
                         ((ThreeLinkSymbol)staff.GetSymbols().get(j)).setSelected(true);
                         this.setSelectedSymbol(staff.GetSymbols().get(j),j+allindex);
                     }
                 }else{
                     if(staff.GetSymbols().get(j) instanceof ChordSymbol){
                         ((ChordSymbol)staff.GetSymbols().get(j)).setSelected(false);
                     }else if(staff.GetSymbols().get(j) instanceof RestSymbol){
                         ((RestSymbol)staff.GetSymbols().get(j)).setSelected(false);
                     }else if(staff.GetSymbols().get(j) instanceof ThreeLinkSymbol){
                         ((ThreeLinkSymbol)staff.GetSymbols().get(j)).setSelected(false);
                     }
                 }
                 xpos += staff.GetSymbols().get(j).getWidth();
           }
            // Must run after the inner loop so the offset counts the whole staff before the next
            // one starts.
            allindex+=staff.GetSymbols().size();
            staffheighttop = staffheight;
        }

        //refresh ui
        if(bufferCanvas!=null) {
            // The buffer is wiped so the next onDraw repaints the new highlight states.
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    float starty;
    /**
     * While chord touch is on and a symbol is selected, the event skips ScrollAnimation, so the
     * sheet cannot be dragged during editing. Any action other than down, move and up returns
     * false without restoring the parent's touch interception.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        /**
         * Let the scroll animation handle the event unless a chord is being edited.
         */
        boolean result;
        if(this.getSelectedSymbol()==null){
            result=scrollAnimation.onTouchEvent(event);
        }else if(!Toucheable_chord) {
                result=scrollAnimation.onTouchEvent(event);
         } else {
            result=true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hasMoved=false;//Reset on each press
                //Keep the parent from intercepting the touch events
                getParent().requestDisallowInterceptTouchEvent(true);
                if(player!=null){
                    // While the player reports state 2, a press stops any fling still running.
                    if(player.getplaystate()== 2){
                        scrollAnimation.stopMotion();//Stop the scrolling motion
                    }
                }
                starty=event.getY();
                if(Toucheable_chord){
                    //Select the symbol under the finger
                    int xpos = (int) ((scrollX + event.getX()) / zoom);
                    int ypos = (int) ((scrollY + event.getY()) / zoom);
                    shadenote(xpos, ypos);
                    if(selectChangeListener!=null){
                        selectChangeListener.onSelectChange();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // hasMoved is set by scrollUpdate during the drag, so only a press without a
                // sideways scroll above 5 pixels counts as a click; in chord touch mode the press
                // already reported a selection instead.
                if(!hasMoved){
                    if(!Toucheable_chord){
                        if(selectChangeListener!=null){
                            selectChangeListener.onSheetViewClick();
                        }
                    }
                }
                //Let the parent intercept touch events again
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                return false;
        }
        return result;
    }


    /**
     * Measures the view, using the screen size for unspecified dimensions
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These locals shadow the fields of the same name; the fields are only set through
        // SizeChanged.
        int viewwidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewheight = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified dimension, with size 0, falls back to the screen size taken in the
        // constructor.
        if(viewwidth==0 && viewheight==0){
            setMeasuredDimension(screenwidth, screenheight);
        }else if(viewwidth==0){
            setMeasuredDimension(screenwidth, viewheight);
        }else if(viewheight==0){
        setMeasuredDimension(viewwidth, screenheight);
        }else{
            setMeasuredDimension(viewwidth, viewheight);
        }
        // SizeChanged runs only when both spec sizes are nonzero, so a zero dimension leaves the
        // zoom and sheet size unchanged.
        if(viewwidth!=0 && viewheight!=0){
            SizeChanged(viewwidth, viewheight, 0, 0);
        }
    }

    /**
     * calculateSize must run first because the horizontal zoom divides by sheetheight, which is at
     * least 4, so it is never zero.
     */
    protected void SizeChanged(int w,int h,int oldw,int oldh) {
        viewwidth = w;
        viewheight = h;

        calculateSize();
        if (scrollVert == true) {
            float newzoom = (float) (((double) (w-2)) * 1 / SheetMusicKey.PageWidth);
            zoom = newzoom;
        }
        else {
            // The zoom fits the view height plus the player height to the sheet height; h 400,
            // player 100 and sheet 600 give 0.83, which is raised to 0.9.
            float newzoom = (float) (((double) (h+playerHeight))*1 / sheetheight);
            zoom = newzoom;

            if(zoom < 0.9)
            	zoom = 0.9f;

            if(zoom> 1.1)
            	zoom = 1.1f;

        }

    }


    /**
     * With an empty list the sheet size stays at the 2 by 4 padding.
     */
    private void calculateSize() {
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

    public float getzoom() {
        return zoom;
    }

    /**
     * Must run before any touch event, since onTouchEvent uses scrollAnimation unconditionally;
     * scrollVert is set to false before ScrollAnimation is built so the animation is created in
     * horizontal mode.
     */
    public void init() {
        paint = new Paint();
        paint.setTextSize((float) 12);

        Typeface font = Typeface.create(paint.getTypeface(),Typeface.NORMAL);
        paint.setTypeface(font);

        paint.setColor(Color.BLACK);
        scrollVert = false;
        showNoteLetters = 1;
        scrollAnimation=new ScrollAnimation(this,scrollVert);
    }

    /**
     * @param staffs     The staffs to draw.
     * @param time       The time signature of the measures.
     * @param fromXml    Whether the staffs come from xml
     */
    public void setStaffs(ArrayList<Staff> staffs, TimeSignature time, boolean fromXml) {
        // The sheet size and zoom are not recomputed here; they change only on the next
        // SizeChanged.
        this.staffs = staffs;

        timesignature = time;
        IsFromXml = fromXml;

        ArrayList<ArrayList<MusicSymbol>> trackList = new ArrayList<>();
        for (Staff staff : this.staffs) {
            // Heights are computed before anything reads them, including calculateSize, the
            // drawing loop and createBufferCanvas.
            staff.CalculateHeight();
            trackList.add(staff.GetSymbols());
        }

        //Mark the last staff
        if (staffs.size() > 0) {
            staffs.get(staffs.size() - 1).setIsLast(true);
        }

        //Initialize each chord symbol
        for (int i = 0; i < trackList.size(); i++) {
            for (int s = 0; s < trackList.get(i).size(); s++) {
                MusicSymbol symbol = trackList.get(i).get(s);
                if (symbol instanceof ChordSymbol) {
                    ((ChordSymbol) symbol).init();
                }
            }
        }
        if (staffs.size() > 1) {
            System.out.println("stafs");
        }

        // Beams are grouped after every chord has run init, across all staffs in one call, using
        // the time signature.
        ChordSymbol.CreatBeamChordAuto(trackList, time);//Compiling beams group

        //Clear the buffer
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        //Inform parent view redraw
        invalidate();
    }

/**
 * Redraw the view from the buffer bitmap.
 */
    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is created on the first draw, once onMeasure has supplied viewwidth.
        if (bufferBitmap == null)
            createBufferCanvas();

        drawToBuffer(scrollX, scrollY);
        canvas.drawColor(Color.TRANSPARENT);

        // drawToBuffer has just set bufferX and bufferY equal to scrollX and scrollY, so both
        // translations are zero and the bitmap lands at the view origin; the second translate
        // undoes the first.
        canvas.translate(-(scrollX-bufferX), -(scrollY-bufferY));
        canvas.drawBitmap(bufferBitmap, 0, 0, null);
        canvas.translate(scrollX-bufferX, scrollY-bufferY);

        super.onDraw(canvas);
    }

    /**
     * Create the canvas,and bitmap to use for double-buffering
     */
    void createBufferCanvas() {
        // Recycles any earlier bitmap before allocating a new one. In horizontal mode the height
        // is the first staff's height plus 50, which needs at least one staff and a positive
        // viewwidth.
        if (bufferBitmap != null) {
            bufferCanvas = null;
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int screenwidth = wm.getDefaultDisplay().getWidth();
        int screenheight = wm.getDefaultDisplay().getHeight();

        if (scrollVert) {
            // Vertical mode falls back to the full screen width and half the screen height when
            // the view has not been measured.
            if (viewwidth <= 0)
                viewwidth = screenwidth;
            if (viewheight <= 0)
                viewheight = screenheight / 2;
            bufferBitmap = Bitmap.createBitmap(viewwidth, viewheight,
                    Bitmap.Config.ARGB_4444);
        } else {
            bufferBitmap = Bitmap.createBitmap(viewwidth,
                    staffs.get(0).getHeight() + 50, Bitmap.Config.ARGB_4444);
        }
        bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.drawColor(Color.TRANSPARENT);
    }
    /**
     * Draw the visible portion of the sheet music to the bitmap.  The bitmap
     * can then be drawn to the canvas.
     * @param scrollx  The x pixel offset to scroll to.
     * @param scrolly  The y pixel offset to scroll to.
     */
    private void drawToBuffer(int scrollx, int scrolly) {
        // The canvas is moved left by the scroll and then scaled, so a sheet point p lands at zoom
        // times p minus scroll in the bitmap.
        if (staffs == null) {
            return;
        }
        bufferX = scrollx;
        bufferY = scrolly;

        bufferCanvas.translate(-scrollx, -scrolly);

        // The visible window in sheet coordinates: scroll 220, bitmap width 500 and zoom 1.1 give
        // left 200 and right 654.
        Rect clip = new Rect(bufferX, bufferY,bufferX+bufferBitmap.getWidth(),bufferY+bufferBitmap.getHeight());
        clip.left=(int) (clip.left/zoom);
        clip.top=(int) (clip.top/zoom);
        clip.right=(int) (clip.right/zoom);
        clip.bottom=(int) (clip.bottom/zoom);

        bufferCanvas.scale(zoom, zoom);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        bufferCanvas.drawRect(clip.left, clip.top, clip.right, clip.bottom,paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);

        int ypos = 0;

        for(Staff staff:staffs){
            // Only staffs that overlap the window vertically are drawn; ypos still advances for
            // skipped staffs so later staffs keep their offsets.
            if ((ypos+staff.getHeight() >= clip.top) &&
                    (ypos <= clip.bottom) ) {
                bufferCanvas.translate(0, ypos);
                staff.Draw(bufferCanvas,clip,paint);
                bufferCanvas.translate(0, -ypos);
            }
            ypos += staff.getHeight();
        }

        // The transforms are undone in reverse order so the canvas matrix is back to identity for
        // the next call.
        bufferCanvas.scale(1.0f/zoom, 1.0f/zoom);

        bufferCanvas.translate(bufferX, bufferY);//bring it back.
    }

    /**
     * Expects the clef at index 0 and the time signature at index 1. Builds one measure per
     * BarSymbol, then packs measures into staffs and stretches them across the page width.
     */
    private void CreateStaffsForTrackFromXml(ArrayList<MusicSymbol> symbols, KeySignature key, int track, int totaltracks){
        // Page width less the time signature, key signature and a 40 pixel margin; it is passed to
        // getEnd, whose fit checks use a fixed 9999 instead.
        int allblocklength = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - SheetMusicKey.KeySignatureWidth(key) - 40;   //Available width of a staff line.
        staffs.clear();
        Measure measure = null;
        ArrayList<Measure> measures = new ArrayList<Measure>();
        measure = new Measure();
        measures.add(measure);
        // A bar closes its measure and stays in it; any later TimeSigSymbol is dropped. For
        // example, clef, time, n1, n2, bar, n3, bar gives measures {n1 n2 bar}, {n3 bar} and an
        // empty one.
        for(int i=2;i<symbols.size();i++){//Skip the clef and time signature.
            if(symbols.get(i) instanceof TimeSigSymbol){
                continue;
            }
            measure.getSymbols().add(symbols.get(i));
            if(symbols.get(i) instanceof BarSymbol){
                measure=new Measure();
                measures.add(measure);
            }
        }//for
        // The empty measure opened after the final bar is removed, but one measure is always kept.
        if(measures.size()>1 && measures.get(measures.size()-1).getSymbols().size()==0){//Remove the trailing empty measure.
            measures.remove(measures.size()-1);
        }

        //Set up the original measure configuration;
        for(int i=0;i<measures.size();i++){
            measures.get(i).setSymbolScale(1);
            measures.get(i).setMeasurenum(i+1);
        }

        ArrayList<Measure> measures_staff=new ArrayList<Measure>();
        int mstart = 0;
        Staff staff=null;
        // getEnd never returns its start index, so mstart moves forward at least one measure each
        // pass and the loop ends. If the first measure is empty, no staff is built here.
        while (mstart < measures.size() && measures.get(0).getSymbols().size()>0) {
            // Get the measures for each staff
            int mend = getEnd(mstart, mstart, measures,
                    0, 1.0, key, allblocklength, symbols) - 1;

            // Created the staff
            ArrayList<MusicSymbol> symbolstemp = new ArrayList<MusicSymbol> ();
            for (int i = mstart; i <= mend; i++) {
                if(measures.get(i).getSymbols().size()>0){
                    symbolstemp.addAll(measures.get(i).getSymbols());
                    measures_staff.add(measures.get(i));
                }
            }
            staff = new Staff(symbolstemp, key, option, track, totaltracks,(ClefSymbol)symbols.get(0));
            staff.setMeasures(measures_staff);
            staffs.add(staff);
            mstart = mend+1;
            measures_staff=new ArrayList<Measure>();
        }//while
        //With only the clef and time signature, build one staff from them
        if(symbols.size()==2 && measures.size()==1){
            staff = new Staff(symbols, key, option, track, totaltracks,(ClefSymbol)symbols.get(0));
            staff.setMeasures(measures_staff);
            staffs.add(staff);
        }

        //Stretch the measures of every staff but the last to the available width
        int staff_width;
        int temmidwith;
        // The first staff's width also subtracts the clef width; later staffs subtract only the
        // time signature. With page 1000, time 60 and clef 40, the first staff gets 900, and 750
        // pixels of measures there are scaled by 1.2.
        for(int i=0;i<staffs.size();i++){
            if(i>0){
                temmidwith=SheetMusicKey.PageWidth;
                temmidwith-=symbols.get(1).getWidth();
                staff_width=temmidwith;
            }
            else{
                temmidwith=SheetMusicKey.PageWidth;
                temmidwith-=symbols.get(1).getWidth();
                temmidwith-=symbols.get(0).getWidth();
                staff_width=temmidwith;
            }
            // The last staff keeps its natural width.
            if(i<staffs.size()-1)
                if(staffs.get(i).getMeasures().size()>=1)
            staffs.get(i).setAllSymbolsScalse(staff_width*1.0/staffs.get(i).getAllMeasureWidth());
            //The bar of the last measure of a staff is not drawn
            if(staffs.get(i).getMeasures().size()>0)
            staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size()-1).setDrawBarSymbol(false);
        }//for
        //Set the time signature on the first staff
        if(staffs.size()>0)
        staffs.get(0).setTimesymbol((TimeSigSymbol)symbols.get(1));
    }

    /**
     * Returns the index one past the last measure that fits on a staff starting at start, using
     * currentWidth as the running width.
     */
    private int getEnd(int start, int mend, ArrayList<Measure> measure,
                       int currentWidth, double newfactor, KeySignature key,
                       int allwidth, ArrayList<MusicSymbol> symbols) {

        int i;
        for (i = mend; i < measure.size(); i++) {
            if (i > start) {
                if (measure.get(i).getWidth() + currentWidth > 9999) {
                    // Once the scale has already reached minscale, the overflowing measure is set
                    // to scale 2.0 and starts the next staff.
                    if (newfactor <= minscale) {
                        measure.get(i).setSymbolScale(2.0);
                        return i;
                    }
                    // Shrink the measures of this staff until the new one fits
                    double factor = newfactor;
                    while (factor > minscale && measure.get(i).getWidth() + currentWidth > 9999) {
                        // Shrinking goes down in steps of 0.8 but stops before reaching minscale;
                        // from a factor of 1.0 the next factor of 0.8 is not above minscale 0.8,
                        // so the loop exits without rescaling.
                        double nextfactor = 0.8 * factor;
                        if (!(nextfactor > minscale)) {
                            break;
                        }
                        int width = SheetMusicKey.KeySignatureWidth(key);
                        for (int j = start; j <= i; j++) {
                            measure.get(j).setSymbolScale(nextfactor);
                            width += measure.get(j).getWidth();
                        }
                        currentWidth = width - measure.get(i).getWidth();
                        factor = nextfactor;
                    }
                    // Earlier measures are restored to the scale they had on entry, and the
                    // measure that did not fit starts the next staff at scale 1.0.
                    if (measure.get(i).getWidth() + currentWidth > 9999) {
                        // Still too wide: restore the scale and start a new staff here
                        for (int j = start; j < i; j++) {
                            measure.get(j).setSymbolScale(newfactor);
                        }
                        measure.get(i).setSymbolScale(1.0);
                        return i;
                    }
                    newfactor = factor;
                }
            } else {
                // There is atleast one measure per staff
                if (measure.get(i).getWidth() > 9999-symbols.get(0).getWidth()-9) {
                    int keywidth=0;
                    if(start>0){
                    keywidth=keywidth+SheetMusicKey.PageWidth;
                    keywidth=keywidth-symbols.get(0).getWidth();
                    keywidth=keywidth-9;
                    }
                    else{
                      keywidth=keywidth+SheetMusicKey.PageWidth;
                      keywidth=keywidth-symbols.get(0).getWidth();
                      keywidth=keywidth-symbols.get(1).getWidth();
                      keywidth=keywidth-9;
                    }
                    while(true){
                        if(measure.get(i).getWidth()<=keywidth)	break;
                           // Each pass scales toward 50 pixels under the limit; with a limit of
                           // 900 and a width of 1200 the scale is multiplied by 850/1200, about
                           // 0.71.
                           measure.get(i).setSymbolScale(measure.get(i).getSymbolScale()*((keywidth-50)*1.0/(measure.get(i).getWidth())));
                    }
                    return i+1;
                }
            }
            currentWidth=currentWidth+measure.get(i).getWidth();
        }//for
        return i;
    }


    public boolean isChordMoveAble() {
        return Toucheable_chord;
    }

    public void setChordMoveAble(boolean toucheable_chord) {
        Toucheable_chord = toucheable_chord;
    }

    public MusicSymbol getSelectedSymbol() {
        return SelectedSymbol;
    }

    public int getSelectedSymbolIndex(){

        return this.selectIndex;
    }

    int selectIndex;
    /**
     * Only stores the symbol and index; the symbols' own selected flags are changed by shadenote.
     */
    public void setSelectedSymbol(MusicSymbol selectedSymbol,int index) {
        SelectedSymbol = selectedSymbol;
        selectIndex=index;
    }

    @Override
    public void scrollTapped(int x, int y) {

    }

    @Override
    public void scrollUpdate(int distanceX,int distanceY) {
        if(bufferCanvas!=null){
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        //Decide whether this is a scroll
        if(distanceX>5||distanceX<-5){
            hasMoved=true;
            if(getParent()!=null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }else{
            if(getParent()!=null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // A step is dropped when it would take scrollX to -100 or below, so the sheet can be
        // pulled at most 99 pixels past its left edge. For example, from 0 a step of -80 is
        // applied but a step of -120 is ignored; there is no right-hand limit.
        if(scrollX+distanceX>-100){
            scrollX=scrollX+distanceX;
            checkScrollBounds();
            invalidate();
        }

    }

    /**
     * Clamps only the vertical offset, at 0.
     */
    private void checkScrollBounds() {
        if (scrollY < 0)
            scrollY = 0;
    }

    /**
     * Reset on each press and set during the drag by scrollUpdate; ACTION_UP reads it to tell a
     * click from a scroll.
     */
    boolean hasMoved=false;//Whether the view scrolled since the last press

    Activity activity;

    /**
     * Scroll to the given x position and redraw.
     * @param scrollX
     */
    public void recordPlayScrollTo(int scrollX){
        // Has no effect until onDraw has created the buffer, so a call made before the first draw
        // leaves the scroll position unchanged.
        if(bufferCanvas!=null){
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.scrollX=scrollX;
            invalidate();
        }
    }

}
