// Stands in for the fragment-side interface of the Fragmentation library (me.yokeyword), written
// from the callers in this project (SupportFragment implements every member).
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface c {
    /** The fragment's delegate. */
    f b();

    /** The fragment animator in use. */
    FragmentAnimator f();

    /** Whether the fragment is visible to the user now. */
    boolean e();

    /** Back press; true when the fragment consumed it. */
    boolean g();

    /** Enter animation ended. */
    void a(Bundle savedInstanceState);

    /** Lazy view init. */
    void b(Bundle savedInstanceState);

    /** The fragment became visible to the user. */
    void c();

    /** The fragment stopped being visible to the user. */
    void d();

    /** Result from a fragment started for a result. */
    void a(int requestCode, int resultCode, Bundle data);

    /** New arguments for a fragment that is already there. */
    void c(Bundle args);
}
