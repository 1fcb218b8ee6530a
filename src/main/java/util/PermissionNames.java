package util;

import utils.PermissionHelper;

/** The first permission the settings screen asks for: access to the user's photos. */
public final class PermissionNames {
    public static final String primary = PermissionHelper.photosPermission;
}
