// Stand-in: obfuscated native-ad glue of the mobile ads SDK (not served): builds the loader and loads.
package u4;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public final class b_2 {
    public static void f(AdLoader.Builder builder, AdListener listener) {
        builder.withAdListener(listener).build().loadAd(new AdRequest.Builder().build());
    }
}
