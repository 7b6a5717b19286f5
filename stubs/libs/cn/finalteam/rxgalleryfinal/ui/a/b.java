// Stand-in for RxGalleryFinal's crop listener: a(Object) gets the cropped file (its toString() is
// the path); a() says whether to close the picker afterwards.
package cn.finalteam.rxgalleryfinal.ui.a;

public interface b {
    void a(Object cropped);

    boolean a();
}
