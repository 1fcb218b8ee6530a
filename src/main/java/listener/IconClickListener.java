package listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.activity.CropImageActivity;
import com.evbedex.speakkorean.activity.EditAppActivity;
import com.evbedex.speakkorean.view.cropimage.CropImageOptions;

/**
 * Icon buttons of the edit dialog. Mode 0 (tap on the icon): pick and crop a picture; the result
 * comes back to EditAppActivity under request 102. Mode 1 (reset icon): show the app's own icon
 * again, to be stored by OK.
 */
public final class IconClickListener implements View.OnClickListener {
    public final EditAppActivity activity;
    public final ShortcutInfo info;
    public final int mode;

    public IconClickListener(EditAppActivity activity, ShortcutInfo info, int mode) {
        this.activity = activity;
        this.info = info;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            Bundle bundle = new Bundle();
            // An empty source makes the crop screen ask for a picture first.
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", Uri.EMPTY);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", new CropImageOptions());
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            activity.iconPending = true;
            activity.startActivityForResult(intent, 102);
        } else {
            activity.iconPending = false;
            activity.iconChanged = true;
            activity.updateDialogIcon(info.iconBitmap);
        }
    }
}
