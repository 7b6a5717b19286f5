// Stand-in for RxGalleryFinal's image loader choice; BaseInfoFragment.pickImage passes GLIDE.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
