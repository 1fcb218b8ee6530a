// Stand-in: com.github.mmin18.widget.RealtimeBlurView (not served). Draws a translucent overlay instead of a live blur;
// its lower gradientPercent of the height fades out, the fading band inset by gradientRightX of the width on each side.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    private static final int OVERLAY = 0xAAF2F2F2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float gradientPercent;
    private float gradientRightX;
    private boolean canBlur = true;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientPercent(float percent) {
        gradientPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setGradientRightX(float fraction) {
        gradientRightX = Math.max(0f, Math.min(0.5f, fraction));
        invalidate();
    }

    /** Off while an animation moves the content below: nothing is drawn. */
    public void setCanBlur(boolean canBlur) {
        this.canBlur = canBlur;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (!canBlur || w == 0 || h == 0) {
            return;
        }
        float fadeTop = h * (1f - gradientPercent);
        paint.setShader(null);
        paint.setColor(OVERLAY);
        canvas.drawRect(0, 0, w, fadeTop, paint);
        if (fadeTop < h) {
            paint.setShader(new LinearGradient(0, fadeTop, 0, h, OVERLAY, OVERLAY & 0x00FFFFFF, Shader.TileMode.CLAMP));
            float inset = w * gradientRightX;
            canvas.drawRect(inset, fadeTop, w - inset, h, paint);
        }
    }
}
