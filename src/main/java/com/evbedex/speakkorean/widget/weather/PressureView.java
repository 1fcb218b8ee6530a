/*
 * Draws a round barometer dial: faint tick marks, "H" and "L" labels, an "hPa" caption, the
 * pressure as a whole number, and a needle turned by that pressure. All sizes scale from a
 * fraction of the screen width read from a dimension resource. One paint is reconfigured step by
 * step through onDraw, so the order of its settings matters.
 */
package com.evbedex.speakkorean.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.evbedex.speakkorean.R;

import kotlin.jvm.internal.Intrinsics;

public final class PressureView extends View {
    /**
     * Built on the first draw and kept afterwards; setting it to null makes the next draw rebuild
     * it from the current width.
     */
    public Rect textRect;
    public Paint pressPaint;
    /**
     * Read on each draw, so a new value shows only after the view is redrawn.
     */
    public float pressure;

    public final Rect getTextRect() {
        return this.textRect;
    }

    public final void setTextRect(Rect textRect) {
        this.textRect = textRect;
    }

    public final Paint getPressPaint() {
        return this.pressPaint;
    }

    public final void setPressPaint(Paint pressPaint) {
        Intrinsics.checkNotNullParameter(pressPaint, "<set-?>");
        this.pressPaint = pressPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.pressure_width_screen, typedValue, true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Base size for the whole dial; for example, a 1080-pixel screen with a fraction of 0.5
        // gives 540, so lineSize is about 15.4 and the tick stroke is 3.24.
        float value = (float) metrics.widthPixels * typedValue.getFloat();
        this.pressPaint.setStyle(Paint.Style.FILL);
        this.pressPaint.setShader(null);
        this.pressPaint.setColor(Color.parseColor("#30ffffff"));
        this.pressPaint.setStrokeWidth(1.2f * value / 200f);
        this.pressPaint.setStrokeCap(Paint.Cap.BUTT);
        this.pressPaint.setStrokeJoin(Paint.Join.MITER);
        canvas.save();
        // Starts at -135 degrees, so the first of the 53 five-degree steps lands at -130 and the
        // last at 130, the same range the needle is clamped to.
        canvas.rotate(-135.0F, (float) getWidth() / 2.0F, (float) getHeight() / 2.0F);

        float lineSize = value / 35f;

        for (int i = 0; i < 53; ++i) {
            canvas.rotate(5.0F, (float)getWidth() / 2.0F, (float) getHeight() / 2.0F);
            // Each tick runs from lineSize to twice lineSize below the top edge at the horizontal
            // centre, and the rotation swings it around the centre.
            canvas.drawLine((float) getWidth() / 2.0F, lineSize, (float) getWidth() / 2.0F, 2 * lineSize, this.pressPaint);
        }

        // Undoes the tick rotation so the labels are drawn upright.
        canvas.restore();
        this.pressPaint.setTextSize(value * 3.7f / 100.0F);
        this.pressPaint.setColor(Color.WHITE);
        this.pressPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        // Text alignment is CENTER from the constructor, so these x values are label centres, a
        // quarter of the width in from each side.
        canvas.drawText("H", (float) getWidth() / 4.0F + lineSize / 2.0F, (float) getHeight() - lineSize, this.pressPaint);
        canvas.drawText("L", 3 * (float) getWidth() / 4.0F - lineSize / 2.0F, (float) getHeight() - lineSize, this.pressPaint);
        canvas.drawText("hPa", (float) getWidth() / 2.0F, 3.0F * (float) getHeight() / 4.0F - 4 * lineSize / 5.0F, this.pressPaint);
        this.pressPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        this.pressPaint.setTextSize(5.5f * value / 100.0F);
        // The cast truncates, so 1013.8 shows as 1013.
        canvas.drawText(((int)pressure) + "", (float) getWidth() / 2.0F, (float) getHeight() / 2.0F + lineSize / 2.0F, this.pressPaint);
        this.pressPaint.setStrokeWidth(2.2f * value / 200.0F);
        this.pressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pressPaint.setStrokeJoin(Paint.Join.ROUND);

        if (textRect == null) {
            int size = (int) (value / 20f);
            // A square of side value / 20, centred horizontally, with its top three lineSizes
            // below the top of the view.
            textRect = new Rect((getWidth() - size) / 2, (int)(lineSize * 3), (getWidth() + size) / 2, (int) (lineSize * 3 + size));
        }

        canvas.save();
        // Needle angle from the pressure value, clamped to the dial range: 1010 hPa points up,
        // higher pressure turns it toward "H" on the left, lower toward "L" on the right.
        float rotateValue = (1010.0F - this.pressure) * 2.25F;
        // -130° and 130° match the first and last tick (about 1068 and 952 hPa).
        if (rotateValue <= -130.0F) {
            rotateValue = -130.0F;
        }

        if (rotateValue >= 130.0F) {
            rotateValue = 130.0F;
        }

        // Uses the same pivot as the ticks, so the needle sweeps along them; for example, 1030 hPa
        // gives -45 degrees.
        canvas.rotate(rotateValue, (float) getWidth() / 2.0F, (float) getHeight() / 2.0F);
        canvas.drawLine((float) getWidth() / 2.0F, 2 * lineSize / 3f, (float) getWidth() / 2.0F, 2 * lineSize + lineSize / 3f, this.pressPaint);
        this.pressPaint.setStyle(Paint.Style.STROKE);
        this.pressPaint.setStrokeWidth(lineSize);
        this.pressPaint.setStrokeCap(Paint.Cap.BUTT);
        this.pressPaint.setStrokeJoin(Paint.Join.MITER);
        canvas.restore();
    }

    public PressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every drawText position in onDraw assumes the center alignment set here.
        this.pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pressPaint.setTextAlign(Paint.Align.CENTER);
    }
}
