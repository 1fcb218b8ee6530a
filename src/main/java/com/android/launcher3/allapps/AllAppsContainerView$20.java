package com.android.launcher3.allapps;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.evbedex.speakkorean.view.SearchAnimView;

/** Collapse listener of a search bar: fades the given views back in together with the collapse animation. */
public class AllAppsContainerView$20 implements SearchAnimView.SearchAnimListener {
    private final View[] views;

    public AllAppsContainerView$20(View... views) {
        this.views = views;
    }

    public void build(AnimatorSet.Builder builder) {
        for (View view : views) {
            builder.with(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 1f));
        }
    }

    @Override
    public void startAnim() {
    }

    @Override
    public void endAnim() {
    }
}
