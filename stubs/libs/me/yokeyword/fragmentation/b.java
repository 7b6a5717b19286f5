// Stands in for the activity-side interface of the Fragmentation library (me.yokeyword), written
// from the callers in this project (SupportActivity implements every member).
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface b {
    /** The activity's delegate. */
    e o();

    /** Back press that no fragment consumed. */
    void l();

    /** The activity's current fragment animator. */
    FragmentAnimator p();

    /** The activity's default fragment animator. */
    FragmentAnimator n();
}
