// Stand-in: obfuscated PurchasesUpdatedListener of the Play Billing client (internals not served).
package g3;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j_2 {
    void j(h_2 result, List<? extends Purchase> purchases);
}
