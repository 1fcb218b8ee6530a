/*
 * Supplies the order used to sort the apps loaded for LockAppsActivity, by comparing the titles of
 * two AppEntry objects.
 */
package com.evbedex.speakkorean.activity;

import kotlin.text.StringsKt;

import java.util.Comparator;

import model.AppEntry;
import kotlin.jvm.internal.Intrinsics;

// Orders by title ignoring case, falling back to case-sensitive order on ties.
public final class AppNameComparator implements Comparator {
   @Override
   public int compare(Object o1, Object o2) {
      AppEntry first = (AppEntry)o1;
      AppEntry second = (AppEntry)o2;
      Intrinsics.checkNotNullParameter(first, "o1");
      Intrinsics.checkNotNullParameter(second, "o2");
      int result = StringsKt.compareTo(String.valueOf(first.title), String.valueOf(second.title), true);
      // Example: "Mail" and "mail" compare equal ignoring case, so case-sensitive compareTo
      // decides and "Mail" sorts first. A null title becomes the string "null".
      return result == 0 ? String.valueOf(first.title).compareTo(String.valueOf(second.title)) : result;
   }
}
