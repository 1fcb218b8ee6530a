/*
 * Orders app entries by label without regard to case, then breaks ties case-sensitively, so
 * "Apple" and "apple" first compare equal and "Apple" then sorts first because 'A' precedes 'a'.
 */
package com.evbedex.speakkorean.activity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppLabelComparator implements java.util.Comparator<ha.AppEntry> {
    @Override
    public final int compare(ha.AppEntry o1, ha.AppEntry o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        // A null label is compared as the text "null", since String.valueOf turns null into that
        // word.
        int result = StringsKt.compareTo(String.valueOf(o1.label),
                String.valueOf(o2.label), true);
        if (result == 0) {
            return String.valueOf(o1.label).compareTo(String.valueOf(o2.label));
        }
        return result;
    }
}
