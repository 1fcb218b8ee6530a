/*
 * Connects to the billing service, loads details for two fixed products and queries owned
 * purchases, then acknowledges any purchase that is not yet acknowledged. startConnection binds
 * the service, and the setup callback g either requests product details and purchases or schedules
 * a reconnect with doubling delay. Product details go into a map guarded by lock; that map being
 * empty, with no connect in progress, is what makes addListener restart the connection. The
 * purchase-update callback j routes each response code to processPurchases, a toast, a log, or a
 * UI-thread runnable.
 */
package com.evbedex.speakkorean.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.m_2;

import acknowledgement.AcknowledgeListener;

import callbacks.BillingRunnable;
import callbacks.PurchasesQueryListener;

import com.android.billingclient.api.Purchase;
import com.evbedex.speakkorean.R;

import g3.d_2;
import g3.e_2;
import g3.f_2;
import g3.h_2;
import g3.i_2;
import g3.j_2;
import g3.l_2;
import g3.p_2;
import g3.q_2;
import g3.t_2;
import g3.v_2;
import g3.w_2;
import g3.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import g3.NoSubscriberEvent;

/**
 * Receives billing callbacks itself: setup finished in g, disconnect in i, product details in k
 * and purchase updates in j, so each request below passes this as its listener.
 */
public final class BillingDataSource implements m_2, l_2, f_2, j_2 {
    public boolean subsLoaded;

    /**
     * The defaults chain into one another: onPurchaseFailed calls onAdsHidden, which calls
     * onDisconnected, and onPurchaseRestored calls onConnected. An implementer overriding only
     * onConnected and onDisconnected still sees every event routed to one of those.
     */
    public interface BillingDataSourceListener{
        default void onConnected() {}
        default void onDisconnected() {}
        default void onMessage(String message) {}
        default void onPurchaseAcknowledged(String productId) { onMessage(productId); }
        default void onPurchaseRestored() { onConnected(); }
        default void onPurchaseFailed() { onAdsHidden(); }
        default void onAdsHidden() { onDisconnected(); }
    }

    /**
     * Cleared together with subsLoaded and queryFailed at the start of every queryPurchases, so
     * each query round starts from false.
     */
    public boolean inAppLoaded;
    public boolean queryFailed;

    public long lastRetryTime;

    /**
     * Bound to the main looper, so reconnect runnables posted here always run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts at 1000 ms, is doubled by each scheduleReconnect and is reset to 1000 by a successful
     * setup in g.
     */
    public long retryDelayMs = 1000;

