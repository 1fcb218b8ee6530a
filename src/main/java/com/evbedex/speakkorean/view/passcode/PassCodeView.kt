/*
 * Draws a horizontal row of ring outlines, one per expected digit, and fills the first filledCount
 * of them from the left. PassCodeScreen sets the ring count with setPassCodeSize, the fill with
 * setFillCount, and clears it with reset. fadeAnimator animates highlightPaint's alpha from 255 to
 * 0 and removes one filled ring on each repeat. While it runs, PassCodeScreen ignores digit input.
 */
package com.evbedex.speakkorean.view.passcode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.evbedex.speakkorean.R

class PassCodeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var logTag = "PassCodeView"

    var viewWidth = 0
    var viewHeight = 0
    var centerY = 0f

    var dotCount = 6

    /**
     * needsLayout makes the next onDraw recompute the spacing for the new count.
     */
    fun setPassCodeSize(passCodeSize: Int) {
        dotCount = passCodeSize

        // Redraw
        needsLayout = true
        invalidate()
    }

    var needsLayout = false
    var dotSpacing = 0f

    /**
     * The number of circles filled in so far.
     */
    var filledCount = 0

    /**
     * When set, the next onDraw draws only the ring outlines, then clears the flag, so a reset
     * blanks exactly one frame even if filledCount is raised again.
     */
    var resetPending = false
    /**
     * When true and the last ring is filled, that ring uses highlightPaint, whose alpha
     * fadeAnimator animates.
     */
    var highlightLast = false
    var fillPaint: Paint
    var highlightPaint: Paint
    var ringPaint: Paint
    var strokeWidth = 0f
    var fadeAnimator: ValueAnimator

    init {
        val res = resources
        val dotColor = res.getColor(R.color.default_color_passcode)
        fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.color = dotColor
        fillPaint.style = Paint.Style.FILL
        highlightPaint = Paint()
        highlightPaint.isAntiAlias = true
        highlightPaint.color = dotColor
        highlightPaint.style = Paint.Style.FILL
        // The stroke width sets both the ring thickness and how far the radius is pulled in from
        // half the height.
        strokeWidth =
            context.resources.getDimensionPixelSize(R.dimen.stroke_pass_code).toFloat()


        ringPaint = Paint()
        ringPaint.isAntiAlias = true
        ringPaint.color = dotColor
        ringPaint.strokeCap = Paint.Cap.BUTT
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = strokeWidth
        // Counts 255 down to 0; repeatCount is read here while dotCount still holds its default of
        // 6, which gives seven passes in total.
        fadeAnimator = ValueAnimator.ofInt(255, 0)
        fadeAnimator.repeatCount = dotCount
        fadeAnimator.repeatMode = ValueAnimator.RESTART
        fadeAnimator.interpolator = DecelerateInterpolator()
        fadeAnimator.addListener(FadeEndListener())
        fadeAnimator.addUpdateListener(FadeUpdateListener())
    }

    fun reset() {
        filledCount = 0
        resetPending = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Geometry is computed on the first draw or after setPassCodeSize; for example, width 700
        // with 6 rings gives spacing 100, so centers fall at 100 through 600.
        if (viewWidth == 0 || viewHeight == 0 || needsLayout) {
            viewWidth = width
            viewHeight = height
            centerY = viewHeight / 2.0f
            dotSpacing = viewWidth / (dotCount + 1).toFloat()
            needsLayout = false
        }

        if (dotCount >= 1) {
            for (i in 1..dotCount) {
                // Draw pass_code_view border.
                canvas.drawCircle(i * dotSpacing, centerY, centerY - strokeWidth, ringPaint)

                // Draw pass_code_view.
                if (i <= filledCount && !resetPending) {
                    if (highlightLast && i == dotCount) {
                        canvas.drawCircle(
                            i * dotSpacing,
                            centerY,
                            centerY - strokeWidth,
                            highlightPaint
                        )
                    } else {
                        //Fill pass code
                        canvas.drawCircle(i * dotSpacing, centerY, centerY - strokeWidth, fillPaint)
                    }
                }
            }
        }
        // The reset only blanks this one frame; later draws follow filledCount again.
        resetPending = false
    }

    /**
     * Sets how many circles are drawn filled and redraws.
     */
    fun setFillCount(filledCount: Int) {
        this.filledCount = filledCount
        invalidate()
    }

    /**
     * Applies the animated alpha to the highlight paint and redraws.
     */
    inner class FadeUpdateListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            // The animated value is a whole alpha from 255 down to 0, so the highlighted ring
            // fades out on each pass.
            val alpha = valueAnimator.getAnimatedValue() as Int
            highlightPaint.alpha = alpha
            invalidate()
        }
    }

    /**
     * Removes one filled circle on each repeat and clears the fill when the fade ends.
     */
    inner class FadeEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Leaves the view empty and restores full alpha, so the next highlighted ring draws
            // opaque.
            filledCount = 0
            highlightLast = false
            highlightPaint.alpha = 255
            super.onAnimationEnd(animation)
        }

        override fun onAnimationRepeat(animation: Animator) {
            super.onAnimationRepeat(animation)
            // One ring fewer per pass, so the filled rings empty one by one while the fade
            // repeats.
            filledCount--
        }
    }
}
