package com.dorvizo.sweetadmin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorvizo.sweetadmin.common.UserInfoManager;
import com.dorvizo.sweetadmin.main.module.event.UserBaseInfo;
import com.dorvizo.sweetadmin.receiver.PrinterReceiver;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;

import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {

    private static MyApplication instance;

    /** The bound print service, null while unbound. */
    private GpService printService;
    private boolean printServiceBound;

    private Timer userTimer;
    private Handler handler = new Handler(Looper.getMainLooper());

    private ServiceConnection printConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printService = GpService.Stub.asInterface(service);
            // Open the port with the store's saved printer IP, picked as PrinterUtils and
            // PrinterReceiver pick it.
            UserBaseInfo baseInfo = UserInfoManager.getUserInfo(MyApplication.this);
            String ip = "192.168.123.100";
            if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getPrinterIP())) {
                ip = baseInfo.getPrinterIP();
            }
            PrinterUtils.connectPrinter(MyApplication.this, printService, ip);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays; onServiceConnected runs again when the service is back.
            printService = null;
        }
    };

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        filter.addAction("action.device.real.status");
        filter.addAction("action.device.receipt.response");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new PrinterReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new PrinterReceiver(), filter);
        }
        PushServiceFactory.init(this);
    }

    public GpService getPrintService() {
        return printService;
    }

    /**
     * Binds the print service; once connected the port is opened. A bind already under way is not
     * repeated.
     */
    public void connectPrinter() {
        if (printServiceBound) {
            return;
        }
        printServiceBound = bindService(new Intent(this, GpPrintService.class), printConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Refreshes the store's base info every 60 s, starting at once. Any earlier timer is cancelled
     * first, so repeated calls leave one poller. A tick without a token (logged out) does nothing.
     */
    public void startUserPolling() {
        if (userTimer != null) {
            userTimer.cancel();
            userTimer = null;
        }
        userTimer = new Timer(true);
        userTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    if (!TextUtils.isEmpty(PrefsStore.getInstance(MyApplication.this).getToken())) {
                        UserInfoManager.fetchUserInfo(MyApplication.this, false);
                    }
                });
            }
        }, 0, 60000L);
    }
}
