package util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the view when a fade-in starts and hides it when a fade-out ends. */
public class FadeListener extends AnimatorListenerAdapter {
    private final boolean fadeIn;
    private final View view;

    public FadeListener(boolean fadeIn, View view) {
        this.fadeIn = fadeIn;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (fadeIn) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!fadeIn) {
            view.setVisibility(View.GONE);
        }
    }
}
