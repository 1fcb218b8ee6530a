/*
 * A full-screen launcher overlay that takes a snapshot of another view as its background.
 * showBlurredView captures the view into a bitmap and passes it to applyBackground.
 * applyBackground either posts a BlurBackgroundTask to a background HandlerThread or falls back to
 * the launcher's default wallpaper resource. The thread lives from attach to detach, so
 * blurHandler can be used only after onAttachedToWindow. Hiding the layout clears the background
 * and posts a delayed FetchTask with the old bitmap drawable on the main thread.
 */
package com.evbedex.speakkorean.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.view.View
import blur.BlurBackgroundTask
import com.android.launcher3.InsettableFrameLayout
import com.android.launcher3.Launcher
import y.FetchTask

class BlurScreenLayout(context: Context, attrs: AttributeSet) :
    InsettableFrameLayout(context, attrs) {

    companion object {
        /**
         * Zero serves as the starting alpha (fully transparent), as layout coordinates and as a
         * transparent color.
         */
        const val DEFAULT_FLAG: Int = 0
    }

    var blurThread: HandlerThread? = null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     */
    val mainHandler: Handler = Handler()
    var blurHandler: Handler? = null
    /**
     * Looked up once at construction; every use after that assumes it is non-null.
     */
    var launcher: Launcher? = Launcher.getLauncher(context)
    var defaultBitmap: Bitmap? = null

    init {
        alpha = DEFAULT_FLAG.toFloat()
    }

    fun applyBackground(view: View?, bitmap: Bitmap?) {
        defaultBitmap = launcher!!.defaultBitmap
        if (defaultBitmap == null || bitmap == null) {
            // Runs only when a positive resource id is set; a failure leaves the previous
            // background in place.
            if (launcher!!.defaultWallpaperDrawable > 0) {
                try {
                    setBackgroundResource(launcher!!.defaultWallpaperDrawable)
                } catch (e: Exception) {
                }
            }
        } else {
            // Drops queued tasks so only the newest capture is processed. blurHandler is null
            // before the first attach.
            blurHandler!!.removeCallbacksAndMessages(null)
            blurHandler!!.post(BlurBackgroundTask(bitmap, this))
        }
    }

    fun clearBackground() {
        try {
            val previousBg = background
            setBackgroundColor(DEFAULT_FLAG)
            if (previousBg != null && previousBg is BitmapDrawable) {
                // The old drawable is handed over after 200 ms, by which time the transparent
                // color is already shown.
                mainHandler.postDelayed(FetchTask(previousBg, this), 200)
            }
        } catch (t: Throwable) {
            t.message
        }
    }

    /**
     * Tries three ways in order: layout and draw into a new ARGB_8888 bitmap, copy the view's
     * drawing cache, then the window decor view's cache. Measured sizes are used, so a zero size
     * makes createBitmap throw and the next way is tried. At 1080×1920 and 4 bytes per pixel, one
     * bitmap is about 8.3 MB.
     */
    fun captureViewBitmap(rootView: View): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            rootView.layout(
                DEFAULT_FLAG,
                DEFAULT_FLAG,
                rootView.measuredWidth,
                rootView.measuredHeight
            )
            bitmap = Bitmap.createBitmap(
                rootView.measuredWidth,
                rootView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            rootView.draw(canvas)
        } catch (t: Throwable) {
            t.message
            bitmap = null
        }
        try {
            if (bitmap == null) {
                val willNotCache = rootView.willNotCacheDrawing()
                rootView.setWillNotCacheDrawing(false)

                // Reset the drawing cache background color to fully transparent
                // for the duration of this operation
                val color = rootView.drawingCacheBackgroundColor
                rootView.drawingCacheBackgroundColor = DEFAULT_FLAG
                val alpha = rootView.alpha
                rootView.alpha = 1f
                // A nonzero color means any existing cache was built over another background, so
                // it is discarded first.
                if (color != DEFAULT_FLAG) {
                    rootView.destroyDrawingCache()
                }
                rootView.buildDrawingCache()
                val cacheBitmap = rootView.drawingCache
                if (cacheBitmap != null) {
                    // The cache is copied because it is destroyed just below.
                    bitmap = Bitmap.createBitmap(cacheBitmap)
                }

                // Restore the view, with or without a copy
                rootView.destroyDrawingCache()
                rootView.alpha = alpha
                rootView.setWillNotCacheDrawing(willNotCache)
                rootView.drawingCacheBackgroundColor = color
            }
            return bitmap ?: run {
                // A context that is not an Activity throws here, and the method returns null.
                val activity = context as Activity
                val view = activity.window.decorView
                view.isDrawingCacheEnabled = true
                view.buildDrawingCache()
                val windowBitmap = Bitmap.createBitmap(view.drawingCache)
                view.isDrawingCacheEnabled = false
                windowBitmap
            }
        } catch (e: Exception) {
            return null
        }
    }

    fun showBlurredView(rootView: View) {
        applyBackground(null, captureViewBitmap(rootView))
        bringToFront()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Quits any thread left from a previous attach before creating a new one.
        if (null != blurThread && (blurThread as HandlerThread).isAlive) (blurThread as HandlerThread).quitSafely()
        blurThread = HandlerThread(BlurScreenLayout::class.java.name)
        blurThread!!.start()
        blurHandler = Handler((blurThread as HandlerThread).looper)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // blurHandler keeps pointing at this thread's looper until the next attach.
        if (null != blurThread && (blurThread as HandlerThread).isAlive) (blurThread as HandlerThread).quitSafely()
    }

    fun setDim(dim: Float) {
        if (background != null) {
            // Alpha stays at the 0 set in init until a background exists.
            alpha = dim
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != VISIBLE) {
            // Any state other than VISIBLE, INVISIBLE or GONE, clears the background.
            clearBackground()
        }
    }
}
