package com.android.launcher3;

import android.net.Uri;

/** Names of the launcher's favorites table and its content URIs. */
public class LauncherSettings {
    public static final String AUTHORITY = "com.evbedex.speakkorean.settings";

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String ITEM_TYPE = "itemType";
        public static final String CONTAINER = "container";
        public static final String VISIBLE = "visible";
        public static final String ICON = "icon";
        public static final String PROFILE_ID = "profileId";
        public static final String LIBRARY = "library";
        /** How often and when last (epoch ms) the app was opened from the home: its search rank. */
        public static final String SCORE = "score";
        public static final String TIME = "time";

        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        public static Uri getContentUri(long id) {
            return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/" + id);
        }
    }
}
