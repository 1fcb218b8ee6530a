// Stand-in: obfuscated listener interface of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

public interface zzane {
    void zza(zzanj value);
}
