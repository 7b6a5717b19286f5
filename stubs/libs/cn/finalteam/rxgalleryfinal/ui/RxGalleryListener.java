// Stand-in for RxGalleryFinal's listener holder: getInstance() is the single instance, and
// setRadioImageCheckedListener registers the crop listener that RxGalleryFinal calls with the
// cropped file's path.
package cn.finalteam.rxgalleryfinal.ui;

import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class RxGalleryListener {

    private static final RxGalleryListener INSTANCE = new RxGalleryListener();

    private IRadioImageCheckedListener listener;

    public static RxGalleryListener getInstance() {
        return INSTANCE;
    }

    public void setRadioImageCheckedListener(IRadioImageCheckedListener listener) {
        this.listener = listener;
    }

    /** Used by RxGalleryFinal to reach the registered listener. */
    public IRadioImageCheckedListener getRadioImageCheckedListener() {
        return listener;
    }
}
