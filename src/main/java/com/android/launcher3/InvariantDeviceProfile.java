package com.android.launcher3;

import android.content.Context;
import android.graphics.Color;

/** Grid and icon defaults of this device; the user's choices (IconUtils) start from these. */
public class InvariantDeviceProfile {
    public int numRows;
    public int numColumns = 4;
    public int numHotseatIcons = 4;
    /** Largest row count the screen has room for. */
    public int maxGridSize;
    public int iconSizeValueMin = 40;
    /** Icon size in sp. */
    public float iconSize = 57;
    public float iconTextSize = 12;
    /** Colour behind transparent parts of a custom icon. */
    public int iconBackground = Color.WHITE;
    public DeviceProfile portraitProfile;

    public InvariantDeviceProfile(Context context) {
        portraitProfile = new DeviceProfile(context);
        float heightDp = portraitProfile.dm.heightPixels / portraitProfile.dm.density;
        maxGridSize = heightDp >= 700 ? 7 : 6;
        numRows = heightDp >= 600 ? 6 : 5;
    }

    /** Icon size in px. */
    public int getDefaultIconSize() {
        return Utilities.pxFromSp(iconSize, portraitProfile.dm);
    }
}
