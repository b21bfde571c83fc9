/*
 * Custom view that draws a grey horizontal track and orange highlighted segments over it, using
 * the geometry held in an AudioLineData. Its width is set to the data's lineLength and its height
 * is fixed at dp_100. setData chooses between a redraw and a full re-measure, depending on whether
 * that width changes.
 */
package ltd.hyct.role_student.activity.question.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import ltd.hyct.role_student.R;

public class AudioXianView  extends View {
    /**
     * Read from resources during field initialisation, before any constructor body runs, so
     * initData can already use it as the stroke width. Half of it also offsets every drawn line.
     */
    private int mLineHeight = (int) getResources().getDimension(R.dimen.dp_5);
    private Paint mPaint;
    private AudioLineData mData;
    private Paint mStopLinePaint;

    public AudioXianView(Context context) {
        this(context, null);
    }

    public AudioXianView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioXianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioXianView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData();
        initAttrs(attrs);
    }

    /**
     * 读取 XML 属性的入口，目前没有自定义属性
     */
    public void initAttrs(@Nullable AttributeSet attrs) {
    }

    public void initData() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(mLineHeight);

        mStopLinePaint = new Paint();
        mStopLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStopLinePaint.setStrokeWidth(5);
        mStopLinePaint.setColor(0xFFFF9528);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no data or a non-positive length the view gets width 0, so it takes no space. The
        // height is dp_100 in both branches, whatever the parent asks for.
        if(mData == null || mData.lineLength <= 0){
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec( 0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)getResources().getDimension(R.dimen.dp_100), MeasureSpec.EXACTLY));
        }else{
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec( mData.lineLength, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)getResources().getDimension(R.dimen.dp_100), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mData == null || mData.noData){
            return;
        }

        // The half-stroke offset shifts the track down so its thickness sits below lineY. For
        // example, with a stroke of 10 and lineY 20 the track is drawn at y 25 and covers 20 to
        // 30.
        int adjustY = mLineHeight / 2 ;
        mPaint.setColor(0xFFDDDDDD);

        canvas.drawLine(adjustY, mData.lineY + adjustY, mData.lineLength + adjustY, mData.lineY +adjustY, mPaint);
        if(mData.kSizeInfo != null){
            mPaint.setColor(0xFFFF9528);
            for(int[] position: mData.kSizeInfo){
                // Each entry is {startX, endX, y}. The x values get the same offset as the track,
                // but y is used as given.
                canvas.drawLine(position[0] + adjustY, position[2], position[1] + adjustY, position[2], mPaint);
            }
        }
    }

    /**
     * A new lineLength changes the measured width, so a relayout is needed. An equal length only
     * needs a redraw. Once data has been set, data must not be null, because its lineLength is
     * read here.
     */
    public void setData(AudioLineData data){
        if(mData!=null && mData.lineLength == data.lineLength){
            mData = data;
            invalidate();
        }else{
            mData = data;
            requestLayout();
        }
    }

    /**
     * Only the stroke width changes here; nothing is invalidated, so the new thickness appears at
     * the next draw.
     */
    public void setLineHeight(int mLineHeight) {
        this.mLineHeight = mLineHeight;
        mPaint.setStrokeWidth(this.mLineHeight);
    }
}
