/*
 * Exercises the order detail page reached from the all-orders list: field display, calling and
 * cancelling a courier, self-delivery, timed courier booking and store-side cancellation. Each
 * test opens an order through openDetail and acts through its buttons and dialogs. It then checks
 * both the backend's stored order fields and the page once it has refreshed. openDetail creates
 * main on first use and reuses it, so a second order in the same test is reached through the list
 * again rather than by logging in.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvizo.sweetadmin.dialog.AdvanceCallExpressDialog;
import com.dorvizo.sweetadmin.dialog.CallExpressDialog;
import com.dorvizo.sweetadmin.dialog.CancelExpressDialog;
import com.dorvizo.sweetadmin.dialog.CancelOrderDialog;
import com.dorvizo.sweetadmin.dialog.SubscribeFailedDialog;
import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child.OrderDetailFragment;
import com.dorvizo.sweetadmin.widget.CodeEditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailTest extends AppTest {

    /**
     * Set by the first openDetail call; JUnit builds a new test object per method, so each test
     * starts with it null.
     */
    private MainActivity main;

    @Test
    public void orderDetail() throws Exception {
        View detail = openDetail(1004);
        assertEquals("配送", text(detail, R.id.tv_order_type));
        assertEquals("APP/小程序", text(detail, R.id.tv_order_source));
        assertEquals("¥557.00", text(detail, R.id.tv_order_money));
        assertEquals("已支付", text(detail, R.id.tv_order_status));
        assertEquals("王女士", text(detail, R.id.tv_contact_name));
        assertEquals("13900001004", text(detail, R.id.tv_contact_tel));
        assertEquals("北京市朝阳区建国路88号3单元501", text(detail, R.id.tv_contact_address));
        // TakeTime is read from the backend so the expectation follows the fixture; for example,
        // "2024-03-05 14:30:00" must show as "2024/03/05", a newline, then "14:30".
        String take = backend.order(1004).get("TakeTime").getAsString();
        assertEquals(take.substring(0, 10).replace('-', '/') + "\n" + take.substring(11, 16),
                text(detail, R.id.tv_take_time));
        assertEquals("(1次)", text(detail, R.id.tv_print_time));
        // Checks that each goods line, including the quantity and the add-on, is present, not the
        // order in which they appear.
        String goods = screenText(detail.findViewById(R.id.lv_goods));
        for (String line : new String[]{"草莓奶油蛋糕", "提拉米苏", "×2", "生日蜡烛", "榴莲千层蛋糕"}) {
            assertTrue(line, goods.contains(line));
        }
        View back = main.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        // Back leaves back GONE, not just invisible, and the list still shows the searched order
        // row.
        assertEquals(View.GONE, back.getVisibility());
        assertTrue(screenText(main.findViewById(R.id.fl_contain)).contains("订单编号   SA1004"));
    }

    @Test
    public void callingACourierWithTheTypedCodeWhenEarly() throws Exception {
        View detail = openDetail(1004);
        // Order 1004 gets the plain confirm dialog, while 1005 below gets the advance dialog that
        // asks for a code; which dialog opens depends on the order.
        click(detail.findViewById(R.id.tv_call_express));
        Dialog now = ShadowDialog.getLatestDialog();
        assertTrue(now instanceof CallExpressDialog);
        click(now.findViewById(R.id.tv_confirm));
        awaitToast("呼叫成功，请耐心等待");
        // TPP_OrderStatus "1" is the called state, after which the button switches to its
        // cancel-call label.
        assertEquals("1", backend.order(1004).get("TPP_OrderStatus").getAsString());
        await(() -> "取消呼叫快递小哥".equals(text(detail, R.id.tv_call_express)));

        // Leaves this detail so the next openDetail starts from the list page.
        click(main.findViewById(R.id.iv_back));
        View early = openDetail(1005);
        click(early.findViewById(R.id.tv_call_express));
        Dialog advance = ShadowDialog.getLatestDialog();
        assertTrue(advance instanceof AdvanceCallExpressDialog);
        EditText code = ((CodeEditView) advance.findViewById(R.id.et_code)).getmEditText();
        // A wrong code shows a toast, keeps the dialog open and sends nothing, as the unchanged
        // status "0" shows.
        code.setText("ABCD");
        click(advance.findViewById(R.id.tv_confirm));
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(advance.isShowing());
        assertEquals("0", backend.order(1005).get("TPP_OrderStatus").getAsString());

        // The accepted code is the app's advance_express_code string resource.
        code.setText(main.getString(R.string.advance_express_code));
        click(advance.findViewById(R.id.tv_confirm));
        awaitToast("呼叫成功，请耐心等待");
        assertFalse(advance.isShowing());
        assertEquals("1", backend.order(1005).get("TPP_OrderStatus").getAsString());
    }

    @Test
    public void cancellingACourierCallWithAReason() throws Exception {
        View detail = openDetail(1006);
        assertEquals("取消呼叫快递小哥", text(detail, R.id.tv_call_express));
        click(detail.findViewById(R.id.tv_call_express));
        await(() -> ShadowDialog.getLatestDialog() instanceof CancelExpressDialog);
        // Spinner position 2 is sent as cancel_reason_id=3 and stored as CourierCancelReasonId 3.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sp_reason)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("顾客改为自提");
        click(dialog.findViewById(R.id.tv_confirm));
        awaitToast("取消成功");
        assertEquals("0", backend.order(1006).get("TPP_OrderStatus").getAsString());
        assertEquals(3, backend.order(1006).get("CourierCancelReasonId").getAsInt());
        // The formalcancel request must carry both the reason id and the typed text.
        assertTrue(backend.requestLog().stream().anyMatch(l -> l.startsWith("POST /api/order/formalcancel")
                && l.contains("cancel_reason_id=3") && l.contains("cancel_reason=顾客改为自提")));
        await(() -> "呼叫快递小哥".equals(text(detail, R.id.tv_call_express)));
    }

    @Test
    public void selfDelivery() throws Exception {
        View detail = openDetail(1004);
        click(detail.findViewById(R.id.tv_delivery_self));
        // Self-delivery confirms through an alert dialog, so it is found through ShadowAlertDialog
        // and confirmed with dialog_yes.
        Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(screenText(confirm.getWindow().getDecorView()).contains("您确定要选择自配送吗？"));
        click(confirm.findViewById(R.id.dialog_yes));
        awaitToast("操作成功");
        // OrderStatus 7 is the value the page shows as completed.
        assertEquals(7, backend.order(1004).get("OrderStatus").getAsInt());
        await(() -> "已完成".equals(text(detail, R.id.tv_order_status)));
    }

    @Test
    public void aCourierOnTheWayLeavesNoDeliveryChoices() throws Exception {
        View detail = openDetail(1004);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_delivery_self).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_auto_call_express).getVisibility());
        // Changing the order on the backend and refreshing by hand stands for a courier status
        // change arriving from outside the app.
        backend.setOrderField(1004, "TPP_OrderStatus", "2");
        ((OrderDetailFragment) detailFragment()).onRefresh();
        // Once TPP_OrderStatus is 2, all three delivery buttons are hidden, not just the call
        // button.
        await(() -> detail.findViewById(R.id.tv_call_express).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delivery_self).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_auto_call_express).getVisibility());
    }

    @Test
    public void bookingATimedCourier() throws Exception {
        View detail = openDetail(1005);
        assertEquals("定时呼叫快递", text(detail, R.id.tv_auto_call_express));
        click(detail.findViewById(R.id.tv_auto_call_express));
        Dialog book = ShadowDialog.getLatestDialog();
        assertTrue(book instanceof CallExpressDialog);
        click(book.findViewById(R.id.tv_confirm));
        awaitToast("操作成功！");
        // The booking sets IsSubscribe on the backend, and the button then offers to cancel the
        // timed call.
        assertTrue(backend.order(1005).get("IsSubscribe").getAsBoolean());
        await(() -> "取消定时呼叫".equals(text(detail, R.id.tv_auto_call_express)));

        click(main.findViewById(R.id.iv_back));
        // Order 1004 cannot be booked: the failure dialog appears and no further subscribe request
        // is sent, so the count stays at the one made for 1005.
        View soon = openDetail(1004);
        click(soon.findViewById(R.id.tv_auto_call_express));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeFailedDialog);
        assertEquals(1, backend.requestLog().stream().filter(l -> l.contains("/subscribeexpress")).count());
        assertFalse(backend.order(1004).get("IsSubscribe").getAsBoolean());
    }

    @Test
    public void theStoreCancellingAnOrder() throws Exception {
        View detail = openDetail(1004);
        click(detail.findViewById(R.id.tv_cancel_order));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CancelOrderDialog);
        click(dialog.findViewById(R.id.tv_confirm));
        // An empty reason is refused with a toast while the dialog stays open.
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("蛋糕售罄");
        click(dialog.findViewById(R.id.tv_confirm));
        awaitToast("取消成功");
        // OrderStatus 8 shows as cancelled, and after that the cancel button is hidden.
        assertEquals(8, backend.order(1004).get("OrderStatus").getAsInt());
        assertTrue(backend.requestLog().stream().anyMatch(l -> l.startsWith("POST /api/order/takecancel")
                && l.contains("cancelReason=蛋糕售罄")));
        await(() -> "已取消".equals(text(detail, R.id.tv_order_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_order).getVisibility());
    }

    /** Opens the detail of order SA{@code id} from its row of the all-orders list, filtered by order number. */
    private View openDetail(int id) throws Exception {
        // Logs in and opens MainActivity only on the first call in a test.
        if (main == null) {
            main = openMain();
        }
        // Menu row 4 is the all-orders list, and reopening it on each call lets a test open a
        // second order after pressing back.
        openMenu(main, 4);
        SwipeRefreshLayout list = main.findViewById(R.id.refreshLayout);
        // Waits out the initial load so its results cannot replace the search results.
        await(() -> !list.isRefreshing());
        type(main, R.id.et_order_number, "SA" + id);
        click(main.findViewById(R.id.tv_search));
        ViewGroup rows = main.findViewById(R.id.listView);
        // Exactly one row holding this code means the filter took effect, so row 0 is the wanted
        // order.
        await(() -> !list.isRefreshing() && rows.getChildCount() == 1
                && screenText(rows).contains("订单编号   SA" + id));
        click(rows.getChildAt(0).findViewById(R.id.tv_order_detail));
        View detail = detailView();
        // The detail counts as ready once its code field shows this order, because the view can
        // exist before its data arrives.
        await(() -> ("SA" + id).equals(text(detail, R.id.tv_order_code)));
        return detail;
    }

    private View detailView() {
        return detailFragment().getView();
    }

    /**
     * Searches the child fragments of each top-level fragment, because the detail is nested inside
     * a page fragment. Requiring isVisible skips a detail fragment that is attached but hidden.
     */
    private Fragment detailFragment() {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof OrderDetailFragment && child.isVisible()) {
                    return child;
                }
            }
        }
        throw new AssertionError("no order detail shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
