/*
 * Polls a notice endpoint every 30 seconds while started, plays any notice sound the reply names,
 * and hands unprinted order ids to the print queue. The Timer thread only posts an empty message,
 * and the Handler runs the network request on the main thread. Starting the service again restarts
 * the schedule, and destroying it cancels the timer.
 */
package com.dorvizo.sweetadmin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.util.LogUtil;
import com.dorvizo.sweetadmin.util.NetworkUtils;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.dorvizo.sweetadmin.main.module.event.GetNoticeSound;
import com.dorvizo.sweetadmin.main.module.event.NoticeSoundBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeServer extends Service {

    private String logTag = NoticeServer.class.getSimpleName();
    Timer timer;

    /**
     * Created during construction, so it is bound to the main thread's looper. Every message,
     * whatever its what value, triggers one request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestNotice(new GetNoticeSound(true));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug(logTag, "音频服务开启");
    }

    /**
     * Cancelling any earlier timer keeps only one schedule alive when onStartCommand runs more
     * than once. A delay of 0 fires the first poll at once, then one every 30,000 ms.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 30000L);
    }

    private void requestNotice(GetNoticeSound noticeSound) {
        // Without a network this tick is skipped, and the next tick tries again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            LogUtil.logDebug(logTag, "暂无可用网络");
            return;
        }
        String link = "https://shop.example/api/order/GetNotice";
        ApiClient.getInstance().url(link)
                .addParam("token", PrefsStore.getInstance(this).getToken())
                .enqueue(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // Data is handled only when ResultNo equals the code checked here and
                            // Data is non-null. Malformed JSON is printed and dropped, and request
                            // failures are ignored.
                            if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                                if(!jsonObject.isNull("Data")){
                                    handleNoticeData(jsonObject.getJSONObject("Data"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

    private void handleNoticeData(JSONObject object) {
        Gson gson = new Gson();
        NoticeSoundBean noticeSoundBean = gson.fromJson(object.toString(), NoticeSoundBean.class);
        if (noticeSoundBean == null) return;
        if (!TextUtils.isEmpty(noticeSoundBean.getNoticeSound())) {
            UiUtils.playAudio(noticeSoundBean.getNoticeSound());
        }
        if (!TextUtils.isEmpty(noticeSoundBean.getNotPrintOrder())) {
            // Spaces are removed before splitting on commas; e.g. " 12, 34,,56 " becomes
            // "12,34,,56" and splits into 12, 34, an empty piece and 56. The empty piece is
            // skipped, giving [12, 34, 56]. Each remaining piece must parse as an int.
            String[] orders = noticeSoundBean.getNotPrintOrder().trim().replaceAll(" ", "").split(",");
            List<Integer> orderList = new ArrayList<>();
            for (String order : orders) {
                if (!TextUtils.isEmpty(order)) {
                    orderList.add(Integer.parseInt(order));
                }
            }
            // An empty batch is never queued.
            if (orderList.size() > 0) {
                PrinterUtils.addAllToPrintQueue(MyApplication.getInstance(),
                        MyApplication.getInstance().getPrintService(),
                        orderList, false);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTimer();
        // Not sticky, so the service is not recreated after its process is killed until it is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        LogUtil.logDebug(logTag, "音频服务停止");
    }

}
