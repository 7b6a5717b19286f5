/*
 * Checks the store home page in MainActivity against the figures the test backend serves, and the
 * guide pages reached from the home image. The guide test goes from list to detail and back twice.
 * This shows the back button steps up one level at a time and hides once home is reached.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void storeHomeShowsTheServersFigures() throws Exception {
        MainActivity main = openMain();
        // Waiting for the total first means the index data has arrived before the counters are
        // read.
        await(() -> "¥2710.00".equals(text(main, R.id.tv_all_money)));
        // ids and expected are paired by index, so adding a counter needs an entry in both arrays.
        int[] ids = {R.id.tv_today_effe_order, R.id.tv_instant_order, R.id.tv_subscribe_order,
                R.id.tv_expire_subscribe_order, R.id.tv_tomorrow_prepare,
                R.id.tv_app, R.id.tv_meituan, R.id.tv_ele, R.id.tv_jd, R.id.tv_tmall};
        String[] expected = {"9", "3", "6", "2", "3", "4", "1", "1", "1", "2"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(main, ids[i]));
        }
        assertTrue(backend.requestLog().stream().anyMatch(l -> l.contains("/api/member/getindexinfo")));
    }

    @Test
    public void guideListThenAGuidesDetail() throws Exception {
        MainActivity main = openMain();
        View content = main.findViewById(R.id.fl_contain);
        View back = main.findViewById(R.id.iv_back);
        click(main.findViewById(R.id.image_view));
        await(() -> screenText(content).contains("订单处理流程"));
        // The newlines between the titles pin the row order of the guide list, not just its
        // contents.
        assertTrue(screenText(content).contains("如何连接小票打印机\n订单处理流程\n呼叫快递小哥"));

        ListView list = content.findViewById(R.id.listView);
        // Position 1 is the second guide; performItemClick takes the row view, position and id
        // together.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Lets the posted switch to the detail page run before the WebView is looked up.
        idle();
        WebView web = main.findViewById(R.id.mWebView);
        // The detail feeds its HTML through loadDataWithBaseURL, which the shadow records for
        // inspection.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>订单处理流程</h2><h3>从接单到完成</h3>"));
        assertTrue(html.contains("请在<b>待取消订单</b>中处理"));
        assertEquals(View.VISIBLE, back.getVisibility());

        // The first back returns to the guide list with back still showing; the second back
        // reaches home and hides it.
        click(back);
        await(() -> screenText(content).contains("呼叫快递小哥"));
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        await(() -> screenText(content).contains("¥2710.00"));
        assertFalse(back.getVisibility() == View.VISIBLE);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
