/*
 * Draws a numbered-notation score from a MusicNumbered_Data into an offscreen ARGB_4444 bitmap,
 * then copies that bitmap to the view with the staffs stacked top to bottom. Touch either scrolls
 * the score vertically or, in edit mode, selects a note and drags its pitch up or down.
 * PlayProgressListener callbacks switch drawing to a progress pass that scrolls to the staff being
 * played, and they block touch until end or init is called. The data must be set before playback
 * or editing starts, because those paths read it without a null check. The selection, the note
 * images and the measured width and height are static, so every instance shares them.
 */
package ltd.hyct.sheetliblibrary.number.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ltd.hyct.sheetliblibrary.R;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Data;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Measure;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Note;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Staff;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_State;
import ltd.hyct.sheetliblibrary.sheet.pichtrack.PlayProgressListener;

public class View_MusicNumbered_creation extends View implements PlayProgressListener
{
    public static final int TopMargin = 80;
    /**
     * Pixels per sixteenth-note step; onDraw multiplies it by the number of sixteenths in all
     * measures to get the minimum drawing width.
     */
    public static final int VIEW_MUSIC_NUMBERED_CREATION_GRID_SPACE = 30;            //Grid Space
    public static final int LineWidth = 4;
    public static final int TitleHeight = 14;
    /**
     * Vertical drag distance for one pitch step in movenote, and also the band above a staff that
     * EditeByTouch still counts as part of that staff.
     */
    public static final int LineSpace = 75;
    public static final int minLineCount = 4;
    public static final int LeftlineMargin = 50;
    public static final int LefttextMargin = 18;
    /**
     * Gap between staffs; the first staff is drawn this far below the scroll origin, and each
     * later one is placed after the previous staff's height plus this gap.
     */
    public static final int StaffSpace = 160;
    public static final int NoteHeight = 39;
    public static final int NoteWidth = 39;

    public static boolean showgridline = true;

    /**
     * These are static, so every instance of the view shares one selection; shadownote and
     * setEditable clear the old selection's flag before they replace or drop it.
     */
    public static MusicNumbered_Measure Select_measure;
    public static MusicNumbered_Note Select_note;

    /**
     * Set by progress and zeroed by end and init; while the duration is positive and the position
     * has not reached it, onDraw takes the playback path.
     */
    long media_duration;
    long media_posion;

    private MusicNumbered_Data musicnumbered_data;
    /**
     * Index 0 holds the rest image and indexes 1 to 7 the digit images; each constructor decodes
     * them again, and getBitmaps shares the array.
     */
    static Bitmap[] bitmaps = new Bitmap[8];
    /**
     * Width of the last draw, raised to the score's full measure width when the view is narrower;
     * createBufferCanvas sizes the buffer from this value and height.
     */
    public static int width;
    public static int height;

    Paint paint;
    Paint paint_line;
    Paint paint_grid_line;
    Paint paint_grid_line_center;
    Paint paint_text;
    Paint paint_image;

    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    /**
     * Nothing in this class changes zoom from 1.0, so the scale calls and clip divisions in the
     * draw passes leave coordinates unchanged.
     */
    private float zoom = 1.0f;

    /**
     * bufferY is the vertical scroll offset. The drag handler keeps it between -clip.bottom and 0,
     * and it is added to staff positions both when drawing and when hit-testing touches.
     */
    private int bufferX;
    private int bufferY;
    /**
     * The full buffer rectangle, reset whenever the buffer is made; DrawProgress and
     * getPlayTranslateY read it, and the drag handler uses its bottom as the scroll limit.
     */
    Rect clip;

    /**
     * Cleared by progress and set again by end, init or SetTouchable; while it is false,
     * onTouchEvent consumes every event and does nothing with it.
     */
    boolean touchable =true;

    // EDIT MODE
    private boolean editable = false;
    private MusicNumbered_State musicnuber_state = MusicNumbered_State.none;

    public View_MusicNumbered_creation(Context context)
    {
        super(context);
        initview();
    }

