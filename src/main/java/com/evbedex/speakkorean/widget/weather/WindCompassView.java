/*
 * Draws a wind compass dial as a custom Android view: tick marks around the edge, N/E/S/W labels,
 * a faint centre disc holding the truncated wind speed and a "km/h" caption, and a needle turned
 * by the rotation field. All sizes come from the screen width times a float dimension resource,
 * not from the view's own size, while positions are centred on the view's width and height. One
 * shared Paint is reconfigured step by step through onDraw, so each draw relies on the colour,
 * size, typeface and style set just before it. The arrow head Path is built on the first draw and
 * then reused.
 */
package com.evbedex.speakkorean.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evbedex.speakkorean.R;

import kotlin.jvm.internal.Intrinsics;

public final class WindCompassView extends View {

    /**
     * Needle angle in degrees, applied clockwise about the view centre on each draw.
     */
    public float rotation;
    public Path drawPath;
    /**
     * Shown only as its integer part, so 12.9 is drawn as "12".
     */
    public float windSpeed;
    /**
     * Every checkNotNull on this field throws NullPointerException if setDrawPaint(null) was
     * called.
     */
    public Paint drawPaint;

    /**
     * The two-argument form is the one used when the view is inflated from layout XML.
     */
    public WindCompassView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.drawPaint = paint;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws one upright label centred on a point that lies offset pixels below the top edge,
     * turned by angle degrees about the view centre. It uses the paint's current text size and
     * typeface, so onDraw sets those first.
     */
    public final void drawLabel(Canvas canvas, String label, int angle, float offset) {
        Rect rect = new Rect();
        Paint paint = this.drawPaint;
        Intrinsics.checkNotNull(paint);
        // The bounds are measured with the current text size and are used only to centre the text
        // vertically.
        paint.getTextBounds(label, 0, label.length(), rect);
        canvas.save();
        // Move the label around the dial, then turn it back upright around its own position
        canvas.rotate((float) angle, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
        // The pivot is the label's unrotated position, which the first rotation has carried to its
        // place on the dial, so the label stays there but is no longer tilted.
        canvas.rotate((float) (-angle), ((float) getWidth()) / 2.0f, offset);
        float width = ((float) getWidth()) / 2.0f;
        float height = ((float) rect.height()) / 2.0f;
        Paint paint2 = this.drawPaint;
        Intrinsics.checkNotNull(paint2);
        // With centre alignment handling x, adding half the bounds height puts the baseline so the
        // glyphs sit roughly centred on offset.
        canvas.drawText(label, width, height + offset, paint2);
        canvas.restore();
    }

    public final Paint getDrawPaint() {
        return this.drawPaint;
    }

    public final Path getDrawPath() {
        return this.drawPath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.pressure_width_screen, typedValue, true);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, if this product is 540, then tickLength is 11.34, labelOffset 24.84, the
        // label text size 20.52 and innerRadius 41.31.
        float compassSize = ((float) screenWidth) * typedValue.getFloat();
        float tickLength = (compassSize * 2.1f) / 100.0f;
        // Tick marks every 2 degrees, thicker every 30 and brighter every 90
        for (int angle = 0; angle < 360; angle += 2) {
            // This loop makes 180 ticks, and the 12 at multiples of 30 get the wider stroke.
            float tickWidth = angle % 30 == 0 ? 4.0f : 2.0f;
            if (angle % 90 != 0) {
                Paint paint = this.drawPaint;
                Intrinsics.checkNotNull(paint);
                paint.setColor(Color.parseColor("#3affffff"));
            } else {
                Paint paint2 = this.drawPaint;
                Intrinsics.checkNotNull(paint2);
                paint2.setColor(Color.parseColor("#aaffffff"));
            }
            Paint paint3 = this.drawPaint;
            Intrinsics.checkNotNull(paint3);
            paint3.setStrokeWidth(tickWidth);
            canvas.save();
            canvas.rotate((float) angle, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
            float width = ((float) getWidth()) / 2.0f;
            float width2 = ((float) getWidth()) / 2.0f;
            Paint paint4 = this.drawPaint;
            Intrinsics.checkNotNull(paint4);
            // Each tick runs from the top edge down tickLength pixels at the horizontal centre
            // before the rotation places it.
            canvas.drawLine(width, 0.0f, width2, tickLength, paint4);
            canvas.restore();
        }
        float labelOffset = (compassSize * 4.6f) / 100.0f;
        Paint paint5 = this.drawPaint;
        Intrinsics.checkNotNull(paint5);
        paint5.setColor(Color.parseColor("#aaffffff"));
        float labelTextSize = (compassSize * 3.8f) / 100.0f;
        Paint paint6 = this.drawPaint;
        Intrinsics.checkNotNull(paint6);
        paint6.setTextSize(labelTextSize);
        Typeface typeface;
        // Numeric weights in Typeface.create need API 28, so older devices fall back to plain
        // bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            typeface = Typeface.create(Typeface.SANS_SERIF, 500, false);
            Intrinsics.checkNotNullExpressionValue(typeface, "{\n            Typeface.c…e3, 500, false)\n        }");
        } else {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            Intrinsics.checkNotNullExpressionValue(typeface, "{\n            Typeface.c…e(typeface3, 1)\n        }");
        }
        Paint paint7 = this.drawPaint;
        Intrinsics.checkNotNull(paint7);
        paint7.setTypeface(typeface);
        drawLabel(canvas, "N", 0, labelOffset);
        drawLabel(canvas, "E", 90, labelOffset);
        drawLabel(canvas, "S", 180, labelOffset);
        drawLabel(canvas, "W", 270, labelOffset);
        // The disc leaves room for the speed and unit text, and both needle segments stop at its
        // edge.
        float innerRadius = (15.3f * compassSize) / 200.0f;
        Paint paint8 = this.drawPaint;
        Intrinsics.checkNotNull(paint8);
        paint8.setColor(Color.parseColor("#10ffffff"));
        float width3 = ((float) getWidth()) / 2.0f;
        float height = ((float) getHeight()) / 2.0f;
        Paint paint9 = this.drawPaint;
        Intrinsics.checkNotNull(paint9);
        canvas.drawCircle(width3, height, innerRadius, paint9);
        Paint paint10 = this.drawPaint;
        Intrinsics.checkNotNull(paint10);
        paint10.setColor(Color.WHITE);
        Paint paint11 = this.drawPaint;
        Intrinsics.checkNotNull(paint11);
        paint11.setTextSize(labelTextSize);
        float width4 = ((float) getWidth()) / 2.0f;
        float height2 = (3.5f * compassSize) / 100.0f;
        float height3 = ((float) getHeight()) / 2.0f;
        Paint paint12 = this.drawPaint;
        Intrinsics.checkNotNull(paint12);
        // The baseline sits 3.5 percent of compassSize below the centre, and the speed number sits
        // 1.1 percent above it.
        canvas.drawText("km/h", width4, height2 + height3, paint12);
        Typeface speedTypeface;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            speedTypeface = Typeface.create(Typeface.SANS_SERIF, 600, false);
            Intrinsics.checkNotNullExpressionValue(speedTypeface, "{\n            Typeface.c…e3, 600, false)\n        }");
        } else {
            speedTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            Intrinsics.checkNotNullExpressionValue(speedTypeface, "{\n            Typeface.c…e(typeface3, 1)\n        }");
        }
        Paint paint13 = this.drawPaint;
        Intrinsics.checkNotNull(paint13);
        paint13.setTypeface(speedTypeface);
        Paint paint14 = this.drawPaint;
        Intrinsics.checkNotNull(paint14);
        paint14.setTextSize((5.3f * compassSize) / 100.0f);
        // The cast truncates toward zero.
        String speedText = ((int) this.windSpeed) + "";
        float width5 = ((float) getWidth()) / 2.0f;
        float speedOffset = compassSize * 1.1f;
        float height4 = (((float) getHeight()) / 2.0f) - (speedOffset / 100.0f);
        Paint paint15 = this.drawPaint;
        Intrinsics.checkNotNull(paint15);
        canvas.drawText(speedText, width5, height4, paint15);
        float strokeWidth = (compassSize * 0.5f) / 100.0f;
        Paint paint16 = this.drawPaint;
        Intrinsics.checkNotNull(paint16);
        // From here on the shared paint draws outlines, so the tail circle below is a ring.
        paint16.setStyle(Paint.Style.STROKE);
        Paint paint17 = this.drawPaint;
        Intrinsics.checkNotNull(paint17);
        paint17.setStrokeWidth(strokeWidth);
        canvas.save();
        // Needle rotated to the wind direction
        canvas.rotate(this.rotation, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
        float tailRadius = tickLength / 2.0f;
        float width6 = ((float) getWidth()) / 2.0f;
        Paint paint18 = this.drawPaint;
        Intrinsics.checkNotNull(paint18);
        // The radius is reduced by half the stroke width, so the outer edge of the ring just
        // touches the top of the view.
        canvas.drawCircle(width6, tailRadius, tailRadius - (strokeWidth / 2.0f), paint18);
        Paint paint19 = this.drawPaint;
        Intrinsics.checkNotNull(paint19);
        // Fill is set back before the lines and the arrow head. The paint is left in this state,
        // so the next draw starts with FILL.
        paint19.setStyle(Paint.Style.FILL);
        float width7 = ((float) getWidth()) / 2.0f;
        float width8 = ((float) getWidth()) / 2.0f;
        float height5 = (((float) getHeight()) / 2.0f) - innerRadius;
        Paint paint20 = this.drawPaint;
        Intrinsics.checkNotNull(paint20);
        // The upper segment starts below the tick marks and stops at the disc edge.
        canvas.drawLine(width7, tickLength, width8, height5, paint20);
        float width9 = ((float) getWidth()) / 2.0f;
        float height6 = (((float) getHeight()) / 2.0f) + innerRadius;
        float width10 = ((float) getWidth()) / 2.0f;
        // The lower segment stops tailRadius above the bottom, inside the arrow head, which
        // reaches down to the full height.
        float height7 = ((float) getHeight()) - tailRadius;
        Paint paint21 = this.drawPaint;
        Intrinsics.checkNotNull(paint21);
        canvas.drawLine(width9, height6, width10, height7, paint21);
        // Arrow head at the bottom end of the needle, built once
        if (this.drawPath == null) {
            Path path = new Path();
            this.drawPath = path;
            Intrinsics.checkNotNull(path);
            path.moveTo(((float) getWidth()) / 2.0f, (float) getHeight());
            float arrowHalfWidth = (1.3f * compassSize) / 100.0f;
            float arrowBaseHeight = (compassSize * 2.8f) / 100.0f;
            Path path2 = this.drawPath;
            Intrinsics.checkNotNull(path2);
            path2.lineTo((((float) getWidth()) / 2.0f) - arrowHalfWidth, ((float) getHeight()) - arrowBaseHeight);
            Path path3 = this.drawPath;
            Intrinsics.checkNotNull(path3);
            // The middle point is a notch at tickLength above the bottom, higher than the two
            // wings, so the head is a filled chevron whose tip is at the bottom edge.
            path3.lineTo(((float) getWidth()) / 2.0f, ((float) getHeight()) - tickLength);
            Path path4 = this.drawPath;
            Intrinsics.checkNotNull(path4);
            path4.lineTo((((float) getWidth()) / 2.0f) + arrowHalfWidth, ((float) getHeight()) - arrowBaseHeight);
            Path path5 = this.drawPath;
            Intrinsics.checkNotNull(path5);
            path5.lineTo(((float) getWidth()) / 2.0f, (float) getHeight());
        }
        Path path6 = this.drawPath;
        Intrinsics.checkNotNull(path6);
        Paint paint22 = this.drawPaint;
        Intrinsics.checkNotNull(paint22);
        canvas.drawPath(path6, paint22);
        // The restore undoes the needle rotation, so nothing drawn later is turned.
        canvas.restore();
    }

    public final void setDrawPaint(Paint paint) {
        this.drawPaint = paint;
    }

    public final void setDrawPath(Path path) {
        this.drawPath = path;
    }

}
