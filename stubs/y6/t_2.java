// Stand-in: obfuscated logger of the Play Billing client (internals not served).
package y6;

import android.util.Log;

public final class t_2 {
    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void d(String tag, String message) {
        Log.i(tag, message);
    }
}
