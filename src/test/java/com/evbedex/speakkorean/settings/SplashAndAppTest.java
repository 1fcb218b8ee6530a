/*
 * Robolectric tests of the app's start: SplashActivity's first-run path (permission page,
 * four-page guide, then MainSettingActivity) and its later-run path, MyApplication's ads setup,
 * and when AppOpenManager loads an app-open ad. setUp resets the static BillingDataSource instance
 * and AdLoader.enabled, because statics outlive a single test. The splash does its start-up work
 * on a worker thread, so tests wait with await, which idles the main looper while polling. Ad
 * loads end without fill here, as the isAdLoadFailed asserts expect.
 */
package com.evbedex.speakkorean.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.evbedex.speakkorean.MyApplication;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;
import com.evbedex.speakkorean.activity.MainSettingActivity;
import com.evbedex.speakkorean.activity.PolicyActivity;
import com.evbedex.speakkorean.activity.SplashActivity;
import com.evbedex.speakkorean.billing.BillingDataSource;
import com.evbedex.speakkorean.util.AppOpenManager;
import com.evbedex.speakkorean.view.SplashGuideLineView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.AdLoader;
import util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashAndAppTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BillingDataSource.instance = null;
        AdLoader.enabled = true;
    }

    /** Runs the main looper until the condition holds (the splash's start-up work runs on a worker). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of one idle and a 25 ms sleep, about 5 seconds in all, let posts from
        // the worker reach the main thread; the final idle and assert fail the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private String startedClass() {
        // Removes the next started intent from the application shadow's queue, so two calls see
        // two different starts; with nothing started it throws a NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunAsksPermissionsThenGuidesThenOpensTheMainScreen() throws Exception {
        // With this flag set the splash shows its permission page; the later-run test leaves it
        // unset and goes straight on.
        PrefUtils.putBoolean("show_ads_2_times", app, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::getInitDone);
        assertTrue(splash.isAdLoadFailed);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.show_permission).getVisibility());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_CONTACTS));

        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every asked permission
        // comes back granted under request code 1.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        splash.onRequestPermissionsResult(1, asked, granted);
        SplashGuideLineView guide = splash.findViewById(R.id.show_guide);
        await(() -> guide.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.show_permission).getVisibility());
        // The guide's native ad slot stays GONE after no fill.
        assertEquals(View.GONE, guide.findViewById(R.id.rlt_native).getVisibility());

        assertEquals(4, guide.viewPager.getAdapter().getCount());
        // The ViewPager keeps only the pages near the current one as children, so the first page
        // is child 0 before moving, and the last page is the last child once three clicks bring
        // currentPage to 3.
        TextView firstPage = guide.viewPager.getChildAt(0).findViewById(R.id.tv_detail);
        assertEquals(app.getString(R.string.str_intro_1), firstPage.getText().toString());
        guide.nextButton.performClick();
        guide.nextButton.performClick();
        guide.nextButton.performClick();
        assertEquals(3, guide.currentPage);
        TextView lastPage = guide.viewPager.getChildAt(guide.viewPager.getChildCount() - 1).findViewById(R.id.tv_detail);
        assertEquals(app.getString(R.string.str_intro_4), lastPage.getText().toString());
        assertFalse(splash.isFinishing());
        // A click on the last page starts MainSettingActivity and finishes the splash.
        guide.nextButton.performClick();
        assertEquals(MainSettingActivity.class.getName(), startedClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToTheMainScreenAfterNoFill() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the first-run flag the splash finishes itself once the ad has failed.
        await(splash::isFinishing);
        assertTrue(splash.isAdLoadFailed);
        assertEquals(MainSettingActivity.class.getName(), startedClass());
        assertEquals(View.GONE, splash.findViewById(R.id.show_guide).getVisibility());
        // The splash recreates the billing singleton that setUp cleared.
        assertNotNull(BillingDataSource.instance);
    }

    @Test
    public void adsStartOnceWithTheRequestConfiguration() {
        assertSame(app, MyApplication.instance);
        // The listener object is kept so that the asserts can compare it after a second onCreate.
        r5.x2_2 ads = r5.x2_2.b();
        r5.w2_2 listener = ads.f.statusListener;
        // The test id is set only for this onCreate and cleared in finally, so later tests don't
        // carry it.
        AdLoader.testDeviceIds = Arrays.asList("TEST-DEVICE");
        try {
            app.onCreate();
        } finally {
            AdLoader.testDeviceIds = null;
        }
        // After a second onCreate the status listener is still the same object, and the test id
        // set above is found among the test device ids.
        assertTrue(ads.d);
        assertSame(listener, ads.f.statusListener);
        assertEquals(Arrays.asList("TEST-DEVICE"), ads.g.getTestDeviceIds());
    }

    @Test
    public void appOpenAdEndsInNoFillAndSkipsPremiumUsersAndPurchaseScreen() {
        AppOpenManager manager = app.appOpenManager;
        // PolicyActivity becomes the current activity, so onStart begins a load, which the idle
        // ends in no fill and which leaves no ad.
        Robolectric.buildActivity(PolicyActivity.class).setup();
        manager.onStart(ProcessLifecycleOwner.get());
        assertTrue(manager.isLoadingAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isLoadingAd());
        assertNull(manager.getAppOpenAd());

        // With the purchase screen in front, or with ads stored off, onStart starts no load.
        Robolectric.buildActivity(ActivityGoPremium.class).setup();
        manager.onStart(ProcessLifecycleOwner.get());
        assertFalse(manager.isLoadingAd());

        Robolectric.buildActivity(PolicyActivity.class).setup();
        AdLoader.setShowAds(app, false);
        manager.onStart(ProcessLifecycleOwner.get());
        assertFalse(manager.isLoadingAd());
    }
}
