// Stand-in for SmartRefreshLayout's refresh listener: a_(j) runs when a refresh starts
// (pulled down, or started by SmartRefreshLayout.j()).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void a_(j refreshLayout);
}
