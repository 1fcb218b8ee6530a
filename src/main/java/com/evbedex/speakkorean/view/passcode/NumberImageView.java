/*
 * Keypad digit view. It draws its digit string and an optional smaller caption straight onto the
 * canvas with one shared Paint, and scales itself from zero to full size when shown. The
 * constructor reads the digit, caption, color and animation flag from XML. With animation on, it
 * starts at scale 0, so the view stays invisible until onVisibilityChanged pops it in with a delay
 * chosen by digit. onDraw recomputes sizes from the current height on every pass, and hide()
 * shrinks the view back to scale 0 without changing its visibility.
 */
package com.evbedex.speakkorean.view.passcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.evbedex.speakkorean.R;

public final class NumberImageView extends AppCompatImageView {
    /**
     * A single Paint is reused for both the digit and the caption; onDraw resets its text size
     * before each drawText, so the two never share a size.
     */
    public Paint paint;
    /**
     * Scratch rectangle filled by getTextBounds; its height decides the digit's baseline.
     */
    public Rect textBounds;
    /**
     * Both sizes are copied from getHeight and getWidth at the start of every onDraw, so they read
     * 0 until the first draw.
     */
    public int viewHeight = 0;
    public int viewWidth = 0;
    public String number = "";
    public String subText = "";
    public String logTag = "NumberImageView";
    public boolean animEnabled = true;

    /**
     * Shrinks to scale 0 over 136 ms on an accelerating curve, the mirror of the pop-in;
     * visibility stays unchanged, so the view still takes layout space.
     */
    public final void hide() {
        this.animate().scaleX(0.0F).scaleY(0.0F).setDuration(136L).setStartDelay(0L).setInterpolator(
                new AccelerateInterpolator()).start();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.animEnabled) {
            if (visibility == View.VISIBLE) {
                String numberText = this.number;
                // Start delay of the pop-in depends on the digit's keypad row
                int delay;
                // parseInt throws NumberFormatException when number is null or not an integer, so
                // with animation on the number must be an integer string; integers outside 0 to 9
                // return here without touching the scale.
                switch(Integer.parseInt(numberText)) {
                    case 0:
                        delay = 100;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        delay = 440;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        delay = 330;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        delay = 220;
                        break;
                    default:
                        return;
                }
                // The scale is reset to 0 before animating so the pop-in always grows from
                // nothing; for example, digit 5 waits 330 ms and then grows to full size over 333
                // ms.
                this.setScaleX(0.0F);
                this.setScaleY(0.0F);
                this.animate().scaleX(1.0F).scaleY(1.0F).setDuration(333L).setStartDelay(delay).setInterpolator(
                        new DecelerateInterpolator()).start();
            } else {
                // Hiding collapses the scale at once, so the next VISIBLE change starts from zero.
                this.setScaleX(0.0F);
                this.setScaleY(0.0F);
            }
        }
    }

    public NumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textBounds = new Rect();
        int numberColor = this.getResources().getColor(R.color.default_color_passcode);
        if (attrs != null) {
            // TypedArray indices follow this array's order: 0 is the animation flag, 1 the color,
            // 2 the digit and 3 the caption.
            TypedArray array = context.obtainStyledAttributes(attrs,
                    new int[]{R.attr.number_anim, R.attr.number_color, R.attr.number_count, R.attr.number_text});
            // getString gives null when the attribute is missing; onDraw skips a null digit and a
            // null or empty caption.
            this.number = array.getString(2);
            this.subText = array.getString(3);
            numberColor = array.getColor(1, numberColor);
            this.animEnabled = array.getBoolean(0, true);
            array.recycle();
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/SFProTextLight.otf");
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint numberPaint = this.paint;
        numberPaint.setColor(numberColor);
        numberPaint.setStyle(Paint.Style.FILL);
        numberPaint.setAntiAlias(true);
        numberPaint.setTypeface(typeface);
        // Center alignment makes the x passed to drawText the horizontal middle of the text, which
        // is why onDraw passes half the view width.
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // Starting at scale 0 keeps the view invisible until the first VISIBLE change animates it
        // in.
        if (this.animEnabled) {
            this.setScaleX(0.0F);
            this.setScaleY(0.0F);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        int halfViewWidth = this.viewWidth / 2;
        int offsetTop = 0;
        float textX;
        if (this.number != null) {
            // The digit's text size is 55% of the view height.
            this.paint.setTextSize((float)(this.viewHeight * 0.55D));
            Paint numberPaint = this.paint;
            String numberText = this.number;
            numberPaint.getTextBounds(numberText, 0, numberText.length(), this.textBounds);
            offsetTop += this.textBounds.height();
            String str;
            // For "0" the glyph is centered vertically with baseline = height − (height −
            // glyphHeight) / 2; with height 100 and glyph height 40 the baseline is 70, so the
            // glyph spans about 30 to 70.
            if ("0".equals(this.number)) {
                str = this.number;
                textX = (float)halfViewWidth;
                offsetTop = this.viewHeight - (this.viewHeight - offsetTop) / 2;
            } else {
                str = this.number;
                textX = (float)halfViewWidth;
                // Other digits sit higher, with baseline = glyphHeight + height / 5, for example
                // 40 + 20 = 60, which leaves the lower part for the caption.
                offsetTop += this.viewHeight / 5;
            }

            canvas.drawText(str, textX, (float)offsetTop, this.paint);
        }

        String sub = this.subText;
        if (sub != null && sub.length() != 0) {
            this.textBounds.setEmpty();
            // The caption's text size is one eighth of the height and its baseline sits at four
            // fifths, for example size 12.5 at baseline 80 in a 100 px view.
            this.paint.setTextSize((float)this.viewHeight / 8.0F);
            Paint subPaint = this.paint;
            String subValue = this.subText;
            subPaint.getTextBounds(subValue, 0, subValue.length(), this.textBounds);
            subValue = this.subText;
            canvas.drawText(subValue, (float)halfViewWidth, (float)(this.viewHeight * 4) / 5.0F, this.paint);
        }
    }

    public final Rect getTextBounds() {
        return this.textBounds;
    }
    public final void setTextBounds(Rect textBounds) {
        this.textBounds = textBounds;
    }

    public final Paint getPaint() {
        return this.paint;
    }
    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public final int getViewWidth() {
        return this.viewWidth;
    }

    public final void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getSubText() {
        return this.subText;
    }

    public final void setSubText(String subText) {
        this.subText = subText;
    }

    public final String getLogTag() {
        return this.logTag;
    }

    public final void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public final boolean getAnimEnabled() {
        return this.animEnabled;
    }

    public final void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }
}
