package utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.launcher3.BubbleTextView;

/** End of the return zoom: the icon is back at full size and opacity, and a new zoom may be built. */
public class AppAnimationEndListener extends AnimatorListenerAdapter {
    private final OpenAppAnimation animation;
    private final BubbleTextView icon;

    public AppAnimationEndListener(OpenAppAnimation animation, BubbleTextView icon) {
        this.animation = animation;
        this.icon = icon;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        icon.setScaleX(1f);
        icon.setScaleY(1f);
        icon.setAlpha(1f);
        animation.resumeAnimator = null;
    }
}
