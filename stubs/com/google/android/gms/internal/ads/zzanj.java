// Stand-in: obfuscated value type of the mobile ads SDK (not served).
package com.google.android.gms.internal.ads;

public class zzanj {
}
