/*
 * Robolectric tests that drive MainActivity's account menu against the local backend and check
 * both the screen and what the backend stored or logged. Each test logs in through the backend
 * first and acts through clicks and typed text. await, awaitRequests and awaitToast let the app's
 * request threads finish before anything is asserted. The update-check test builds its own
 * controller rather than calling openMain.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.dorvizo.sweetadmin.main.ui.activity.LoginActivity;
import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** The account menu under the greeting: store info, password, logging out; session conflict and update check. */
public class AccountTest extends AppTest {

    /**
     * Base64 image bytes written to the public pictures folder; their length is matched against
     * the byte count in the logged upload.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void storeInfoIsShownEditedWithTheAreaAndSaved() throws Exception {
        MainActivity main = openMain();
        accountMenu(main, 0);
        EditText hours = main.findViewById(R.id.et_shop_hours);
        // The hours field filling in shows the store info has loaded. awaitRequests then lets any
        // follow-up requests finish before the page is read.
        await(() -> "09:00-21:00".equals(hours.getText().toString()));
        awaitRequests();
        String shown = screenText(main.findViewById(R.id.fl_contain));
        // Each seeded name, store, phone and area text must appear somewhere in the page's text.
        for (String s : new String[]{"王晓梅", "卡萨甜品", "朝阳大悦城店", "010-85550101", "北京市", "朝阳区"}) {
            assertTrue(s, shown.contains(s));
        }
        type(main, R.id.et_shop_hours, "08:00-22:00");
        type(main, R.id.et_shop_tel, "0512-65550101");
        // The picks go province, city, district, and each idles the main looper before the next.
        pick(main, R.id.spinner_sheng, 1);
        pick(main, R.id.spinner_shi, 1);
        pick(main, R.id.spinner_qu, 2);
        type(main, R.id.et_detail_address, "观前街1号");
        String chosen = screenText(main.findViewById(R.id.fl_contain));
        // screenText ends each text with a new line, so these suffix checks match whole area names
        // and not the tails of longer ones.
        assertTrue(chosen, chosen.contains("江苏省\n") && chosen.contains("苏州市\n") && chosen.contains("姑苏区\n"));
        click(main.findViewById(R.id.btn_save));
        awaitToast("修改成功");
        JsonObject info = backend.baseInfo();
        assertEquals("08:00-22:00", info.get("ShopHours").getAsString());
        assertEquals("0512-65550101", info.get("Phone").getAsString());
        // The stored area ids must be those of the picked positions, not just the names shown.
        assertEquals(320000, info.get("ProvinceId").getAsInt());
        assertEquals(320500, info.get("CityId").getAsInt());
        assertEquals(320508, info.get("DistrictId").getAsInt());
        assertEquals("观前街1号", info.get("FullAddress").getAsString());
    }

    @Test
    public void theUploadedImageIsShownAndSavedAsTheStoreImage() throws Exception {
        byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "shop.png").toPath(), png);
        MainActivity main = openMain();
        accountMenu(main, 0);
        EditText hours = main.findViewById(R.id.et_shop_hours);
        await(() -> "09:00-21:00".equals(hours.getText().toString()));
        awaitRequests();
        click(main.findViewById(R.id.iv_bgImg));
        // The logged upload line carries the upload type, a .png file name and this file's exact
        // byte count.
        await(() -> backend.requestLog().stream().anyMatch(
                l -> l.startsWith("POST /common/uploadimage type=3&file=<") && l.endsWith(".png, " + png.length + " bytes>")));
        // shown: Glide fetches the returned URL into the image view
        await(() -> backend.requestLog().stream().anyMatch(l -> l.startsWith("GET /upload/images/")));
        click(main.findViewById(R.id.btn_save));
        awaitToast("修改成功");
        String imageUrl = backend.baseInfo().get("ImageUrl").getAsString();
        assertTrue(imageUrl, imageUrl.startsWith(backend.origin() + "/upload/images/"));
        // The saved URL is the same path the image view fetched, so what is shown and what is
        // saved agree.
        assertTrue(backend.requestLog().contains("GET " + new URL(imageUrl).getPath()));
        try (InputStream in = new URL(imageUrl).openStream()) {
            // Reading the URL back checks that the server kept the uploaded bytes unchanged.
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        MainActivity main = openMain();
        accountMenu(main, 1);
        type(main, R.id.et_old_pwd, "123456");
        type(main, R.id.et_new_pwd, "654321");
        type(main, R.id.et_confirm_pwd, "654321");
        click(main.findViewById(R.id.btn_save));
        awaitToast("修改密码成功，请重新登录");
        assertStarted(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        // The backend holds a hash, not the typed password, and it must equal this fixed value
        // after the change.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", backend.passwordOf("casa01"));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account, "casa01");
        type(login, R.id.et_password, "123456");
        click(login.findViewById(R.id.btn_login));
        awaitToast("用户名或密码错误");
        // peek leaves the started-activity queue untouched, while getNextStartedActivity below
        // consumes the entry.
        assertNull(shadowOf(login).peekNextStartedActivity());
        type(login, R.id.et_password, "654321");
        click(login.findViewById(R.id.btn_login));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loggingOutEndsTheSession() throws Exception {
        MainActivity main = openMain();
        // The token is kept before logging out so it can be replayed against the backend
        // afterwards.
        String token = PrefsStore.getInstance(main).getToken();
        accountMenu(main, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(screenText(confirm.getWindow().getDecorView()).contains("您确定要退出登录吗？"));
        click(confirm.findViewById(R.id.dialog_yes));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertStarted(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("", PrefsStore.getInstance(main).getToken());
        assertTrue(backend.requestLog().stream().anyMatch(l -> l.startsWith("POST /api/member/loginout")));
        // Replaying the old token from outside the app gets ResultNo 01010003, which shows the
        // session ended on the server as well.
        assertTrue(post("/api/member/getbaseinfo", "token=" + token).contains("\"ResultNo\":\"01010003\""));
    }

    @Test
    public void aLoginElsewhereEndsThisSessionWithTheConflictDialog() throws Exception {
        MainActivity main = openMain();
        awaitRequests();
        // Logs the same account in from outside, so the server issues a new token while the app
        // still holds the old one.
        post("/api/member/login", "userName=casa01&password=e14fcd72fc01736928c70c08a0328de5");
        openMenu(main, 1);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        String text = screenText(conflict.getWindow().getDecorView());
        assertTrue(text, text.contains("通知") && text.contains(main.getString(R.string.connect_conflict)));
        click(conflict.findViewById(R.id.dialog_yes));
        // Confirming the dialog clears the stored token and returns to the login screen.
        assertEquals("", PrefsStore.getInstance(main).getToken());
        assertStarted(LoginActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theUpdateCheckShowsANewerVersionOnce() throws Exception {
        // Only logs in. The controller is built here, so AppTest's teardown does not destroy it,
        // and the finally block does.
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            checkAfterResume();
            assertEquals(0, updateDialogs());
            backend.setVersion("1.2.0");
            controller.pause().resume();
            checkAfterResume();
            // After the backend moves to 1.2.0, the next resume shows exactly one dialog.
            assertEquals(1, updateDialogs());
            controller.pause().resume();
            checkAfterResume();
            assertEquals(1, updateDialogs());
            // A further resume leaves the count at one, yet the server is still asked on each
            // resume, giving three getversion requests in all.
            assertEquals(3, backend.requestLog().stream().filter(l -> l.startsWith("POST /api/member/getversion")).count());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Opens row {@code row} of the account menu under the greeting. */
    private static void accountMenu(MainActivity main, int row) {
        // The menu is the latest popup window, and the children of its content view are its rows,
        // in order.
        click(main.findViewById(R.id.tv_account));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(((ViewGroup) popup.getContentView()).getChildAt(row));
    }

    private static void pick(MainActivity main, int spinnerId, int position) {
        ((Spinner) main.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        // Compares only the target class name, not extras or flags.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** Runs the check MainActivity posts one second after resuming, and waits for its answer. */
    private static void checkAfterResume() throws Exception {
        // idleFor moves the main looper's clock on by one second, so the check posted with that
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitRequests();
    }

    /** The update dialogs on screen, with the server's Description. */
    private static long updateDialogs() {
        // Only dialogs still showing and containing both phrases are counted.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).map(d -> screenText(d.getWindow().getDecorView()))
                .filter(t -> t.contains("发现新版本") && t.contains("当前版本")).count();
    }

    /** A request to the backend from outside the app, e.g. the same account logging in on another device. */
    private String post(String path, String form) throws Exception {
        // Writing the form body makes this a POST, and getInputStream throws if the backend
        // answers with an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.origin() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
