// Stand-in: obfuscated native-ad glue of the mobile ads SDK (not served): shows a loaded native ad's container.
package u4;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public class a_2 implements NativeAd.OnNativeAdLoadedListener {
    public final Context context;
    public final ViewGroup container;
    public final int mode;

    public a_2(Context context, ViewGroup container, int mode) {
        this.context = context;
        this.container = container;
        this.mode = mode;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // An ad that arrives after its screen is gone is released at once.
        if (container == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            ad.destroy();
            return;
        }
        container.setVisibility(View.VISIBLE);
    }
}
