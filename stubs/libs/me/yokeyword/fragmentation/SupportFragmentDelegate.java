// Stands in for the fragment delegate of the Fragmentation library (me.yokeyword), written from the
// callers in this project (SupportFragment, BaseFragment, MainActivity and the screens). Pages are
// started and popped on the support FragmentManager; each transaction is run at once, so the state
// is settled on return. It also tells the fragment when it becomes visible to the user
// (onSupportVisible()) and when it stops being so (onSupportInvisible()).
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.animation.Animation;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private FragmentActivity activity;
    /** Whether onSupportVisible() was the last of onSupportVisible()/onSupportInvisible() called. */
    private boolean visible;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** The activity's. */
    public FragmentAnimator getFragmentAnimator() {
        return activity instanceof ISupportActivity ? ((ISupportActivity) activity).getFragmentAnimator() : null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** No animation. */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        updateVisible();
    }

    public void onPause() {
        updateVisible();
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public boolean isSupportVisible() {
        return visible;
    }

    /** Default: not consumed. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    /** ViewPager pages. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisible();
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {
    }

    /**
     * Adds the page in this fragment's container, in the manager that holds this fragment,
     * hides this fragment and puts the page on that manager's back stack.
     */
    public void start(ISupportFragment toFragment) {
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

    /** Pops the top entry of this fragment's child back stack. */
    public void pop() {
        FragmentManager manager = fragment.getChildFragmentManager();
        if (!manager.isStateSaved()) {
            manager.popBackStackImmediate();
        }
    }

    /** Loads the first entry of this fragment's child back stack. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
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
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).getSupportDelegate().visible;
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    /** Calls onSupportVisible() or onSupportInvisible() when the visible state changed, then lets the child fragments follow. */
    private void updateVisible() {
        boolean now = shouldBeVisible();
        if (now == visible) {
            return;
        }
        visible = now;
        if (now) {
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        if (fragment.isAdded()) {
            List<Fragment> children = fragment.getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof ISupportFragment) {
                    ((ISupportFragment) child).getSupportDelegate().updateVisible();
                }
            }
        }
    }
}
