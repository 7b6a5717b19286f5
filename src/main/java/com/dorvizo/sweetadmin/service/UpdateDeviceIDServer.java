/*
 * Waits for the push SDK to report a device id, uploads it once through UserApi, then stops
 * itself. Polling starts in onCreate rather than onStartCommand, so further start requests while
 * it runs do not restart it.
 */
package com.dorvizo.sweetadmin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.common.UserApi;
import com.dorvizo.sweetadmin.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateDeviceIDServer extends Service {

    private String logTag = UpdateDeviceIDServer.class.getSimpleName();
    Timer timer;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Polling is cancelled before the upload so no further ticks run. stopSelf then leads
            // to onDestroy, which cancels again and clears the field.
            if(msg.what == 0){
                if(timer != null){
                    timer.cancel();
                }
                UserApi.uploadDeviceToken(MyApplication.getInstance(),(String)msg.obj);
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug(logTag, "上传deviceToken服务开启");
        startTimer();
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        // Runs on the Timer thread every 5 seconds from the start. An empty or null id waits for
        // the next tick, and a found id reaches the main thread in msg.obj.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(PushServiceFactory.getCloudPushService().getDeviceId())){
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = PushServiceFactory.getCloudPushService().getDeviceId();
                    handler.sendMessage(message);

                }
            }
        }, 0, 5000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        LogUtil.logDebug(logTag, "上传deviceToken服务停止");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
