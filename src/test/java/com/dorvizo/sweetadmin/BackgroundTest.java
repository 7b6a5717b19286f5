/*
 * Drives the app's background pieces against the test backend after logging in: the notice-polling
 * service, the service that uploads the push device id, and MainActivity launched from a push
 * intent. Each test builds its component with Robolectric and waits for a visible effect, such as
 * a toast, a backend record or screen text. It then checks stored prefs, the request log or the
 * menu selection. Components built here are torn down in the test itself or in closePushedMain, so
 * none outlive their test.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.service.NoticeServer;
import com.dorvizo.sweetadmin.service.UpdateDeviceIDServer;
import com.dorvizo.sweetadmin.util.PrefsStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

public class BackgroundTest extends AppTest {

    /**
     * Kept in a field so the After hook can tear the activity down even when an assertion fails
     * midway; it stays null in tests that never launch from a push.
     */
    private ActivityController<MainActivity> pushed;

    @After
    public void closePushedMain() {
        if (pushed != null) {
            // Walks the activity through the rest of its lifecycle so it does not carry over into
            // the next test.
            pushed.pause().stop().destroy();
        }
    }

    @Test
    public void noticePollingQueuesUnprintedOrders() throws Exception {
        logIn();
        // The device can play the notice sound the server names.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.origin() + "/sound/notice.wav"),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // startCommand(0, 1) delivers one start with flags 0 and start id 1; from there the
        // service does its own polling.
        ServiceController<NoticeServer> service = Robolectric.buildService(NoticeServer.class).create().startCommand(0, 1);
        try {
            awaitToast("已加入打印队列");
            // The printer queue in prefs must hold exactly the unprinted orders 1009 and 1013, in
            // that order.
            assertEquals(Arrays.asList(1009, 1013),
                    PrefsStore.getInstance(RuntimeEnvironment.getApplication()).getPrinterList());
            // A single notice request in the log shows the poll ran once during the wait rather
            // than repeating.
            assertEquals(1, backend.requestLog().stream().filter(l -> l.contains("/api/order/getnotice")).count());
        } finally {
            // Destroyed in finally so a failed assertion still stops the service.
            service.destroy();
        }
    }

    @Test
    public void deviceIdIsUploadedThenTheServiceStops() throws Exception {
        logIn();
        // Read first so the wait below can compare the backend's stored token for casa01 with the
        // id the service is expected to upload.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertFalse(deviceId.isEmpty());
        ServiceController<UpdateDeviceIDServer> service = Robolectric.buildService(UpdateDeviceIDServer.class).create();
        await(() -> deviceId.equals(backend.deviceTokenOf("casa01")));
        // isStoppedBySelf records that the service ended itself after the upload instead of being
        // stopped from outside.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void pushIntentOpensTheNoticeOrTheCancelTab() throws Exception {
        logIn();
        // extraMap carries the notice as JSON text. NoticeType 1 should bring up the
        // unhandled-notice page, and NoticeType 6 the to-cancel orders page, as the assertions
        // below check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "新订单").putExtra("summary", "您有新的订单")
                .putExtra("extraMap", "{\"NoticeType\":\"1\",\"OrderBaseId\":\"1013\"}");
        // setup() runs create, start and resume, so the extras are handled as they would be on a
        // real launch.
        pushed = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = pushed.get();
        View content = main.findViewById(R.id.fl_contain);
        await(() -> screenText(content).contains("知道了"));
        assertTrue(menuRow(main, "未处理通知").isSelected());

        // newIntent reuses the running activity, like a second push arriving while it is open;
        // only extraMap differs from the first intent.
        pushed.newIntent(new Intent(intent).putExtra("extraMap", "{\"NoticeType\":\"6\",\"OrderBaseId\":\"1008\"}"));
        await(() -> screenText(content).contains("SA1008"));
        // SA1007 appears next to SA1008, so the whole to-cancel list is shown, not just the pushed
        // order.
        assertTrue(screenText(content).contains("SA1007"));
        assertTrue(menuRow(main, "待取消订单").isSelected());
        assertFalse(menuRow(main, "未处理通知").isSelected());
    }

    /**
     * Returns the title TextView of the menu row with the given text, because selection is checked
     * on that view. It only searches rows the ListView currently has as children.
     */
    private static View menuRow(MainActivity main, String title) {
        ListView menu = main.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView t = menu.getChildAt(i).findViewById(R.id.tv_title);
            if (title.contentEquals(t.getText())) {
                return t;
            }
        }
        throw new AssertionError("no menu row " + title);
    }
}
