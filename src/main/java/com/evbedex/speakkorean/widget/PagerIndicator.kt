/*
 * Shows a row of page-indicator dots for a paged screen and, after a delay, swaps the dots for a
 * search spotlight view. Callers add and remove markers with addMarker and removeDot, and choose
 * the page with setActiveMarker. Each of these ends in updateDots, which works out a window of at
 * most maxDots markers around the selected page, keeps only that window attached as children, and
 * shows which marker is active. Adding or removing children resets a 600 ms handler timer that
 * runs SavePositionsRunnable, while scheduleSpotlight and showDots switch between the dots and the
 * spotlight.
 */
package com.evbedex.speakkorean.widget

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.LinearLayout
import com.android.launcher3.PagedView
import com.evbedex.speakkorean.MyApplication
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.view.TextViewCustom
import listener.PagerTouchListener
import util.IconUtils
import util.LauncherStatusChecker

class PagerIndicator(context: Context?, set: AttributeSet?) : LinearLayout(context, set) {
    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Holds the icon resource that addMarker passes as both icons of a new marker.
     */
    class MarkerStyle() {
        var iconRes = R.drawable.ic_indicator_default

        constructor(i: Int, resId: Int) : this() {
            iconRes = resId
        }
    }

    var bottomPosition: Int = 0
    /**
     * Holds every marker in page order; only those inside visibleRange are attached as children.
     */
    private var dotLists = ArrayList<PageIndicatorMarker>()
    private var enabled: Boolean = false

    private val handler = Handler()
    private var searchSpotlight: TextViewCustom? = null
    var inflater: LayoutInflater
    var maxDots = 15
    private var offset = 0.0f
    var onPagerChangedListener: OnPagerChangedListener? = null
    private var pagedView: PagedView? = null

    var selectedPage: Int = 0
    val spotlightRunnable = SpotlightRunnable()
    /**
     * Holds the begin (inclusive) and end (exclusive) marker indices from the last updateDots
     * call; it starts as [0, 0].
     */
    var visibleRange = IntArray(2)
    /**
     * Maps each attached marker to a Point; a marker gets an entry when added and loses it when
     * removed.
     */
    val viewPoints = HashMap<View, Point>()


    init {
        IconUtils.dpToPx(6.0f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.strokeWidth = IconUtils.dpToPx(4.0f)
        paint.isAntiAlias = true
        inflater = LayoutInflater.from(context)
        layoutTransition = LayoutTransition()
        // Uses 175 ms, the same duration updateDots gives to the active-indicator animation.
        layoutTransition.setDuration(175L)
        val launcherStatusChecker: LauncherStatusChecker
        // Falls back to the application instance when the view is built without a context.
        launcherStatusChecker =
            if (context == null) LauncherStatusChecker(MyApplication.instance) else LauncherStatusChecker(
                context
            )
        setBackgroundResource(if (launcherStatusChecker.isDarkTheme()) R.drawable.home_indicator_background_dark else R.drawable.home_indicator_background)
        setOnTouchListener(PagerTouchListener(this))
    }

    fun updateDots(pageNumber: Int, force: Boolean) {
        if (pageNumber < 0) {
            // A negative page only prints a stack trace and does not stop the call; the max with
            // INITIAL_INDEX below clamps the window start to 0.
            Throwable().printStackTrace()
        }

        // Only a window of at most maxDots markers around the active page is shown
        val distanceLeft: Int = Math.min(dotLists.size, maxDots)
        // For example, 20 markers with page 10 give a window of 15, an end of min(20, 3 + 15) = 18
        // and a begin of 3. Page 18 gives min(20, 11 + 15) = 20 and a begin of 5.
        val endPage: Int = Math.min(
            dotLists.size,
            Math.max(INITIAL_INDEX, pageNumber - distanceLeft / 2) + maxDots
        )


        val beginPage: Int = endPage - Math.min(dotLists.size, distanceLeft)

        val centerPoint: Int = (endPage - beginPage) / 2
        var animatedChild: Boolean
        // The active indicator snaps into place when the window has shifted and animates when the
        // window is unchanged.
        if (visibleRange[0] == beginPage && visibleRange[1] == endPage) {
            animatedChild = false
        } else {
            animatedChild = true
        }
        // Without force, layout transitions are off while children are added and removed, then
        // turned back on below, so only a forced update animates the layout.
        if (!force) {
            val transition: LayoutTransition = layoutTransition
            transition.disableTransitionType(LayoutTransition.APPEARING)
            transition.disableTransitionType(LayoutTransition.DISAPPEARING)
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING)
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        }
        var itemCount: Int = childCount - 1
        // Walks backward so removing a child does not shift the indices still to be visited. A
        // marker already dropped from dotLists has an indexOf of -1, so it is detached here.
        while (itemCount >= 0) {
            val child: View = getChildAt(itemCount)
            if (child is PageIndicatorMarker) {
                val marker: PageIndicatorMarker = child
                val currentPage: Int = dotLists.indexOf(marker)
                if (currentPage < beginPage
                    || currentPage >= endPage
                ) {
                    removeView(child)
                }
            }
            itemCount--
        }
        var i = 0
        val size: Int = dotLists.size
        while (i < size) {
            val marker2: PageIndicatorMarker = dotLists.get(i)
            if (beginPage <= i && i < endPage) {
                if (indexOfChild(marker2) < 0) {
                    // Because markers are added in ascending order, the position inside the window
                    // matches the child index.
                    val viewIndex: Int = i - beginPage
                    addView(marker2, viewIndex)
                    marker2.tag = viewIndex
                }
                if (i == pageNumber) {
                    val animate: ViewPropertyAnimator = marker2.activeIndicator!!.animate()
                    if (animatedChild) {
                        animate.cancel()
                        marker2.activeIndicator!!.alpha = 1.0f
                        marker2.activeIndicator!!.scaleX = 1.0f
                        marker2.activeIndicator!!.scaleY = 1.0f
                        marker2.inactiveIndicator!!.animate().cancel()
                        marker2.inactiveIndicator!!.alpha = 0.0f
                    } else {
                        animate.alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                            .setDuration(175)
                            .start()
                        marker2.inactiveIndicator!!.animate().alpha(0.0f)
                            .setDuration(175).start()
                    }
                } else {
                    marker2.setActive(animatedChild)
                }
            } else {
                // Markers outside the window still get a state change even though they are
                // detached.
                marker2.setActive(true)
            }
            i++
        }
        if (!force) {
            val transition2: LayoutTransition = layoutTransition
            transition2.enableTransitionType(LayoutTransition.APPEARING)
            transition2.enableTransitionType(LayoutTransition.DISAPPEARING)
            transition2.enableTransitionType(LayoutTransition.CHANGE_APPEARING)
            transition2.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        }
        visibleRange[0] = beginPage
        visibleRange[1] = endPage
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is TextViewCustom) {
            searchSpotlight = findViewById<View>(R.id.search_spotlight) as TextViewCustom
            return
        } else if (child is PageIndicatorMarker) {
            viewPoints[child] = Point(0, 0)
            // Clears every pending message on this handler, so a burst of adds within 600 ms leads
            // to a single SavePositionsRunnable.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(SavePositionsRunnable(this), 600)
            return
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        viewPoints.remove(child)
        // Runs for any removed child, spotlight included, and resets the same 600 ms timer.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(SavePositionsRunnable(this), 600)
    }

