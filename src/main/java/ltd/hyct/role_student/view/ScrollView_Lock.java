/*
 * ScrollView subclass that prints a line to standard output for each addView overload and for each
 * change of over-scroll mode. Its other overrides pass straight through to ScrollView. Each
 * constructor calls init, which sets up a red 1-pixel stroke paint.
 */
package ltd.hyct.role_student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class ScrollView_Lock extends ScrollView {
    public ScrollView_Lock(Context context) {
        super(context);
        init();
    }

    public ScrollView_Lock(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        init();
    }


    public ScrollView_Lock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init(){

        // paint is declared below, but field initializers run before the constructor body, so it
        // is already created when init runs.
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);

    }

    Paint paint = new Paint();

    @Override
    public void addView(View child) {
        // The log line comes after super, so an add that ScrollView rejects, such as a second
        // direct child, throws before anything is printed.
        super.addView(child);

        System.out.println("addView(View child)");

    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        System.out.println("addView(View child, int index)");

    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        System.out.println("addView(View child, android.view.ViewGroup.LayoutParams params)");
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        System.out.println("addView(View child, int index,android.view.ViewGroup.LayoutParams params)");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean pageScroll(int direction) {
        return super.pageScroll(direction);
    }

    @Override
    public boolean arrowScroll(int direction) {
        return super.arrowScroll(direction);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setOverScrollMode(int mode) {

        // The mode is printed before it is applied.
        System.out.println("setOverScrollMode mode:"+mode);

        super.setOverScrollMode(mode);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