    public View_MusicNumbered_creation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initview();
    }

    public View_MusicNumbered_creation(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initview();
    }

    private void initview()
    {
        paint = new Paint();

        paint_line = new Paint();
        paint_line.setStyle(Paint.Style.STROKE);
        paint_line.setStrokeWidth(LineWidth);
        paint_line.setColor(Color.parseColor("#000000"));

        paint_grid_line = new Paint();
        paint_grid_line.setStyle(Paint.Style.STROKE);
        paint_grid_line.setStrokeWidth(2);
        paint_grid_line.setColor(Color.parseColor("#90EE90"));

        paint_grid_line_center= new Paint();
        paint_grid_line_center.setStyle(Paint.Style.STROKE);
        paint_grid_line_center.setStrokeWidth(2);
        paint_grid_line_center.setColor(Color.parseColor("#000000"));


        paint_text = new Paint();
        paint_text.setStyle(Paint.Style.STROKE);
        paint_text.setColor(Color.parseColor("#000000"));
        paint_text.setTextSize(30);

        paint_image = new Paint();
        initBitmaps();
    }

    private void initBitmaps()
    {
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.num_rest);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.num_one);
        bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.num_two);
        bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.num_three);
        bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.num_four);
        bitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.num_five);
        bitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.num_six);
        bitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.num_seven);
    }

    public static Bitmap[] getBitmaps()
    {
        return bitmaps;
    }

    protected void onDraw(Canvas canvas)
    {
        width = getWidth();
        // The minimum width is measures times sixteenths per measure times the grid space, using
        // integer division. For example, 8 measures in 4/4 give 8*4*16/4 = 128 steps, times 30 =
        // 3840 pixels; in 6/8 they give 96 steps, or 2880 pixels.
        if (musicnumbered_data != null
                && width < musicnumbered_data.getMusicnumbered_measures().size() * musicnumbered_data.getTimesignature().getNumerator() * 16
                / musicnumbered_data.getTimesignature().getDenominator() * VIEW_MUSIC_NUMBERED_CREATION_GRID_SPACE)
        {
            width = musicnumbered_data.getMusicnumbered_measures().size() * musicnumbered_data.getTimesignature().getNumerator() * 16
                    / musicnumbered_data.getTimesignature().getDenominator() * VIEW_MUSIC_NUMBERED_CREATION_GRID_SPACE;
        }

        height = getHeight();
        // The buffer is made only when none exists, so its size comes from the first draw that
        // reaches this point; later changes to width or height do not resize it.
        if (bufferBitmap == null)
        {
            createBufferCanvas();
        }

        // During playback, DrawProgress redraws the buffer scrolled to the played staff and
        // ignores the user's scroll; otherwise the buffer is drawn at the user's offset. Both
        // passes paint over what is already in the buffer, so callers clear it with PorterDuff
        // CLEAR before invalidating.
        if (media_duration > 0 && media_duration != media_posion)
        {
            int y = getPlayTranslateY();
            DrawProgress(paint, y);

            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bufferBitmap, 0, 0, paint);
        }
        else
        {
            DrawToBuffer(bufferX, bufferY);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bufferBitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    private void DrawToBuffer(int bufferX, int bufferY)
    {
        if(musicnumbered_data==null)
            return;

        this.bufferX = bufferX;
        this.bufferY = bufferY;
        // This local rectangle hides the clip field, so the normal pass never alters the field.
        Rect clip = new Rect(0, 0, bufferBitmap.getWidth(), bufferBitmap.getHeight());
        clip.left /= zoom;
        clip.top /= zoom;
        clip.right /= zoom;
        clip.bottom /= zoom;
        // The buffer canvas keeps its matrix between draws, which is why the scale and translation
        // are undone at the end.
        bufferCanvas.scale(zoom, zoom);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        bufferCanvas.drawRect(clip.left, clip.top, clip.right, clip.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);

        int y = StaffSpace;

        // Shifting by bufferY, which is zero or negative, moves every staff up by the scroll
        // distance.
        bufferCanvas.translate(0, this.bufferY);

        for (MusicNumbered_Staff per_staff : musicnumbered_data.getMusicnumbered_staffs())
        {
            // Each staff draws with its top at the canvas origin, so the canvas is moved down to
            // the staff's position and then moved back.
            bufferCanvas.translate(0, y);
            per_staff.Draw(bufferCanvas, paint, clip);
            bufferCanvas.translate(0, -y);

            y += per_staff.getHeight() + StaffSpace;

        }

        bufferCanvas.scale(1 / zoom, 1 / zoom);
        bufferCanvas.translate(0, -this.bufferY);
    }

    public void DrawProgress(Paint paint, int y_translate)
    {
        if(musicnumbered_data==null)
            return;

        clip.left /= zoom;
        clip.top /= zoom;
        clip.right /= zoom;
        clip.bottom /= zoom;
        bufferCanvas.scale(zoom, zoom);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        bufferCanvas.drawRect(clip.left, clip.top, clip.right, clip.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);

        int y = StaffSpace;

        // Fraction of the piece played; for example, 30000 of 120000 gives 0.25. Only a value
        // strictly between 0 and 1 draws staffs with progress, while 0 or the end draws them
        // plain.
        float process = media_posion * 1.0f / media_duration;

        // Moves the content up by the distance from getPlayTranslateY so that the played staff
        // stays in view.
        bufferCanvas.translate(0, -y_translate);

        for (MusicNumbered_Staff per_staff : musicnumbered_data.getMusicnumbered_staffs())
        {
            bufferCanvas.translate(0, y);
            if (media_duration > 0 && process > 0 && process < 1.0f)
            {
                per_staff.DrawProgress(bufferCanvas, paint, process, clip);
            }
            else
            {
                per_staff.Draw(bufferCanvas, paint, clip);
            }

            bufferCanvas.translate(0, -y);

            y += per_staff.getHeight() + StaffSpace;

        }
        bufferCanvas.translate(0, y_translate);
        bufferCanvas.scale(1 / zoom, 1 / zoom);
    }

    /**
     * Finds the staff whose beat range contains the playback position and returns how far to
     * scroll up so that staff's bottom, plus one staff gap, fits inside the clip. It returns 0
     * when the staff already fits or when no staff matches.
     */
    private int getPlayTranslateY()
    {
        int y = 0;

        // Note lengths count 480 units per beat. Spb is 60000/bpm, which is 500 at 120 bpm, so a
        // position of 3000 gives 6 beats.
        float Bpb = 480;
        float Spb;
        double bpm=musicnumbered_data.getBpm();
        Spb = (long) (60000 / bpm);
        float precent = media_posion * 1.0f / Spb;

        int note_height;
        int staff_heght = TopMargin;
        int note_y_begain=0;
        for (MusicNumbered_Staff per_staff : musicnumbered_data.getMusicnumbered_staffs())
        {
            // Integer division drops partial beats, so a staff of 2000 units counts as 4 beats.
            // The ranges are open at both ends, so a position exactly on a staff boundary matches
            // neither staff.
            note_height = per_staff.getAll_note_length() / (int) Bpb;
            if (media_duration > 0 && precent > note_y_begain && precent < note_y_begain + note_height)
            {
                // Staff tops here start at TopMargin, not StaffSpace. For example, after a first
                // staff 200 pixels high, a second staff of height 200 starts at 80+200+160 = 440
                // and ends, with its gap, at 800; with clip.bottom at 600 the scroll is
                // 800-600+160 = 360.
                int y_max = staff_heght + per_staff.getHeight() + StaffSpace - y;
                if(y_max>clip.bottom)
                    y += y_max - clip.bottom + StaffSpace;
                break;
            }
            note_y_begain += note_height;
            staff_heght += per_staff.getHeight() + StaffSpace;
        }
        return y;
    }

    /**
     * Replaces any earlier buffer, recycling its bitmap first, then makes a transparent bitmap of
     * width by height and resets clip to cover it.
     */
    void createBufferCanvas()
    {
        if (bufferBitmap != null)
        {
            bufferCanvas = null;
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        bufferBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);
        bufferCanvas = new Canvas(bufferBitmap);

        bufferCanvas.drawColor(Color.TRANSPARENT);
        clip = new Rect(0, 0, bufferBitmap.getWidth(), bufferBitmap.getHeight());

    }

    float xstart;
    float ystart;
    float xmove;
    float ymove;
    float dis_y;

    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true during playback keeps the gesture in this view, so the parent cannot
        // scroll either.
        if (!touchable)
            return true;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Asks the grandparent view not to take the gesture so that vertical drags reach
                // this view; a horizontal move or lifting the finger hands the gesture back.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                xstart = event.getX();
                ystart = event.getY();

                if(editable)
                {
                    shadownote(event.getX(),event.getY());
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // A move of more than 5 pixels sideways is treated as a horizontal gesture and
                // left to the parents.
                if (Math.abs(event.getX() - xstart) > 5)
                {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                else if (editable == true)
                {
                    // Rests have no pitch, so only a selected pitched note is moved.
                    if (Select_note != null && Select_note.isSelected() && !Select_note.isRest())
                    {
                        dis_y = event.getY() - ystart;
                        if (Math.abs(dis_y) > LineSpace)
                        {
                            // Screen y grows downward, so the sign is flipped to make an upward
                            // drag raise the pitch. Resetting ystart means every further 75 pixels
                            // gives another step; for example, a 160-pixel drag upward passes 160,
                            // which movenote turns into 2 steps.
                            movenote(-dis_y);
                            ystart = event.getY();
                        }
                    }
                }
                else
                {
                    ymove = event.getY() - ystart;
                    // The offset must stay strictly below 0 and above -clip.bottom. A move that
                    // would leave that range is dropped and ystart is kept, so the drag goes on
                    // measuring from the last accepted point.
                    if (bufferY + ymove < 0 &&  bufferY + ymove > -clip.bottom)
                    {
                        bufferY = (int) (bufferY + ymove);
                        ystart = event.getY();

                        if (bufferCanvas != null)
                            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        invalidate();
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                return true;

        }
        return false;
    }

    /**
     * On finger down, runs EditeByTouch and then releases the parent's interception, and finger up
     * also releases it; every other action returns true without changing it.
     */
    private boolean HandToucheEdite(MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN: {
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                EditeByTouch(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_UP:break;
            default:return true;
        }
        getParent().getParent().requestDisallowInterceptTouchEvent(false);
        return true;
    }

    int x_staffleft;
    int y_stafftop;

    /**
     * Finds the staff row and measure under the touch, in screen coordinates, and passes the point
     * to that measure along with the current edit state. Measures lie left to right from
     * LeftlineMargin, and the y passed is measured from the staff bottom, so it is negative inside
     * the staff.
     */
    private void EditeByTouch(float x, float y)
    {
        y_stafftop = StaffSpace + bufferY;
        for (MusicNumbered_Staff per_staff : musicnumbered_data.getMusicnumbered_staffs())
        {
            x_staffleft = LeftlineMargin;
            if (y > y_stafftop-LineSpace && y < y_stafftop +  per_staff.getHeight())
                for (MusicNumbered_Measure per_measure : per_staff.getMeasures())
                {
                    if (x > x_staffleft && x < x_staffleft + per_measure.getWidth())
                        per_measure.EditeByTouche(x - x_staffleft, y - y_stafftop - per_staff.getHeight(), musicnuber_state);
                    x_staffleft += per_measure.getWidth();
                }
            y_stafftop += per_staff.getHeight() + StaffSpace;
        }
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Pitch is handled as level*7+value, where level is the note's dot count; for example, level 1
     * with value 3 gives 10. A move that lands outside the data's top-to-bottom range is dropped
     * with no change.
     */
    private synchronized void movenote(float y_distance)
    {
        int border_max = musicnumbered_data.getNoteNumber_top().getnumberedvalue();
        int border_min = musicnumbered_data.getNoteNumber_bottom().getnumberedvalue();
        // When the score's top and bottom notes are equal, the range is widened by two on each
        // side so the note can move at all.
        if (border_max == border_min)
        {
            border_max = musicnumbered_data.getNoteNumber_top().getnumberedvalue() + 2;
            border_min = musicnumbered_data.getNoteNumber_bottom().getnumberedvalue() - 2;
        }

        int distance = (int) (y_distance / LineSpace);
        int value = Select_note.getMusicnumber_value();
        int level = Select_note.getMusicnumber_dots();

        // Values run from 1 to 7 within a level. Stepping from 1 down to 0 wraps to 7 of the level
        // below. Sums of 8 or more carry levels: a sum of 9 gives level +1 and value 2, and a sum
        // of exactly 8 gives value 1.
        if (distance + value == 0)
        {
            level--;
            value = 7;
        }
        else if (distance + value > 0)
        {
            level += (distance + value - 1) / 7;
            value = (distance + value - 1) % 7 + 1;
        }
        else if (distance + value < 0)
        {
            // A negative sum drops one level for each full 7 below zero. For example, value 1
            // moved down 3 gives -2, so level drops by 9/7 = 1 and value becomes -2%7+7 = 5; a sum
            // of -7 drops two levels and gives value 7.
            level -= (7 - (distance + value)) / 7;
            value = (distance + value) % 7 + 7;
        }

        if (level * 7 + value < border_min || level * 7 + value > border_max)
            return;
        Select_note.updata(level, value);
        musicnumbered_data.setModified(true);
        // The buffer is cleared because the next draw paints over whatever it already holds.
        if(bufferCanvas!=null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Clears the previous selection, then in each matching measure selects the first note whose x
     * position lies within its note height of the touch. A row accepts touches up to one staff gap
     * above or below its staff, and a measure accepts them 20 pixels past each side. The note x
     * starts at the measure's left edge and moves on by the staff's width for each note.
     */
    private void shadownote(float x, float y)
    {
        y_stafftop = StaffSpace + bufferY;
        if(Select_note!=null)
            Select_note.setSelected(false);
        if(Select_measure!=null)
            Select_measure.setSelect(false);

        for (MusicNumbered_Staff per_staff : musicnumbered_data.getMusicnumbered_staffs())
        {
            x_staffleft = LeftlineMargin;
            if (y > y_stafftop - StaffSpace && y < y_stafftop +  per_staff.getHeight()+StaffSpace)
                for (MusicNumbered_Measure per_measure : per_staff.getMeasures())
                {
                    int measure_width=per_measure.getWidth();
                    int measure_chip=MusicNumbered_Measure.gridlines;
                    if (x > x_staffleft-20 && x < x_staffleft + per_measure.getWidth()+20)
                    {
                        float note_x=x_staffleft;
                        for(MusicNumbered_Note per_note:per_measure.getMusicnumbered_notes())
                        {
                            if(Math.abs(x-note_x)<per_note.getnoteheight())
                            {
                                per_note.setSelected(true);
                                Select_note=per_note;
                                if(Select_measure!=null)
                                    Select_measure.setSelect(false);
                                // The break ends only the note loop, so a touch near the border of
                                // two measures or two staff rows can select notes in both, and
                                // Select_note is left holding the last one.
                                break;
                            }
                            note_x+=per_staff.getNoteWidth(per_note,measure_width,measure_chip);
                        }
                    }

                    x_staffleft += per_measure.getWidth();
                }
            y_stafftop += per_staff.getHeight() + StaffSpace;
        }
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public MusicNumbered_Data getMusicnumbered_data()
    {
        return musicnumbered_data;
    }

    public void setMusicnumbered_data(MusicNumbered_Data musicnumbered_data)
    {
        this.musicnumbered_data = musicnumbered_data;
    }

    @Override
    public void start(){


    }

    @Override
    public void stop(){

    }

    /**
     * Stores each playback position, clears the buffer and invalidates, which makes onDraw take
     * the playback path; touch stays blocked until end or init.
     */
    @Override
    public void progress(long duration, long posion)
    {
        media_duration = duration;
        media_posion = posion;
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
        touchable = false;
    }

    /**
     * Resets playback so onDraw goes back to the normal pass, calls setProcessOn(false) on
     * MusicNumbered_Staff.note_pre when it is set, and re-enables touch.
     */
    @Override
    public void end()
    {
        media_duration = 0;
        media_posion = 0;
        if(MusicNumbered_Staff.note_pre!=null)
        {
            MusicNumbered_Staff.note_pre.setProcessOn(false);
        }
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
        touchable = true;
    }

    public MusicNumbered_State getMusicnuber_state()
    {
        return musicnuber_state;
    }

    // EDIT MODE
    public void setMusicnuber_state(MusicNumbered_State musicnuber_state) {
        this.musicnuber_state = musicnuber_state;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void SetTouchable(boolean isTouchable)
    {
        touchable=isTouchable;
    }

    /**
     * Leaving edit mode clears both selection flags; in either direction the buffer is cleared and
     * redrawn so the change shows.
     */
    public void setEditable(boolean editable)
    {
        if(!editable)
        {
            if(Select_measure!=null)
                Select_measure.setSelect(false);
            if(Select_note!=null)
                Select_note.setSelected(false);
        }
        this.editable = editable;
                if (this.bufferCanvas != null)
                    this.bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                invalidate();
    }

    /**
     * Performs the same reset as end.
     */
    @Override
    public void init()
    {
        media_duration = 0;
        media_posion = 0;
        if(MusicNumbered_Staff.note_pre!=null)
        {
            MusicNumbered_Staff.note_pre.setProcessOn(false);
        }
        if (bufferCanvas != null)
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
        touchable = true;
    }


    /**
     * Divides by the display density and rounds half up; for example, 61 pixels at density 2.0
     * gives 30.5 + 0.5, which becomes 31.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Each value from 1 to 7 has its own colour string; any other value, including 0 and 8, keeps
     * the black default.
     */
    public static String getColorByLine(int i) {
        String c ="#000000";
        switch (i) {
            case 1:
                c = "#e41515";
                break;
            case 2:
                c = "#ee7800";
                break;
            case 3:
                c = "#f5db28";
                break;
            case 4:
                c = "#8bbd1e";
                break;
            case 5:
                c = "#4db09c";
                break;
            case 6:
                c = "#4d5fd6";
                break;
            case 7:
                c = "#c93ab3";
                break;
            default:
        }
        return c;
    }
}
