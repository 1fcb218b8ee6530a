package z9;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evbedex.speakkorean.view.PremiumView;
import com.evbedex.speakkorean.widget.FragmentWidget;

/**
 * One click listener for four buttons: a screen's back button (Activity), the premium page's close button (its
 * Context, which finishes the activity), the premium page's buy button (PremiumView) and the widget page's leave-edit
 * button (FragmentWidget).
 */
public final class BackClickListener implements View.OnClickListener {
    private final int mode;
    private final Object target;

    public BackClickListener(Activity activity) {
        this.mode = 0;
        this.target = activity;
    }

    public BackClickListener(Context context) {
        this.mode = 1;
        this.target = context;
    }

    public BackClickListener(PremiumView premiumView) {
        this.mode = 2;
        this.target = premiumView;
    }

    public BackClickListener(FragmentWidget fragmentWidget) {
        this.mode = 3;
        this.target = fragmentWidget;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ((Activity) target).onBackPressed();
                break;
            case 1:
                if (target instanceof Activity) {
                    ((Activity) target).finish();
                }
                break;
            case 2: {
                PremiumView premiumView = (PremiumView) target;
                PremiumView.PremiumOnClickListener listener = premiumView.getMPremiumOnClick();
                View selected = premiumView.getInappContentView().getSelectedView();
                // No plan shown means nothing to buy.
                if (listener != null && selected != null) {
                    listener.onPremiumClick((PremiumView.PlanTag) selected.getTag());
                }
                break;
            }
            default:
                ((FragmentWidget) target).updateWidgetsVisibility(true, false);
                break;
        }
    }
}
