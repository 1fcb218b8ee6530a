package callbacks;

import com.evbedex.speakkorean.billing.BillingDataSource;

import java.util.ArrayList;

/**
 * Deferred steps of BillingDataSource, by mode: 0 the backoff retry of the store connection;
 * 1 a purchase came back "item already owned" and 2 an owned purchase is already acknowledged:
 * both tell the listeners that premium is restored.
 */
public class BillingRunnable implements Runnable {
    private final BillingDataSource source;
    private final int mode;

    public BillingRunnable(BillingDataSource source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            source.startConnection();
            return;
        }
        for (BillingDataSource.BillingDataSourceListener listener : new ArrayList<>(source.listeners)) {
            listener.onPurchaseRestored();
        }
    }
}
