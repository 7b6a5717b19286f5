package com.dorvizo.sweetadmin.main.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.c;
import me.yokeyword.fragmentation.e;

public abstract class SupportActivity extends AppCompatActivity implements me.yokeyword.fragmentation.b {
    final e fragmentDelegate = new e(this);

    @Override
    public e o() {return fragmentDelegate;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fragmentDelegate.a(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.fragmentDelegate.b(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        this.fragmentDelegate.g();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.fragmentDelegate.a(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        this.fragmentDelegate.e();
    }

    @Override
    public void l() {
        this.fragmentDelegate.f();
    }

    @Override
    public FragmentAnimator p() {
        return this.fragmentDelegate.b();
    }

    @Override
    public FragmentAnimator n() {
        return this.fragmentDelegate.c();
    }

    public void loadRootFragment(int containerId, c toFragment, boolean addToBack, boolean allowAnim) {
        this.fragmentDelegate.a(containerId, toFragment, addToBack, allowAnim);
    }

    public void loadFragment(c toFragment, boolean allowAnim) {
        this.fragmentDelegate.a(toFragment, allowAnim);
    }


    public void popBackStack() {this.fragmentDelegate.h();}
}
