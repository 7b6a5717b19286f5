// Stand-in for SmartRefreshLayout's load-more listener: a(j) runs when the list inside is
// scrolled to its end.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface b {
    void a(j refreshLayout);
}
