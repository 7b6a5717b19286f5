// Stand-in for RxGalleryFinal's single-image result event: getResult() gives the picked image,
// whose getCropPath() is the cropped file's path.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class ImageRadioResultEvent {

    private final ImageCropBean result;

    public ImageRadioResultEvent(String path) {
        result = new ImageCropBean(path);
    }

    public ImageCropBean getResult() {
        return result;
    }

    public static class ImageCropBean {
        private final String cropPath;

        ImageCropBean(String cropPath) {
            this.cropPath = cropPath;
        }

        public String getCropPath() {
            return cropPath;
        }
    }
}
