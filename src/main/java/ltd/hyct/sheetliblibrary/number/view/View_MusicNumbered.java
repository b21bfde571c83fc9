/*
 * Draws a score held in MusicNumbered_Data into an off-screen bitmap and copies that bitmap to the
 * screen on each draw. The staffs are stacked from top to bottom, separated by StaffSpace and
 * scaled by zoom. While playback progress is being reported, the beat position is computed from
 * the media position and the BPM. The staff holding that beat is drawn with progress, and the view
 * scrolls so that staff stays visible. Touches either scroll the score vertically or, in edit
 * mode, select a note and shift its pitch by dragging. The selection, the digit bitmaps and the
 * width and height are static, so every instance shares them.
 */
package ltd.hyct.sheetliblibrary.number.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public class View_MusicNumbered  extends View implements PlayProgressListener {
    /**
     * Layout constants are in unscaled canvas units. StaffSpace is the gap above the first staff
     * and between staffs, and LineSpace is also the drag distance that counts as one pitch step.
     */
    public static final int NoteWidth = 39;
    public static final int NoteHeight = 39;
    public static final int TopMargin = 80;
    public static final int LeftlineMargin = 50;
    public static final int LefttextMargin = 18;
    public static final int LineSpace = 75;
    public static final int LineWidth = 4;
    public static final int TitleHeight = 14;
    public static final int StaffSpace = 160;
    /**
     * Rewritten from the current view size on every onDraw, so it holds the size of whichever
     * instance drew last.
     */
    public static      int width;
    public static int height;
    private float zoom = 1.0f;
    /**
     * Index 0 holds the rest image and indexes 1 to 7 hold the digits. Every constructor reloads
     * this shared array.
     */
    static Bitmap[] bitmaps = new Bitmap[8];
    public static boolean showgridline = true;

    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    /**
     * bufferY is the vertical scroll offset used when not playing. Dragging keeps it strictly
     * between -clip.bottom and 0.
     */
    private int bufferX;
    private int bufferY;

    Paint paint ;
    Paint paint_text ;
    Paint paint_image;
    Paint paint_line ;
    Paint paint_grid_line ;
    Paint paint_grid_line_center ;

    /**
     * Positions are in milliseconds, since a beat lasts 60*1000/bpm of the same unit.
     */
    long media_duration ;
    long media_posion ;

    /**
     * Cleared while progress is reported and set again by end or init, so the user cannot scroll
     * or edit during playback.
     */
    boolean touchable = true;

    /**
     * Buffer-sized rectangle built in createBufferCanvas; it stays null until the first draw.
     */
    Rect clip ;

    private MusicNumbered_Data musicnumbered_data;
    public View_MusicNumbered(Context context) {
        super(context);
        initview();
    }

    public View_MusicNumbered(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public View_MusicNumbered(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }


    private void initview() {
        paint = new Paint();

        paint_line  = new Paint();
        paint_line.setStyle(Paint.Style.STROKE);
        paint_line.setStrokeWidth(LineWidth);
        paint_line.setColor(Color.parseColor("#000000"));

        paint_grid_line = new Paint();
        paint_grid_line.setStyle(Paint.Style.STROKE);
        paint_grid_line.setStrokeWidth(2);
        paint_grid_line.setColor(Color.parseColor("#90EE90"));
        paint_grid_line_center = new Paint();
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

    private void initBitmaps() {
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.num_rest);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.num_one);
        bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.num_two);
        bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.num_three);
        bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.num_four);
        bitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.num_five);
        bitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.num_six);
        bitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.num_seven);
    }

    public static Bitmap[] getBitmaps(){
        return bitmaps;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The buffer is created lazily on the first draw using these sizes, because a view has no
        // size before layout.
        width = getWidth();
        height = getHeight();
        if (bufferBitmap == null) {
            createBufferCanvas();
        }
        // The playback path is taken only while a duration is known and the position has not
        // reached it. Otherwise the static scrolled image is redrawn.
        if (media_duration>0 && media_duration != media_posion) {
            int transy = getPlayTranslateY();
            DrawProgress(paint,transy);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bufferBitmap, 0, 0,paint);
        }else {
            DrawToBuffer(bufferX,bufferY);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bufferBitmap, 0, 0,paint);
        }

        super.onDraw(canvas);
    }

    private void DrawToBuffer(int bufferX,int bufferY) {
        if (musicnumbered_data ==null) return;
        this.bufferX = bufferX;
        this.bufferY = bufferY;
        // This local rectangle shadows the field. Dividing by zoom makes the white fill cover the
        // whole bitmap after scaling; for example, a 1080-wide buffer at zoom 2 becomes 540.
        Rect clip = new Rect(0,0,bufferBitmap.getWidth(),bufferBitmap.getHeight());
        clip.left= (int) (clip.left/zoom);
        clip.top= (int) (clip.top/zoom);
        clip.right= (int) (clip.right/zoom);
        clip.bottom= (int) (clip.bottom/zoom);
        bufferCanvas.scale(zoom, zoom);//縮放
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        bufferCanvas.drawRect(clip.left, clip.top, clip.right, clip.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        bufferCanvas.translate(0,bufferY);
        // Each staff is shifted down by the running offset: the first sits at StaffSpace, and the
        // next at StaffSpace + height + StaffSpace.
        int y = StaffSpace;
        for (MusicNumbered_Staff staff:musicnumbered_data.getMusicnumbered_staffs()
                ) {
            bufferCanvas.translate(0,y);
            staff.Draw(bufferCanvas,paint,clip);
            bufferCanvas.translate(0,-y);
            y+=staff.getHeight()+StaffSpace;
        }
        // Applies the inverse scale and shift of those set above.
        bufferCanvas.scale(1/zoom, 1/zoom);
        bufferCanvas.translate(0,-bufferY);
    }

    public void DrawProgress(Paint paint, int bufferY) {

        if (musicnumbered_data ==null) return;
        clip.left= (int) (clip.left/zoom);
        clip.top= (int) (clip.top/zoom);
        clip.right= (int) (clip.right/zoom);
        clip.bottom= (int) (clip.bottom/zoom);
        bufferCanvas.scale(zoom, zoom);//縮放
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        bufferCanvas.drawRect(this.clip.left, this.clip.top, this.clip.right, this.clip.bottom, paint);//用白色覆盖画布能看见的部分

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // Beats elapsed equal the position divided by the milliseconds per beat, which is
        // truncated to a long first. For example, at 120 bpm a beat is 500 ms, so 3250 ms gives
        // 6.5 beats; at 90 bpm the 666.67 ms beat becomes 666.
        double beat_time = 60*1000.0/musicnumbered_data.getBpm();
        float progress = media_posion*1.0f/(long)beat_time;
        // Here bufferY is the playback scroll from getPlayTranslateY, so a positive value moves
        // the content up.
        bufferCanvas.translate(0,-bufferY);
        int y = StaffSpace;
        int progress_begin_beat =0;
        for (MusicNumbered_Staff staff:musicnumbered_data.getMusicnumbered_staffs()
                ) {
            bufferCanvas.translate(0,y);
            int note_length = staff.getAll_note_length();

            // Note lengths count 480 per beat, so a staff of 1920 is 4 beats.
            int staff_beat = note_length / 480;
            // Only a staff whose beat range strictly contains the progress gets the highlight.
            // With two 4-beat staffs, progress 6.5 picks the second with 2.5 beats into it, a
            // fraction of 0.625. A whole-number progress on a boundary matches no staff.
            if (media_duration>0 && progress>progress_begin_beat && progress<progress_begin_beat + staff_beat){
                // The fraction handed to the staff is the progress since the staff began divided by
                // the staff's beat count.
                double beat = progress - progress_begin_beat;
                staff.DrawProgress(bufferCanvas, paint, beat * 1.0 / staff_beat, clip);

            }else{
                staff.Draw(bufferCanvas, paint, clip);
            }
            progress_begin_beat = progress_begin_beat + staff_beat;
            bufferCanvas.translate(0,-y);
            y+=staff.getHeight()+StaffSpace;
        }
        bufferCanvas.translate(0,bufferY);
        bufferCanvas.scale(1/zoom, 1/zoom);

    }


    /**
     * Walks the staffs with the same beat accounting as DrawProgress and returns a scroll for the
     * active staff only. It returns 0 when no staff is active or when the active staff already
     * fits above clip.bottom.
     */
    private int getPlayTranslateY() {
        double beat_time = 60*1000.0 / musicnumbered_data.getBpm();
        float progress = media_posion*1.0f/(long)beat_time;
        int translatY = 0;

        int progress_begin_beat =0;
        // Starts from TopMargin rather than StaffSpace, then grows by each staff's height plus
        // StaffSpace.
        int topMargin = TopMargin;
        for (MusicNumbered_Staff staff:musicnumbered_data.getMusicnumbered_staffs()
                ) {
            int note_length = staff.getAll_note_length();

            int staff_beat = note_length / 480;
            if (media_duration>0 && progress>progress_begin_beat && progress<progress_begin_beat + staff_beat){
                int staff_bottom = topMargin + staff.getHeight() + StaffSpace;
                if (staff_bottom > clip.bottom){
                    // Scrolls by the overflow plus one more StaffSpace. For example, clip.bottom
                    // 1000 and a staff at 900 with height 200 give a bottom of 1260 and a scroll
                    // of 420.
                    translatY = translatY + (staff_bottom - clip.bottom) + StaffSpace;
                }
                break;
            }

            progress_begin_beat = progress_begin_beat + staff_beat;
            topMargin += staff.getHeight()+StaffSpace;
        }
        return translatY;
    }

    /**
     * Relies on onDraw having set width and height first. Bitmap.createBitmap throws if either is
     * zero or negative.
     */
    void createBufferCanvas() {
        if (bufferBitmap != null) {
            bufferCanvas = null;
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        // Any earlier buffer is recycled before this, so the canvas that drew into it is dropped
        // too.
        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.drawColor(Color.WHITE);
        clip = new Rect(0,0,bufferBitmap.getWidth(),bufferBitmap.getHeight());
    }
    float xstart;
    float ystart;
    float xmove;
    float ymove;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) return true;
        switch (event.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops the grandparent from intercepting the gesture until the finger lifts. This
                // needs the view to have at least two ancestors.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                ystart = event.getY();
                if (editable) {
                    shadownote(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (editable){
                        if (Select_note!=null && Select_note.isSelected() ){
                            if (!Select_note.isRest()) {
                                dis_y = event.getY() - ystart;
                                // A pitch step fires only after the drag passes LineSpace.
                                // Resetting ystart makes each further step measure from that
                                // point, and the sign is flipped so dragging up raises the note.
                                if (Math.abs(dis_y) > LineSpace ) {
                                    movenote(-dis_y);
                                    ystart = event.getY();
                                }
                            }
                        }
                    }else {
                        ymove = event.getY() - ystart;
                        // Moves that would leave the range are dropped without resetting ystart,
                        // so a continuing drag is still measured from the last accepted point.
                        if (bufferY + ymove < 0 && bufferY + ymove > -clip.bottom) {
                            bufferY = (int) (bufferY + ymove);
                            ystart = event.getY();
                            invalidate();
                        }
                    }
                return true;
            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * On down, the touch is sent to EditeByTouch, and both down and up end by allowing
     * interception again. Any other action returns at once without changing that flag.
     */
    private boolean HandToucheEdite(MotionEvent event) {
        switch (event.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                EditeByTouch(event.getX(),event.getY());

                break;

            case MotionEvent.ACTION_UP:

                break;
            default:
                return true;
        }
        getParent().getParent().requestDisallowInterceptTouchEvent(false);
        return true;
    }
    int y_stafftop;
    int x_staffleft;
    /**
     * Hit-tests in view coordinates without zoom. Each staff's band runs from LineSpace above its
     * top to its bottom, and measures are laid out left to right from LeftlineMargin.
     */
    private void EditeByTouch(float x, float y) {
        y_stafftop = bufferY+StaffSpace;
        for (MusicNumbered_Staff staff:musicnumbered_data.getMusicnumbered_staffs()){
            x_staffleft = LeftlineMargin;
            if (y>y_stafftop - LineSpace && y<y_stafftop+staff.getHeight()){
                for (MusicNumbered_Measure measure:staff.getMeasures()){
                    if (x>x_staffleft && x< x_staffleft + measure.getWidth()){
                        // The measure receives x relative to its left edge and y relative to the
                        // staff bottom, which is negative inside the staff, together with the
                        // current edit state.
                        measure.EditeByTouche(x-x_staffleft,y-y_stafftop-staff.getHeight(),musicnuber_state);
                    }
                    x_staffleft = x_staffleft + measure.getWidth();
                }
            }
            y_stafftop = y_stafftop + staff.getHeight()+StaffSpace;
        }
        invalidate();
    }
    // Shifts the selected note by whole line steps; values wrap 1..7 with dots counting octaves
    private synchronized void movenote(float y) {
        // Pitches are compared as dots*7 + value, bounded by the data's top and bottom notes. A
        // step that would leave that range is ignored.
        int maxnumber = musicnumbered_data.getNoteNumber_top().getnumberedvalue();
        int minnumber = musicnumbered_data.getNoteNumber_bottom().getnumberedvalue();
        int value = Select_note.getMusicnumber_value();
        int num = Select_note.getMusicnumber_dots();
        // The cast truncates, so a drag of 160 gives 2 steps.
        value = value + (int)(y / LineSpace);
        // Value 0 is 7 one octave down. Going up from 7 to 8 gives dots + 1 and value 1. Going
        // down from 1 by 4 steps gives -3, which becomes dots - 1 and value 4.
        if (value == 0){
            num = num-1;
            value = 7;
        }else if (value >0 ){
            num = num + (value - 1)/7;
            value = (value - 1)%7 + 1;
        }else if (value <0){
            num = num - (7 - value)/7;
            value = value%7 + 7;

        }
        int number = num * 7 + value;
        if (number>=minnumber && number<=maxnumber) {
            Select_note.updata(num,value);
            musicnumbered_data.setModified(true);
            invalidate();
        }
    }

    /**
     * Static, so all views share a single selection.
     */
    public static MusicNumbered_Note Select_note;
    public static MusicNumbered_Measure Select_measure;
    float dis_y;
    /**
     * Clears the previous selection flags, then selects the first note in each matching measure
     * whose start x lies within its note height of the touch. Staff bands are widened by
     * StaffSpace, and measures by 20 on each side. The break leaves only the note loop, so a match
     * in a later measure or staff replaces Select_note.
     */
    private void shadownote(float x, float y) {
        y_stafftop = bufferY+StaffSpace;
        if (Select_note !=null)
            Select_note.setSelected(false);
        if (Select_measure !=null)
            Select_measure.setSelect(false);
        for (MusicNumbered_Staff staff:musicnumbered_data.getMusicnumbered_staffs()){
            x_staffleft = LeftlineMargin;
            if (y>y_stafftop - StaffSpace && y<y_stafftop+staff.getHeight()+StaffSpace){
                for (MusicNumbered_Measure measure:staff.getMeasures()){
                    int measure_width = measure.getWidth();
                    int padding = MusicNumbered_Measure.gridlines;
                    if (x>x_staffleft-20 && x< x_staffleft + measure.getWidth()+20) {
                        float x_note = x_staffleft;
                        for (MusicNumbered_Note note : measure.getMusicnumbered_notes()) {
                            if (Math.abs(x-x_note)<note.getnoteheight()){
                                note.setSelected(true);
                                Select_note = note;
                                if (Select_measure !=null)
                                    Select_measure.setSelect(false);
                                break;
                            }
                            // A note's start x is the measure's left edge plus the widths of the
                            // notes before it, using the gridline padding.
                            float note_width = (float) staff.getNoteWidth(note, measure_width, padding);
                            x_note = x_note + note_width;
                        }
                    }
                    x_staffleft = x_staffleft + measure.getWidth();
                }
            }
            y_stafftop = y_stafftop + staff.getHeight()+StaffSpace;
        }
        invalidate();
    }


    public MusicNumbered_Data getMusicnumbered_data() {
        return musicnumbered_data;
    }
    public void setMusicnumbered_data(MusicNumbered_Data data) {
        musicnumbered_data = data;
    }

    @Override
    public void start() {

    }

    @Override
    public void progress(long total, long currentTime) {
        // Each report stores the position and redraws, and it keeps touch disabled until end or
        // init.
        media_duration = total;
        media_posion = currentTime;
        invalidate();
        touchable = false;
    }

    @Override
    public void stop() {

    }

    @Override
    public void end() {
        media_duration = 0;
        media_posion = 0;
        // Clears the processing flag on the last highlighted note so no highlight remains after
        // reset.
        if (MusicNumbered_Staff.note_pre != null) {
            MusicNumbered_Staff.note_pre.setProcessOn(false);
        }
        invalidate();
        touchable = true;
    }

    private MusicNumbered_State musicnuber_state = MusicNumbered_State.none;

    public MusicNumbered_State getMusicnuber_state() {
        return musicnuber_state;
    }

    public void setMusicnuber_state(MusicNumbered_State musicnuber_state) {
        this.musicnuber_state = musicnuber_state;
    }

    private boolean editable = false;
    public boolean isEditable() {
        return editable;
    }

    public void SetTouchable(boolean touchable){
        this.touchable = touchable;
    }

    public void setEditable(boolean editable) {
        // Leaving edit mode clears the selection flags but keeps the static references.
        if (!editable){
            if (Select_measure !=null)
                Select_measure.setSelect(false);
            if (Select_note !=null)
                Select_note.setSelected(false);
        }
        this.editable = editable;
        invalidate();


    }

    @Override
    public void init() {
        media_duration = 0;
        media_posion = 0;
        if (MusicNumbered_Staff.note_pre != null) {
            MusicNumbered_Staff.note_pre.setProcessOn(false);
        }
        invalidate();
        touchable = true;
    }

    /**
     * Rounds to the nearest whole number; for example, 90 px at density 3 gives 30.
     */
    public static  int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    public static String getColorByLine(int line){
        String color = "#000000";
        switch (line){
            case 1:
                color = "#e41515";
                break;
            case 2:
                color = "#ee7800";
                break;
            case 3:
                color = "#f5db28";
                break;
            case 4:
                color = "#8bbd1e";
                break;
            case 5:
                color = "#4db09c";
                break;
            case 6:
                color = "#4d5fd6";
                break;
            case 7:
                color = "#c93ab3";
                break;
        }
        return color;
    }
}
