/*
 * Hosts one order list, an OrderFragment built with argument 1, inside the fl_contain container.
 * The lazy-load gate waits until the activity is created and the fragment is visible, then calls
 * loadData.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.instantOrder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child.OrderFragment;

public class InstantOrderFragment extends BaseMainFragment {
    /**
     * Set once onActivityCreated has run; it is one of the three conditions lazyLoad checks.
     */
    private boolean activityCreated;
    /**
     * lazyLoad goes ahead only while this is false.
     */
    private boolean loaded;

    public static InstantOrderFragment newInstance() {

        Bundle args = new Bundle();

        InstantOrderFragment fragment = new InstantOrderFragment();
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
        this.activityCreated = true;
        // lazyLoad is tried here because activityCreated has just become true; if the fragment is
        // not yet visible, the gate stops it and nothing loads.
        this.lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instant_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A child restored with this fragment's state keeps its place; only a new one is added.
        if (getChildFragmentManager().findFragmentById(R.id.fl_contain) == null)
            this.loadRootFragment(R.id.fl_contain, OrderFragment.newInstance(1));
    }

    @Override
    protected void lazyLoad() {
        // All three must hold: the activity exists, supportVisible from the base class is true,
        // and nothing has been loaded yet.
        if(this.activityCreated && this.supportVisible && !this.loaded) {
            this.loadData();
        }
    }

    private void loadData() {
    }
}
