// Stand-in: an obfuscated name of androidx.core.content.ContextCompat (served); a(...) is checkSelfPermission.
package e0;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
