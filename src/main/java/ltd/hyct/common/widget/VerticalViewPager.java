/*
 * A ViewPager made to page vertically. Touch coordinates are mapped from the vertical axis onto
 * the horizontal one before ViewPager sees them. A page transformer then cancels the horizontal
 * slide and moves each page up or down instead.
 */
package ltd.hyct.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 类描述： 上下滑动翻页的 ViewPager（把竖直方向的手势换成水平方向交给 ViewPager 处理）
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** 抵消水平滑动，改为竖直方向平移 */
    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // At position 0.5 a page sits half a page to the right; translating by -0.5 width
                // cancels that, and 0.5 height puts it half a page below.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /** 交换触摸事件的 x、y 坐标 */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Coordinates are scaled as fractions of each side: on a 1080×1920 view, a touch at y
            // 960 becomes x 540.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the mapping a second time restores the original coordinates, so children
        // receive the event unchanged when it is not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
