// Stands in for the fragment delegate of the Fragmentation library (me.yokeyword), written from the
// callers in this project (SupportFragment, BaseFragment, MainActivity and the screens). Pages are
// started and popped on the support FragmentManager; each transaction is run at once, so the state
// is settled on return. It also tells the fragment when it becomes visible to the user (c()) and
// when it stops being so (d()).
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.animation.Animation;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class f {
    private final c support;
    private final Fragment fragment;
    private FragmentActivity activity;
    /** Whether c() was the last of c()/d() called. */
    private boolean visible;

    public f(c support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    /** onAttach. */
    public void a(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /** getActivity. */
    public FragmentActivity m() {
        return activity;
    }

    /** getFragmentAnimator: the activity's. */
    public FragmentAnimator h() {
        return activity instanceof b ? ((b) activity).p() : null;
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateAnimation: no animation. */
    public Animation a(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /** onActivityCreated. */
    public void c(Bundle savedInstanceState) {
    }

    /** onSaveInstanceState. */
    public void b(Bundle outState) {
    }

    /** onResume. */
    public void a() {
        updateVisible();
    }

    /** onPause. */
    public void b() {
        updateVisible();
    }

    /** onDestroyView. */
    public void c() {
    }

    /** onDestroy. */
    public void d() {
    }

    /** isSupportVisible. */
    public boolean g() {
        return visible;
    }

    /** Default onBackPressedSupport: not consumed. */
    public boolean j() {
        return false;
    }

    /** onHiddenChanged. */
    public void a(boolean hidden) {
        updateVisible();
    }

    /** setUserVisibleHint (ViewPager pages). */
    public void b(boolean isVisibleToUser) {
        updateVisible();
    }

    /** Default onEnterAnimationEnd. */
    public void d(Bundle savedInstanceState) {
    }

    /** Default onLazyInitView. */
    public void e(Bundle savedInstanceState) {
    }

    /** Default onSupportVisible. */
    public void e() {
    }

    /** Default onSupportInvisible. */
    public void f() {
    }

    /** Default onFragmentResult. */
    public void a(int requestCode, int resultCode, Bundle data) {
    }

    /** Default onNewBundle. */
    public void f(Bundle args) {
    }

    /**
     * start: adds the page in this fragment's container, in the manager that holds this fragment,
     * hides this fragment and puts the page on that manager's back stack.
     */
    public void a(c toFragment) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentManager manager = fragment.getFragmentManager();
        manager.beginTransaction()
                .add(fragment.getId(), to, tag)
                .hide(fragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** pop: the top entry of this fragment's child back stack. */
    public void k() {
        FragmentManager manager = fragment.getChildFragmentManager();
        if (!manager.isStateSaved()) {
            manager.popBackStackImmediate();
        }
    }

    /** loadRootFragment: the first entry of this fragment's child back stack. */
    public void a(int containerId, c toFragment) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentManager manager = fragment.getChildFragmentManager();
        manager.beginTransaction()
                .add(containerId, to, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Visible to the user: resumed, not hidden, the page shown in a pager, the parent visible. */
    private boolean shouldBeVisible() {
        if (!fragment.isResumed() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
            return false;
        }
        Fragment parent = fragment.getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof c) {
            return ((c) parent).b().visible;
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    /** Calls c() or d() when the visible state changed, then lets the child fragments follow. */
    private void updateVisible() {
        boolean now = shouldBeVisible();
        if (now == visible) {
            return;
        }
        visible = now;
        if (now) {
            support.c();
        } else {
            support.d();
        }
        if (fragment.isAdded()) {
            List<Fragment> children = fragment.getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof c) {
                    ((c) child).b().updateVisible();
                }
            }
        }
    }
}
