package com.android.launcher3.allapps;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.evbedex.speakkorean.view.SearchAnimView;

/** Expand listener of a search bar: fades the given views out together with the expand animation. */
public class AllAppsContainerView$18 implements SearchAnimView.SearchAnimListener {
    private final View[] views;

    public AllAppsContainerView$18(View... views) {
        this.views = views;
    }

    public void build(AnimatorSet.Builder builder) {
        for (View view : views) {
            builder.with(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f));
        }
    }

    @Override
    public void startAnim() {
    }

    @Override
    public void endAnim() {
    }
}
