/*
 * Robolectric tests of the premium offer screen. Each test seeds static billing state, opens
 * ActivityGoPremium through open(), and checks one of three things: the plan rows, the store
 * purchase path, or closing when a purchase is already granted. reset() runs both before and after
 * every test. It clears the static billing source, the granted products and the ad switch, because
 * these statics outlive a single test. The option helper builds product options whose single price
 * carries both the numeric amount and its display text.
 */
package com.evbedex.speakkorean.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;
import com.evbedex.speakkorean.activity.PolicyActivity;
import com.evbedex.speakkorean.billing.BillingDataSource;
import com.evbedex.speakkorean.billing.BillingDataSourceTest;
import com.evbedex.speakkorean.view.PremiumView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import g3.ProductDetails;
import util.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class GoPremiumTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Also after: no purchase or billing source is left to other tests. */
    @Before
    @After
    public void reset() {
        BillingDataSource.instance = null;
        g3.e_2.clearProductsForTest();
        AdLoader.enabled = true;
    }

    /**
     * Builds an option with exactly one price, whose display text is "$" plus the double's string
     * form. So option("one-month", 4) yields "$4.0", the text the monthly row is expected to show.
     */
    private static ProductDetails.ProductOption option(String type, double amount) {
        ProductDetails.ProductOption option = new ProductDetails.ProductOption();
        option.type = type;
        option.priceInfo = new ProductDetails.PriceInfo();
        ProductDetails.Price price = new ProductDetails.Price();
        price.amount = amount;
        price.price = "$" + amount;
        option.priceInfo.prices = Arrays.asList(price);
        return option;
    }

    /**
     * setup() creates, starts and resumes the activity. Draining the main looper afterwards lets
     * work posted during setup run before the caller asserts on views.
     */
    private ActivityGoPremium open() {
        ActivityGoPremium activity = Robolectric.buildActivity(ActivityGoPremium.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The subscription gives options 30 then 4, and the lifetime product at 60 is passed first.
     * The expected rows are month (4), year (30), lifetime (60), so the screen orders rows by
     * price. The cheapest row starts selected.
     */
    @Test
    public void plansFromProductDetailsCheapestFirstAndOneSelected() {
        g3.i_2 subs = new g3.i_2();
        subs.c = "subs_premium";
        subs.options = Arrays.asList(option("one-year", 30), option("one-month", 4));
        g3.i_2 life = new g3.i_2();
        life.c = "premium_life_time";
        life.lifetimePrice = new ProductDetails.Price();
        life.lifetimePrice.currency = "USD";
        life.lifetimePrice.amount = 60;
        // A billing source built on an unrelated started activity becomes the shared instance
        // before open(), so the screen sees these products when it is created.
        BillingDataSource.instance = new BillingDataSource(Robolectric.buildActivity(PolicyActivity.class).setup().get());
        BillingDataSource.instance.k(g3.q_2.i, Arrays.asList(life, subs));

        ActivityGoPremium activity = open();
        PremiumView.InappContentView plans = activity.findViewById(R.id.inapp_content);
        assertEquals(3, plans.getChildCount());
        PremiumView.PlanItemView month = (PremiumView.PlanItemView) plans.getChildAt(0);
        PremiumView.PlanItemView year = (PremiumView.PlanItemView) plans.getChildAt(1);
        PremiumView.PlanItemView lifetime = (PremiumView.PlanItemView) plans.getChildAt(2);
        assertEquals("$4.0/" + app.getString(R.string.month), month.getPriceText().getText().toString());
        assertEquals(app.getString(R.string.billed_annually), year.getDesText().getText().toString());
        // Only the prefix of the lifetime price is pinned, so the text after the currency and
        // amount may vary.
        assertTrue(lifetime.getPriceText().getText().toString().startsWith("USD 60.0 - "));
        assertSame(month, plans.getSelectedView());

        // Clicking another row moves the selection. The previous row's ring unchecks and its price
        // turns grey, while the chosen row's price turns black.
        year.performClick();
        assertSame(year, plans.getSelectedView());
        assertFalse(month.getSelectionRing().getChecked());
        assertEquals(Color.parseColor("#aaaaaa"), month.getPriceText().getCurrentTextColor());
        assertEquals(Color.BLACK, year.getPriceText().getCurrentTextColor());

        // back is swallowed; the close button leaves
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * With the store installed through BillingDataSourceTest, the upgrade button for the single
     * monthly plan ends in the can't-purchase toast. The screen stays open and ads stay enabled,
     * so the attempt grants nothing.
     */
    @Test
    public void buyingGoesToTheStoreAndStaysUnpaid() {
        BillingDataSourceTest.installStore(app);
        BillingDataSource.instance = new BillingDataSource(Robolectric.buildActivity(PolicyActivity.class).setup().get());
        // The looper is drained after the billing source is created, so work it posted on creation
        // has run before the product list is set.
        shadowOf(Looper.getMainLooper()).idle();
        g3.i_2 subs = new g3.i_2();
        subs.c = "subs_premium";
        subs.options = Arrays.asList(option("one-month", 4));
        BillingDataSource.instance.k(g3.q_2.i, Arrays.asList(subs));

        ActivityGoPremium activity = open();
        activity.findViewById(R.id.btn_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.can_not_purchase_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(AdLoader.canShowAds(app));
    }

    /**
     * A lifetime purchase granted before opening makes the screen finish during setup and turn ads
     * off. A premium user never stays on the offer.
     */
    @Test
    public void grantedPurchaseTurnsAdsOffAndCloses() {
        BillingDataSourceTest.installStore(app);
        g3.e_2.grantProductForTest("premium_life_time", "inapp");
        ActivityGoPremium activity = open();
        assertTrue(activity.isFinishing());
        assertFalse(AdLoader.canShowAds(app));
    }
}
