/*
 * Reacts to printer broadcasts by toasting the connection state, querying live status once a
 * connection is reported valid, and draining a persisted queue of order ids one order at a time.
 * The queue lives in PrefsStore, and PrinterUtils.printing is the shared flag that tells other
 * code whether printing is underway. A valid-connection report sends a status query tagged 252.
 * The status reply carrying that tag either starts the next print or reports an error and
 * reconnects. Each receipt response then prints the next queued order.
 */
package com.dorvizo.sweetadmin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.common.UserInfoManager;
import com.dorvizo.sweetadmin.util.LogUtil;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.dorvizo.sweetadmin.main.module.event.UserBaseInfo;

import java.util.ArrayList;

public class PrinterReceiver extends BroadcastReceiver {

    private String logTag = PrinterReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connection codes, as the log text names them: 2 connecting, 3 connected, 0 not
        // connected, 5 valid, 4 invalid. Any other value, e.g. 7, gets the generic error toast,
        // and a missing extra reads as 0.
        if ("action.connect.status".equals(intent.getAction())) {
            int printerStatus = intent.getIntExtra("connect.status", 0);
            intent.getIntExtra("printer.id", 0);
            Log.e(logTag, "connect status " + printerStatus);
            if (printerStatus == 2) {
                LogUtil.logDebug(logTag, "连接中");
                UiUtils.showToast(MyApplication.getInstance(), "正在连接打印机");
            } else if (printerStatus == 3) {
                LogUtil.logDebug(logTag, "已连接");
                UiUtils.showToast(MyApplication.getInstance(), "已连接打印机");
            } else if (printerStatus == 0) {
                LogUtil.logDebug(logTag, "未连接");
                UiUtils.showToast(MyApplication.getInstance(), "未连接打印机");
            } else if (printerStatus == 5) {
                LogUtil.logDebug(logTag, "有效的打印机");
                // The status branch below matches on request code 252, so the two values must stay
                // equal. Failures are only printed, and no toast appears.
                try {
                    MyApplication.getInstance().getPrintService()
                            .queryPrinterStatus(0, 1000, 252);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(printerStatus == 4){
                LogUtil.logDebug(logTag, "无效的打印机");
                UiUtils.showToast(MyApplication.getInstance(), "无效的打印机");
            } else {
                LogUtil.logDebug(logTag, "出错");
                UiUtils.showToast(MyApplication.getInstance(), "连接打印机出错，请检查打印机");
            }
        } else if ("action.device.real.status".equals(intent.getAction())) {
            // Replies with another request code, or none (-1), are ignored.
            if (intent.getIntExtra("printer.request_code", -1) == 252) {
                // A missing status defaults to 16, which matches no listed code and so takes the
                // reconnect branch.
                int status = intent.getIntExtra("action.printer.real.status", 16);
                String errorMessage = "";
                // Any non-zero status clears the printing flag before its specific handling.
                if(status != 0 )PrinterUtils.printing = false;
                if (status == 0) {
                    // A null or empty queue clears the flag. Otherwise the head is printed first,
                    // then removed, and the shorter list is saved back; e.g. queue [12, 34] prints
                    // 12 and stores [34].
                    if(PrefsStore.getInstance(context).getPrinterList() == null || PrefsStore.getInstance(context).getPrinterList().size() <= 0) {
                        PrinterUtils.printing = false;
                    }else {
                        PrinterUtils.printing = true;
                        ArrayList<Integer> printerList = PrefsStore.getInstance(context).getPrinterList();
                        PrinterUtils.printOrder(MyApplication.getInstance(),
                                MyApplication.getInstance().getPrintService(),
                                printerList.get(0), false);
                        printerList.remove(0);
                        PrefsStore.getInstance(context).setPrinterList(printerList);
                    }
                    // Returning skips the error toast and log at the end of this branch.
                    return;
                } else if (status == 2) {
                    errorMessage = "打印机缺纸";
                } else if (status == 4) {
                    errorMessage = "打印机开盖";
                } else if (status == 8) {
                    errorMessage = "打印机过热";
                } else if (status == 1) {
                    // Offline (1) and unrecognised codes reconnect using the user's saved printer
                    // IP, or a fixed fallback IP when there is no user info or the IP is empty.
                    // Paper-out (2), cover-open (4) and overheat (8) only report.
                    errorMessage = "打印机脱机，正在尝试重新连接";
                    UserBaseInfo userBaseInfo = UserInfoManager.getUserInfo(context);
                    PrinterUtils.connectPrinter(MyApplication.getInstance(),
                            MyApplication.getInstance().getPrintService(),
                            userBaseInfo == null || TextUtils.isEmpty(userBaseInfo.getPrinterIP()) ? "192.168.123.100" : userBaseInfo.getPrinterIP());
                } else {
                    errorMessage = "打印机错误，正在尝试重新连接";
                    UserBaseInfo userBaseInfo = UserInfoManager.getUserInfo(context);
                    PrinterUtils.connectPrinter(MyApplication.getInstance(),
                            MyApplication.getInstance().getPrintService(),
                            userBaseInfo == null || TextUtils.isEmpty(userBaseInfo.getPrinterIP()) ? "192.168.123.100" : userBaseInfo.getPrinterIP());
                }
                UiUtils.showToast(MyApplication.getInstance(), errorMessage);
                LogUtil.logDebug(logTag, "error status: " + status);
            }
        }else if("action.device.receipt.response".equals(intent.getAction())){
            // Each receipt response dequeues and prints the next order the same way a zero status
            // does, so queued orders print back to back.
            if(PrefsStore.getInstance(context).getPrinterList() == null || PrefsStore.getInstance(context).getPrinterList().size() <= 0) {
                PrinterUtils.printing = false;
            }else {
                PrinterUtils.printing = true;
                ArrayList<Integer> printerList = PrefsStore.getInstance(context).getPrinterList();
                PrinterUtils.printOrder(MyApplication.getInstance(),
                        MyApplication.getInstance().getPrintService(),
                        printerList.get(0), false);
                printerList.remove(0);
                PrefsStore.getInstance(context).setPrinterList(printerList);
            }
        }
    }
}
