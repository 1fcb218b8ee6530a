package com.evbedex.speakkorean.activity;

import com.evbedex.speakkorean.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The wallpapers the app ships (drawable ids): primary ones need premium while ads are on. */
public final class WallpaperCatalog {
    public static final List<Integer> primaryWallpapers = Collections.unmodifiableList(Arrays.asList(
            R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3,
            R.drawable.wallpaper_4, R.drawable.wallpaper_5, R.drawable.wallpaper_6));
    public static final List<Integer> secondaryWallpapers = Collections.unmodifiableList(Arrays.asList(
            R.drawable.wallpaper_7, R.drawable.wallpaper_8, R.drawable.wallpaper_9));

    private WallpaperCatalog() {
    }
}