    /**
     * A null list is ignored. Each unacknowledged purchase gets an acknowledge request whose
     * outcome goes to an AcknowledgeListener for that purchase. Each acknowledged purchase instead
     * posts BillingRunnable mode 2 to the UI thread, once per such purchase.
     */
    public final void processPurchases(List<? extends Purchase> purchases) {
        if (purchases != null) {
            Log.e("BillingDataSource:" + BillingDataSource.class.getSimpleName(),
                    "processPurchaseList purchases:" + purchases.size());

            for (Purchase purchase : purchases) {
                // Purchases that are not acknowledged yet get acknowledged first
                if (!purchase.isAcknowledged()) {
                    d_2 billingClient = BillingDataSource.this.billingClient;

                    AcknowledgeListener acknowledgePurchaseResponseListener = new AcknowledgeListener(
                            purchase, this);
                    String token = purchase.getPurchaseToken();

                    // A null token throws out of the loop, so purchases after it in the list are
                    // not processed at all.
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    g3.a_2 acknowledgePurchaseParams =  new g3.a_2();
                    acknowledgePurchaseParams.a = token;
                    e_2 billingClientImpl = (e_2) billingClient;
                    // Each failure branch below records the result through f.L and then hands the
                    // same result straight to the listener, so the listener is called whether or
                    // not a request is actually issued.
                    if (!billingClientImpl.c()) {
                        h_2 result = q_2.j;
                        billingClientImpl.f.L(e.d_2.f(2, 3, result));
                        acknowledgePurchaseResponseListener.a(result);
                    } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                        y6.t_2.e("BillingClient", "Please provide a valid purchase token.");
                        h_2 result = q_2.g;
                        billingClientImpl.f.L(e.d_2.f(26, 3, result));
                        acknowledgePurchaseResponseListener.a(result);
                    } else if (!billingClientImpl.l) {
                        h_2 result = q_2.b;
                        billingClientImpl.f.L(e.d_2.f(27, 3, result));
                        acknowledgePurchaseResponseListener.a(result);
                    } else if (billingClientImpl.h(new w_2(billingClientImpl, acknowledgePurchaseParams, acknowledgePurchaseResponseListener), 30000L, new x_2(billingClientImpl, acknowledgePurchaseResponseListener), billingClientImpl.d()) == null) {
                        h_2 result = billingClientImpl.f();
                        billingClientImpl.f.L(e.d_2.f(25, 3, result));
                        acknowledgePurchaseResponseListener.a(result);
                    }
                } else {
                    BillingDataSource.this.activity.runOnUiThread(new BillingRunnable(this, 2));
                }
            }
        }
    }

    public final ArrayList<Purchase> purchases = new ArrayList<>();
    public final Object purchaseLock = new Object();
    public final HashSet<BillingDataSourceListener> listeners = new HashSet<>();

    /**
     * Clears the previous round's flags and purchases before issuing the two queries,
     * subscriptions first and then one-time products. Each query gets its own
     * PurchasesQueryListener, mode 0 or mode 1.
     */
    public final void queryPurchases() {
        subsLoaded = false;
        inAppLoaded = false;
        queryFailed = false;
        purchases.clear();

        final d_2 billingClient = BillingDataSource.this.billingClient;

        PurchasesQueryListener subsListener = new PurchasesQueryListener(this, 0);
        e_2 subsClientImpl = (e_2) billingClient;
        if (!subsClientImpl.c()) {
            h_2 result = q_2.j;
            subsClientImpl.f.L(e.d_2.f(2, 9, result));
            // When c() reports false, the listener receives q_2.j together with y6.b_2.s as its
            // list, with no query made.
            subsListener.a(result, y6.b_2.s);
        } else if (TextUtils.isEmpty("subs")) {
            y6.t_2.e("BillingClient", "Please provide a valid product type.");
            h_2 result = q_2.e;
            subsClientImpl.f.L(e.d_2.f(50, 9, result));
            subsListener.a(result, y6.b_2.s);
        } else if (subsClientImpl.h(new w_2(subsClientImpl, "subs", subsListener), 30000L, new x_2(subsClientImpl, subsListener), subsClientImpl.d()) == null) {
            h_2 result = subsClientImpl.f();
            subsClientImpl.f.L(e.d_2.f(25, 9, result));
            subsListener.a(result, y6.b_2.s);
        }

        // Runs even when the subscription query above failed, so both listeners are always called
        // or queried.
        PurchasesQueryListener inAppListener = new PurchasesQueryListener(this, 1);
        e_2 inAppClientImpl = (e_2) BillingDataSource.this.billingClient;
        if (!inAppClientImpl.c()) {
            h_2 result = q_2.j;
            inAppClientImpl.f.L(e.d_2.f(2, 9, result));
            inAppListener.a(result, y6.b_2.s);
        } else if (TextUtils.isEmpty("inapp")) {
            y6.t_2.e("BillingClient", "Please provide a valid product type.");
            h_2 result = q_2.e;
            inAppClientImpl.f.L(e.d_2.f(50, 9, result));
            inAppListener.a(result, y6.b_2.s);
        } else if (inAppClientImpl.h(new w_2(inAppClientImpl, "inapp", inAppListener), 30000L, new x_2(inAppClientImpl, inAppListener), inAppClientImpl.d()) == null) {
            h_2 result = inAppClientImpl.f();
            inAppClientImpl.f.L(e.d_2.f(25, 9, result));
            inAppListener.a(result, y6.b_2.s);
        }
    }

    /**
     * Response code 0 with a list goes to processPurchases. Code 1 shows the cancel toast, code 5
     * logs and shows the error toast, and code 7 posts BillingRunnable mode 1 on the UI thread.
     * For example, code 7 never reaches processPurchases. Any other code, or 0 with a null list,
     * only builds the str message.
     */
    @Override
    public void j(h_2 billingResult, List<? extends Purchase> purchases) {
        String str;

        int responseCode = billingResult.a;
        if (responseCode != 0) {
            if (responseCode == 1) {
                // Toast is called directly, so this branch relies on j being delivered on the UI
                // thread.
                Toast.makeText(activity, R.string.purchase_canceled, Toast.LENGTH_LONG).show();
                return;
            } else if (responseCode != 5) {
                if (responseCode == 7) {
                    activity.runOnUiThread(new BillingRunnable(this, 1));
                    return;
                } else {
                    str = "BillingDataSource:" +  BillingDataSource.class.getSimpleName() + " BillingResult [" + billingResult.a + "]: " + billingResult.b;
                }
            } else {
                Log.e("BillingDataSource:" +  BillingDataSource.class.getSimpleName(),
                        "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The product ID must match and the APK you are using must be signed with release keys.");

                Toast.makeText(activity, activity.getString(R.string.purchase_error), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (purchases != null) {
                processPurchases(purchases);
                return;
            }
            str = "BillingDataSource:" + BillingDataSource.class.getSimpleName() + " Null Purchase List Returned from OK response!";
        }
    }

    /**
     * Created once in the constructor and cast to e_2 wherever its fields are used, so it must
     * always be an e_2.
     */
    public final d_2 billingClient;
    /**
     * True from startConnection until g or i runs; restartConnectionIfEmpty skips restarting while
     * it is set.
     */
    public boolean connecting;
    public final Activity activity;
    /**
     * Keyed by each entry's c field and written only under lock. Being empty is read as "product
     * details not loaded" by restartConnectionIfEmpty.
     */
    public final HashMap<String, i_2> productDetailsMap;
    public final Object lock;

    /**
     * Only code 0 with a non-empty list changes state. Every other code, listed or not, falls to
     * the same log line.
     */
    @Override
    public void k(h_2 billingResult, List<i_2> productDetailsList) {
        int responseCode = billingResult.a;
        String message = billingResult.b;

        switch (responseCode) {
            case 0:
                if (productDetailsList.isEmpty()) {
                    Log.e("BillingDataSource:" + BillingDataSource.class.getSimpleName(),
                            "onProductDetailsResponse: Found null or empty ProductStateLiveDataDetails. Check to see if the Products you requested are correctly published in the Google Play Console.");
                } else {
                    Log.e("BillingDataSource:" + BillingDataSource.class.getSimpleName(),
                            "onProductDetailsResponse: productDetails size : " + productDetailsList.size());

                    for (i_2 object : productDetailsList) {
                        synchronized (lock) {
                            // put replaces any earlier entry with the same key, so a repeat
                            // response for one product keeps only the newest details.
                            i_2 productDetails = productDetailsMap.put(object.c, object);
                        }
                    }
                }
                break;
            case -2:
            case 1:
            case 7:
            case 8:
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                Log.e("BillingDataSource:" + BillingDataSource.class.getSimpleName(),
                        " onProductDetailsResponse: " + responseCode + ' ' + message);
        }
    }

    /**
     * Runs both after a real setup and synchronously from startConnection, so it must tolerate
     * being called on the thread that started the connection.
     */
    @Override
    public void g(h_2 billingResult) {
        int responseCode = billingResult.a;
        connecting = false;
        Log.e("BillingDataSource:" + BillingDataSource.class.getSimpleName(),
                "onBillingSetupFinished responseCode:" + responseCode);
        if (responseCode == 0) {
            // A successful setup resets the backoff, so the next failure waits 1000 ms again
            // rather than a delay left over from earlier failures.
            retryDelayMs = 1000;
            synchronized (lock){
                // Cleared before new details are requested, so the map is empty until k fills it
                // and a failed details load lets restartConnectionIfEmpty try again.
                productDetailsMap.clear();
            }
            {
                g3.m_2.a_2 builder = new g3.m_2.a_2();
                g3.m_2.b_2.a_2 productBuilder = new g3.m_2.b_2.a_2();
                productBuilder.a = "subs_premium";
                productBuilder.b = "subs";
                g3.m_2.b_2 product = productBuilder.a();
                ArrayList<g3.m_2.b_2> productList = new ArrayList<>(1);
                productList.add(product);
                builder.a(Collections.unmodifiableList(productList));
                g3.m_2 queryProductDetailsParamsSubs = new g3.m_2(builder);

                // The two product-details queries are sent separately, one per product type, and
                // both answers come back through k.
                billingClient.b(queryProductDetailsParamsSubs, this);
            }

            {
                g3.m_2.a_2 builder = new g3.m_2.a_2();
                g3.m_2.b_2.a_2 productBuilder = new g3.m_2.b_2.a_2();
                productBuilder.a = "premium_life_time";
                productBuilder.b = "inapp";
                g3.m_2.b_2 product = productBuilder.a();
                ArrayList<g3.m_2.b_2> productList = new ArrayList<>(1);
                productList.add(product);
                builder.a(Collections.unmodifiableList(productList));
                g3.m_2 queryProductDetailsParamsInApp = new g3.m_2(builder);

                billingClient.b(queryProductDetailsParamsInApp, this);

            }
            // Purchases are queried right after the details requests are sent, without waiting for
            // their answers.
            queryPurchases();
        } else {
            scheduleReconnect();
        }
    }

    /**
     * Marks connecting first so that concurrent restart checks skip while setup is under way. A
     * bind that succeeds returns without calling g here. Every other path ends in g, so the caller
     * always gets a setup result for a rejected or failed connect.
     */
    public final void startConnection() {
        int errorCode = 1;
        connecting = true;
        e_2 billingClientImpl = (e_2) billingClient;
        // When c() already reports true, nothing is rebound and g runs at once with q_2.i.
        if (billingClientImpl.c()) {
            y6.t_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingClientImpl.f.O(e.d_2.j(6));
            g(q_2.i);
            return;
        }
        h_2 result;
        // A state of 1 or 3 in field a ends in g with a failure result, which in turn schedules a
        // reconnect.
        if (billingClientImpl.a == 1) {
            y6.t_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
            result = q_2.d;
            billingClientImpl.f.L(e.d_2.f(37, 6, result));
        } else if (billingClientImpl.a == 3) {
            y6.t_2.e("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            result = q_2.j;
            billingClientImpl.f.L(e.d_2.f(38, 6, result));
        } else {
            // Set to 1 before binding and put back to 0 at the end if binding does not succeed.
            billingClientImpl.a = 1;
            NoSubscriberEvent receiverManager = billingClientImpl.d;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            v_2 receiver = (v_2) receiverManager.originalEvent;
            Context context = (Context) receiverManager.eventBus;
            // The d flag keeps the receiver from being registered twice across repeated connect
            // attempts.
            if (!receiver.d) {
                // On API 33 and later the registerReceiver overload with a flags argument is used.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver((v_2) receiver.e_4.originalEvent, filter, 2);
                } else {
                    context.registerReceiver((v_2) receiver.e_4.originalEvent, filter);
                }
                receiver.d = true;
            }
            y6.t_2.d("BillingClient", "Starting in-app billing setup.");
            billingClientImpl.h = new p_2(billingClientImpl, this);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> services = billingClientImpl.e_4.getPackageManager().queryIntentServices(intent, 0);
            // errorCode stays 1 when a service resolves but its serviceInfo is null. It becomes 41
            // when nothing resolves, 40 for a different package or a missing class name, and 39
            // when bindService returns false.
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", billingClientImpl.b);
                        if (billingClientImpl.e_4.bindService(bindIntent, billingClientImpl.h, 1)) {
                            y6.t_2.d("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        y6.t_2.e("BillingClient", "Connection to Billing service is blocked.");
                        errorCode = 39;
                    } else {
                        y6.t_2.e("BillingClient", "The device doesn't have valid Play Store.");
                        errorCode = 40;
                    }
                }
            } else {
                errorCode = 41;
            }
            billingClientImpl.a = 0;
            y6.t_2.d("BillingClient", "Billing service unavailable on device.");
            result = q_2.c;
            billingClientImpl.f.L(e.d_2.f(errorCode, 6, result));
        }
        g(result);
    }

    @Override
    public void i() {
        connecting = false;
        scheduleReconnect();
    }

    /**
     * Removing all callbacks first leaves at most one pending reconnect; this also cancels any
     * other message on this handler. The delay used is the value before doubling: 1000, 2000, 4000
     * ms, and so on. Doubling stops at 15 × 60 × 1000 = 900000 ms, so once 512000 ms has been used
     * the next delay is 900000 rather than 1024000.
     */
    public final void scheduleReconnect() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(
                new BillingRunnable(
                        this, 0), retryDelayMs);

        retryDelayMs = (long) Math.min(retryDelayMs * 2, 15.0 * 60 * 1000);
    }

    /**
     * The set ignores a listener that was already added, but the restart check runs on every call.
     */
    public final void addListener(BillingDataSourceListener billingDataSourceListener) {
        listeners.add(billingDataSourceListener);
        restartConnectionIfEmpty();
    }

    /**
     * The check and the connect run under lock, so two callers cannot both start a connection.
     * Cancelling pending reconnects first stops a scheduled retry from starting a second connect.
     * Because g may run synchronously inside startConnection and also takes lock on the same
     * thread, Java's reentrant locking allows it.
     */
    public final void restartConnectionIfEmpty() {
        synchronized (lock){
            if (!connecting && productDetailsMap.isEmpty()) {
                Log.e("BillingDataSource:" + getClass().getSimpleName(), "re-start conntection because purchase list is empty!!!");
                handler.removeCallbacksAndMessages(null);

                startConnection();
            }
        }
    }

    public final void removeListener(BillingDataSourceListener billingDataSourceListener) {
        listeners.remove(billingDataSourceListener);
    }

    public static volatile BillingDataSource instance;
    public BillingDataSource(Activity activity) { this(activity, null); }

    /**
     * The map and lock must exist before startConnection, because g can run synchronously and use
     * both. Constructing the object starts connecting at once.
     */
    public BillingDataSource(Activity activity, za.a_2 listener) {
        productDetailsMap = new HashMap<>();
        lock = new Object();
        this.activity = activity;
        synchronized (lock){
            productDetailsMap.clear();
        }
        t_2 options = new t_2(0);
        this.billingClient = new e_2(options, activity, this, null);

        startConnection();
    }
}
