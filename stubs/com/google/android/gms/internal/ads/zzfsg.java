// Stand-in: obfuscated overlay event listener of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

public interface zzfsg {
    void zza(zzfsf event);
}
