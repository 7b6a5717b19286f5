package com.dorvizo.sweetadmin.main.ui.base;

import android.app.Dialog;

import com.dorvizo.sweetadmin.main.ui.activity.SupportFragment;

public abstract class BaseFragment extends SupportFragment {
    protected boolean supportVisible;
    /**
     * Held here so onSupportInvisible() can dismiss it. Subclasses must keep their loading dialog in this field for
     * that to work.
     */
    protected Dialog progressDialog;

    // 不可见时关闭对话框
    @Override
    public void onSupportInvisible() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onSupportInvisible();
        supportVisible = false;
    }

    // 可见时尝试懒加载
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        supportVisible = true;
        lazyLoad();
    }

    @Override
    public boolean onBackPressedSupport() {
        // With more than one child back-stack entry the back press pops one and is consumed. A
        // lone root entry is left to super.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popSupport();
            return true;
        }
        return super.onBackPressedSupport();
    }

    protected abstract void lazyLoad();
}
