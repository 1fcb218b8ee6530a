// Stand-in: an obfuscated name of kotlin.text.StringsKt (kotlin-stdlib); each call is handed on.
package bc;

import kotlin.text.StringsKt;

public final class StringUtils {
    /** The last argument is Kotlin's default-argument mask; the flag is passed as given. */
    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int mask) { return StringsKt.startsWith(s, prefix, ignoreCase); }
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase, int mask) { return StringsKt.contains(s, other, ignoreCase); }
}
