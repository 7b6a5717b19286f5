// Stand-in for RxGalleryFinal's crop listener: cropAfter gets the cropped file (its toString() is
// the path); isActivityFinish says whether to close the picker afterwards.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {
    void cropAfter(Object cropped);

    boolean isActivityFinish();
}
