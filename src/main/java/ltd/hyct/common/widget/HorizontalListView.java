/*
 * A horizontal AdapterView that creates one child per adapter item whenever the data changes, lays
 * the children side by side, and scrolls by re-placing them rather than by using scrollX. A
 * GestureDetector fed from dispatchTouchEvent turns drags into scrollToOffset calls, flings into
 * Scroller animation polled in computeScroll, and confirmed taps into performItemClick.
 * scrollXOffset, clamped to 0..maxScrollX, is the shared scroll state. onLayout rebuilds the
 * children when dataChanged is set and recomputes maxScrollX.
 */
package ltd.hyct.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 类描述： 横向排列、可左右滑动的列表（AdapterView），点击项回调 OnItemClickListener。
 * 列表项都创建出来（适合孩子列表、作答记录这类短列表），数据变化时重新创建。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Starts true so that the first layout after construction builds the children.
     */
    private boolean dataChanged = true;
    private int scrollXOffset;
    private int maxScrollX;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();

    /**
     * Data changes only mark a rebuild for the next layout; onChanged keeps the scroll position,
     * while onInvalidated also returns to the start.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            scrollXOffset = 0;
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling so the list stays under the finger.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // reveals later items.
                scrollToOffset(scrollXOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling (negative velocityX) must increase
                // the offset; the Scroller's bounds hold the fling within 0..maxScrollX.
                scroller.fling(scrollXOffset, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index i, shifted by getFirstVisiblePosition, is what gets
                        // reported as the clicked position.
                        int position = getFirstVisiblePosition() + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered so that its later changes stop triggering rebuilds
            // here.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollXOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // The position is used as a child index. A child at left 150 while scrolled by 100
            // sits at content x 250, and that becomes the new offset, clamped to maxScrollX.
            scrollToOffset(getChildAt(position).getLeft() + scrollXOffset);
        }
    }

    private void scrollToOffset(int x) {
        // Clamping here covers drags, flings and setSelection alike; children are re-placed only
        // when the offset actually changes.
        int target = Math.max(0, Math.min(x, maxScrollX));
        if (target != scrollXOffset) {
            scrollXOffset = target;
            positionChildren();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            removeAllViewsInLayout();
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            // Every item gets a fresh view with a null convertView, so the work grows with the
            // adapter's count.
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained so each child takes its natural width; height is capped at
            // this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            contentWidth += child.getMeasuredWidth();
        }
        // The scrollable range is content width minus view width, never negative: five 200 px
        // children in a 720 px view give 1000 - 720 = 280.
        maxScrollX = Math.max(0, contentWidth - (right - left));
        // When the content shrinks, the offset is pulled back so no empty gap shows past the last
        // item.
        scrollXOffset = Math.min(scrollXOffset, maxScrollX);
        positionChildren();
    }

    private void positionChildren() {
        int x = -scrollXOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, 0, x + w, child.getMeasuredHeight());
            x += w;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and then the detector sees every event too, so drags and
        // taps are tracked even over a child that handles the touch.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
