package com.dorvizo.sweetadmin.main.ui.base;

import com.dorvizo.sweetadmin.main.module.event.BackBarEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseBackFragment extends BaseFragment {
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Posted on every onSupportVisible() call, after the base visibility handling has run.
        EventBus.getDefault().post(new BackBarEvent(true));
    }
}
