package com.dorvizo.sweetadmin.common;

import android.content.Context;
import android.text.TextUtils;

import com.dorvizo.sweetadmin.main.module.event.UserBaseInfo;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's base info (UserBaseInfo), cached as JSON in PrefsStore's base info.
 */
public class UserInfoManager {

    /**
     * 缓存的门店信息, 没有时返回 null
     */
    public static UserBaseInfo getUserInfo(Context context) {
        String json = PrefsStore.getInstance(context).getBaseInfo();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserBaseInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从服务器获取门店信息. 成功后缓存并在 EventBus 上发送 UserBaseInfo; 服务器返回错误码时交给
     * UiUtils.handleServerCode.
     *
     * @param showError 请求失败(网络/超时)时是否提示
     */
    public static void fetchUserInfo(final Context context, final boolean showError) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(context).getToken());
        ApiClient.getInstance().url("https://shop.example/api/member/GetBaseInfo").params(params)
                .enqueue(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jo = new JSONObject(result.toString());
                            if ("00000000".equals(jo.getString("ResultNo"))) {
                                if (!jo.isNull("Data")) {
                                    String data = jo.getJSONObject("Data").toString();
                                    UserBaseInfo info = new Gson().fromJson(data, UserBaseInfo.class);
                                    if (info != null) {
                                        PrefsStore.getInstance(context).setBaseInfo(data);
                                        EventBus.getDefault().post(info);
                                    }
                                }
                            } else {
                                UiUtils.handleServerCode(context, jo.getString("ResultNo"), jo.getString("ResultRemark"));
                            }
                        } catch (JSONException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (showError) {
                            UiUtils.showToast(context, ErrorMessages.getMessage(error));
                        }
                    }
                });
    }
}
