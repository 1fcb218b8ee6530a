// Stand-in: obfuscated flag key of the mobile ads SDK (not served): a flag with its default value.
package com.google.android.gms.internal.ads;

public final class zzbcu {
    public final Object a;

    public zzbcu(Object defaultValue) {
        this.a = defaultValue;
    }

    /** The flag's value: no flag source is reachable here, so the default. */
    public Object zze() {
        return a;
    }
}
