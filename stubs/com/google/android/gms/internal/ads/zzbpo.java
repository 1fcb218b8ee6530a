// Stand-in: obfuscated mediation adapter creator of the mobile ads SDK (not served); no adapters here.
package com.google.android.gms.internal.ads;

public final class zzbpo {
}
