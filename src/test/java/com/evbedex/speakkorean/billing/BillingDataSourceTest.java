/*
 * Exercises BillingDataSource under Robolectric: connection retries with a growing delay, how
 * purchases and store replies reach a listener, and how a paying user with no reachable store
 * keeps ads off. The listener records each callback as a string in heard, so tests can compare the
 * order of events. installStore is public so the home-screen tests can also make the billing bind
 * intent resolve. setUp and tearDown both call clearProductsForTest, so products granted in one
 * test are not seen by the next.
 */
package com.evbedex.speakkorean.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.MainSettingActivity;
import com.evbedex.speakkorean.activity.PolicyActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import g3.q_2;
import util.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class BillingDataSourceTest {
    private Activity activity;
    /** What the listener heard, in the names the settings screen overrides. */
    private final List<String> heard = new ArrayList<>();
    private final BillingDataSource.BillingDataSourceListener listener = new BillingDataSource.BillingDataSourceListener() {
        @Override public void onConnected() { heard.add("connected"); }
        @Override public void onDisconnected() { heard.add("disconnected"); }
        @Override public void onMessage(String productId) { heard.add("bought " + productId); }
    };

    /** A store service the billing client's bind path finds (the store answers from g3.e_2's own state). */
    public static void installStore(Context context) {
        // Registers a resolve entry for the Play Store package's billing bind action, so binding
        // finds a service; without this call the bind finds none and the connection fails.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(bind, info);
    }

    @Before
    public void setUp() {
        g3.e_2.clearProductsForTest();
        activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        g3.e_2.clearProductsForTest();
    }

    private BillingDataSource connect() {
        BillingDataSource source = new BillingDataSource(activity);
        source.addListener(listener);
        // The connection result is posted to the main looper; idling runs it so the fields and
        // heard are settled when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return source;
    }

    @Test
    public void withoutStoreTheConnectionRetriesWithBackoff() {
        BillingDataSource source = connect();
        // the constructor and the new listener each tried once: 1000, 2000, next 4000
        assertFalse(source.connecting);
        assertEquals(4000, source.retryDelayMs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Idling 2000 ms lets a scheduled retry run and fail once more, doubling the delay to
        // 8000.
        assertEquals(8000, source.retryDelayMs);
    }

    @Test
    public void storeOutOfReachLeavesAPayingUserWithoutAds() {
        AdLoader.setShowAds(activity, false);
        // Ads were already switched off, and the shared instance is cleared, so the settings
        // screen builds its own source with no store to reach; ads stay off and the premium badge
        // stays hidden.
        BillingDataSource.instance = null;
        MainSettingActivity screen = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdLoader.canShowAds(activity));
        assertEquals(View.GONE, screen.findViewById(R.id.premium_badge).getVisibility());
    }

    @Test
    public void ownedPurchaseIsAcknowledgedThenRestoredOnTheNextQuery() {
        installStore(RuntimeEnvironment.getApplication());
        g3.e_2.grantProductForTest("subs_premium", "subs");
        BillingDataSource source = connect();
        // A successful connection leaves the delay at its first value of 1000 ms.
        assertEquals(1000, source.retryDelayMs);
        // The granted subscription is reported to onMessage on connect; heard gets connected as
        // its second entry only after queryPurchases, and a third after the PURCHASES_UPDATED
        // broadcast.
        assertEquals(Collections.singletonList("bought subs_premium"), heard);
        assertTrue(source.purchases.get(0).getProducts().contains("subs_premium"));

        source.queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(source.purchases.get(0).isAcknowledged());
        assertEquals("connected", heard.get(1));

        // a store broadcast hands the purchases in again
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", heard.get(2));
    }

    @Test
    public void storeAnswersReachTheUserAndTheProductMap() {
        installStore(RuntimeEnvironment.getApplication());
        BillingDataSource source = connect();
        // With the store present but nothing granted, the first event heard is disconnected.
        assertEquals(Collections.singletonList("disconnected"), heard);

        source.j(new g3.h_2(1, ""), null);
        assertEquals(activity.getString(R.string.purchase_canceled), ShadowToast.getTextOfLatestToast());
        source.j(new g3.h_2(5, ""), null);
        assertEquals(activity.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast());
        source.j(q_2.n, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", heard.get(1));

        g3.i_2 product = new g3.i_2();
        product.c = "premium_life_time";
        source.k(q_2.i, Collections.singletonList(product));
        source.k(q_2.l, Collections.emptyList());
        assertEquals(product, source.productDetailsMap.get("premium_life_time"));

        // a lost connection retries later; with products loaded a new listener starts no connection
        source.i();
        assertFalse(source.connecting);
        assertEquals(2000, source.retryDelayMs);
        source.addListener(new BillingDataSource.BillingDataSourceListener() { });
        // Still 2000 because no connection was started for the new listener, whose callbacks are
        // all left as the interface defaults.
        assertEquals(2000, source.retryDelayMs);
        assertEquals(product, source.productDetailsMap.get("premium_life_time"));
    }
}
