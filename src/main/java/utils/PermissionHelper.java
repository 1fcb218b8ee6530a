package utils;

import android.Manifest;
import android.os.Build;

/** Name of the permission that gives access to the user's photos on this Android version. */
public final class PermissionHelper {
    public static final String photosPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
}
