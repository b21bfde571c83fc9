/*
 * A ViewPager that never intercepts or consumes touches. Every gesture reaches the page's own
 * views, and pages change only through setCurrentItem.
 */
package ltd.hyct.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类描述： 不响应手指滑动的 ViewPager（题目页里有乐谱等需要拖动的控件），只通过 setCurrentItem 翻页
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children keep every drag.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that no child takes is not consumed here either, so it goes back up to the
        // parent.
        return false;
    }
}
