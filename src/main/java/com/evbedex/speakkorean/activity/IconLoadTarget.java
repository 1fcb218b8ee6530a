/*
 * Receives the cropped image from Glide, decoded to a square at the launcher's icon size. It makes
 * a mutable ARGB_8888 copy and rounds it with the device profile's icon background, then gives the
 * result to the activity's open edit dialog and marks the icon as changed. Last, it dismisses the
 * loading dialog that onActivityResult showed.
 */
package com.evbedex.speakkorean.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.LauncherIcons;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import dialog.LoadingDialog;

public final class IconLoadTarget extends CustomTarget<Bitmap> {
    public final EditAppActivity hostActivity;
    public final InvariantDeviceProfile iconProfile;

    /**
     * maxW is passed as both width and height of the Glide request.
     */
    public IconLoadTarget(int maxW, EditAppActivity activity, InvariantDeviceProfile profile) {
        super(maxW, maxW);
        this.hostActivity = activity;
        this.iconProfile = profile;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // A recycled bitmap is skipped entirely, including the dialog dismissal.
        if (!bitmap.isRecycled()) {
            // Copying first means the rounding works on a mutable bitmap that Glide does not own.
            Bitmap bitmapRounded = LauncherIcons.getRoundedCornerBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true),
                    this.hostActivity.getApplicationContext(), this.iconProfile.iconBackground);
            if (bitmapRounded != null) {
                this.hostActivity.iconChanged = true;
                this.hostActivity.iconPending = false;
                this.hostActivity.updateDialogIcon(bitmapRounded);
            }

            try {
                LoadingDialog dialog = this.hostActivity.loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    this.hostActivity.loadingDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** The bitmap is only copied above, so nothing is held to clear. */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