    /** Adds one page dot at index (clamped to 0..size) and redraws the window of dots. */
    fun addMarker(index: Int, style: MarkerStyle, force: Boolean) {
        val marker = inflater.inflate(R.layout.page_indicator_marker, this, false) as PageIndicatorMarker
        marker.setIconResources(style.iconRes, style.iconRes)
        // Clamps the index to 0..size, so an index of 99 with 4 markers appends at 4.
        dotLists.add(Math.max(INITIAL_INDEX, Math.min(index, dotLists.size)), marker)
        updateDots(selectedPage, force)
    }

    fun removeDot(index: Int, force: Boolean) {
        if (dotLists.size > 0) {
            // Clamps through doubles to 0..size-1, so an index of -3 removes the first marker. A
            // list that is already empty is left alone.
            dotLists.removeAt(
                Math.max(
                    INITIAL_INDEX.toDouble(),
                    Math.min((dotLists.size - 1).toDouble(), index.toDouble())
                ).toInt()
            )
            updateDots(selectedPage, force)
        }
    }

    fun showDots() {

        // Hides the spotlight and cancels any pending swap; inside run, removeCallbacks needs the
        // outer this because this is the spotlight view.
        searchSpotlight?.run {
            visibility = View.GONE
            alpha = 0.0f
            this@PagerIndicator.removeCallbacks(spotlightRunnable)
        }
        for (dot in dotLists) {
            if (dot != null) {
                dot.visibility = View.VISIBLE
            }
        }
    }

    fun scheduleSpotlight() {
        removeCallbacks(spotlightRunnable)
        // Restarting the timer means only the last call within 1999 ms triggers the swap.
        postOnAnimationDelayed(spotlightRunnable, 1999)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bottomPosition = bottom
    }

    fun setActiveMarker(active: Int) {
        // Stores the page so later addMarker and removeDot calls rebuild the window around it.
        selectedPage = active
        updateDots(active, false)
    }

    fun setOnPagerChanged(listener: OnPagerChangedListener) {
        onPagerChangedListener = listener
    }

    fun setPageView(view: PagedView?) {
        pagedView = view
    }

    /**
     * Hides every dot, then fades the spotlight in over 668 ms; showDots undoes this. Any
     * Throwable thrown here ends the run quietly.
     */
    inner class SpotlightRunnable : Runnable {
        override fun run() {
            try {
                for (child in dotLists) {
                    if (child != null) {
                        child.visibility = View.GONE
                    }
                }
                searchSpotlight?.let {
                    (searchSpotlight as TextViewCustom).visibility = View.VISIBLE
                    (searchSpotlight as TextViewCustom).animate().alpha(1.0f).setDuration(668)
                        .start()
                }
            } catch (e: Throwable) {
                e.message
                return
            }
        }
    }

    interface OnPagerChangedListener {
        fun onPageChanged(page: Int)
    }
}
