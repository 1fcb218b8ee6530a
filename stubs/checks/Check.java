// Stand-in: an obfuscated name of kotlin.jvm.internal.Intrinsics (kotlin-stdlib); each call is handed on.
package checks;

import kotlin.jvm.internal.Intrinsics;

public final class Check {
    public static void notNull(Object o) { Intrinsics.checkNotNull(o); }
    public static void notNull(Object o, String name) { Intrinsics.checkNotNullParameter(o, name); }
    public static void checkParameterIsNotNull(Object o, String name) { Intrinsics.checkNotNullParameter(o, name); }
    public static void checkExpressionValueIsNotNull(Object o, String expression) { Intrinsics.checkNotNullExpressionValue(o, expression); }
}
