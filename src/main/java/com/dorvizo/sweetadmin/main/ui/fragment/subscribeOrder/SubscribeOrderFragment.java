/*
 * Shows an order list by placing a child OrderFragment, built with argument 2, into the fl_contain
 * container of this fragment's own layout. onActivityCreated sets activityCreated and then calls
 * lazyLoad. lazyLoad goes on to loadData only when activityCreated is set, the supportVisible flag
 * from the base class is set, and dataLoaded is false.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.subscribeOrder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child.OrderFragment;

/**
 * 预约订单
 */
public class SubscribeOrderFragment extends BaseMainFragment {
    private boolean activityCreated;
    private boolean dataLoaded;

    /**
     * Builds the fragment with an empty argument Bundle. The Bundle is attached before the
     * fragment is added anywhere.
     */
    public static SubscribeOrderFragment newInstance() {
        Bundle args = new Bundle();
        SubscribeOrderFragment fragment = new SubscribeOrderFragment();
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
        // The flag has to be set before lazyLoad runs, or lazyLoad's first check fails and nothing
        // is loaded on this call.
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order list is shown by a child OrderFragment placed in fl_contain.
        // A child restored with this fragment's state keeps its place; only a new one is added.
        if (getChildFragmentManager().findFragmentById(R.id.fl_contain) == null)
            loadRootFragment(R.id.fl_contain, OrderFragment.newInstance(2));
    }

    @Override
    protected void lazyLoad() {
        // Loading waits for both the created activity and the base class's supportVisible flag, so
        // neither lifecycle step alone starts it.
        if (activityCreated && supportVisible) {
            if (!dataLoaded) {
                loadData();
            }
        }
    }

    private void loadData() {

    }
}
