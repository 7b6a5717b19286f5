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

public class e {
    private final b support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;
    /** The container the root fragment was loaded into. */
    private int containerId;
    /** Whether the root fragment's entry is on the back stack. */
    private boolean rootOnBackStack;

    public e(b support) {
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    private FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
        fragmentAnimator = support.n();
    }

    /** onPostCreate. */
    public void b(Bundle savedInstanceState) {
    }

    /** onDestroy. */
    public void g() {
    }

    /** dispatchTouchEvent: nothing swallows touches. */
    public boolean a(MotionEvent ev) {
        return false;
    }

    /** getFragmentAnimator. */
    public FragmentAnimator b() {
        return fragmentAnimator;
    }

    /** onCreateFragmentAnimator: the default animator. */
    public FragmentAnimator c() {
        return new FragmentAnimator();
    }

    /** onBackPressed: the shown fragment's g() first, else the activity's l(). */
    public void e() {
        List<Fragment> fragments = manager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof c && fragment.isAdded() && !fragment.isHidden()
                    && fragment.getId() == containerId) {
                if (((c) fragment).g()) {
                    return;
                }
                break;
            }
        }
        support.l();
    }

    /** Default onBackPressedSupport: pop while a page stands above the root, else finish. */
    public void f() {
        if (manager().getBackStackEntryCount() > (rootOnBackStack ? 1 : 0)) {
            h();
        } else {
            activity.finish();
        }
    }

    /** loadRootFragment: adds the root fragment to the container. */
    public void a(int containerId, c toFragment, boolean addToBack, boolean allowAnim) {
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
    public void a(c toFragment, boolean allowAnim) {
        Fragment fragment = (Fragment) toFragment;
        FragmentManager manager = manager();
        manager.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** pop: the top entry of the activity back stack. */
    public void h() {
        FragmentManager manager = manager();
        if (!manager.isStateSaved()) {
            manager.popBackStackImmediate();
        }
    }
}
