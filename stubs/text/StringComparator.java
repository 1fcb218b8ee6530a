// Stand-in: an obfuscated name of kotlin.text.StringsKt (kotlin-stdlib); each call is handed on.
package text;

import kotlin.text.StringsKt;

public final class StringComparator {
    public static int compareStrings(String a, String b, boolean ignoreCase) { return StringsKt.compareTo(a, b, ignoreCase); }
}
