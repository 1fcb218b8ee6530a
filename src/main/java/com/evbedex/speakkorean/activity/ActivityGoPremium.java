/*
 * Shows the premium purchase screen and turns ads off once a purchase is acknowledged or restored.
 * onCreate styles the system bars and installs a PremiumView. It then obtains the process-wide
 * BillingDataSource, registers purchaseListener on it and hands the view a snapshot of the loaded
 * product details. Purchase callbacks go through applyAdsSetting, which stores the ads flag and
 * finishes the screen when ads are turned off. onDestroy removes the listener that onCreate added.
 */
package com.evbedex.speakkorean.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evbedex.speakkorean.billing.BillingDataSource;
import com.evbedex.speakkorean.view.PremiumView;

import androidx.appcompat.app.AppCompatActivity;

import purchase.PremiumClickListener;

import util.AdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ActivityGoPremium extends AppCompatActivity {

    public BillingDataSource billingDataSource;

    public static final int DEFAULT_FLAG = 0;

    /**
     * Any Throwable from restoring state is swallowed, so a bad saved bundle does not propagate
     * out of this callback.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Throwable e) {
            // Failures while restoring the saved state are ignored.
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state, PersistableBundle persistentState) {
        try {
            super.onRestoreInstanceState(state, persistentState);
        } catch (Throwable e) {
            // Failures while restoring the saved state are ignored.
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Clearing FLAG_TRANSLUCENT_STATUS flags from window's attributes
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Change the bits of the View's SYSTEM_UI_FLAG_VISIBILITY parameter to inform the system we are implementing a light status bar or navigation bar.
        int flags;
        // Below API 23 no light-bar flag is set, so flags starts at 0, and because the API 26
        // check below also fails there, setSystemUiVisibility receives 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags = DEFAULT_FLAG;
        }
        //API 26 - change the navigation bar's icon colors to dark
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(flags);
        // White bars pair with the light-bar flags, which ask the system for dark icons, so the
        // icons stay readable.
        window.setNavigationBarColor(Color.WHITE);
        window.setStatusBarColor(Color.WHITE);

        PremiumView premiumView = new PremiumView(ActivityGoPremium.this);
        setContentView(premiumView);

        //lay cong cu mua hang
        if (BillingDataSource.instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating a BillingDataSource.
            synchronized (BillingDataSource.class) {
                if (BillingDataSource.instance == null) {
                    final BillingDataSource created = new BillingDataSource(this, null);
                    BillingDataSource.instance = created;
                }
            }
        }

        this.billingDataSource = BillingDataSource.instance;
        if (this.billingDataSource != null) {
            // onDestroy removes this same purchaseListener instance, so the field must keep the
            // object registered here until then.
            this.billingDataSource.addListener(this.purchaseListener);
        }
        final BillingDataSource source = this.billingDataSource;
        List prs = null;
        if (source != null) {
            // The values are copied under the lock, so setPrice gets a snapshot that
            // later map updates leave unchanged. prs stays null when there is no source.
            synchronized (source.lock) {
                Log.e("BillingDataSource:BillingDataSource",
                        "getProductDetailsList: productDetails size : " + source.productDetailsMap.size());
                prs = new ArrayList<>(source.productDetailsMap.values());
            }
        }
        premiumView.setPrice(prs);
        premiumView.setPremiumOnClick(new PremiumClickListener(this));
    }

    /**
     * Acknowledged and restored purchases both store showAds as false, which also finishes the
     * activity. A failed purchase stores true and leaves the screen open.
     */
    public final BillingDataSource.BillingDataSourceListener purchaseListener = new BillingDataSource.BillingDataSourceListener() {
        @Override
        public void onPurchaseAcknowledged(String productId) {
            boolean isAds = false;
            Log.e("BillingDataSource", "ActivityGoPremium acknowledgedPurchase productId:" + productId + " showads :" + isAds);
            ActivityGoPremium.applyAdsSetting(ActivityGoPremium.this, isAds);
        }

        @Override
        public void onPurchaseRestored() {
            boolean isAds = false;
            ActivityGoPremium.applyAdsSetting(ActivityGoPremium.this, isAds);
        }

        @Override
        public void onPurchaseFailed() {
            boolean isAds = true;
            ActivityGoPremium.applyAdsSetting(ActivityGoPremium.this, isAds);
        }
    };

    /**
     * The activity finishes only when showAds is false; with true the setting is saved and the
     * screen stays.
     */
    public static final void applyAdsSetting(ActivityGoPremium activity, boolean showAds) {
        AdLoader.setShowAds(activity, showAds);
        if (!showAds) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingDataSource source = this.billingDataSource;
        Objects.requireNonNull(source);

        final BillingDataSource.BillingDataSourceListener listener = this.purchaseListener;
        source.removeListener(listener);
    }

    /**
     * Back presses are ignored, so the system back button does not close this screen; it closes
     * through finish() calls such as the one in applyAdsSetting.
     */
    @Override
    public void onBackPressed() {}
}
