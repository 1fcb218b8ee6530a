// Stand-in: obfuscated start-path flags of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

public final class zzbet {
    /** Initialise on the first background executor. */
    public static final zzbcu zza = new zzbcu(Boolean.FALSE);
    /** Initialise on the second background executor. */
    public static final zzbcu zzb = new zzbcu(Boolean.FALSE);
}
