// Stand-in: obfuscated BillingClientImpl of the Play Billing client (internals not served). There is no store service on this
// machine: the client is ready only once BillingDataSource's own bind path has bound one, and it answers from its own state,
// which owns nothing unless a test calls grantProductForTest.
package g3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class e_2 extends d_2 {
    /** The products this device's store account owns, by product id. */
    private static final Map<String, Owned> owned = new LinkedHashMap<>();

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Library version sent with the bind. */
    public final String b = "7.1.1";
    /** Broadcast manager: the context and the purchases receiver. */
    public final NoSubscriberEvent d;
    public final Context e_4;
    public final BillingLogger f = new BillingLogger();
    public p_2 h;
    /** Acknowledging is supported (known once connected). */
    public boolean l;
    public final j_2 purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public e_2(t_2 options, Context context, j_2 purchasesUpdatedListener, za.a_2 alternativeBillingListener) {
        this.e_4 = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        v_2 receiver = new v_2(this);
        this.d = new NoSubscriberEvent(e_4, receiver);
        receiver.e_4 = d;
    }

    /** Test only: the store account now owns this product ("subs" or "inapp"), not yet acknowledged. */
    public static void grantProductForTest(String productId, String productType) {
        synchronized (owned) {
            owned.put(productId, new Owned(productId, productType));
        }
    }

    /** Test only: the store account owns nothing again. */
    public static void clearProductsForTest() {
        synchronized (owned) {
            owned.clear();
        }
    }

    /** Ready: bound to a store service. */
    public boolean c() {
        return a == 2 && h != null;
    }

    /** Handler on which results are delivered. */
    public Handler d() {
        return handler;
    }

    /** Result for a request that could not be submitted. */
    public h_2 f() {
        return a == 0 || a == 3 ? q_2.j : q_2.l;
    }

    /**
     * Submits a request; onTimeout runs if it has not finished after timeoutMs. The store has no remote side here, so the
     * request itself runs on the handler's looper. Null when it could not be submitted.
     */
    public Future<?> h(Callable<?> request, long timeoutMs, final Runnable onTimeout, Handler handler) {
        final FutureTask<?> task = new FutureTask<>(request);
        if (!handler.post(task)) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!task.isDone()) {
                task.cancel(true);
                onTimeout.run();
            }
        }, timeoutMs);
        return task;
    }

    /** Product details: the client knows no product catalogue, so a ready client answers OK with none. */
    @Override
    public void b(m_2 params, final l_2 listener) {
        if (!c()) {
            listener.k(q_2.j, new ArrayList<i_2>());
            return;
        }
        handler.post(() -> listener.k(q_2.i, new ArrayList<i_2>()));
    }

    /**
     * There is no store purchase screen on this machine: a product the account already owns answers "already owned" through
     * the purchases-updated listener; any other cannot be bought ("billing unavailable").
     */
    @Override
    public h_2 launchBillingFlow(android.app.Activity activity, ProductDetails product, ProductDetails.ProductOption option) {
        if (!c()) {
            return q_2.j;
        }
        boolean isOwned;
        synchronized (owned) {
            isOwned = product instanceof i_2 && owned.containsKey(((i_2) product).c);
        }
        final h_2 outcome = isOwned ? q_2.n : q_2.c;
        handler.post(() -> purchasesUpdatedListener.j(outcome, null));
        return isOwned ? q_2.i : q_2.c;
    }

    /** The owned purchases of one type, or of every type for null. */
    List<Purchase> ownedPurchases(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            for (Owned product : owned.values()) {
                if (productType == null || productType.equals(product.type)) {
                    purchases.add(product.toPurchase(e_4.getPackageName()));
                }
            }
        }
        return purchases;
    }

    /** Marks the purchase with this token acknowledged; false when no owned product has it. */
    boolean acknowledge(String token) {
        synchronized (owned) {
            for (Owned product : owned.values()) {
                if (product.token.equals(token)) {
                    product.acknowledged = true;
                    return true;
                }
            }
        }
        return false;
    }

    private static final class Owned {
        final String productId;
        final String type;
        final String token = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        boolean acknowledged;

        Owned(String productId, String type) {
            this.productId = productId;
            this.type = type;
        }

        Purchase toPurchase(String packageName) {
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA." + token)
                        .put("packageName", packageName)
                        .put("productId", productId)
                        .put("purchaseTime", time)
                        .put("purchaseState", 0)
                        .put("purchaseToken", token)
                        .put("quantity", 1)
                        .put("acknowledged", acknowledged);
                return new Purchase(json.toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Billing log: each entry is one event made by e.d_2. */
    public static final class BillingLogger {
        /** A failed call. */
        public void L(Object event) {
            Log.w("BillingClient", String.valueOf(event));
        }

        /** A call that went through. */
        public void O(Object event) {
            Log.d("BillingClient", String.valueOf(event));
        }
    }
}
