// Stands in for the fragment-side interface of the Fragmentation library (me.yokeyword), written
// from the callers in this project (SupportFragment implements every member).
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    /** The fragment's delegate. */
    SupportFragmentDelegate getSupportDelegate();

    /** The fragment animator in use. */
    FragmentAnimator getFragmentAnimator();

    /** Whether the fragment is visible to the user now. */
    boolean isSupportVisible();

    /** Back press; true when the fragment consumed it. */
    boolean onBackPressedSupport();

    /** Enter animation ended. */
    void onEnterAnimationEnd(Bundle savedInstanceState);

    /** Lazy view init. */
    void onLazyInitView(Bundle savedInstanceState);

    /** The fragment became visible to the user. */
    void onSupportVisible();

    /** The fragment stopped being visible to the user. */
    void onSupportInvisible();

    /** Result from a fragment started for a result. */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** New arguments for a fragment that is already there. */
    void onNewBundle(Bundle args);
}
