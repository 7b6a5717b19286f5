/*
 * Hosts a child OrderFragment, built with -1, inside the fl_contain container of its layout. The
 * child is added only when the child fragment manager holds nothing there yet. Like the other main
 * fragments, it gates its own work through lazyLoad, which onActivityCreated calls.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.cancelOrder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child.OrderFragment;

public class CancelOrderFragment extends BaseMainFragment {

    /**
     * Set in onActivityCreated. lazyLoad refuses to run loadContent until this is true.
     */
    private boolean activityCreated;
    private boolean dataLoaded;

    public static CancelOrderFragment newInstance() {
        Bundle args = new Bundle();
        CancelOrderFragment fragment = new CancelOrderFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cancel_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A child restored with this fragment's state keeps its place; only a new one is added.
        if (getChildFragmentManager().findFragmentById(R.id.fl_contain) == null)
            loadRootFragment(R.id.fl_contain, OrderFragment.newInstance(-1));
    }

    @Override
    protected void lazyLoad() {
        // supportVisible comes from the base class, and all three conditions must hold. A call
        // made before the activity exists, or while the fragment is hidden, does nothing.
        if (activityCreated && supportVisible && !dataLoaded) {
            loadContent();
        }
    }

    private void loadContent() {

    }
}
