/*
 * Drives the order-list tabs of MainActivity end to end against the test backend. Each tab is
 * opened by menu index and its rows are awaited as order numbers joined by spaces. The backend's
 * request log is then checked for the filter and paging fields the list sent. Every tab keeps its
 * own ListView inside the shared container, so lookups go through shown, which picks the copy on
 * screen. listRequests and last read back what each user action asked for.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.main.ui.fragment.instantOrder.InstantOrderFragment;
import com.dorvizo.sweetadmin.network.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

public class OrderListTest extends AppTest {

    @Test
    public void listsWithAFilterAndTheNextPage() throws Exception {
        MainActivity main = openMain();
        View content = main.findViewById(R.id.fl_contain);

        openMenu(main, 1);
        await(() -> rows(shown(content, R.id.listView)).equals("SA1013 SA1004"));
        openMenu(main, 2);
        await(() -> rows(shown(content, R.id.listView)).equals("SA1009 SA1003"));
        openMenu(main, 6);
        await(() -> rows(shown(content, R.id.listView)).equals("SA1008 SA1007"));
        // The tab opened by index 6 shows agree actions on its rows and has no search field.
        assertTrue(screenText(content).contains("同意"));
        assertFalse(screenText(content).contains("搜索"));

        openMenu(main, 4);
        await(() -> rows(shown(content, R.id.listView)).equals("SA1013 SA1011 SA1010 SA1009 SA1006 SA1005 SA1004 SA1003"));
        ListView list = shown(content, R.id.listView);
        assertTrue(screenText(list).contains("SA1013\n"));

        // Scrolled to its end, the list asks for page 2, which is empty: no more data.
        list.setSelection(7);
        // Exactly one page-2 request is expected. awaitRequests lets it finish before the rows are
        // compared, so the empty page must leave the eight rows as they were.
        await(() -> listRequests("PageIndex=2").size() == 1);
        awaitRequests();
        String page2 = listRequests("PageIndex=2").get(0);
        // Page 2 keeps the tab's Type and OrderStatus filter and the page size of 20.
        assertTrue(page2.contains("Type=0") && page2.contains("OrderStatus=2") && page2.contains("PageSize=20"));
        assertEquals("SA1013 SA1011 SA1010 SA1009 SA1006 SA1005 SA1004 SA1003", rows(list));
        assertTrue(screenText(list).contains("SA1003\n"));
        // Scrolling back to the top and down to the end again must not send a second page-2
        // request, and the count check at the end of the test holds this.
        list.setSelection(0);
        idle();
        list.setSelection(7);
        idle();

        ((EditText) shown(content, R.id.et_tel)).setText("13900001004");
        click(shown(content, R.id.tv_search));
        await(() -> rows(list).equals("SA1004"));
        assertTrue(last(listRequests("")).contains("Mobile=13900001004"));
        assertTrue(last(listRequests("")).contains("PageIndex=1"));

        ((EditText) shown(content, R.id.et_tel)).setText("");
        ((Spinner) shown(content, R.id.sp_status)).setSelection(3);
        // The spinner's selection callback runs through the looper, so idle lets it fire before
        // the reload with the chosen status is awaited.
        idle();
        await(() -> rows(list).equals("SA1002"));
        assertTrue(last(listRequests("")).contains("OrderStatus=8"));
        // Still one: neither the search nor the status change asked for page 2.
        assertEquals(1, listRequests("PageIndex=2").size());
    }

    @Test
    public void agreeingToAndRefusingACancel() throws Exception {
        MainActivity main = openMain();
        View content = main.findViewById(R.id.fl_contain);
        openMenu(main, 6);
        await(() -> rows(shown(content, R.id.listView)).equals("SA1008 SA1007"));
        ListView list = shown(content, R.id.listView);

        // Agreeing removes the row at once, and the backend records OrderStatus 8 for that order.
        click(row(list, "SA1007").findViewById(R.id.tv_agree));
        await(() -> rows(list).equals("SA1008"));
        assertEquals(8, backend.order(1007).get("OrderStatus").getAsInt());

        click(row(list, "SA1008").findViewById(R.id.tv_reject));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(screenText(dialog.getWindow().getDecorView()).contains("拒绝原因"));
        // An empty reason only raises a toast and keeps the dialog open. With a reason, the dialog
        // closes, the order gets OrderStatus 2 and the reason as CancelRemark, and the emptied
        // list shows its tap-to-refresh text.
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("蛋糕已制作完成");
        click(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        await(() -> list.getCount() == 0);
        assertEquals(2, backend.order(1008).get("OrderStatus").getAsInt());
        assertTrue(screenText(content).contains("暂无数据，点击刷新"));
        assertEquals("蛋糕已制作完成", backend.order(1008).get("CancelRemark").getAsString());
    }

    @Test
    public void aRestoredOrderTabKeepsOneList() throws Exception {
        MainActivity main = openMain();
        openMenu(main, 1);
        await(() -> rows(shown(main.findViewById(R.id.fl_contain), R.id.listView)).equals("SA1013 SA1004"));
        // After MainActivity is recreated, the restored instant-order fragment must hold exactly
        // one child fragment, so the tab shows a single list.
        List<Fragment> tabs = recreateMain().getSupportFragmentManager().getFragments();
        Fragment instant = tabs.stream().filter(f -> f instanceof InstantOrderFragment).findFirst().get();
        assertEquals(1, instant.getChildFragmentManager().getFragments().size());
    }

    /** The view with this id that is on screen (each order tab has its own). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View root, int id) {
        // Depth-first search that returns the first view with this id for which isShown is true,
        // meaning it and all its ancestors are visible and attached. Copies in hidden tabs are
        // skipped, and null comes back if none is on screen.
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps only the order-list POST lines that contain part. An empty part matches every one of
     * them, which is how callers get the last list request.
     */
    private List<String> listRequests(String part) {
        return backend.requestLog().stream()
                .filter(l -> l.startsWith("POST /api/order/list ") && l.contains(part))
                .collect(Collectors.toList());
    }

    /**
     * Fails with an index error on an empty list, so it is only used after a list request has been
     * awaited.
     */
    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
