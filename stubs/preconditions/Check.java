// Stand-in: an obfuscated name of kotlin.jvm.internal.Intrinsics (kotlin-stdlib); each call is handed on.
package preconditions;

import kotlin.jvm.internal.Intrinsics;

public final class Check {
    public static void checkNotNullParameter(Object o, String name) { Intrinsics.checkNotNullParameter(o, name); }
}
