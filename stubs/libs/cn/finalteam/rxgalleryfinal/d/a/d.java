// Stand-in for RxGalleryFinal's single-image result event: a() gives the picked image, whose c() is
// the cropped file's path.
package cn.finalteam.rxgalleryfinal.d.a;

public class d {

    private final Image image;

    public d(String path) {
        image = new Image(path);
    }

    public Image a() {
        return image;
    }

    public static class Image {
        private final String path;

        Image(String path) {
            this.path = path;
        }

        public String c() {
            return path;
        }
    }
}
