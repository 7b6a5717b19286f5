/*
 * Opens the unhandled-notice page from menu row 5 and checks which notices are listed and in what
 * order. It then acknowledges one notice and checks that the backend changed that notice's status
 * only.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;

import org.junit.Test;

public class NoticeTest extends AppTest {

    @Test
    public void unhandledNoticesAndOpeningOne() throws Exception {
        MainActivity main = openMain();
        View content = main.findViewById(R.id.fl_contain);
        openMenu(main, 5);
        await(() -> screenText(content).contains("SA1004"));
        ListView list = content.findViewById(R.id.listView);
        assertEquals(4, list.getCount()); // 5001..5004; 5005 is handled already
        String shown = screenText(content);
        // The SA1004 entry must appear and come before the SA1008 entry, which pins the list
        // order.
        int first = shown.indexOf("催单\n订单编号   SA1004");
        assertTrue(first >= 0 && first < shown.indexOf("申请取消\n订单编号   SA1008"));

        // Tapping acknowledge on the first row, notice 5004, marks it handled and opens that
        // order's detail with back visible.
        click(list.getChildAt(0).findViewById(R.id.tv_know));
        await(() -> screenText(content).contains("王女士"));
        assertTrue(screenText(content).contains("SA1004"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_back).getVisibility());
        // Status 1 on 5004 and 0 on 5003 show that only the tapped notice was marked.
        assertEquals(1, backend.notice(5004).get("Status").getAsInt());
        assertEquals(0, backend.notice(5003).get("Status").getAsInt());
    }
}
