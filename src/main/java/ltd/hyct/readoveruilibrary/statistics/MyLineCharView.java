/*
 * A line chart that decides on each touch event whether its parent may intercept the gesture.
 * dispatchTouchEvent blocks interception on every event. onTouchEvent, which runs after it, can
 * lift that block during a move, so the parent acts on the last decision at the next event.
 */
package ltd.hyct.readoveruilibrary.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class MyLineCharView extends LineChart{

    /**
     * Press position from the last ACTION_DOWN; move events measure vertical travel from its y.
     */
    PointF downPoint=new PointF();

    public MyLineCharView(Context context) {
        super(context);
    }

    public MyLineCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineCharView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                // The block is kept only when getScaleY() is above 1 and the finger is more than 5
                // pixels above or below the press. A move from y=100 to y=107 keeps it, while
                // y=104 releases it.
                if(getScaleY()>1&&Math.abs(event.getY()-downPoint.y)>5)
                    getParent().requestDisallowInterceptTouchEvent(true);
                else
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                downPoint.x=event.getX();
                downPoint.y=event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }
}
