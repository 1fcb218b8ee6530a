package purchase;

import android.widget.Toast;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;
import com.evbedex.speakkorean.billing.BillingDataSource;
import com.evbedex.speakkorean.view.PremiumView;

import g3.h_2;

/**
 * Upgrade button of ActivityGoPremium: starts the store's purchase flow for the selected plan. The
 * outcome comes back through BillingDataSource (purchases updated, then acknowledged) to the
 * screen's listener. When the flow cannot start, the connection is retried and the user is told.
 */
public class PremiumClickListener implements PremiumView.PremiumOnClickListener {
    private final ActivityGoPremium activity;

    public PremiumClickListener(ActivityGoPremium activity) {
        this.activity = activity;
    }

    @Override
    public void onPremiumClick(PremiumView.PlanTag tag) {
        BillingDataSource source = activity.billingDataSource;
        h_2 result = source.billingClient.launchBillingFlow(activity, tag.getProduct(), tag.getOption());
        if (result.a != 0) {
            source.restartConnectionIfEmpty();
            Toast.makeText(activity, R.string.can_not_purchase_try_again, Toast.LENGTH_SHORT).show();
        }
    }
}
