// Stand-in: obfuscated overlay event interface of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

public interface zzcig {
    void zza(boolean success, int code, String reason, String url);
}
