package com.dorvizo.sweetadmin.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvizo.sweetadmin.iphoneDialog.IphoneDialogBuilder;
import com.dorvizo.sweetadmin.main.module.bean.UpdateInfo;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.util.ContextUtils;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本: 服务器的 Version 比安装的 versionName 新时弹出一个更新对话框.
 */
public class AppUpdater {

    /** The update dialog on screen, so a later check never stacks a second one. */
    private static Dialog showingDialog;
    private static Context showingContext;

    private Context context;

    /** The only caller asks for a silent check: nothing shows when up to date or on failure. */
    public AppUpdater(Context context, boolean silent) {
        this.context = context;
    }

    public void checkUpdate() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(context).getToken());
        ApiClient.getInstance().url("https://shop.example/api/member/GetVersion").params(params)
                .enqueue(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jo = new JSONObject(result.toString());
                            if ("00000000".equals(jo.getString("ResultNo")) && !jo.isNull("Data")) {
                                UpdateInfo info = new Gson().fromJson(jo.getJSONObject("Data").toString(),
                                        UpdateInfo.class);
                                String installed = getInstalledVersion();
                                if (info != null && installed != null
                                        && compareVersion(info.getVersion(), installed) > 0) {
                                    showUpdateDialog(info);
                                }
                            }
                        } catch (JSONException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private String getInstalledVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showUpdateDialog(final UpdateInfo info) {
        if (showingDialog != null && showingDialog.isShowing() && ContextUtils.isAlive(showingContext)) {
            return;
        }
        if (!ContextUtils.isAlive(context)) {
            return;
        }
        IphoneDialogBuilder builder = new IphoneDialogBuilder(context);
        builder.withTitle("发现新版本");
        builder.withMessage(TextUtils.isEmpty(info.getDescription()) ? "" : info.getDescription());
        builder.withPositiveButton("立即更新", (dialog, which) -> {
            if (!TextUtils.isEmpty(info.getAppUrl())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAppUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.withNegativeButton("以后再说", (dialog, which) -> dialog.dismiss());
        Dialog dialog = builder.getDialog();
        dialog.setOnDismissListener(d -> {
            if (showingDialog == d) {
                showingDialog = null;
                showingContext = null;
            }
        });
        showingDialog = dialog;
        showingContext = context;
        dialog.show();
    }

    /**
     * Compares two versions number by number ("1.10" is newer than "1.9"). A missing or
     * non-numeric part counts as 0.
     *
     * @return a positive number when v1 is newer, 0 when equal, a negative number when older
     */
    public static int compareVersion(String v1, String v2) {
        String[] parts1 = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] parts2 = v2 == null ? new String[0] : v2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long n1 = i < parts1.length ? parsePart(parts1[i]) : 0;
            long n2 = i < parts2.length ? parsePart(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
