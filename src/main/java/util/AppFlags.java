package util;

/** App-wide flag read before a partner app is opened or offered (MainSettingActivity). */
public final class AppFlags {
    public static boolean enabled;
}
