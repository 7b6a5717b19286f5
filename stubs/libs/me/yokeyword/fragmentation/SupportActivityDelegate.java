// Stands in for the activity delegate of the Fragmentation library (me.yokeyword), written from the
// callers in this project (SupportActivity, MainActivity). The work is done on the activity's
// support FragmentManager; each transaction is run at once, so the state is settled on return.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;
    /** The container the root fragment was loaded into. */
    private int containerId;
    /** Whether the root fragment's entry is on the back stack. */
    private boolean rootOnBackStack;

    public SupportActivityDelegate(ISupportActivity support) {
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    private FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }

    public void onCreate(Bundle savedInstanceState) {
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /** Nothing swallows touches. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    /** The default animator. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /** The shown fragment's onBackPressedSupport() first, else the activity's. */
    public void onBackPressed() {
        List<Fragment> fragments = manager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()
                    && fragment.getId() == containerId) {
                if (((ISupportFragment) fragment).onBackPressedSupport()) {
                    return;
                }
                break;
            }
        }
        support.onBackPressedSupport();
    }

    /** Default: pop while a page stands above the root, else finish. */
    public void onBackPressedSupport() {
        if (manager().getBackStackEntryCount() > (rootOnBackStack ? 1 : 0)) {
            pop();
        } else {
            activity.finish();
        }
    }

    /** Adds the root fragment to the container. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnim) {
        this.containerId = containerId;
        this.rootOnBackStack = addToBack;
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        FragmentManager manager = manager();
        android.support.v4.app.FragmentTransaction transaction =
                manager.beginTransaction().add(containerId, fragment, tag);
        if (addToBack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Replaces the fragment shown in the root's container; nothing goes on the back stack. */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        Fragment fragment = (Fragment) toFragment;
        FragmentManager manager = manager();
        manager.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Pops the top entry of the activity back stack. */
    public void pop() {
        FragmentManager manager = manager();
        if (!manager.isStateSaved()) {
            manager.popBackStackImmediate();
        }
    }
}
