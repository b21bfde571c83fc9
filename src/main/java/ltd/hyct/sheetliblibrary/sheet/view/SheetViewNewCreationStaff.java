/*
 * Lays out the symbols of a SheetMusicQuestion as stacked staff lines that fit a line width, and
 * draws them scaled by a zoom factor through an off-screen bitmap. setSheetmusicqustion splits the
 * symbols into measures and packs them into lines with getEnd. It then stretches every line except
 * the last. setStaffs recomputes heights, re-initialises chords and re-beams them before
 * invalidating. onMeasure fixes the view size and zoom, and onDraw draws the staffs that cross the
 * visible area into the buffer and copies it onto the canvas. When chord moving is enabled, a
 * touch selects the symbol under the finger and vertical drags step the pitch of the selected
 * chord, re-running setStaffs after each step.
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

public class SheetViewNewCreationStaff extends View {
    /**
     * Staff lines in top-to-bottom order; drawing, hit-testing and the height sums all stack them
     * by index, and CreateStaffsForTrackFromXml clears and refills this same list.
     */
    private ArrayList<Staff> staffs = new ArrayList<>();
    /**
     * Only stored here and handed back to setStaffs when a drag rebuilds the staffs.
     */
    boolean IsFromXml;
    private int numtracks; /* Number of tracks */
    private int[] NoteColors;
    /* If chords can be selected and moved or not */
    private boolean Toucheable_chord = false;
    /**
     * Line width used for layout; 0 means SheetMusicKey.PageWidth is used instead, both for
     * fitting measures and for the vertical-scroll zoom.
     */
    int totalWidth = 0;
    /* The minimum scale a measure may be shrunk to while fitting a line */
    double minscale = 0.80;
    /* Scroll vertically instead of horizontally */
    private boolean scrollVert;
    /*Page height*/
    private int sheetheight;
    /*Page width*/
    private int sheetwidth;
    /*Page zoom ratio*/
    private float zoom = 1.0f;

    /**
     * Sheet offset of the buffer's top-left corner; onDraw passes these back into drawToBuffer and
     * nothing in this class assigns another value, so they stay 0.
     */
    private int bufferX;
    private int bufferY;
    /**
     * ARGB_4444 bitmap sized to the view and created lazily by onDraw; bufferCanvas draws into it,
     * and createBufferCanvas replaces both together.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    private Paint paint;

    /**
     * Last measured view size, set by SizeChanged; it stays 0 until both measure specs are
     * non-zero, which createBufferCanvas covers with screen-based fallbacks.
     */
    private int viewwidth;
    private int viewheight;
    private int screenwidth;
    private int screenheight;
    private boolean surfaceReady;
    private String filename;
    /* Main key*/
    private KeySignature mainkey;
    /**
     * Preferred MidiPlayer height for this screen, added to the view height when computing the
     * horizontal-mode zoom.
     */
    private int playerHeight;

    private int shade1;
    private int shade2;
    private MidiPlayer player;
    TimeSignature timesignature;
    private MidiOptions option;
    private int showNoteLetters;
    /* The currently selected symbol */
    private MusicSymbol SelectedSymbol;
    /**
     * Index of the selected symbol counted across all staffs: its position in its own staff plus
     * the symbol counts of every staff above it.
     */
    int selectIndex;
    private SheetMusicQuestion sheetmusicqustion;
    private SheetViewNewNoteSelectChangeListener selectChangeListener;


    public void setSelectChangeListener(SheetViewNewNoteSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public SheetMusicQuestion getSheetmusicqustion() {
        return sheetmusicqustion;
    }

    public void setSheetmusicqustion(SheetMusicQuestion sheetmusicqustion) {
        this.sheetmusicqustion = sheetmusicqustion;
        // The staffs are built from the question's symbols. Index 0 must be a ClefSymbol and index
        // 1 the time signature, with track 0 of 1 track in total.
        CreateStaffsForTrackFromXml(sheetmusicqustion.getSymbols(), sheetmusicqustion.getKeysignature(), 0,1);
        // setStaffs then beams the freshly built staffs with the question's time signature and
        // redraws.
        setStaffs(staffs, sheetmusicqustion.getTimesignature(), true);
    }

    Activity activity;

    /**
     * The context must be an Activity because it is cast to read the display size, and the
     * question must be non-null because init reads its time signature. No staffs are built here:
     * init passes the still-empty list to setStaffs, so nothing is drawn until
     * setSheetmusicqustion runs.
     */
    public SheetViewNewCreationStaff(Context context, MidiOptions option, SheetMusicQuestion sheetmusicqustion,int totalWidth) {
        super(context);
        activity = (Activity)context;
        screenwidth =activity.getWindowManager().getDefaultDisplay().getWidth();
        screenheight=activity.getWindowManager().getDefaultDisplay().getHeight();
        playerHeight =  MidiPlayer.getPreferredSize(screenwidth, screenheight).y;
        this.option = option;
        this.sheetmusicqustion=sheetmusicqustion;
        this.totalWidth=totalWidth;
        init();
    }

    /**
     * Sums the heights of at most the first two staffs; heights 100, 120 and 110 give 220, and an
     * empty list gives 0.
     */
    public int GetMinHeight() {
        int minheight = 0;
        for (int i = 0; i < staffs.size(); i ++) {
            if (i <= 1)
                minheight += staffs.get(i).getHeight();
        }
        return minheight;
    }

    public Bitmap GetBidmap() {
        return bufferBitmap;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero size in either spec falls back to the screen dimension for the measured size.
        // SizeChanged runs only when both specs are non-zero, so otherwise zoom and
        // viewwidth/viewheight keep their old values.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (w == 0 && h == 0) {
            this.setMeasuredDimension(screenwidth, screenheight);
        } else if (w == 0) {
            this.setMeasuredDimension(screenwidth,h);
        }else if (h == 0) {
            this.setMeasuredDimension(w,screenheight);
        } else {
            this.setMeasuredDimension(w,h);
        }
        if (w != 0 && h != 0)
            SizeChanged(w, h, 0, 0);

    }

    protected void SizeChanged(int w, int h, int oldw, int oldh) {
        viewwidth = w;
        viewheight = h;
        calculateSize();
        if (scrollVert) {
            // Vertical mode fits the line width into the view minus a 2-pixel margin: a 1082-pixel
            // view with totalWidth 1080 gives zoom 1.0, and a 542-pixel view gives 0.5.
            double x = viewwidth - 2;
            x = x * 1.0;
            int effectiveSheetWidth = totalWidth == 0 ? SheetMusicKey.PageWidth : totalWidth;
            zoom = (float)(x / effectiveSheetWidth);
        }
        else {
            // Horizontal mode fits the sheet height into the view height plus the player height,
            // clamped to 0.9 through 1.1; a 500 view, 100 player and 500 sheet give 1.2, clamped
            // to 1.1.
            zoom = (float)((viewheight+playerHeight) * 1.0/ sheetheight) ;
            if (zoom < 0.9) {
                zoom = (float)0.9;
            }
            if (zoom > 1.1) {
                zoom = (float)1.1;
            }
        }
    }


    private void calculateSize() {
        // sheetwidth becomes the widest staff and sheetheight the summed staff heights, each plus
        // a margin, so an empty list yields 2 by 4.
        sheetwidth = 0;
        sheetheight = 0;
        if (staffs == null)
            return;
        for (Staff staff : staffs) {
            sheetwidth = Math.max(sheetwidth, staff.getWidth());
            sheetheight += staff.getHeight();
        }
        /* Add a small margin around the staffs. */
        sheetwidth += 2;
        sheetheight += 4;
    }

    public float getzoom() {
        return zoom;
    }

    public void init() {
        // Sets up the shared paint and turns on vertical scrolling, which no other method here
        // changes, then runs setStaffs on the current staffs list.
        paint = new Paint();
        paint.setTextSize(12.0f);
        Typeface font = Typeface.create(paint.getTypeface(), Typeface.NORMAL);
        paint.setTypeface(font);
        paint.setColor(Color.BLACK);
        showNoteLetters = 1;
        scrollVert = true;

        setStaffs(staffs, sheetmusicqustion.getTimesignature(), true);
    }


    /* Set the array of staffs to draw.
     * Recalculate all the symbol widths.
     */
    public void setStaffs(ArrayList<Staff> staffs, TimeSignature t, boolean isFromXml) {
        // The given list replaces the field, so passing this.staffs, as moveChord does, keeps the
        // same list. Each staff's height is recalculated and its symbol list collected for
        // beaming.
        this.staffs = staffs;
        this.timesignature = t;
        this.IsFromXml = isFromXml;
        ArrayList<ArrayList<MusicSymbol>> chords = new ArrayList<>();
        for (Staff staff : staffs) {
            staff.CalculateHeight();
            chords.add(staff.GetSymbols());
        }
        /* Mark the last staff */
        if (staffs.size() > 0)
            staffs.get(staffs.size() - 1).setIsLast(true);


        // Every ChordSymbol in every staff is re-initialised before CreatBeamChordAuto runs over
        // all staffs' symbol lists together with the time signature.
        for (int i=0;i<chords.size();i++) {
            for (int j = 0; j < chords.get(i).size(); j ++) {
                MusicSymbol sym = chords.get(i).get(j);
                if (sym instanceof ChordSymbol) {
                    ((ChordSymbol)sym).init();
                }
            }
        }
        if (staffs.size() > 1)
            System.out.println("stafs");
        /* Connect the chords together with beams. */


        ChordSymbol.CreatBeamChordAuto(chords,t);
        // CLEAR mode resets every buffer pixel to transparent so no earlier drawing remains;
        // before the first onDraw there is no buffer yet and only invalidate runs.
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*
         * The sheet music is drawn into an off-screen Bitmap that only
         * covers the visible area, which is then copied to the canvas.
         */

        /* Create the buffer Bitmap on first use */
        if (bufferBitmap == null) {
            createBufferCanvas();
        }

        // The buffer is redrawn on every onDraw, drawn at the buffer offset, and the translation
        // is undone so super.onDraw works in plain view coordinates.
        drawToBuffer(bufferX, bufferY);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.translate(bufferX, bufferY);
        canvas.drawBitmap(bufferBitmap, 0, 0, null);
        canvas.translate(-bufferX, -bufferY);

        super.onDraw(canvas);
    }

    void createBufferCanvas() {
        // Recycles any previous bitmap before a new one is allocated, so only one buffer is held
        // at a time.
        if (bufferBitmap != null) {
            bufferCanvas = null;
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenwidth = wm.getDefaultDisplay().getWidth();
        int screenheight = wm.getDefaultDisplay().getHeight();
        // Vertical mode sizes the buffer to the view, falling back to the screen width and half
        // the screen height before measuring. The horizontal branch has no fallback, needs a
        // positive measured size and allocates twice the view width.
        if (scrollVert) {
            if (viewwidth <= 0)
                viewwidth = screenwidth;
            if (viewheight <= 0)
                viewheight = screenheight / 2;
            bufferBitmap = Bitmap.createBitmap(viewwidth, viewheight,
                    Bitmap.Config.ARGB_4444);
        } else {
            bufferBitmap = Bitmap.createBitmap(viewwidth*2, viewheight,
                    Bitmap.Config.ARGB_4444);
        }
        bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.drawColor(Color.TRANSPARENT);
    }

    /* Draw the sheet music to the buffer Bitmap,
     * from the point (x,y) to (x+bufferWidth, y+bufferHeight).
     */
    private void drawToBuffer(int x, int y) {
        // With no staffs list nothing is drawn and the buffer is left as it is.
        if (staffs == null) {
            return;
        }

        bufferX = x;
        bufferY = y;
        // Transforms stack: translate to the buffer offset, then scale; the end undoes them in
        // reverse order, so the buffer canvas gets back its original matrix for the next call.
        bufferCanvas.translate(-bufferX, -bufferY);

        // The clip starts as the buffer's area in view pixels and is divided by zoom into sheet
        // units: with zoom 0.5, a 1000 by 800 buffer at (0,0) covers sheet area 0..2000 by
        // 0..1600.
        Rect clip = new Rect(bufferX, bufferY, bufferX + bufferBitmap.getWidth(),
                bufferY + bufferBitmap.getHeight());
        clip.left = (int) (clip.left / zoom);
        clip.top = (int) (clip.top / zoom);
        clip.right = (int) (clip.right / zoom);
        clip.bottom = (int) (clip.bottom / zoom);
        bufferCanvas.scale(zoom, zoom);
        /* Clear the visible area. */
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        bufferCanvas.drawRect(clip.left, clip.top, clip.right, clip.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);

        // ypos is the top of each staff in sheet units, since staffs are stacked without gaps.
        int ypos = 0;
        /* Draw the staffs. */
        for (Staff staff : staffs) {
            // A staff is drawn when its band from ypos to ypos plus its height overlaps the clip,
            // with the canvas shifted to the staff's top so Draw works in staff-local y.
            if (ypos + staff.getHeight() >= clip.top &&
                    ypos <= clip.bottom) {
                /* Draw only the staffs inside the visible area */
                bufferCanvas.translate(0, ypos);
                staff.Draw(bufferCanvas, clip, paint);
                bufferCanvas.translate(0, -ypos);
            }
            ypos += staff.getHeight();
        }
        /* Undo the scale and translation */
        bufferCanvas.scale(1/zoom, 1/zoom);
        bufferCanvas.translate(bufferX, bufferY);
    }



    /**
     * Rebuilds the staffs from scratch: splits the symbols into measures, packs measures into
     * lines with getEnd, builds one Staff per line and scales the lines to the width. symbols must
     * hold the clef at index 0 and the time signature at index 1, as the casts require.
     */
    private void CreateStaffsForTrackFromXml(ArrayList<MusicSymbol> symbols, KeySignature mainkey, int track, int totaltracks) {
        /* Symbols 0 and 1 are the clef and the time signature. */
        int staffwidth = 0;
        int width;
        if (totalWidth == 0) {
            staffwidth = SheetMusicKey.PageWidth - symbols.get(1).getWidth() - SheetMusicKey.KeySignatureWidth(mainkey)-40;
        } else {
            staffwidth = totalWidth - symbols.get(1).getWidth() - SheetMusicKey.KeySignatureWidth(mainkey)-40;
        }

        // The field list is cleared, so any previous layout is lost and setStaffs must run
        // afterwards to re-beam and redraw.
        staffs.clear();

        // Measures are cut at each BarSymbol, which stays as the last symbol of its measure, and
        // TimeSigSymbols after index 1 are dropped. For clef, time, A, B, bar, C, bar this yields
        // [A, B, bar], [C, bar] and a trailing empty measure.
        ArrayList<Measure> measures = new ArrayList<Measure>();
        Measure measure = new Measure();
        measures.add(measure);
        for (int i = 2; i < symbols.size(); i++) {
            if (!(symbols.get(i) instanceof TimeSigSymbol)) {
                measure.getSymbols().add(symbols.get(i));
                if (symbols.get(i) instanceof BarSymbol) {
                    measure = new Measure();
                    measures.add(measure);
                }
            }
        }
        // The trailing empty measure left by a final bar is removed, leaving two measures in the
        // example above; a lone empty measure is kept so the empty-staff case below can detect it.
        if (measures.size() > 1) {
            if (measures.get(measures.size()-1).getSymbols().size() == 0)
                measures.remove(measures.size()-1);
        }
        // Every measure starts at symbol scale 2.0 before fitting and is numbered from 1.
        for (int i =0;i<measures.size();i++)
        {
            measures.get(i).setSymbolScale(2.0);
            measures.get(i).setMeasurenum(i+1);
        }

        ArrayList<Measure> newmeasures = new ArrayList<Measure>();
        int measuremum = 0;
        // Each pass builds one line. getEnd returns at least measuremum + 1, so every pass
        // consumes one or more measures and the loop ends.
        while (measuremum < measures.size()) {
            // The check reads measures.get(0), not the current measure; it is empty only when
            // nothing after the clef and time signature was kept, and then no line is built.
            Measure firstmeasure = measures.get(0);
            if (firstmeasure.getSymbols().size() == 0)
                break;
            // getEnd returns one past the last measure that fits, so the decrement makes
            // endmeasure inclusive; a return of 4 from measuremum 0 puts measures 0 to 3 on this
            // line.
            int endmeasure = getEnd(measuremum, measuremum, measures, 0, 1.0, mainkey, staffwidth, symbols);
            endmeasure --;
            ArrayList<MusicSymbol> createchord = new ArrayList<MusicSymbol>();
            // Empty measures are skipped; the line's symbols are its measures' symbols
            // concatenated in order.
            for (int i = measuremum; i<= endmeasure; i++) {
                if (measures.get(i).getSymbols().size() > 0) {
                    createchord.addAll(measures.get(i).getSymbols());
                    newmeasures.add(measures.get(i));
                }
            }
            // Every Staff gets the same clef object and key signature; newmeasures is handed over
            // and replaced with a fresh list after the line.
            Staff staff = new Staff(createchord, mainkey, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setWidth(totalWidth);
            staff.setMeasures(newmeasures);
            staffs.add(staff);
            measuremum = endmeasure+1;
            newmeasures= new ArrayList<Measure>();
        }
        // newmeasures is still the empty list here, so this staff has no measures and the scaling
        // and bar steps below skip it.
        if (symbols.size() == 2 && measures.size() == 1) {
			/* Only the clef and the time signature: an empty staff. */
            Staff staff = new Staff(symbols, mainkey, option, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setWidth(totalWidth);
            staff.setMeasures(newmeasures);
            staffs.add(staff);
        }

        int mWidth;
        // Target width: the first line loses both the time signature and clef widths, and later
        // lines lose only the time signature width.
        for (int i = 0; i < staffs.size(); i++) {
            if (i > 0) {
                mWidth = totalWidth == 0 ? SheetMusicKey.PageWidth : totalWidth;
                width = mWidth - symbols.get(1).getWidth();
            }else {
                mWidth = (totalWidth == 0 ? SheetMusicKey.PageWidth : totalWidth) - symbols.get(1).getWidth();
                width = mWidth - symbols.get(0).getWidth();
            }
            /* Stretch every staff except the last one to the full width */
            if (i < staffs.size()-1) {
                if (staffs.get(i).getMeasures().size() >= 1) {
                    // The scale is the target width over the line's current measure width; 1000
                    // over 800 gives 1.25. The last line keeps its fitted scale.
                    double scale = width;
                    double allmeas = staffs.get(i).getAllMeasureWidth();
                    scale = scale * 1.0/allmeas;
                    staffs.get(i).setAllSymbolsScalse(scale);
                }
            }

            // Bar drawing is turned off for the final measure of each line.
            if (staffs.get(i).getMeasures().size() > 0)
                staffs.get(i).getMeasures().get(staffs.get(i).getMeasures().size()-1).setDrawBarSymbol(false);
        }

        // Only the first staff receives the time signature symbol.
        if (staffs.size() > 0)
            staffs.get(0).setTimesymbol((TimeSigSymbol)symbols.get(1));
    }

    /*start end 第几小节*/
    private int getEnd(int start,int end,ArrayList<Measure>measures,int staffwidth,double scale,KeySignature mainkey,int maxwidth,ArrayList<MusicSymbol> symbols) {
        // Scans from end and returns the index of the measure that starts the next line, or
        // measures.size() when all the rest fit. staffwidth is the width already used on this line
        // and scale its current shrink factor; the caller passes 0 and 1.0. The usable width is
        // the line width less 40, and less the time signature width on the first line.
        int width;
        if (start > 0) {
            width = totalWidth==0?SheetMusicKey.PageWidth:totalWidth;
        }else {
            width = (totalWidth==0?SheetMusicKey.PageWidth:totalWidth)-symbols.get(1).getWidth();
        }
        width = width-40;
        int i;
        for (i = end; i < measures.size();i++) {
            // Only measures after the first on the line can overflow it. A scale at or below
            // minscale puts measure i back to scale 2.0 and starts the next line with it.
            if (i > start) {
                if (measures.get(i).getWidth()+staffwidth > width) {
                    if (scale <= minscale) {
                        measures.get(i).setSymbolScale(2.0);
                        return i;
                    }
                    /* Shrink the measures of this line step by step until they fit */
                    double currscale = scale;
                    // Each step multiplies the scale by 0.8 and stops before reaching minscale.
                    // Starting from 1.0, the only step taken is to 0.8, and 0.8 * 0.8 = 0.64 is
                    // rejected. The scale applies to every measure from start to i.
                    while (currscale > minscale && measures.get(i).getWidth() + staffwidth > width) {
                        // Each pass rescales every measure from start to i, then sets staffwidth
                        // to the key signature width plus measures start to i-1, so the loop test
                        // checks the whole rescaled line.
                        double nextscale = currscale * 0.8;
                        if (!(nextscale > minscale)) {
                            break;
                        }
                        int changewidth = SheetMusicKey.KeySignatureWidth(mainkey);
                        for (int j = start; j <= i; j++) {
                            measures.get(j).setSymbolScale(nextscale);
                            changewidth = changewidth + measures.get(j).getWidth();
                        }
                        staffwidth = changewidth - measures.get(i).getWidth();
                        currscale = nextscale;
                    }
                    // If shrinking made no room, measures start to i-1 go back to the scale passed
                    // in, and measure i is set to 1.0 before it starts the next line.
                    if (measures.get(i).getWidth()+staffwidth > width) {
                        for (int j = start; j < i; j++) {
                            measures.get(j).setSymbolScale(scale);
                        }
                        measures.get(i).setSymbolScale(1.0);
                        return i;

                    }
                    // Otherwise the shrunken scale is kept for the rest of this line.
                    scale = currscale;
                }
            }else {
                // The first measure of a line always stays on it; only when wider than the line
                // minus the clef and a 9-unit margin is it shrunk, and then it fills the line
                // alone.
                if (measures.get(i).getWidth() > width - symbols.get(0).getWidth() - 9) {
                    /* A single measure wider than the line: shrink it to fit */
                    if (start > 0) {
                        width = (totalWidth==0?SheetMusicKey.PageWidth:totalWidth) - symbols.get(0).getWidth() - 9;
                    }else {
                        width = (totalWidth==0?SheetMusicKey.PageWidth:totalWidth) - symbols.get(1).getWidth() - symbols.get(0).getWidth() - 9;
                    }
                    // Each pass multiplies the scale by width minus 50 over the measure's current
                    // width; a 1200-wide measure with width 900 is scaled by 850/1200, about 0.71.
                    // Progress needs width above 50.
                    while (measures.get(i).getWidth() > width) {

                        measures.get(i).setSymbolScale(measures.get(i).getSymbolScale() * ((double)(width-50)/(measures.get(i).getWidth())));
                    }
                    return i+1;
                }
            }
            // The measure's width, after any rescaling, is added to the width used so far.
            staffwidth = staffwidth + measures.get(i).getWidth();
        }
        // Reached only when every remaining measure fits, so the line ends with the last measure.
        return  i;
    }

    /**
     * Touch-down x, and the y of the touch-down or of the last pitch step, in view pixels.
     */
    float startx;
    float starty;
    /**
     * One Toast is created and reused, so repeated limit hits update the same message.
     */
    Toast toast;
    /* Handle touch events.
     *
     * - On touch down, disallow the parent view from intercepting
     * touch events.
     * If Toucheable_chord is set to true, then
     *  (a) select the symbol touched, and
     *  (b) when sliding vertically, change the pitch of the selected chord.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index; pointer-down and pointer-up events then fall to
        // the default case and return false.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The request propagates up through all ancestors, so none of them intercept while
                // a note may be dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                startx = event.getX();
                starty = event.getY();
                if(Toucheable_chord) {
                    // Coordinates are divided by zoom into the sheet units that shadenote compares
                    // with staff and measure widths. The listener is notified on every touch-down,
                    // even when nothing was hit.
                    shadenote((int)(event.getX() / zoom), 
                            (int)(event.getY() / zoom));
                    if(selectChangeListener != null)
                        selectChangeListener.onSelectChange();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drift over 20 pixels allows interception again from the grandparent
                // upward and hands the event to View's default handling, so no pitch step happens
                // on that move.
                if (Math.abs(event.getX() - startx) > 20) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                if (Toucheable_chord) {
                    moveChord(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger allows interception again by the parent and its ancestors.
                getParent().requestDisallowInterceptTouchEvent(false);

                break;
            default:
                return false;
        }
        return true;
    }
    /**
     * 移动和弦，单音符选中移动音符，三音符选中移动三个音符
     */
    private void moveChord(MotionEvent event) {
        // Steps are measured in view pixels from starty, not divided by zoom. After 25.5 pixels
        // one step is applied and starty is reset, so a 60-pixel jump within a single event still
        // gives only one step.
        MusicSymbol sym = getSelectedSymbol();
        if (sym == null) {
            return;
        }
        if (sym instanceof ChordSymbol) {
            if (Math.abs(event.getY()-starty) >= 25.5) {
                ChordSymbol chordsym = (ChordSymbol)sym;
                if (event.getY() > starty) {
                    //向下滑动
                    AddChordVar(chordsym, -1);
                }else {
                    //向上滑动
                    AddChordVar(chordsym, 1);
                }
                // setStaffs re-initialises chords and re-beams with the changed pitch before the
                // buffer is cleared and redrawn.
                setStaffs(this.staffs, this.timesignature, IsFromXml);
                if(bufferCanvas != null)
                    bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                invalidate();
                starty = event.getY();
            }
        }else if (sym instanceof ThreeLinkSymbol) {
            // Every ChordSymbol among the triplet's chords gets the same step and is checked
            // against the limits on its own, so one chord at a limit does not stop the others.
            ThreeLinkSymbol three = (ThreeLinkSymbol) sym;
            if (Math.abs(event.getY()-starty) >= 25.5) {
                for (MusicSymbol sym1: three.getChords()) {
                    if (sym1 instanceof ChordSymbol) {
                        ChordSymbol chordsym1 =(ChordSymbol)sym1;
                        if (event.getY() > starty) {
                            //向下滑动
                            AddChordVar(chordsym1, -1);
                        }else {
                            //向上滑动
                            AddChordVar(chordsym1, 1);
                        }
                    }
                }
                setStaffs(this.staffs, this.timesignature, IsFromXml);
                if(bufferCanvas != null)
                    bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                invalidate();
                starty = event.getY();
            }
        }
    }
    private void AddChordVar(ChordSymbol chordsym, int step) {
        // Only the last note in the chord's note list is tested and changed, so the chord needs at
        // least one note. The new number must lie in 1..125: note 125 stepping up or note 1
        // stepping down shows a toast saying the pitch is already highest or lowest, and nothing
        // changes.
        MidiNote note = chordsym.getNotes().get(chordsym.getNotes().size() - 1);
        if (note.getNumber() + step > 125) {
            if (toast == null) {
                toast = Toast.makeText(getContext(), "音高已经是最高！", Toast.LENGTH_SHORT);
            }
            toast.setText("音高已经是最高！");
            toast.show();
            return;
        }else if (note.getNumber() + step <= 0) {
            if (toast == null) {
                toast = Toast.makeText(getContext(), "音高已经是最低！", Toast.LENGTH_SHORT);
            }
            toast.setText("音高已经是最低！");
            toast.show();
            return;
        }else {
            chordsym.Addnotenumber(step, chordsym.getNotes().size()-1);
        }
    }

    /* Select the symbol at the given point and unselect all others in the touched measure's staff. */
    private void shadenote(int xstart, int ystart) {
        // Clears the stored selection first, so a touch outside every measure leaves nothing
        // stored. y is the bottom and staffcount the top of the current staff in sheet units, and
        // x starts after the clef and advances by each measure's width.
        setSelectedSymbol(null,0);
        int y = 0;
        int staffcount = 0;
        int symbolcount = 0;
        for (Staff staff : staffs) {
            y = y + staff.getHeight();
            int x = staff.getClefsym().getWidth();
            int measurecount = 0;
            for (int i= 0; i < staff.getMeasures().size();i++) {
                // Bounds are strict, so a touch exactly on a staff or measure edge matches
                // nothing. measurecount is the index of this measure's first symbol within the
                // staff's symbol list.
                if (ystart > staffcount && ystart < y && xstart > x && xstart < x+staff.getMeasures().get(i).getWidth()) {
                    // Symbols of earlier measures in this staff are deselected.
                    for (int j= 0;j < measurecount;j++) {
                            if (staff.GetSymbols().get(j) instanceof ChordSymbol) {
                                ((ChordSymbol)staff.GetSymbols().get(j)).setSelected(false);
                            }else if (staff.GetSymbols().get(j) instanceof RestSymbol) {
                                ((RestSymbol)staff.GetSymbols().get(j)).setSelected(false);
                            }else if (staff.GetSymbols().get(j) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol)staff.GetSymbols().get(j)).setSelected(false);
                            }
                    }
                    boolean isFind = false;
                    for (int j = measurecount; j < staff.GetSymbols().size();j++) {
                        // From the measure's first symbol, each passed symbol's width is taken off
                        // xstart until the remaining offset falls inside one; that symbol is
                        // selected and every later one deselected. With widths 40 and 50 and an
                        // offset of 70, the first is passed (70 becomes 30) and the second
                        // selected.
                        if (xstart-x < staff.GetSymbols().get(j).getWidth() && isFind == false) {
                            if (staff.GetSymbols().get(j) instanceof ChordSymbol) {
                                ((ChordSymbol)staff.GetSymbols().get(j)).setSelected(true);
                                // The stored index adds the symbol counts of the staffs above; the
                                // third symbol of the second staff after a 12-symbol staff gets
                                // 14.
                                setSelectedSymbol(staff.GetSymbols().get(j),j + symbolcount);
                            }else if (staff.GetSymbols().get(j) instanceof RestSymbol) {
                                ((RestSymbol)staff.GetSymbols().get(j)).setSelected(true);
                                setSelectedSymbol(staff.GetSymbols().get(j),j + symbolcount);
                            }else if (staff.GetSymbols().get(j) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol)staff.GetSymbols().get(j)).setSelected(true);
                                setSelectedSymbol(staff.GetSymbols().get(j),j + symbolcount);
                            }
                            isFind = true;
                        }else {
                            if (staff.GetSymbols().get(j) instanceof ChordSymbol) {
                                ((ChordSymbol)staff.GetSymbols().get(j)).setSelected(false);
                            }else if (staff.GetSymbols().get(j) instanceof RestSymbol) {
                                ((RestSymbol)staff.GetSymbols().get(j)).setSelected(false);
                            }else if (staff.GetSymbols().get(j) instanceof ThreeLinkSymbol) {
                                ((ThreeLinkSymbol)staff.GetSymbols().get(j)).setSelected(false);
                            }
                            // xstart is changed in place, so later measures in the loop compare
                            // against the reduced value.
                            xstart = xstart - staff.GetSymbols().get(j).getWidth();
                        }
                    }

                }
                x = x + staff.getMeasures().get(i).getWidth();
                measurecount += staff.getMeasures().get(i).getSymbols().size();
            }
            symbolcount += staff.GetSymbols().size();
            staffcount = y;
        }

        // The buffer is cleared and the staffs are drawn again with the updated selected flags.
        if(bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public MusicSymbol getSelectedSymbol() {
        return SelectedSymbol;
    }
    public int getSelectedSymbolIndex() {
        return selectIndex;
    }
    /**
     * Stores the selection without touching any symbol's selected flag.
     */
    public void setSelectedSymbol(MusicSymbol sym,int index) {
        SelectedSymbol = sym;
        selectIndex = index;
    }

    public boolean isChordMoveAble() {
        return Toucheable_chord;
    }
    public void setChordMoveAble(boolean ischordToucheable) {
        // Turns touch selection and vertical pitch dragging in onTouchEvent on or off; an existing
        // selection is kept either way.
        Toucheable_chord = ischordToucheable;
    }
}
