// Stand-in: an obfuscated name of kotlin.text.StringsKt (kotlin-stdlib); each call is handed on.
package bc;

import kotlin.text.StringsKt;

public final class j_2 {
    /** startsWith; the last argument is Kotlin's default-argument mask. */
    public static boolean z(String s, String prefix, boolean ignoreCase, int mask) { return StringsKt.startsWith(s, prefix, ignoreCase); }
}
