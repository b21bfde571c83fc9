package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Date;

/**
 * Stand-in for SmartRefreshLayout 1.1 (scwang90; not served by the registry), written from this
 * project's callers. A layout around one content child (as in the layouts' XML): pulling the content
 * down while it is at its top asks the OnRefreshListener to refresh; pulling it up at its end, or
 * scrolling a RecyclerView inside it to its last row, asks the OnLoadMoreListener for more.
 * Each request lasts until finishRefresh / finishLoadMore; a header (ClassicsHeader) and a footer
 * show the state while it lasts.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private ClassicsHeader header;
    private final TextView footer;
    private final int touchSlop;
    private final int triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    /**
     * Starts true here; the library starts load-more off and switches it on when a load-more
     * listener is set, unless setEnableLoadMore was called first.
     */
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private int dragDirection; // 1 = pulling down, -1 = pulling up, 0 = none
    private float offset;
    private RecyclerView watchedList;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // XML attributes reach only FrameLayout here; the library reads its srl options, such as
        // enabling refresh or load-more, from them.
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new ClassicsHeader(context);
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, triggerDistance / 4, 0, triggerDistance / 4);
        footer.setText("上拉加载更多");
        footer.setVisibility(INVISIBLE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // a ClassicsHeader declared in the XML takes the place of the built-in one
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a ClassicsHeader is picked up; the library takes any header or footer view
            // declared in the XML.
            if (child != header && child instanceof ClassicsHeader) {
                removeView(header);
                header = (ClassicsHeader) child;
                header.setVisibility(INVISIBLE);
                ((LayoutParams) header.getLayoutParams()).gravity = Gravity.TOP;
                break;
            }
        }
    }

    /** The content child: the first child that is neither header nor footer. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    public ClassicsHeader getRefreshHeader() {
        return header;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Starts a refresh as if the user had pulled, if refreshing is enabled and none is running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshListener == null || refreshing || loading) {
            return false;
        }
        refreshing = true;
        header.setState("正在刷新...");
        moveContent(Math.max(header.getHeight(), triggerDistance));
        // Called at once here; the library first animates the header open.
        refreshListener.onRefresh(this);
        return true;
    }

    /** Asks for more as if the user had pulled up at the end, if load-more is enabled and none is running. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || loadMoreListener == null || refreshing || loading) {
            return false;
        }
        loading = true;
        footer.setText("正在加载...");
        moveContent(-Math.max(footer.getHeight(), triggerDistance / 2));
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState("刷新完成");
            header.setLastUpdateTime(new Date());
        }
        // Jumps back at once; the library animates the content home.
        moveContent(0);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        footer.setText("上拉加载更多");
        moveContent(0);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore();
            }
        }, Math.max(0, delayed));
        return this;
    }

    private void moveContent(float to) {
        offset = to;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(to);
        }
        header.setVisibility(to > 0 ? VISIBLE : INVISIBLE);
        header.setTranslationY(to - header.getHeight());
        footer.setVisibility(to < 0 ? VISIBLE : INVISIBLE);
        footer.setTranslationY(to + footer.getHeight());
    }

    /** The view that scrolls: the content, or the first scrolling view inside it. */
    private View scrollTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View target = scrollTarget(getContentView());
        if (target instanceof RecyclerView && target != watchedList) {
            watchedList = (RecyclerView) target;
            watchedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loading) {
                    break;
                }
                float dy = ev.getY() - downY;
                View target = scrollTarget(getContentView());
                if (dy > touchSlop && enableRefresh && (target == null || !target.canScrollVertically(-1))) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && enableLoadMore && (target == null || !target.canScrollVertically(1))) {
                    dragDirection = -1;
                }
                return dragDirection != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0 && !refreshing && !loading) {
                    if (dy > touchSlop && enableRefresh) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && enableLoadMore) {
                        dragDirection = -1;
                    }
                }
                if (dragDirection != 0) {
                    float pulled = dragDirection > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2;
                    moveContent(pulled);
                    if (dragDirection > 0) {
                        header.setState(pulled >= triggerDistance ? "释放立即刷新" : "下拉可以刷新");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = offset;
                int direction = dragDirection;
                dragDirection = 0;
                if (direction != 0) {
                    moveContent(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (direction > 0 && pulled >= triggerDistance) {
                        autoRefresh();
                    } else if (direction < 0 && -pulled >= triggerDistance / 2) {
                        autoLoadMore();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
