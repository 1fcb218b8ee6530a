// Stand-in: an obfuscated name of kotlin.jvm.internal.Intrinsics (kotlin-stdlib); each call is handed on.
package runtime;

import kotlin.jvm.internal.Intrinsics;

public final class Check {
    public static void checkNotNull(Object o) { Intrinsics.checkNotNull(o); }
    public static void checkNotNullParameter(Object o, String name) { Intrinsics.checkNotNullParameter(o, name); }
    public static void checkNotNullExpressionValue(Object o, String expression) { Intrinsics.checkNotNullExpressionValue(o, expression); }
}
