/*
 * HorizontalScrollView that reports each scroll position change to one optional
 * ScrollViewListener, after the superclass has handled the change.
 */
package ltd.hyct.role_student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 含有监听器，可以把滚动事件回调给监听者的自定义水平ScrollView
 */
public class HorScrollView extends HorizontalScrollView {

    /**
     * Only one listener is held. Setting another replaces it, and null stops the callbacks.
     */
    private ScrollViewListener scrollViewListener = null;

    public HorScrollView(Context context) {
        super(context);
    }

    public HorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
