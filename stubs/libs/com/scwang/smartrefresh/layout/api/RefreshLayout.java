// Stand-in for SmartRefreshLayout's refresh-layout type: the type that the refresh and load-more
// listeners receive. The callers never call anything on it; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
