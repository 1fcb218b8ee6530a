package ja;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Small animation builders of the two splash screens, SplashActivity and SplashWeatherActivity.
 */
public final class SplashAnimations {
    private SplashAnimations() {
    }

    public static PropertyValuesHolder alphaHolder(float... values) {
        return PropertyValuesHolder.ofFloat(View.ALPHA, values);
    }

    public static PropertyValuesHolder translationYHolder(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, values);
    }

    /** One animator that runs all the holders on the target (a null target animates nothing). */
    public static ObjectAnimator ofHolders(Object target, PropertyValuesHolder... holders) {
        return ObjectAnimator.ofPropertyValuesHolder(target, holders);
    }

    public static void applyStartDelay(Animator animator, long delayMs) {
        animator.setStartDelay(delayMs);
    }

    /** The animators played together with one interpolator. */
    public static AnimatorSet combine(TimeInterpolator interpolator, Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(interpolator);
        return set;
    }
}
