// Stand-in: an obfuscated name of kotlin.text.StringsKt (kotlin-stdlib); each call is handed on.
package bc;

import kotlin.text.StringsKt;

public final class StringCompareUtils {
    public static int compareIgnoreCase(String a, String b, boolean ignoreCase) { return StringsKt.compareTo(a, b, ignoreCase); }
}
