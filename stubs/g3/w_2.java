// Stand-in: obfuscated request of the Play Billing client (internals not served): acknowledges a purchase or lists the owned
// purchases of one type, from the client's own state, and hands the result to the listener.
package g3;

public class w_2 implements java.util.concurrent.Callable<Object> {
    public final e_2 client;
    public final a_2 params;
    public final String productType;
    public final AcknowledgeResponseListener acknowledgeListener;
    public final PurchasesResponseListener purchasesListener;

    public w_2(e_2 client, a_2 params, AcknowledgeResponseListener listener) {
        this.client = client;
        this.params = params;
        this.productType = null;
        this.acknowledgeListener = listener;
        this.purchasesListener = null;
    }

    public w_2(e_2 client, String productType, PurchasesResponseListener listener) {
        this.client = client;
        this.params = null;
        this.productType = productType;
        this.acknowledgeListener = null;
        this.purchasesListener = listener;
    }

    @Override
    public Object call() {
        if (acknowledgeListener != null) {
            acknowledgeListener.a(client.acknowledge(params.a) ? q_2.i : q_2.m);
        } else {
            purchasesListener.a(q_2.i, client.ownedPurchases(productType));
        }
        return null;
    }
}
