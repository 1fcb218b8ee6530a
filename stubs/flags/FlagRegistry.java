// Stand-in: the ad SDK's flag registry under a renamed package: no flag source is reachable, so each flag has its default.
package flags;

import com.google.android.gms.internal.ads.zzbcu;

public final class FlagRegistry {
    public static final FlagRegistry shared = new FlagRegistry();

    public final Store store = new Store();

    public static final class Store {
        public Object zza(zzbcu flag) {
            return flag.zze();
        }
    }
}
