// Stand-in: obfuscated overlay event of the mobile ads SDK (not served): zza() code, zzb() overlay id.
package com.google.android.gms.internal.ads;

public class zzfsf {
    private final int code;
    private final String id;

    public zzfsf(int code, String id) {
        this.code = code;
        this.id = id;
    }

    public int zza() {
        return code;
    }

    public String zzb() {
        return id;
    }
}
