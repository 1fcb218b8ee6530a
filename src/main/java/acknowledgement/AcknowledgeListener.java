package acknowledgement;

import com.android.billingclient.api.Purchase;
import com.evbedex.speakkorean.billing.BillingDataSource;

import java.util.ArrayList;

import g3.AcknowledgeResponseListener;
import g3.h_2;

/**
 * Answer to the acknowledgement of one purchase (BillingDataSource.processPurchases): acknowledged
 * means premium for its product; any failure counts as not purchased (ads stay on) until the next
 * query of purchases tries again.
 */
public class AcknowledgeListener implements AcknowledgeResponseListener {
    private final Purchase purchase;
    private final BillingDataSource source;

    public AcknowledgeListener(Purchase purchase, BillingDataSource source) {
        this.purchase = purchase;
        this.source = source;
    }

    @Override
    public void a(final h_2 result) {
        source.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String productId = purchase.getProducts().get(0);
                for (BillingDataSource.BillingDataSourceListener listener : new ArrayList<>(source.listeners)) {
                    if (result.a == 0) {
                        listener.onPurchaseAcknowledged(productId);
                    } else {
                        listener.onPurchaseFailed();
                    }
                }
            }
        });
    }
}
