// Stand-in for SmartRefreshLayout (pull to refresh + load more), written from the list screens that
// use it. Pull to refresh is the support SwipeRefreshLayout's; load more fires once when the ListView
// inside (the layout's one child is a ViewGroup wrapping it) is scrolled to its last item.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Qualified: inside this class the simple name is SwipeRefreshLayout's own OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private boolean noMoreData;
    private ListView listView;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(this::startRefresh);
    }

    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Also turns load more on. */
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        ListView list = list();
        if (list != null) {
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // At the end only when the last item shows and the list is scrolled off its top.
                    if (total > 0 && first + visible >= total && (first > 0 || view.canScrollVertically(-1))) {
                        loadMore();
                    }
                }
            });
        }
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        loadingMore = false;
        return this;
    }

    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        loadingMore = false;
        noMoreData = true;
        return this;
    }

    /** Shows the spinner and calls the refresh listener. */
    public boolean autoRefresh() {
        setRefreshing(true);
        startRefresh();
        return true;
    }

    // A refresh reloads the list from its first page, so more pages may follow again.
    private void startRefresh() {
        noMoreData = false;
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void loadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || loadingMore || noMoreData || isRefreshing()) return;
        loadingMore = true;
        loadMoreListener.onLoadmore(this);
    }

    @Override
    public boolean canChildScrollUp() {
        ListView list = list();
        return list != null ? list.canScrollVertically(-1) : super.canChildScrollUp();
    }

    private ListView list() {
        if (listView == null) listView = findList(this);
        return listView;
    }

    private static ListView findList(ViewGroup group) {
        for (int k = 0; k < group.getChildCount(); k++) {
            View child = group.getChildAt(k);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
