package utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ShortcutInfo;

/**
 * The zoom of a tapped app icon: it grows to openScale and fades while the app opens; HomeActivity
 * plays it back to scale 1 when the user returns.
 */
public class OpenAppAnimation {
    /** The open/close app animation setting ("OPEN_CLOSE_ANIMATION"). */
    public static boolean enabled = true;
    public static float openScale = 1.6f;
    public static long resumeDuration = 300L;

    public ObjectAnimator resumeAnimator;
    public Animator openAnimator;
    /** True when an open zoom ran and the return animation is still due. */
    public boolean pendingResume;

    public void playOpen(final BubbleTextView icon) {
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        openAnimator = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, openScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, openScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        openAnimator.setDuration(resumeDuration);
        openAnimator.setInterpolator(new AccelerateInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                icon.setScaleX(1f);
                icon.setScaleY(1f);
                icon.setAlpha(1f);
            }
        });
        pendingResume = true;
        openAnimator.start();
    }

    /** Items without an app to return from (no target component) are not animated back. */
    public boolean skipsResumeAnimation(ShortcutInfo info) {
        return info.getTargetComponent() == null;
    }
}
