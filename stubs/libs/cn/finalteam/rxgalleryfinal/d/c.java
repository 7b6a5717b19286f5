// Stand-in for RxGalleryFinal's result subscriber: BaseInfoFragment.pickImage overrides a(T), which
// receives the picked image's event.
package cn.finalteam.rxgalleryfinal.d;

public abstract class c<T> {

    protected abstract void a(T event);

    /** Used by RxGalleryFinal to hand the event over. */
    public final void deliver(T event) {
        a(event);
    }
}
