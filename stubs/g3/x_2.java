// Stand-in: obfuscated timeout action of the Play Billing client (internals not served): reports the timeout to the listener.
package g3;

public class x_2 implements Runnable {
    public final e_2 client;
    public final AcknowledgeResponseListener acknowledgeListener;
    public final PurchasesResponseListener purchasesListener;

    public x_2(e_2 client, AcknowledgeResponseListener listener) {
        this.client = client;
        this.acknowledgeListener = listener;
        this.purchasesListener = null;
    }

    public x_2(e_2 client, PurchasesResponseListener listener) {
        this.client = client;
        this.acknowledgeListener = null;
        this.purchasesListener = listener;
    }

    @Override
    public void run() {
        if (acknowledgeListener != null) {
            acknowledgeListener.a(q_2.k);
        } else {
            purchasesListener.a(q_2.k, y6.b_2.s);
        }
    }
}
