// Stands in for FragmentAnimator of the Fragmentation library (me.yokeyword), written from the
// callers in this project. The callers only pass it around, so it holds nothing: every fragment
// transaction of this stand-in runs without animation.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
