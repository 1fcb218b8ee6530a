/*
 * Layout that fills a rounded rectangle behind its children in a configurable color and opacity.
 * The constructor reads color, opacity, a number and a round type from XML and sets the corner
 * radius from the _15sdp dimension; onDraw then paints the fill from those fields on each pass.
 * The setters only store values and do not invalidate, so a caller must trigger a redraw to see a
 * change. As a ViewGroup it reaches onDraw only when drawing is enabled, for example once a
 * background is set, as BlurHotseatLayout does.
 */
package com.evbedex.speakkorean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.android.launcher3.Utilities;
import com.evbedex.speakkorean.R;

import util.DensityCache;

import blur.BlurDrawable;

public final class DarkenRoundedBackgroundFrameLayout extends RelativeLayout {

    /**
     * Styleable attributes in index order: 0 is alpha, 1 color, 2 number and 3 round type; the
     * constructor reads them by these positions.
     */
    public static final int[] ATTRS;

    public float mRadius;
    public Paint paint;
    public Paint solidPaint;
    public BlurDrawable blurDrawable;
    public int color_background;
    public float eachDP;
    /**
     * Fill opacity as a fraction, scaled to 0 to 255 when drawn.
     */
    public float alphaA = 1.0F;
    public DarkenRoundedBackgroundFrameLayout.RoundType round_type;
    public final float maxRx = 14.0F;
    public float number;
    public final float maxRy = 14.0F;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.solidPaint.setColor(this.color_background);
        // setAlpha after setColor replaces the color's own alpha; an alphaA of 0.4 gives
        // (int)(102.0) = 102.
        this.solidPaint.setAlpha((int) (255 * this.alphaA));
        if (this.eachDP == 0.0F) {
            Context context = this.getContext();
            // Size of one dp in pixels, computed once and cached
            float oneDp = DensityCache.oneDp;
            // A value of -1 marks the shared cache as not yet computed, so the dp size is worked
            // out once and then read from DensityCache by every instance; eachDP keeps its own
            // copy.
            if (oneDp == -1.0F) {
                oneDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
                DensityCache.oneDp = oneDp;
            }
            this.eachDP = oneDp;
        }

        float w = (float) this.getWidth();
        float h = (float) this.getHeight();
        float r = mRadius;

        Paint paint = this.solidPaint;
        // Fills the whole view with the same radius on all four corners.
        canvas.drawRoundRect(0.0F, 0.0F, w, h, r, r, paint);
    }

    public DarkenRoundedBackgroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.round_type = DarkenRoundedBackgroundFrameLayout.RoundType.ROUND_ALL;
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, DarkenRoundedBackgroundFrameLayout.ATTRS);
        // The color defaults to white when the attribute is missing.
        this.color_background = array.getColor(1, Color.WHITE);
        // Round type 1, which is also the default, maps to ROUND_ALL; any other value maps to
        // ROUND_TOP.
        this.round_type = array.getInt(3, 1) == 1 ? DarkenRoundedBackgroundFrameLayout.RoundType.ROUND_ALL : DarkenRoundedBackgroundFrameLayout.RoundType.ROUND_TOP;
        this.number = array.getFloat(2, 0.0F);
        this.alphaA = array.getFloat(0, 1.0F);
        this.paint = new Paint();
        Paint fillPaint = this.paint;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint = this.paint;
        fillPaint.setAntiAlias(true);
        this.solidPaint = new Paint();
        fillPaint = this.solidPaint;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint = this.solidPaint;
        fillPaint.setAntiAlias(true);
        array.recycle();

        // The radius is always set from this dimension, which BlurHotseatLayout also uses, so both
        // sets of corners match until setRadius changes them.
        this.mRadius = (float) this.getResources().getDimensionPixelOffset(R.dimen._15sdp);
        Utilities.isRtl(getResources());
    }

    public final void setRtl(boolean rtl) {
    }

    public final float getAlphaA() {
        return this.alphaA;
    }

    public final void setAlphaA(float alphaA) {
        this.alphaA = alphaA;
    }

    public final float getEachDP() {
        return this.eachDP;
    }

    public final void setEachDP(float eachDP) {
        this.eachDP = eachDP;
    }

    public final float getNumber() {
        return this.number;
    }

    public final void setNumber(float number) {
        this.number = number;
    }

    public final DarkenRoundedBackgroundFrameLayout.RoundType getRound_type() {
        return this.round_type;
    }

    public final void setRound_type(DarkenRoundedBackgroundFrameLayout.RoundType roundType) {
        this.round_type = roundType;
    }

    /**
     * Same as setAlphaA: stores the opacity for the next onDraw.
     */
    public final void setAlphaBackground(float alpha) {
        this.alphaA = alpha;
    }

    public final void setBackGroundColor(int color) {
        this.color_background = color;
    }

    public final void setRadius(float radius) {
        mRadius = radius;
    }

    public final float getMRadius() {
        return mRadius;
    }

    public final void setMRadius(float mRadius) {
        this.mRadius = mRadius;
    }

    public final Paint getMSolidPaint() {
        return this.solidPaint;
    }

    public final void setMSolidPaint(Paint solidPaint) {
        this.solidPaint = solidPaint;
    }

    public final BlurDrawable getBlurDrawable() {
        return this.blurDrawable;
    }

    public final void setBlurDrawable(BlurDrawable blurDrawable) {
        this.blurDrawable = blurDrawable;
    }

    public final float getMaxRx() {
        return this.maxRx;
    }

    public final float getMaxRy() {
        return this.maxRy;
    }

    public final int getColor_background() {
        return this.color_background;
    }

    public final void setColor_background(int colorBackground) {
        this.color_background = colorBackground;
    }
    public static enum RoundType {
        ROUND_ALL,
        ROUND_TOP;

    }

    static {
        ATTRS = new int[]{R.attr.background_alpha, R.attr.round_back_color, R.attr.round_number, R.attr.round_type};
    }
}
