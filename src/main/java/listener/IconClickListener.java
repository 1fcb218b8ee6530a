package listener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.graphics.LauncherIcons;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.CropImageActivity;
import com.evbedex.speakkorean.activity.EditAppActivity;
import com.evbedex.speakkorean.view.cropimage.CropImageOptions;

import util.IconUtils;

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
            Bitmap own = ownIcon(activity, info);
            activity.iconPending = false;
            activity.iconChanged = true;
            activity.updateDialogIcon(own);
            // OK keeps no icon of its own for the app while the dialog shows this one
            activity.editDialog.findViewById(R.id.icon).setTag(own);
        }
    }

    /** The app's own icon, drawn as the home screen draws an app without a custom one. */
    static Bitmap ownIcon(Context context, ShortcutInfo info) {
        try {
            ComponentName component = info.getTargetComponent();
            Drawable icon = Utilities.isSystemApp(context, info.intent)
                    ? IconUtils.getAppIconForComponent(component.getPackageName(), context, component)
                    : IconUtils.getAppIcon(component.getPackageName(), context);
            if (icon == null) {
                icon = context.getPackageManager().getActivityIcon(component);
            }
            return LauncherIcons.createIconBitmap(icon, context, 1f);
        } catch (Exception e) {
            return info.iconBitmap;
        }
    }
}
