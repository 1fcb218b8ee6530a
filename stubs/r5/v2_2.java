// Stand-in: obfuscated background start task of the mobile ads SDK (not served): finishes initialisation off the calling thread.
package r5;

import android.content.Context;

public final class v2_2 implements Runnable {
    public final x2_2 manager;
    public final Context context;
    public final int kind;

    public v2_2(x2_2 manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        manager.d(context);
    }
}
