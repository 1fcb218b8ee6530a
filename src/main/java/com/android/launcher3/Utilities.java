/*
 * Static helpers for range clamping, text trimming, TTS wrapping, system-app checks and
 * sp-to-pixel conversion; the private constructor keeps the class from being instantiated.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TtsSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/** Small static helpers of the launcher. */
public final class Utilities {
    /** Leading or trailing white space, unicode spaces included. */
    public static final Pattern sTrimPattern = Pattern.compile("^[\\s\\p{javaSpaceChar}]+|[\\s\\p{javaSpaceChar}]+$");
    /**
     * Shares AsyncTask's process-wide pool instead of creating a separate one.
     */
    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private Utilities() {
    }

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static float boundToRange(float value, float lowerBound, float upperBound) {
        // When lowerBound exceeds upperBound, the lower bound wins: boundToRange(5, 3, 1) returns
        // 3.
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    public static int boundToRange(int value, int lowerBound, int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    /** The message, spoken as ttsMsg by accessibility services. */
    public static CharSequence wrapForTts(CharSequence msg, String ttsMsg) {
        SpannableString spanned = new SpannableString(msg);
        // Using SPAN_INCLUSIVE_INCLUSIVE over the whole text keeps the spoken form covering text
        // that is later inserted at either end.
        spanned.setSpan(new TtsSpan.TextBuilder(ttsMsg).build(), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanned;
    }

    public static String trim(CharSequence s) {
        return s == null ? null : sTrimPattern.matcher(s).replaceAll("");
    }

    /** True when the intent's app is part of the system image. */
    public static boolean isSystemApp(Context context, Intent intent) {
        // An explicit component's package takes precedence over setPackage; an intent with neither
        // counts as not a system app.
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (pkg == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled or unknown package also counts as not a system app.
            return false;
        }
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static int pxFromSp(float size, DisplayMetrics metrics) {
        // The result is rounded to the nearest pixel: 14 sp at a scaledDensity of 2.0 gives 28 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }
}
