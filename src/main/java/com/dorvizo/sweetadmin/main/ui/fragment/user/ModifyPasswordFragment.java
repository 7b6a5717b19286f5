/*
 * Lets a signed-in user change their password. onViewCreated binds three password inputs and two
 * buttons, and onClick sends the reset button to clearInputs and the save button to
 * submitPasswordChange. Submitting trims each input and stops with a toast at the first empty
 * field or at a new/confirm mismatch. Otherwise it encodes all three values with PasswordEncoder
 * and posts them with the stored token. A success ResultNo clears stored user data and opens the
 * login screen, and any other code goes to UiUtils.handleServerCode.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.common.PasswordEncoder;
import com.dorvizo.sweetadmin.common.UserApi;
import com.dorvizo.sweetadmin.main.ui.activity.LoginActivity;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ModifyPasswordFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Both flags gate lazyLoad together with the base class's supportVisible flag. All three must allow it
     * before loadData runs.
     */
    private boolean activityCreated;
    private boolean paused;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button resetButton;
    private Button saveButton;

    /**
     * The arguments Bundle is empty, so a fresh instance carries no state of its own.
     */
    public static ModifyPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before lazyLoad is called so that lazyLoad's first check can pass once
        // the activity exists.
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_modify_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before bindListeners, because the listeners are set on the button
        // fields it fills, which would still be null otherwise.
        bindViews(view);
        bindListeners();
    }

    private void bindViews(View view) {
        oldPasswordInput = view.findViewById(R.id.et_old_pwd);
        newPasswordInput = view.findViewById(R.id.et_new_pwd);
        confirmPasswordInput = view.findViewById(R.id.et_confirm_pwd);
        resetButton = view.findViewById(R.id.btn_reset);
        saveButton = view.findViewById(R.id.btn_save);
    }

    private void bindListeners() {
        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_reset:
                clearInputs();
                break;
            case R.id.btn_save:
                submitPasswordChange();
                break;
        }
    }

    private void clearInputs() {
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        // Focus goes back to the first field so the user can type again from the top.
        oldPasswordInput.requestFocus();
    }

    private void submitPasswordChange() {
        // Trimming makes whitespace-only input count as empty, and surrounding spaces are never
        // sent; for example " abc " is checked and encoded as "abc".
        String oldPwd = oldPasswordInput.getText().toString().trim();
        String newPwd = newPasswordInput.getText().toString().trim();
        String confirmPwd = confirmPasswordInput.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            UiUtils.showToast(context, "请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            UiUtils.showToast(context, "请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            UiUtils.showToast(context, "请输入确认密码");
            return;
        }
        // This runs only after all three fields passed the empty checks, so the mismatch toast
        // never hides a missing field.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            UiUtils.showToast(context, "新密码和确认密码不一致");
            return;
        }

        // Only encoded values leave this method; the confirmation is encoded and sent as well,
        // although it equals the new password by now.
        requestChangePassword(PasswordEncoder.encode(oldPwd),
                PasswordEncoder.encode(newPwd),
                PasswordEncoder.encode(confirmPwd));
    }

    private void requestChangePassword(String encodedOld, String encodedNew, String encodedConfirm) {
        // The dialog is created on the first submit and kept in the base class field, so later
        // submits reuse it.
        if (progressDialog == null) {
            progressDialog = UiUtils.createLoadingDialog(context, context.getResources().getString(R.string.waiting_please));
        }
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        // The confirmation value goes under the "Password" key, next to "OldPassword" and
        // "NewPassword".
        params.put("token", PrefsStore.getInstance(context).getToken());
        params.put("OldPassword", encodedOld);
        params.put("NewPassword", encodedNew);
        params.put("Password", encodedConfirm);

        ApiClient.getInstance()
                .url("https://shop.example/api/member/ChangePassword")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        try {
                            JSONObject object = new JSONObject(t.toString());
                            // getString throws JSONException when ResultNo is missing; the catch
                            // only prints the stack trace, so the user sees no message.
                            if ("00000000".equals(object.getString("ResultNo"))) {
                                onChangeSucceeded();
                            } else {
                                // Any ResultNo other than the success string is passed on together
                                // with the server's ResultRemark text.
                                UiUtils.handleServerCode(context, object.getString("ResultNo"), object.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Transport failures are turned into user text by ErrorMessages instead of
                        // showing the Throwable.
                        UiUtils.showToast(context, ErrorMessages.getMessage(t));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                });
    }

    private void onChangeSucceeded() {
        UiUtils.showToast(context, "修改密码成功，请重新登录");
        // Stored user data is cleared before LoginActivity starts, so the user must sign in again
        // with the new password.
        UserApi.clearUserData(context);
        LoginActivity.start(context);
    }

    @Override
    protected void lazyLoad() {
        // loadData runs only when the activity exists, the base class reports the fragment
        // visible, and paused is false.
        if (!activityCreated || !supportVisible || paused) {
            return;
        }

        loadData();
    }

    private void loadData() {

    }

}
