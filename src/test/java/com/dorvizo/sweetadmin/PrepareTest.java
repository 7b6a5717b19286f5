/*
 * Checks the prepare screen opened by menu index 3 and its ViewPager. Pages 0 and 1 list stock
 * totals, and pages 2 and 3 list orders; tv_prepare_all, tv_detail_tomorrow and tv_detail_all
 * switch between them. The order test also binds GpPrintService in process and runs a printer
 * server on port 9100, then books a timed courier call and prints a row. page reaches a page's
 * view through the adapter's fragment, and printerConnected polls the connection status.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.sweetadmin.main.adapter.ViewPagerAdapter;
import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import printer.PrinterServer;

public class PrepareTest extends AppTest {

    @Test
    public void stockToPrepare() throws Exception {
        MainActivity main = openMain();
        openMenu(main, 3);
        View tomorrow = page(main, 0);
        // The last expected item is awaited so every row has loaded. Each item shows as name, spec
        // and count lines, and the mango item is missing from page 0.
        await(() -> screenText(tomorrow).contains("生日蜡烛"));
        String shown = screenText(tomorrow);
        assertTrue(shown.contains("草莓奶油蛋糕\n6寸\n3\n"));
        assertTrue(shown.contains("草莓奶油蛋糕\n8寸\n1\n"));
        assertTrue(shown.contains("黑森林蛋糕\n8寸\n1\n"));
        assertTrue(shown.contains("提拉米苏\n切块\n2\n"));
        assertTrue(shown.contains("生日蜡烛\n数字\n1\n"));
        assertFalse(shown.contains("芒果千层"));

        click(main.findViewById(R.id.tv_prepare_all));
        View all = page(main, 1);
        // Page 1 totals are larger, for example 7 of the cut item against 2 on page 0. Its data
        // comes from a getstocklist request with type=0.
        await(() -> screenText(all).contains("提拉米苏\n切块\n7\n"));
        assertTrue(screenText(all).contains("草莓奶油蛋糕\n6寸\n4\n"));
        assertTrue(screenText(all).contains("芒果千层\n6寸\n1\n"));
        assertTrue(backend.requestLog().stream().anyMatch(l -> l.startsWith("POST /api/order/getstocklist type=0")));
    }

    @Test
    public void ordersToPrepareWithPrintNow() throws Exception {
        // The printer server and the service are released in finally, so a failed assertion does
        // not leave port 9100 held for later tests. bindService for GpPrintService is answered
        // with the created service's own binder.
        Path out = Files.createTempFile("printer", ".txt");
        PrinterServer printer = PrinterServer.start(9100, out);
        ServiceController<GpPrintService> service = Robolectric.buildService(GpPrintService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
                service.get().onBind(new Intent()));
        try {
            MainActivity main = openMain();
            TextView account = main.findViewById(R.id.tv_account);
            await(() -> account.getText().toString().contains("casa01，您好"));
            openMenu(main, 3);
            click(main.findViewById(R.id.tv_detail_tomorrow));
            ListView tomorrow = page(main, 2).findViewById(R.id.listView);
            await(() -> rows(tomorrow).equals("SA1011 SA1010 SA1006"));
            click(main.findViewById(R.id.tv_detail_all));
            ListView all = page(main, 3).findViewById(R.id.listView);
            await(() -> rows(all).equals("SA1013 SA1011 SA1010 SA1006 SA1005 SA1004 SA1003"));

            // The timed courier of an app delivery order, switched on through the dialog.
            all.setSelection(3);
            idle();
            TextView express = row(all, "SA1006").findViewById(R.id.tv_call_express);
            assertTrue(express.isShown());
            assertEquals("定时呼叫快递", express.getText().toString());
            click(express);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(screenText(dialog.getWindow().getDecorView()).contains("确定预约定时呼叫吗"));
            // Confirming books the call: the backend sets IsSubscribe, and the row's label changes
            // to the cancel text.
            click(dialog.findViewById(R.id.tv_confirm));
            awaitToast("操作成功！");
            assertTrue(backend.order(1006).get("IsSubscribe").getAsBoolean());
            await(() -> screenText(all).contains("取消定时呼叫"));

            // Print now: the first tap binds the print service and connects the printer, the next prints.
            click(main.findViewById(R.id.tv_detail_tomorrow));
            click(row(tomorrow, "SA1010").findViewById(R.id.ll_print));
            // printerConnected waits for status 3, which GpService reports while connected, before
            // the second tap is made.
            await(PrepareTest::printerConnected);
            click(row(tomorrow, "SA1010").findViewById(R.id.ll_print));
            await(() -> printer.printed().contains("订单编号：SA1010"));
            // The print raises PrintCount by one, and the row shows the new count in parentheses.
            assertEquals(1, backend.order(1010).get("PrintCount").getAsInt());
            await(() -> screenText(row(tomorrow, "SA1010")).contains("(1次)"));

            // Printing from another screen shows that screen's dialog, not the first one's.
            Activity other = Robolectric.setupActivity(Activity.class);
            PrinterUtils.printOrder(other, MyApplication.getInstance().getPrintService(), 1010, true);
            // The dialog's context is a ContextWrapper, so its base context is compared by
            // identity with other.
            assertSame(other, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        } finally {
            service.destroy();
            printer.stop();
        }
    }

    /** The view of page {@code i} of the prepare screen's tabs. */
    private static View page(MainActivity main, int i) {
        // Returns null if the page's fragment has not created its view yet.
        ViewPager pager = main.findViewById(R.id.tabpager);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * RemoteException is checked, so it is wrapped in an AssertionError to fail the test.
     */
    private static boolean printerConnected() {
        try {
            GpService printService = MyApplication.getInstance().getPrintService();
            return printService != null && printService.getPrinterConnectStatus(0) == 3;
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
