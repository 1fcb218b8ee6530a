// Stand-in: obfuscated logger of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzcbn {
    public static void zzk(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void zze(String message) {
        Log.d("Ads", message);
    }
}
