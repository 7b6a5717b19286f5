package com.dorvizo.sweetadmin.main.ui.fragment.allOrder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child.OrderFragment;

/**
 * 订单管理模块
 */
public class AllOrderFragment extends BaseMainFragment {

    /**
     * lazyLoad needs this flag and supportVisible, which is set in onSupportVisible(). Both
     * lazyLoad calls exist because either may come first.
     */
    private boolean activityCreated;
    private boolean lazyLoaded;

    public static AllOrderFragment newInstance() {
        Bundle args = new Bundle();
        AllOrderFragment fragment = new AllOrderFragment();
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
        activityCreated = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (activityCreated && supportVisible && !lazyLoaded) {
            loadData();
        }
    }

    private void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Type 0 keeps the child's search bar visible; only -1 hides it.
        // A child restored with this fragment's state keeps its place; only a new one is added.
        if (getChildFragmentManager().findFragmentById(R.id.fl_contain) == null)
            loadRootFragment(R.id.fl_contain, OrderFragment.newInstance(0));
    }
}
