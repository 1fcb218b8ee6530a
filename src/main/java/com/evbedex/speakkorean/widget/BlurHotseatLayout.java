/*
 * Rounded container. Every draw clips the container and its children to a rounded rectangle of the
 * current radius. When blur is enabled, its background is a BlurDrawable built from the launcher
 * and refreshed whenever layout changes its bounds. On attach it finds its child with id
 * background and, if that child is a DarkenRoundedBackgroundFrameLayout, styles it through
 * FragmentWidget with the blurBg alpha. setRadius keeps that child's corner radius in step with
 * the container's own.
 */
package com.evbedex.speakkorean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.evbedex.speakkorean.R;

import util.IconUtils;

import blur.BlurDrawable;

public final class BlurHotseatLayout extends RelativeLayout {
    public final Path clipPath = new Path();
    public final RectF clipRect = new RectF();
    public int[] location = new int[2];
    public BlurDrawable blurDrawable;
    /**
     * Corner radius in pixels, used for the clip; it starts at the _15sdp dimension, the same
     * default the background child uses.
     */
    public float radius;
    public int onTop;
    public boolean ignoreChange;
    /**
     * Alpha handed to FragmentWidget on attach; it is read only in onAttachedToWindow here, so a
     * later setBlurBg takes effect from the next attach.
     */
    public float blurBg = 0.4f;

    public DarkenRoundedBackgroundFrameLayout backgroundLayout;

    public BlurHotseatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Launcher.getLauncher(getContext());
        this.radius = (float) getResources().getDimensionPixelOffset(R.dimen._15sdp);
        Utilities.isRtl(getResources());
        if (IconUtils.isBlurEnabled()){
            Launcher launcher = Launcher.getLauncher(getContext());

            this.blurDrawable = new BlurDrawable(launcher, radius, true, 3);

            this.setBackground(blurDrawable);
        }

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
       if (blurDrawable != null){
           // The blur is refreshed only when the bounds actually changed, so relayouts at the same
           // bounds don't redo it.
           if (changed) {
               boolean isFirstLoad = !ignoreChange;

               blurDrawable.refresh();
               if (isFirstLoad & false) {
                   try {
                      if (blurDrawable != null){
                          blurDrawable.refresh();
                      }
                   } catch (Throwable e) {
                       e.getMessage();
                   }
               }
           }
       }

    }

    /**
     * Unlike setMRadius, this also pushes the radius to the background child and invalidates the
     * blur drawable so the new corners get redrawn.
     */
    public final void setRadius(float rx) {
        this.radius = rx;
        View view = this.findViewById(R.id.background);
        if (view != null && view instanceof DarkenRoundedBackgroundFrameLayout) {
            ((DarkenRoundedBackgroundFrameLayout)view).setRadius(rx);
        }

        if (this.blurDrawable != null) {
            this.blurDrawable.invalidateSelf();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt from the current size and radius on each draw, so a change to either
        // shows on the next frame.
        this.clipRect.set(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.clipRect, this.radius, this.radius, Path.Direction.CW);
        // Clipping before super.draw makes the background, the blur and every child respect the
        // rounded corners.
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
    }

    public final float getBlurBg() {
        return this.blurBg;
    }

    public final void setBlurBg(float blurBg) {
        this.blurBg = blurBg;
    }

    public final BlurDrawable getBlurDrawable() {
        return this.blurDrawable;
    }

    public final void setBlurDrawable(BlurDrawable blurDrawable) {
        this.blurDrawable = blurDrawable;
    }

    public final boolean getIgnoreChange() {
        return this.ignoreChange;
    }

    public final void setIgnoreChange(boolean ignoreChange) {
        this.ignoreChange = ignoreChange;
    }

    public final int[] getLocation() {
        return this.location;
    }

    public final void setLocation(int[] location) {
        this.location = location;
    }

    public final float getMRadius() {
        return this.radius;
    }

    public final void setMRadius(float radius) {
        this.radius = radius;
    }

    public final int getOnTop() {
        return this.onTop;
    }

    public final void setOnTop(int onTop) {
        this.onTop = onTop;
    }

    public final void setRtl(boolean rtl) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = this.findViewById(R.id.background);
        if (view != null && view instanceof DarkenRoundedBackgroundFrameLayout) {
            this.backgroundLayout = (DarkenRoundedBackgroundFrameLayout)view;
            view.setBackgroundColor(Color.TRANSPARENT);
            if (IconUtils.isBlurEnabled()) {
                DarkenRoundedBackgroundFrameLayout layout = (DarkenRoundedBackgroundFrameLayout)view;
                float alpha = this.blurBg;
                // With blur, the child gets blurBg plus a second alpha of 0.25; without blur it
                // gets blurBg only.
                FragmentWidget.applyBackgroundWithAlphas(layout, alpha, 0.25F);
            } else {
                FragmentWidget.applyBackground((DarkenRoundedBackgroundFrameLayout)view, this.blurBg);
            }
        }

    }
}
