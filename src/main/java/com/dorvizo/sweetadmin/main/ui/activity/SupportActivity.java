/*
 * Adapts AppCompatActivity to the Fragmentation library by sending lifecycle calls, touch
 * dispatch, back presses, animators and fragment loading to one SupportActivityDelegate created
 * with the activity. Subclasses change back handling through onBackPressedSupport, because
 * onBackPressed is final and always goes to the delegate. The delegate's onCreate and onPostCreate
 * run after the framework's, and its onDestroy runs before the framework's.
 */
package com.dorvizo.sweetadmin.main.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;

public abstract class SupportActivity extends AppCompatActivity implements ISupportActivity {
    final SupportActivityDelegate fragmentDelegate = new SupportActivityDelegate(this);

    @Override
    public SupportActivityDelegate getSupportDelegate() {return fragmentDelegate;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fragmentDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.fragmentDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        this.fragmentDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees every touch first, and a true result consumes the event before normal
        // view dispatch.
        return this.fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        this.fragmentDelegate.onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {
        this.fragmentDelegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return this.fragmentDelegate.getFragmentAnimator();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return this.fragmentDelegate.onCreateFragmentAnimator();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnim) {
        this.fragmentDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnim);
    }

    /**
     * The back-stack flag is passed to the delegate's replaceFragment, so the new fragment
     * replaces the current content instead of being added beside it.
     */
    public void loadFragment(ISupportFragment toFragment, boolean addToBackStack) {
        this.fragmentDelegate.replaceFragment(toFragment, addToBackStack);
    }


    public void popBackStack() {this.fragmentDelegate.pop();}
}
