/*
 * Adapts a support-library Fragment to the Fragmentation library's ISupportFragment contract by
 * forwarding the lifecycle callbacks it overrides, plus the visibility, result, bundle and
 * back-press hooks, to one SupportFragmentDelegate created with the fragment. Most overridden
 * callbacks call super first and then the delegate, while the two destroy callbacks notify the
 * delegate first. Subclasses navigate through startSupport, popSupport and loadRootFragment, and
 * read the attached activity from the protected activity field that onAttach fills.
 */
package com.dorvizo.sweetadmin.main.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;

public class SupportFragment extends Fragment implements ISupportFragment {
    /**
     * One delegate per fragment, created with it; every forwarded call in this class reaches this
     * single instance.
     */
    final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);
    /**
     * Null until onAttach copies the delegate's activity into it, so subclasses should read it
     * only after attachment.
     */
    protected FragmentActivity activity = null;

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    /**
     * 获取设置的全局动画
     *
     * @return FragmentAnimator
     */
    @Override
    public FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    /**
     * 入栈
     *
     * @param toFragment
     */
    public void startSupport(ISupportFragment toFragment) {
        delegate.start(toFragment);
    }

    /**
     * 出栈
     */
    public void popSupport() {
        delegate.pop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate.onAttach(activity);
        // Taken from the delegate after it has handled the attach, not from the method parameter.
        this.activity = delegate.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns the delegate's result without calling super, so the delegate decides the
        // animation for each transition.
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // In both destroy callbacks the delegate runs before super, the reverse of the order used
        // when the fragment is created.
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public final boolean isSupportVisible() {
        // Final, so subclasses cannot change how visibility is reported; BaseFragment reacts
        // through onSupportVisible and onSupportInvisible instead.
        return delegate.isSupportVisible();
    }

    /**
     * 返回键处理, true 则消费掉
     */
    @Override
    public boolean onBackPressedSupport() {
        // BaseFragment checks its child back stack first and falls back to this delegate answer.
        return delegate.onBackPressedSupport();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        delegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        delegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        delegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewBundle(Bundle args) {
        delegate.onNewBundle(args);
    }

    /**
     * 在容器中加载子Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // AllOrderFragment uses this to place its OrderFragment child in R.id.fl_contain.
        delegate.loadRootFragment(containerId, toFragment);
    }
}
