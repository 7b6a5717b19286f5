/*
 * Runs the login screen: it refills the account and password saved by the last successful login,
 * checks the typed values, and posts them to the login endpoint with the password encoded. On a
 * success code it starts the device-id service, stores the username, both password forms and the
 * returned token, and opens MainActivity. A stored non-empty token skips the form and goes
 * straight to MainActivity. Back from this screen goes to the home screen, and lifecycle and touch
 * events are reported to Bugtags.
 */
package com.dorvizo.sweetadmin.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bugtags.library.Bugtags;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.common.AppManager;
import com.dorvizo.sweetadmin.common.PasswordEncoder;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.service.UpdateDeviceIDServer;
import com.dorvizo.sweetadmin.util.AesCipher;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The account and password fields hold the trimmed values of the last login attempt, which
     * saveLoginInfo writes to preferences after the server accepts them.
     */
    private EditText accountEdit, passwordEdit;
    private Button loginButton;
    private String account, password;
    private Dialog loadingDialog;

    /**
     * Clears the whole task and opens login as its new root, then finishes every activity in the
     * caller's affinity. The cast throws ClassCastException when the context is not an Activity;
     * the catch only prints it, and the intent has already been sent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        try {
            ActivityCompat.finishAffinity((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared AppManager list.
        AppManager.activities.add(this);
        setContentView(R.layout.activity_login);
        initViews();
        // Runs after initViews because it writes into the bound EditText fields.
        initSavedLogin();
        initListeners();
        // 跳过登录界面
        if (!TextUtils.isEmpty(PrefsStore.getInstance(this).getToken()))
            MainActivity.start(this);
    }

    private void initViews() {
        accountEdit = findViewById(R.id.et_account);
        passwordEdit = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
    }

    /**
     * The password is stored AES-encrypted and is decrypted here. If decryption throws, the field
     * keeps its previous value, which is null on a fresh screen, and the password box stays empty.
     * setSelection puts the cursor at the end of the refilled text.
     */
    private void initSavedLogin() {
        account = PrefsStore.getInstance(this).getUsername();
        try {
            password = AesCipher.decrypt(PrefsStore.getInstance(this).getEncodedPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
            accountEdit.setSelection(account.length());
        }
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
        }
    }

    private void initListeners() {
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * Both values are trimmed before they are checked, so input made only of spaces counts as
     * empty and shows a toast without sending anything.
     */
    private void login() {
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            UiUtils.showToast(this, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            UiUtils.showToast(this, "请输入密码");
            return;
        }
        // The loading dialog is built once and then reused for later attempts.
        if (loadingDialog == null) {
            loadingDialog = UiUtils.createLoadingDialog(this, getResources().getString(R.string.logging));
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", account);
        // The server gets the PasswordEncoder form of the password, not the typed text.
        params.put("password", PasswordEncoder.encode(password));
        ApiClient.getInstance().url("https://backend.example/api/member/login").params(params).execute(new SimpleCallback() {

            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject object = new JSONObject(t.toString());
                    // Only the success code in ResultNo logs the user in. Any other code goes to
                    // handleServerCode with ResultRemark, and a body that is not JSON or lacks
                    // these keys is only printed.
                    if ("00000000".equals(object.getString("ResultNo"))) {
                        startService(new Intent(LoginActivity.this, UpdateDeviceIDServer.class));
                        saveLoginInfo(object);
                    } else {
                        UiUtils.handleServerCode(LoginActivity.this, object.getString("ResultNo"), object.getString("ResultRemark"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                UiUtils.showToast(LoginActivity.this, ErrorMessages.getMessage(e));
            }

            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Stores the username, the encoded password that is sent to the server, and an AES copy that
     * initSavedLogin can decrypt to refill the form. If encryption fails, only the AES copy is
     * skipped. The token comes from the Data field, and a missing Data throws JSONException before
     * MainActivity is opened.
     */
    private void saveLoginInfo(JSONObject object) throws JSONException {
        PrefsStore store = PrefsStore.getInstance(this);
        store.setUsername(account);
        store.setPassword(PasswordEncoder.encode(password));
        try {
            store.setEncodedPassword(AesCipher.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.setToken(object.getString("Data"));
        MainActivity.start(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event goes home, so held-down repeats are ignored. The method
        // returns false for every key and never calls the base implementation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            UiUtils.goHome(this);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
