/*
 * A ListView measured tall enough to show every row, for use inside a scrolling parent.
 */
package com.dorvizo.sweetadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //重写该方法：设置不滚动
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
