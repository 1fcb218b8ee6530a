// Stand-in: obfuscated flag registry of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class zzbdc {
    /** Background initialisation allowed. */
    public static final zzbcu zzks = new zzbcu(Boolean.FALSE);
    /** Overlay ids are kept unchanged. */
    public static final zzbcu zzkD = new zzbcu(Boolean.FALSE);

    /** Loads the flags: no flag source is reachable here, so every flag keeps its default. */
    public static void zza(Context context) {
    }
}
