package com.dorvizo.sweetadmin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.sweetadmin.common.AppManager;
import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import platform.CryptoProvider;

/**
 * Base of the app's tests: the app runs as Robolectric joins it from the manifest (MyApplication,
 * the real activities and fragments), and its ApiClient talks to a fresh stand-in backend on
 * 127.0.0.1 through the sweetadmin.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;
    private ActivityController<MainActivity> mainController;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("sweetadmin.server", backend.origin());
        // App singletons outlive one test's Application inside the sandbox.
        setStatic(PrefsStore.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        AppManager.activities.clear();
        PrinterUtils.printing = false;
        CryptoProvider.install();
    }

    @After
    public void stopBackend() throws Exception {
        // Replies still on their way are delivered first: the tab fragments are static and keep
        // their loading state into the next test.
        awaitRequests();
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        backend.stop();
    }

    /** Logs the seed account in on the server and stores its token, as a login leaves it. */
    protected String logIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.origin() + "/api/member/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("userName=casa01&password=e10adc3949ba59abbe56e057f20f883e".getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String token = new org.json.JSONObject(body).getString("Data");
        PrefsStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setToken(token);
        return token;
    }

    /** Logs in and opens MainActivity, which shows the store home first. */
    protected MainActivity openMain() throws Exception {
        logIn();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainController.get();
    }

    /** Recreates MainActivity from its saved state, as after a configuration change. */
    protected MainActivity recreateMain() {
        mainController.recreate();
        idle();
        return mainController.get();
    }

    /** Clicks row {@code position} of MainActivity's menu. */
    protected static void openMenu(MainActivity main, int position) {
        ListView menu = main.findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position,
                menu.getItemIdAtPosition(position));
        idle();
    }

    /** Idles the main looper until the condition holds, waiting for the request threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Every text shown in the view tree, joined with new lines. */
    protected static String screenText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            sb.append(t.getText().length() == 0 && t.getHint() != null ? t.getHint() : t.getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Waits until the app's request threads have finished, then delivers their replies. */
    protected static void awaitRequests() throws Exception {
        Field f = ApiClient.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(ApiClient.getInstance());
        await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        idle();
    }

    /** The order codes of an order list's rows, in order. */
    protected static String rows(ListView list) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            String text = screenText(list.getAdapter().getView(i, null, list));
            int at = text.indexOf("订单编号   ") + 7;
            codes.append(i == 0 ? "" : " ").append(text, at, text.indexOf('\n', at));
        }
        return codes.toString();
    }

    /** The row on screen that shows the order with this code, or null. */
    protected static View row(ListView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains("订单编号   " + code + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
