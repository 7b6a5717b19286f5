package com.dorvizo.sweetadmin.common;

import android.content.Context;

import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.util.LogUtil;
import com.dorvizo.sweetadmin.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

    private static final String TAG = "UserApi";

    /**
     * 清除登录信息(token 和缓存的门店信息), 用于退出登录和账号冲突
     */
    public static void clearSessionData(Context context) {
        PrefsStore store = PrefsStore.getInstance(context);
        store.setToken("");
        store.setBaseInfo("");
    }

    /**
     * 清除用户数据: 登录信息和保存的密码, 用于修改密码之后
     */
    public static void clearUserData(Context context) {
        clearSessionData(context);
        PrefsStore store = PrefsStore.getInstance(context);
        store.setPassword("");
        store.setEncodedPassword("");
    }

    /**
     * 上传推送的 deviceToken
     */
    public static void uploadDeviceToken(Context context, String deviceToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(context).getToken());
        params.put("deviceToken", deviceToken);
        params.put("deviceType", 0);
        ApiClient.getInstance().url("https://shop.example/api/member/UpdateDeviceToken").params(params)
                .enqueue(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jo = new JSONObject(result.toString());
                            if (!"00000000".equals(jo.getString("ResultNo"))) {
                                LogUtil.logDebug(TAG, "上传deviceToken失败: " + jo.optString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        LogUtil.logDebug(TAG, "上传deviceToken失败: " + error);
                    }
                });
    }
}
