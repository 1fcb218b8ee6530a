/*
 * Holds a fixed list of intent actions that icon-pack apps declare; code that looks for installed
 * packs can query with each one.
 */
package com.android.launcher3.preferences;

/** Intent actions that icon-pack apps declare. */
public class CustomIconUtils {
    public static final String[] ICON_INTENTS = {
            "com.novalauncher.THEME",
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.fede.launcher.THEME_ICONPACK",
            "com.anddoes.launcher.THEME",
            "com.teslacoilsw.launcher.THEME"
    };
}
