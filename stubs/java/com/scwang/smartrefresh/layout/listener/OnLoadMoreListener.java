package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for OnLoadMoreListener of SmartRefreshLayout 1.1 (scwang90; not served by the registry).
 * Called when the user pulls the content up at its end, or scrolls a list to its last row.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
