// Stand-in: obfuscated purchases-updated receiver of the Play Billing client (internals not served): on a store broadcast it
// hands the client's owned purchases to the purchases-updated listener.
package g3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class v_2 extends BroadcastReceiver {
    public final e_2 client;
    /** Registered. */
    public boolean d;
    /** The manager holding this receiver. */
    public NoSubscriberEvent e_4;

    public v_2(e_2 client) {
        this.client = client;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
            client.purchasesUpdatedListener.j(q_2.i, client.ownedPurchases(null));
        }
    }
}
