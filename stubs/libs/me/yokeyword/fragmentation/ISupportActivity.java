// Stands in for the activity-side interface of the Fragmentation library (me.yokeyword), written
// from the callers in this project (SupportActivity implements every member).
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {
    /** The activity's delegate. */
    SupportActivityDelegate getSupportDelegate();

    /** Back press that no fragment consumed. */
    void onBackPressedSupport();

    /** The activity's current fragment animator. */
    FragmentAnimator getFragmentAnimator();

    /** The activity's default fragment animator. */
    FragmentAnimator onCreateFragmentAnimator();
}
