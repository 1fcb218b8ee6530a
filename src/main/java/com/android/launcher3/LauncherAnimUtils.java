package com.android.launcher3;

import android.animation.AnimatorSet;

/** Animator factory of the launcher. */
public class LauncherAnimUtils {

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }
}
