/*
 * Each button gets one instance, with the mode fixed at construction.
 */
package listener;

import android.view.View;

import com.evbedex.speakkorean.activity.CropImageActivity;

/** Crop screen buttons: mode 0 cancels, mode 1 crops and returns the result. */
public final class CropClickListener implements View.OnClickListener {
    public final CropImageActivity activity;
    public final int mode;

    public CropClickListener(CropImageActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            activity.finishWithCancel();
        } else if (activity.cropImageView != null) {
            activity.cropImageView.saveCroppedImageAsync();
        }
    }
}
