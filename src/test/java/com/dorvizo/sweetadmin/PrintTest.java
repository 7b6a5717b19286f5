/*
 * Checks that tapping print on an order row queues the order. The receipt that reaches a local
 * printer server on port 9100 must hold the order number, its items and the store line, and both
 * the backend's PrintCount and the row's count must go to one. The server writes into a
 * TemporaryFolder file and is stopped in stopPrinter after each test, even when it fails.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.sweetadmin.common.UserInfoManager;
import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.gprinter.service.GpPrintService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import printer.PrinterServer;

public class PrintTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PrinterServer printer;

    @After
    public void stopPrinter() {
        if (printer != null) {
            printer.stop();
        }
    }

    @Test
    public void queuedOrderIsPrintedOnTheStandInPrinter() throws Exception {
        printer = PrinterServer.start(9100, folder.newFile("printed.txt").toPath());
        Application app = RuntimeEnvironment.getApplication();
        // bindService for GpPrintService is answered with the created service's binder, so the app
        // calls it in process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
                Robolectric.buildService(GpPrintService.class).create().get().onBind(new Intent()));
        MainActivity main = openMain();
        await(() -> UserInfoManager.getUserInfo(main) != null); // the store's printer IP
        openMenu(main, 4);
        ListView list = main.findViewById(R.id.fl_contain).findViewById(R.id.listView);
        await(() -> row(list, "SA1011") != null);
        assertEquals("(0次)", printCount(row(list, "SA1011")));

        click(row(list, "SA1011").findViewById(R.id.ll_print));
        assertTrue(ShadowToast.showedToast("已加入打印队列"));
        // The receipt's closing line is awaited so the whole receipt has arrived before its
        // contents are checked.
        await(() -> printer.printed().contains("PLEASE COME AGAIN"));
        String receipt = printer.printed();
        assertTrue(receipt, receipt.contains("订单编号：SA1011"));
        assertTrue(receipt, receipt.contains("草莓奶油蛋糕") && receipt.contains("黑森林蛋糕"));
        assertTrue(receipt, receipt.contains("门店：卡萨甜品 朝阳大悦城店"));
        assertEquals(1, backend.order(1011).get("PrintCount").getAsInt());
        await(() -> "(1次)".equals(printCount(row(list, "SA1011"))));
    }

    private static String printCount(View row) {
        // Null while the row is not built yet, so await keeps polling instead of throwing.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_print_time)).getText().toString();
    }
}
