// Stand-in: obfuscated timing interface of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

public interface zzfow {
    void zza(int event, long startTime);
}
