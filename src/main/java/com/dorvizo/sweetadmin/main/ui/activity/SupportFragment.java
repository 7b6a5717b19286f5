package com.dorvizo.sweetadmin.main.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.c;
import me.yokeyword.fragmentation.f;

/**
 * Every lifecycle, stack and result callback is forwarded to one delegate built with this
 * fragment. Subclasses that override these methods must call super or the delegate never sees the
 * event.
 */
public class SupportFragment extends Fragment implements c {
    final f delegate = new f(this);
    /**
     * Stays null until onAttach. It is then read from the delegate after the delegate has been
     * given the activity.
     */
    protected FragmentActivity activity = null;

    @Override
    public f b() {
        return delegate;
    }

    /**
     * 获取设置的全局动画
     *
     * @return FragmentAnimator
     */
    @Override
    public FragmentAnimator f() {
        return delegate.h();
    }

    /**
     * 入栈
     *
     * @param toFragment
     */
    public void startSupport(c toFragment) {
        delegate.a(toFragment);
    }

    /**
     * 出栈
     */
    public void popSupport() {
        delegate.k();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate.a(activity);
        this.activity = delegate.m();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.a(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return delegate.a(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.c(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.b(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.a();

    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.b();
    }

    @Override
    public void onDestroyView() {
        // Here and in onDestroy the delegate runs before super, unlike the other callbacks, so it
        // acts before the base class tears down.
        delegate.c();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        delegate.d();
        super.onDestroy();
    }

    /**
     * Final, so subclasses cannot change this answer.
     */
    @Override
    public final boolean e() {
        return delegate.g();
    }

    /**
     * 返回键处理, true 则消费掉
     */
    @Override
    public boolean g() {
        return delegate.j();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.a(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        delegate.b(isVisibleToUser);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        delegate.d(savedInstanceState);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        delegate.e(savedInstanceState);
    }

    @Override
    public void c() {
        delegate.e();
    }

    @Override
    public void d() {
        delegate.f();
    }

    @Override
    public void a(int requestCode, int resultCode, Bundle data) {
        delegate.a(requestCode, resultCode, data);
    }

    @Override
    public void c(Bundle args) {
        delegate.f(args);
    }

    /**
     * 在容器中加载子Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, c toFragment) {
        delegate.a(containerId, toFragment);
    }
}
