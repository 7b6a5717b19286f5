// Stand-in for RxGalleryFinal's result subscriber: BaseInfoFragment.pickImage overrides onEvent(T),
// which receives the picked image's event.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T event);

    /** Used by RxGalleryFinal to hand the event over. */
    public final void deliver(T event) {
        onEvent(event);
    }
}
