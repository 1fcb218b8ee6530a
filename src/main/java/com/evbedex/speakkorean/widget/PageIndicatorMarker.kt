/*
 * Shows one page-indicator marker as two stacked images whose alpha and scale setActive changes.
 * Both images are found by id in onFinishInflate, so setActive and setIconResources need inflation
 * to have finished first.
 */
package com.evbedex.speakkorean.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.evbedex.speakkorean.R

/**
 * Page indicator made of an active and an inactive image.
 */
class PageIndicatorMarker(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs, 0) {
    lateinit var activeIndicator: ImageView
    lateinit var inactiveIndicator: ImageView
    /**
     * The true branch cancels running animations and sets the values at once. The false branch
     * animates to the same values over 175 ms.
     */
    fun setActive(active: Boolean) {
        if (active) {
            inactiveIndicator.animate().cancel()
            inactiveIndicator.alpha = 1f

            activeIndicator.animate().cancel()
            activeIndicator.alpha = 0f
            activeIndicator.scaleX = 0.5f
            activeIndicator.scaleY = 0.5f
        } else {
            val fadeDuration = 175
            inactiveIndicator.animate().alpha(1f).setDuration(fadeDuration.toLong()).start()
            activeIndicator.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
                .setDuration(fadeDuration.toLong()).start()
        }
    }
    fun setIconResources(activeResId: Int, inactiveResId: Int) {
        val r = getResources()
        activeIndicator.setImageDrawable(r.getDrawable(activeResId))
        inactiveIndicator.setImageDrawable(r.getDrawable(inactiveResId))
    }
    override fun onFinishInflate() {
        super.onFinishInflate()
        activeIndicator = findViewById(R.id.active)
        inactiveIndicator = findViewById(R.id.inactive)
    }
}
