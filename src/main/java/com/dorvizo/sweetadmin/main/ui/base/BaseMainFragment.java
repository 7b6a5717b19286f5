package com.dorvizo.sweetadmin.main.ui.base;

import android.content.Context;

import com.dorvizo.sweetadmin.main.module.event.BackBarEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMainFragment extends BaseFragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 主页面不显示返回按钮, 与 BaseBackFragment 相对
        EventBus.getDefault().post(new BackBarEvent(false));
    }
}
