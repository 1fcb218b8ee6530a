// Stand-in: an obfuscated name of androidx.core.content.ContextCompat (served); the call is handed on.
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionCheck {
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
