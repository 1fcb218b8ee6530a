package utils;

/** Storage (images) read permission asked before picking or saving a cropped picture. */
public final class PermissionUtils {
    public static final String STORAGE_PERMISSION = PermissionHelper.photosPermission;
}
