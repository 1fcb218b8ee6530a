/*
 * Reads one boolean attribute of the context's current theme, giving false when the attribute is
 * unset, and recycles the TypedArray after reading it.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.res.TypedArray;

/** Reads values of the current theme. */
public class Themes {

    public static boolean getAttrBoolean(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        boolean value = ta.getBoolean(0, false);
        ta.recycle();
        return value;
    }
}
