/*
 * Serves several home-screen controls, chosen by the mode given at construction; any mode other
 * than 0 to 6 does nothing. Modes 1 to 4 pass the click to HomeActivity, 5 and 6 close the upgrade
 * dialog, and 0 handles the rating dialog. Rating clicks share state through HomeActivity's rating
 * value: star taps set it, and the rate button only acts once it is above zero.
 */
package home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;
import com.evbedex.speakkorean.activity.HomeActivity;

/**
 * Clicks of the home screen. Modes 1-4: the edit buttons and the page dots (HomeActivity.onClick);
 * 5: close the upgrade popup; 6: close it and open the premium screen; 0: the rating popup.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * In order, so index i stands for i + 1 stars.
     */
    private static final int[] STARS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5};
    private final HomeActivity activity;
    private final int mode;

    public ActionClickListener(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode >= 1 && mode <= 4) {
            activity.onClick(v);
        } else if (mode == 5 || mode == 6) {
            Dialog dialog = activity.getUpgradeDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            if (mode == 6) {
                // The dialog is closed first, then the premium screen is opened.
                activity.startActivity(new Intent(activity, ActivityGoPremium.class));
            }
        } else if (mode == 0) {
            onRateClick(v);
        }
    }

    private void stopAsking() {
        // Persists isShowExit = false in the shared preferences file; apply writes it in the
        // background.
        activity.getApplicationContext().getSharedPreferences("MyPrefsFileAssistiveTouch", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("isShowExit", false).apply();
    }

    private void dismiss() {
        // Null-safe, because the rating dialog may not exist.
        if (activity.getRatingDialog() != null) {
            activity.getRatingDialog().dismiss();
        }
    }

    private void onRateClick(View v) {
        int id = v.getId();
        // For example, tapping the third star (i = 2) lights stars 0 to 2, shows the feedback
        // button and stores a rating of 3.
        for (int i = 0; i < STARS.length; i++) {
            if (id == STARS[i]) {
                // stars up to the tapped one light up; 1-3 stars offer feedback, 4-5 the store
                View root = v.getRootView();
                for (int j = 0; j < STARS.length; j++) {
                    ((AppCompatImageView) root.findViewById(STARS[j])).setImageResource(j <= i ? R.drawable.ic_star_on : R.drawable.ic_star_off);
                }
                root.findViewById(R.id.btnFeedback).setVisibility(i < 3 ? View.VISIBLE : View.GONE);
                root.findViewById(R.id.btnRate).setVisibility(i < 3 ? View.GONE : View.VISIBLE);
                activity.setRating(i + 1);
                // Returns so a star tap is never tested against the button ids below.
                return;
            }
        }
        if (id == R.id.btnRate) {
            // The rate button is ignored until a star has been chosen.
            if (activity.getRating() > 0) {
                dismiss();
                String pkg = activity.getPackageName();
                try {
                    // Tries the Play Store app first and falls back to the web page when no app
                    // handles the market link.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                }
                stopAsking();
            }
        } else if (id == R.id.btnFeedback) {
            dismiss();
            stopAsking();
            Toast.makeText(activity, R.string.feedback_content, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btnLater) {
            // Later only closes the dialog and does not record isShowExit.
            dismiss();
        } else if (id == R.id.btnDontShow) {
            stopAsking();
            dismiss();
        }
    }
}
