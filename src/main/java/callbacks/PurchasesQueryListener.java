package callbacks;

import com.android.billingclient.api.Purchase;
import com.evbedex.speakkorean.billing.BillingDataSource;

import java.util.ArrayList;
import java.util.List;

import g3.PurchasesResponseListener;
import g3.h_2;
import util.AdLoader;

/**
 * Answer to one of the two owned-purchases queries of BillingDataSource.queryPurchases (kind 0
 * subscriptions, 1 in-app). Once both have answered, owned purchases go on to processPurchases
 * (which acknowledges them or reports them restored); none owned tells the listeners that no
 * purchase is held, so ads stay on, unless a query failed while the stored state is paid: a failed
 * query leaves the stored state.
 */
public class PurchasesQueryListener implements PurchasesResponseListener {
    private final BillingDataSource source;
    private final int kind;

    public PurchasesQueryListener(BillingDataSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void a(h_2 result, List<Purchase> purchases) {
        final ArrayList<Purchase> owned;
        synchronized (source.purchaseLock) {
            if (result.a == 0) {
                if (purchases != null) {
                    source.purchases.addAll(purchases);
                }
                source.lastRetryTime = System.currentTimeMillis();
            } else {
                source.queryFailed = true;
            }
            if (kind == 0) {
                source.subsLoaded = true;
            } else {
                source.inAppLoaded = true;
            }
            if (!source.subsLoaded || !source.inAppLoaded
                    || source.purchases.isEmpty() && source.queryFailed && !AdLoader.canShowAds(source.activity)) {
                return;
            }
            owned = new ArrayList<>(source.purchases);
        }
        if (!owned.isEmpty()) {
            source.processPurchases(owned);
            return;
        }
        source.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BillingDataSource.BillingDataSourceListener listener : new ArrayList<>(source.listeners)) {
                    listener.onPurchaseFailed();
                }
            }
        });
    }
}
