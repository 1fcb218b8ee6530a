// Stand-in: the ad SDK's overlay host under a renamed package.
package overlay;

import com.google.android.gms.internal.ads.zzcgv;

public class OverlayHost {
    public zzcgv view;
}
