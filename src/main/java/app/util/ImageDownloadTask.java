package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an image off the UI thread and hands it to the callback on the UI thread: the bitmap
 * (null when the answer is not an image), or onNoInternet when the server cannot be reached.
 */
public class ImageDownloadTask {

    public interface ImageCallback {
        void onNoInternet();

        void onImageLoaded(Bitmap bitmap);
    }

    private final String url;
    private final ImageCallback callback;

    public ImageDownloadTask(String url, ImageCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                main.post(() -> callback.onImageLoaded(bitmap));
            } catch (IOException e) {
                main.post(callback::onNoInternet);
            }
        });
        executor.shutdown();
    }
}
