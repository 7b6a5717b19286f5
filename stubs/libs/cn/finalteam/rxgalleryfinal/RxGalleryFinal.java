// Stand-in for RxGalleryFinal (pick one image, crop it), written from BaseInfoFragment.pickImage.
// The gallery and crop screens are the device's part; here openGallery() takes the newest image in
// the device's Pictures folder, copies it into the app's cache as the cropped file, and hands it to
// the subscriber and then to the crop listener registered through RxGalleryListener. No image:
// nothing happens.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RxGalleryFinal {

    private final Context context;
    private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal crop() {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /** The result comes later on the main thread, after the caller has registered its crop listener. */
    public void openGallery() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File picked = newestImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                if (picked == null) return;
                String name = picked.getName();
                File cropped = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis()
                        + name.substring(name.lastIndexOf('.')));
                try (InputStream in = new FileInputStream(picked); OutputStream out = new FileOutputStream(cropped)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                } catch (IOException e) {
                    Log.e("RxGalleryFinal", "copy failed", e);
                    return;
                }
                if (subscriber != null) subscriber.deliver(new ImageRadioResultEvent(cropped.getAbsolutePath()));
                IRadioImageCheckedListener listener = RxGalleryListener.getInstance().getRadioImageCheckedListener();
                if (listener != null) listener.cropAfter(cropped.getAbsolutePath());
            }
        });
    }

    private static File newestImage(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        File newest = null;
        if (files == null) return null;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp");
            if (f.isFile() && image && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
        }
        return newest;
    }
}
