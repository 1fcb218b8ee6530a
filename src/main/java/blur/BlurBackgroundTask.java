package blur;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evbedex.speakkorean.view.BlurScreenLayout;

/**
 * Runs on the blur layer's blur thread: blurs a screenshot, then sets it as the layer's background
 * on the main thread.
 */
public final class BlurBackgroundTask implements Runnable {
    private final Bitmap bitmap;
    private final BlurScreenLayout layout;

    public BlurBackgroundTask(Bitmap bitmap, BlurScreenLayout layout) {
        this.bitmap = bitmap;
        this.layout = layout;
    }

    @Override
    public void run() {
        Bitmap blurred = BlurDrawable.blur(bitmap, 8);
        layout.getMainHandler().post(() -> {
            BitmapDrawable drawable = new BitmapDrawable(layout.getResources(), blurred);
            drawable.setFilterBitmap(true);
            layout.setBackground(drawable);
        });
    }
}
