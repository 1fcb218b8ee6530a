// Stand-in: obfuscated ad overlay view of the mobile ads SDK (not served): zzX() closes it.
package com.google.android.gms.internal.ads;

public class zzcgv {
    public boolean closed;

    public void zzX() {
        closed = true;
    }
}
