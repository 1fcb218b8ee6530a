package com.evbedex.speakkorean.activity;

import android.graphics.Bitmap;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.LauncherIcons;

import e4.f_2;

import f4.b_2;

import dialog.LoadingDialog;

public final class IconLoadTarget extends f_2 {
    public final EditAppActivity hostActivity;
    public final InvariantDeviceProfile iconProfile;

    public IconLoadTarget(int maxW, EditAppActivity activity, InvariantDeviceProfile profile) {
        // The Glide target asks for a square bitmap, maxW on each side.
        super(maxW, maxW);
        this.hostActivity = activity;
        this.iconProfile = profile;
    }

    @Override
    public void onResourceReady(Object resource, b_2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        // A recycled bitmap is skipped entirely, including the dialog dismissal below.
        if (!bitmap.isRecycled()) {
            // The bitmap is rounded on a mutable ARGB_8888 copy, which leaves the loaded bitmap
            // untouched.
            Bitmap bitmapRounded = LauncherIcons.getRoundedCornerBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true),
                    this.hostActivity.getApplicationContext(), this.iconProfile.iconBackground);
            if (bitmapRounded != null) {
                // A rounded result marks the icon as changed and no longer pending. The loading
                // dialog is dismissed even when rounding yields null.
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
}
