package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for OnRefreshListener of SmartRefreshLayout 1.1 (scwang90; not served by the registry).
 * Called when the user pulls the layout's content down from its top.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
