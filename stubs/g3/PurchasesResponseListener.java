// Stand-in: the Play Billing client's owned-purchases response listener (internals not served).
package g3;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResponseListener {
    void a(h_2 result, List<Purchase> purchases);
}
