// Stand-in: a main-thread guard of an outside SDK under a renamed package.
package analytics;

import android.os.Looper;

public final class Guards {
    public static void verify() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
