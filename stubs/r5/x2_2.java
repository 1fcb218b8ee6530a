// Stand-in: obfuscated settings manager of the mobile ads SDK (not served): one-time start flags and the stored request configuration.
package r5;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.internal.ads.zzbpo;

import java.util.ArrayList;

public final class x2_2 {
    private static x2_2 instance;

    /** Guards c and d. */
    public final Object a = new Object();
    /** Initialisation started. */
    public boolean c;
    /** Initialisation finished. */
    public boolean d;
    /** Guards f and g. */
    public final Object e = new Object();
    /** The settings service, made by a(Context). */
    public Settings f;
    public RequestConfiguration g = new RequestConfiguration(-1, -1, null, new ArrayList<String>(),
            RequestConfiguration.PublisherPrivacyPersonalizationState.DEFAULT);

    public static synchronized x2_2 b() {
        if (instance == null) {
            instance = new x2_2();
        }
        return instance;
    }

    /** Makes the settings service once. Declared like the SDK's remote call. */
    public void a(Context context) throws RemoteException {
        if (f == null) {
            f = new Settings(context.getApplicationContext());
        }
    }

    /** Finishes initialisation: there is no ad network to reach, so nothing but the flags changes. */
    public void d(Context context) {
        synchronized (a) {
            c = false;
            d = true;
        }
        if (f != null && f.statusListener != null) {
            f.statusListener.a = true;
        }
    }

    /** The settings service. */
    public static final class Settings {
        public final Context context;
        public w2_2 statusListener;
        public zzbpo adapterCreator;

        Settings(Context context) {
            this.context = context;
        }

        public void zzs(w2_2 listener) {
            statusListener = listener;
        }

        public void zzo(zzbpo creator) {
            adapterCreator = creator;
        }
    }
}
