// Stand-in: an obfuscated name of kotlin.jvm.internal.Intrinsics (kotlin-stdlib); each call is handed on.
package debug;

import kotlin.jvm.internal.Intrinsics;

public final class Check {
    public static void e(Object o, String name) { Intrinsics.checkNotNullParameter(o, name); }
}
