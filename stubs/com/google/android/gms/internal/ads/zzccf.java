// Stand-in: obfuscated receiver of zzanj values of the mobile ads SDK (not served): keeps the last one.
package com.google.android.gms.internal.ads;

public class zzccf {
    public zzanj last;

    public void zzd(zzanj value) {
        last = value;
    }
}
