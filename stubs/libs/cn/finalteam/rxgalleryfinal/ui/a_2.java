// Stand-in for RxGalleryFinal's listener holder: a() is the single instance, a(b) registers the
// crop listener that RxGalleryFinal calls with the cropped file's path.
package cn.finalteam.rxgalleryfinal.ui;

import cn.finalteam.rxgalleryfinal.ui.a.b;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private b listener;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    /** Used by RxGalleryFinal to reach the registered listener. */
    public b listener() {
        return listener;
    }
}
