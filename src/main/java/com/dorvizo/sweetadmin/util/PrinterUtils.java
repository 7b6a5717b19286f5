/*
 * Drives an ESC/POS printer through the GpService interface on port 0. It opens a network
 * connection, keeps a persisted queue of order ids, fetches one order's print data from the server
 * and sends a formatted receipt. The add-to-queue methods merge ids into the list held by
 * PrefsStore and then, unless printing is true, ask the service for printer status; this class
 * does not read that reply. printOrder checks the connection and, if it is down, reconnects and
 * stops; otherwise it posts the order id with the stored token and, on success, sends the command
 * stream built by buildReceipt. The static printing flag and progressDialog are shared by every
 * call.
 */
package com.dorvizo.sweetadmin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.common.UserInfoManager;
import com.dorvizo.sweetadmin.main.module.bean.PrinterInfoBean;
import com.dorvizo.sweetadmin.main.module.event.PrinterEvent;
import com.dorvizo.sweetadmin.main.module.event.UserBaseInfo;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterUtils {

    private static String TAG = "PrinterUtils";

    /**
     * Holds at most one loading dialog; printOrder replaces it when cancelStatus is true, and the
     * request callback's onStart dismisses and clears it.
     */
    private static Dialog progressDialog;

    /**
     * Within this class printing is only ever set to false, by queryPrinterStatus; the queue
     * methods skip the status query while it is true.
     */
    public static boolean printing;

    public static void connectPrinter(Context context, GpService gpService, String ip) {
        // Without a service the application is asked to connect and the method returns without
        // opening a port, so the caller has to try again.
        if (gpService == null) {
            MyApplication.getInstance().connectPrinter();
            return;
        }
        if (ip != null) {
            int type = 0; // 连接方式
            int result = 0;
            try {
                gpService.closePort(0); // 打开前，先关闭端口
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // A failed closePort is only logged; openPort is still attempted.
            try {
                result = gpService.openPort(type, 3, ip, 9100);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Mapping a RemoteException to the FAILED ordinal lets the lookup below still
                // yield a code and show its error text.
                result = GpCom.ERROR_CODE.FAILED.ordinal();
            }
            // The service's int is used as an index into ERROR_CODE.values(), so it must be a
            // valid ordinal.
            GpCom.ERROR_CODE ec = GpCom.ERROR_CODE.values()[result];
            Log.e(TAG, "result :" + ec);
            // SUCCESS and DEVICE_ALREADY_OPEN both count as connected; any other code is shown to
            // the user as the library's error text.
            if (ec != GpCom.ERROR_CODE.SUCCESS && ec != GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                UiUtils.showToast(context, GpCom.getErrorText(ec));
            } else {
                if (ec == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                    Log.e(TAG, "connectToDevice: 打印机端口已经打开");
                }
            }
        } else {
            // A null ip shows the wrong-port-parameters message, and no connection is tried.
            UiUtils.showToast(context, context.getResources().getString(R.string.port_parameters_wrong));
        }
    }

    public static void disconnectPrinter(Context context, GpService gpService) {
        // With no service there is no port to close, so this is a no-op.
        if (gpService == null) {
            return;
        }
        try {
            gpService.closePort(0); // 关闭端口
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void addToPrintQueue(Context context, GpService gpService, int baseId, boolean cancelStatus) {
        // The stored list is read twice when present; its elements are boxed Integers, so
        // contains(baseId) autoboxes and compares by equals.
        ArrayList<Integer> tempList = PrefsStore.getInstance(context).getPrinterList() == null ? new ArrayList<>()
                : PrefsStore.getInstance(context).getPrinterList();
        // The queue never gets duplicates: with [5, 7] stored, adding 7 leaves [5, 7] and adding 9
        // gives [5, 7, 9].
        if (!tempList.contains(baseId)) {
            tempList.add(baseId);
        }
        // The whole list is serialized and committed again on each add.
        PrefsStore.getInstance(context).setPrinterList(tempList);
        UiUtils.showToast(context, "已加入打印队列");
        LogUtil.logDebug(TAG, "list: " + tempList.toString());
        if (!printing) {
            queryPrinterStatus(gpService);
        }
    }

    public static void addAllToPrintQueue(Context context, GpService gpService, List<Integer> baseIds,
                                          boolean cancelStatus) {
        ArrayList<Integer> tempList = PrefsStore.getInstance(context).getPrinterList() == null ? new ArrayList<>()
                : PrefsStore.getInstance(context).getPrinterList();
        // Because tempList grows inside the loop, repeats within baseIds are dropped too: [3, 3,
        // 4] added to an empty queue gives [3, 4].
        for (int i = 0; i < baseIds.size(); i++) {
            if (!tempList.contains(baseIds.get(i))) {
                tempList.add(baseIds.get(i));
            }
        }
        PrefsStore.getInstance(context).setPrinterList(tempList);
        UiUtils.showToast(context, "已加入打印队列");
        LogUtil.logDebug(TAG, "list: " + tempList.toString());
        if (!printing) {
            queryPrinterStatus(gpService);
        }
    }

    private static void queryPrinterStatus(GpService gpService) {
        // printing is cleared before the null check, so it ends up false even when only a
        // reconnect is started.
        printing = false;
        if (gpService == null) {
            MyApplication.getInstance().connectPrinter();
            return;
        }
        try {
            // A RemoteException is only logged, and printing stays false.
            gpService.queryPrinterStatus(0, 1000, 0xfc);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printOrder(final Context context, final GpService gpService, int baseId, boolean cancelStatus) {
        // With no service a connection is requested and the method returns, so the order is
        // neither fetched nor printed.
        if (gpService == null) {
            MyApplication.getInstance().connectPrinter();
            return;
        }
        try {
            int status = gpService.getPrinterConnectStatus(0);
            // 3: 打印机已连接
            if (status != 3) {
                UserBaseInfo baseInfo = UserInfoManager.getUserInfo(context);
                String ip = "192.168.123.100";
                if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getPrinterIP())) {
                    ip = baseInfo.getPrinterIP();
                }
                connectPrinter(context, gpService, ip);
                return;
            }
            // The loading dialog appears only when cancelStatus is true; otherwise the request
            // runs with no dialog.
            if (cancelStatus) {
                // 每次按当前界面新建, 不沿用别的界面留下的对话框
                progressDialog = UiUtils.createLoadingDialog(context, "正在打印");
                progressDialog.show();
            }

            // The request runs asynchronously, so printOrder returns before any callback; the
            // callbacks use the captured context and gpService.
            ApiClient.getInstance().post("https://shop.example/api/order/GetPrintInfo")
                    .param("token", PrefsStore.getInstance(context).getToken())
                    .param("OrderBaseId", baseId)
                    .enqueue(new SimpleCallback() {
                        @Override
                        public void onSuccess(Object res) {
                            try {
                                JSONObject jo = new JSONObject(res.toString());
                                // Only this ResultNo takes the print path; any other value is
                                // passed with ResultRemark to handleServerCode.
                                if ("00000000".equals(jo.getString("ResultNo"))) {
                                    // A null Data sends no receipt, yet PrinterEvent(true) is
                                    // still posted below.
                                    if (!jo.isNull("Data")) {
                                        PrinterInfoBean infoBean = new Gson().fromJson(jo.getJSONObject("Data").toString(),
                                                PrinterInfoBean.class);
                                        sendReceipt(context, gpService, infoBean);
                                    }
                                    EventBus.getDefault().post(new PrinterEvent(true));
                                } else {
                                    UiUtils.handleServerCode(context, jo.getString("ResultNo"), jo.getString("ResultRemark"));
                                    // Every failure path, whether a server code, bad JSON or a
                                    // request failure, queries status again with the application's
                                    // current print service, which also resets printing.
                                    queryPrinterStatus(MyApplication.getInstance().getPrintService());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                queryPrinterStatus(MyApplication.getInstance().getPrintService());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            UiUtils.showToast(context, ErrorMessages.getMessage(error));
                            queryPrinterStatus(MyApplication.getInstance().getPrintService());
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // This is the only place the dialog is dismissed; nulling the field
                            // keeps a later call from dismissing it twice.
                            if(progressDialog != null){
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Base64 command string to port 0; a code other than SUCCESS is shown as the
     * library's error text, and the code must be a valid ERROR_CODE ordinal.
     */
    private static void sendReceipt(Context context, GpService gpService, PrinterInfoBean bean) {
        String receipt = buildReceipt(context, bean);
        try {
            int result = gpService.sendEscCommand(0, receipt);
            GpCom.ERROR_CODE ec = GpCom.ERROR_CODE.values()[result];
            if (ec != GpCom.ERROR_CODE.SUCCESS) {
                UiUtils.showToast(context, GpCom.getErrorText(ec));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the receipt as one ESC/POS command stream in print order: logo, order details,
     * contact, optional remark, goods table, money rows, store details and closing lines. Text
     * modes set for one section stay in force until changed. For that reason the print modes are
     * reset to font A with every option off after the logo, after the remark, after the goods and
     * before the store block.
     */
    private static String buildReceipt(Context context, PrinterInfoBean info) {
        EscCommand esc = new EscCommand();
        // Initializing first clears any mode left on the printer by an earlier job.
        esc.addInitializePrinter();
        esc.addSound((byte) 10, (byte) 244);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        esc.addRastBitImage(logo, 250, 0);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);

        esc.addText(String.format("订单来源：%s", info.getSoureName()));
        esc.addPrintAndLineFeed();
        esc.addText(String.format("订单编号：%s", info.getOrderCode()));
        esc.addPrintAndLineFeed();
        esc.addText(String.format("订单类型：%s", info.getOrderTypeName()));
        esc.addPrintAndLineFeed();
        esc.addText(String.format("取货时间：%s", DateUtils.formatDateTime(info.getTakeTime(), 2)));
        esc.addPrintAndFeedLines((byte) 2);

        esc.addText(String.format("%s  %s", info.getContactName(), info.getContactPhone()));
        // Both branches end with a two-line feed, so the spacing after the contact block is the
        // same; an address only adds its own line.
        if (TextUtils.isEmpty(info.getFullAddress())) {
            esc.addPrintAndFeedLines((byte) 2);
        } else {
            esc.addPrintAndLineFeed();
            esc.addText(info.getFullAddress());
            esc.addPrintAndFeedLines((byte) 2);
        }

        if (!TextUtils.isEmpty(info.getRemark())) {
            // The remark is the only text printed with these extra mode and Kanji flags on; both
            // are switched back off right after it so later lines print normally.
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
                    EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addSetKanjiFontMode(EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

            esc.addText(String.format("备注：%s", info.getRemark()));
            esc.addPrintAndFeedLines((byte) 2);
            esc.addSetKanjiFontMode(EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        }

        esc.addText("--------------------------------" + "\n");
        esc.addPrintAndLineFeed();
        // Absolute print positions are measured in the motion units set here, so this call comes
        // before each positioned row.
        esc.addSetHorAndVerMotionUnits((byte) 0x2B, (byte) 0);
        esc.addText("商品名称");
        // Header columns: the spec starts at 9 × 6 = 54 units and the quantity at 13 × 6 = 78.
        esc.addSetAbsolutePrintPosition((short) (9 * 6));
        esc.addText("规格");
        esc.addSetAbsolutePrintPosition((short) (13 * 6));
        esc.addText("数量");
        esc.addPrintAndFeedLines((byte) 2);

        if (info.getGoodsList() != null && info.getGoodsList().size() > 0) {
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            for (int i = 0; i < info.getGoodsList().size(); i++) {
                PrinterInfoBean.GoodsListBean goodsListBean = info.getGoodsList().get(i);

                // Titles wrap at 15 GBK bytes. A title of ten Chinese characters (20 bytes) splits
                // into 7 characters (14 bytes) and 3 characters. splitToBytes returns null for a
                // null or empty title, and then the raw title is printed instead.
                String[] result = StringUtils.splitToBytes(goodsListBean.getGoodsTitle(), 15);
                if (result != null && result.length > 0) {
                    esc.addText((i + 1) + "." + result[0]);
                } else {
                    esc.addText((i + 1) + "." + goodsListBean.getGoodsTitle());
                }
                esc.addSetHorAndVerMotionUnits((byte) 0x2B, (byte) 0);
                // The spec column ends near 62 units, at 3 units per character: a four-character
                // spec starts at 62 − 12 = 50.
                esc.addSetAbsolutePrintPosition((short) (62 - goodsListBean.getGoodsPropery().length() * 3));
                esc.addText(goodsListBean.getGoodsPropery());
                // The quantity is right-aligned to 90 units using its byte length in the platform
                // charset; with Android's UTF-8 default, "×2" is 3 bytes and starts at 81.
                esc.addSetAbsolutePrintPosition((short) (15 * 6 - ("×" + goodsListBean.getQuantity())
                        .getBytes().length * 3));
                esc.addText("×" + goodsListBean.getQuantity());
                // The remaining chunks follow the quantity, each ending with a line feed; a title
                // that fits in one chunk gets a single line feed.
                if (result != null && result.length > 1) {
                    for (int j = 1; j < result.length; j++) {
                        esc.addText("" + result[j]);
                        esc.addPrintAndLineFeed();
                    }
                } else {
                    esc.addPrintAndLineFeed();
                }
            }
        }
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("\n");

        esc.addText("--------------------------------" + "\n");
        esc.addPrintAndLineFeed();
        esc.addSetHorAndVerMotionUnits((byte) 0x2B, (byte) 0);
        esc.addText("合计");
        // Every money row puts the amount at 11 × 6 = 66 units and uses "##0.00": 5 prints as 5.00
        // and 1234.5 as 1234.50.
        esc.addSetAbsolutePrintPosition((short) (11 * 6));
        esc.addText(String.format("￥%s", new DecimalFormat("##0.00").format(info.getOrderGoodsMoney())));//商品总额
        esc.addPrintAndLineFeed();

        esc.addSetHorAndVerMotionUnits((byte) 0x2B, (byte) 0);
        esc.addText("运费");
        esc.addSetAbsolutePrintPosition((short) (11 * 6));
        esc.addText(String.format("￥%s", new DecimalFormat("##0.00").format(info.getFreghtMoney())));
        esc.addPrintAndLineFeed();

        esc.addSetHorAndVerMotionUnits((byte) 0x2B, (byte) 0);
        esc.addText("包装费");
        esc.addSetAbsolutePrintPosition((short) (11 * 6));
        esc.addText(String.format("￥%s", new DecimalFormat("##0.00").format(info.getBoxMoney())));
        esc.addPrintAndLineFeed();

        esc.addSetHorAndVerMotionUnits((byte) 0x2B, (byte) 0);
        esc.addText("优惠券");
        esc.addSetAbsolutePrintPosition((short) (11 * 6));
        esc.addText(String.format("-￥%s", new DecimalFormat("##0.00").format(info.getDiscountCouponMoney())));//优惠金额
        esc.addPrintAndFeedLines((byte) 2);

        esc.addText("--------------------------------" + "\n");
        esc.addPrintAndLineFeed();
        esc.addSetHorAndVerMotionUnits((byte) 0x2B, (byte) 0);
        esc.addText("实付");
        esc.addSetAbsolutePrintPosition((short) (11 * 6));
        esc.addText(String.format("￥%s", new DecimalFormat("##0.00").format(info.getPayMoney())));
        esc.addPrintAndFeedLines((byte) 2);

        esc.addText("--------------------------------" + "\n");
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);

        esc.addText(String.format("门店：%s", info.getStoreName()));
        esc.addPrintAndLineFeed();
        esc.addText(String.format("地址：%s", info.getStoreAddress()));
        esc.addPrintAndLineFeed();
        esc.addText(String.format("电话：%s", info.getStorePhone()));
        esc.addPrintAndFeedLines((byte) 2);

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("服务热线：4000-00-0000");
        esc.addPrintAndLineFeed();
        esc.addText("团购热线：0000-00000000");
        esc.addPrintAndFeedLines((byte) 2);

        esc.addText("食品安全示范城市从我做起！");
        esc.addPrintAndLineFeed();
        esc.addText("生产经营放心安心食品从我做起！");
        esc.addPrintAndFeedLines((byte) 2);

        esc.addText("THANK YOU！");
        esc.addPrintAndLineFeed();
        esc.addText("PLEASE COME AGAIN！");
        esc.addPrintAndFeedLines((byte) 4);
        // The status query is appended to the stream itself, so it reaches the printer after the
        // receipt content rather than before it.
        esc.addQueryPrinterStatus();
        // The collected command bytes are converted to a byte array and Base64-encoded, which is
        // the form sendEscCommand is given here.
        return Base64.encodeToString(GpUtils.ByteTo_byte(esc.getCommand()), Base64.DEFAULT);
    }
}
