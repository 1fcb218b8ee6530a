// Stand-in: obfuscated executors of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class zzcbc {
    public static final Executor zza = Executors.newSingleThreadExecutor();
    public static final Executor zzb = Executors.newCachedThreadPool();
}
