// Stand-in for SmartRefreshLayout's refresh listener: onRefresh runs when a refresh starts
// (pulled down, or started by SmartRefreshLayout.autoRefresh()).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
