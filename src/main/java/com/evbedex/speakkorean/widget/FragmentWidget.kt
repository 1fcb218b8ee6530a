/*
 * A launcher page that shows widget cards in a two-column grid, under a themed search bar, a
 * blurred header and three edit buttons (add, done, wallpaper). The constructor inflates the
 * layout and wires the grid to the shared items list, the adapter, a span lookup and a drag
 * helper. It then queues a first refresh on a single-thread executor. Edit mode ends in
 * updateWidgetsVisibility, which hides the buttons and the add sheet and queues a refresh when the
 * adapter is dirty. The add sheet is built on first use and slides up and down. Attaching to or
 * detaching from a window registers this page with EventBus and starts or stops the executor,
 * while system insets drive the header, button and grid spacing.
 */
package com.evbedex.speakkorean.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ba.WidgetsAdapter
import com.android.launcher3.Insettable
import com.android.launcher3.InsettableFrameLayout
import com.android.launcher3.Launcher
import com.android.launcher3.Utilities
import com.android.launcher3.widget.AddOpenWidgetsView
import com.github.mmin18.widget.RealtimeBlurView
import com.evbedex.speakkorean.MyApplication
import com.evbedex.speakkorean.R
import ha.WidgetItem
import util.AdLoader
import util.DisplayUtils
import util.IconUtils
import util.LauncherStatusChecker
import oa.AddWidgetClickListener
import oa.BlurTouchListener
import oa.WidgetDragCallback
import oa.WidgetSpanSizeLookup
import oa.WidgetTouchListener
import y.FetchTask
import z9.BackClickListener
import z9.WidgetRefreshTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements Insettable so the launcher can hand system insets to setInsets, and acts as the
 * single click listener for the three edit buttons and the search bar.
 */
class FragmentWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    View.OnClickListener, Insettable{
    private var recyclerView: RecyclerView? = null
    private var adapter: WidgetsAdapter? = null
    @JvmField var blurView: RealtimeBlurView? = null
    /**
     * The same list instance is given to WidgetsAdapter, so the adapter reads this list's contents
     * when it binds.
     */
    private val items = ArrayList<WidgetItem>()
    private var addWidgetButton: View? = null
    private var doneButton : View? = null
    private var wallpaperButton: View? = null
    /**
     * Single thread, so submitted refresh, fetch and load tasks run one at a time in submission
     * order; onAttachedToWindow replaces it after a shutdown.
     */
    private var executor: ExecutorService? = null
    /**
     * Empty until setInsets runs; updateSearchBarLayout and the add sheet's top margin read it, so
     * values computed earlier ignore the system bars.
     */
    private var insets = Rect()
    private var launcher: Launcher
    private var addOpenWidgetsView: AddOpenWidgetsView? = null
    /**
     * Read once at construction; it chooses between the search-bar and no-search-bar branches of
     * updateSearchBarLayout.
     */
    private var showSearchBar = false
    private var backgroundView: View? = null
    private val handler = Handler()
    /**
     * Set while the add sheet slides down, so hideAddOpenWidgetsView drops repeated calls during
     * the animation.
     */
    private var runningWidgetAnimation = false
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.fragment_widget, this, true)
        launcher = Launcher.getLauncher(context)
        showSearchBar = IconUtils.shouldShowSearchBar(getContext())
        val bg = findViewById<DarkenRoundedBackgroundFrameLayout>(R.id.search_back_ground)
        bg.setRadius(getResources().getDimensionPixelOffset(R.dimen._16sdp).toFloat())
        bg.setBackgroundColor(Color.TRANSPARENT)
        // Light theme uses alpha 0.5 with white; applyBackground replaces this with 0.3 in dark
        // theme.
        applyBackground(bg, backgroundAlpha)
        bg.setOnClickListener(this)
        val text = findViewById<TextView>(R.id.search_text)
        val icon = findViewById<AppCompatImageView>(R.id.img_search)
        val ctx = icon.getContext()
        // Falls back to the application instance when the icon has no context.
        val launcherChecker = if (ctx == null) {
            LauncherStatusChecker(MyApplication.instance)
        } else {
            LauncherStatusChecker(ctx)
        }
        var iconColor: Int
        // Dark theme gets near-white text and icon, light theme the gray color resource, so the
        // search bar stays readable on either background.
        if (launcherChecker.isDarkTheme) {
            text.setTextColor(Color.parseColor("#fafafa"))
            iconColor = Color.parseColor("#fafafa")
        } else {
            text.setTextColor(resources.getColor(R.color.gray))
            iconColor = resources.getColor(R.color.gray)
        }
        icon.setColorFilter(iconColor)
        blurView = findViewById(R.id.blur_view)
        executor = Executors.newSingleThreadExecutor()

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // Two columns; WidgetSpanSizeLookup decides how many of the two each position takes.
        val layoutManager = GridLayoutManager(getContext(), 2)
        layoutManager.setSpanSizeLookup(WidgetSpanSizeLookup(this))
        recyclerView!!.setLayoutManager(layoutManager)
        adapter = WidgetsAdapter(items, getContext())
        adapter!!.backClickListener = BackClickListener(this)
        recyclerView!!.setAdapter(adapter)
        val callback = WidgetDragCallback(this)
        val itemTouchHelper = ItemTouchHelper(callback)
        // Drag handling for grid items comes from WidgetDragCallback, which is given this page.
        itemTouchHelper.attachToRecyclerView(recyclerView!!)
        addWidgetButton = findViewById(R.id.addOpenWidget)
        doneButton = findViewById(R.id.doneOpenWidget)
        wallpaperButton = findViewById(R.id.firstWallpaper)
        addWidgetButton!!.setOnClickListener(this)
        wallpaperButton!!.setOnClickListener(this)
        doneButton!!.setOnClickListener(this)
        blurView!!.setOnTouchListener(BlurTouchListener.INSTANCE)
        // The first refresh runs on the executor thread, not the main thread, and is queued only
        // after the adapter and listeners are set.
        executor!!.submit(WidgetRefreshTask(this, 0))
    }
    /**
     * Hides the edit buttons and the add-widgets view, optionally animating the buttons out,
     * and refreshes the widgets when needed.
     *
     * @param animate true to animate the buttons out, false to hide them at once
     * @param refreshNow refresh the widgets even when the adapter has no pending changes
     */
    fun updateWidgetsVisibility(animate: Boolean, refreshNow: Boolean) {
        // If any of these views is missing, the whole call does nothing, including the pending
        // refresh.
        if (addWidgetButton == null || doneButton == null || adapter == null || wallpaperButton == null) return
        if (animate) {
            // The buttons are made visible first so the scale-out can be seen. One listener
            // instance is shared by all three animations, and its end callback sets all three
            // buttons GONE.
            addWidgetButton!!.visibility = VISIBLE
            doneButton!!.visibility = VISIBLE
            wallpaperButton!!.visibility = VISIBLE
            val animationOut = AnimationUtils.loadAnimation(context, R.anim.scale_out)
            animationOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    addWidgetButton!!.visibility = GONE
                    doneButton!!.visibility = GONE
                    wallpaperButton!!.visibility = GONE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            addWidgetButton!!.startAnimation(animationOut)
            doneButton!!.startAnimation(animationOut)
            wallpaperButton!!.startAnimation(animationOut)
        } else {
            addWidgetButton!!.visibility = GONE
            doneButton!!.visibility = GONE
            wallpaperButton!!.visibility = GONE
        }
        // Clears the edit-mode flag, which setInsets later passes to updateSearchBarLayout, so the
        // layout stays in the search-bar state after a later inset change.
        AdLoader.isEnabled = false
        updateSearchBarLayout(false)
        if (addOpenWidgetsView != null) {
            addOpenWidgetsView!!.visibility = GONE
            // The sheet is hidden at once here without a slide, so the slide flag is cleared too.
            runningWidgetAnimation = false
            if (addOpenWidgetsView!!.backgroundView != null) {
                addOpenWidgetsView!!.backgroundView.visibility = GONE
            }
        }
        // Done passes refreshNow as true, while commitPendingChanges and setVisibility pass false,
        // so only a dirty adapter triggers a refresh. The dirty flag is cleared right after
        // queueing, so a second call does not queue another task.
        if(adapter!!.isDirty || refreshNow) {
            executor!!.submit(WidgetRefreshTask(this, 2))
            adapter!!.isDirty = false
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Hides the AddOpenWidgetsView by animating it down.
     * @param fetchTask the item handed to a FetchTask on the executor after the AddOpenWidgetsView is hidden
     */
    fun hideAddOpenWidgetsView(fetchTask: WidgetItem?) {
        // The add sheet must already exist, which means the add button was tapped at least once.
        // The call returns if either the sheet's own animation flag or this page's flag is set.
        if (addOpenWidgetsView!!.isRunningAnimation || runningWidgetAnimation) {
            return
        }
        // For a hidden sheet nothing happens, and fetchTask is not submitted.
        if (addOpenWidgetsView!!.visibility == VISIBLE) {
            val animationDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down)
            animationDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    setRunningWidgetAnimation(true)
                }
                override fun onAnimationEnd(animation: Animation) {
                    addOpenWidgetsView!!.visibility = GONE
                    setRunningWidgetAnimation(false)
                    // With a null item the sheet just closes. Otherwise a FetchTask is queued only
                    // after the slide ends.
                    fetchTask?.let{
                        executor?.submit(FetchTask(it, this@FragmentWidget))
                    }
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            if (addOpenWidgetsView!!.backgroundView != null) {
                // The dim layer fades to alpha 0 over 300 ms alongside the slide and keeps its
                // visibility, so the next open resets its alpha to 0 before fading it in.
                addOpenWidgetsView!!.backgroundView.animate().setDuration(300).alpha(0f).start()
            }
            addOpenWidgetsView!!.contentView.startAnimation(animationDown)
            addOpenWidgetsView!!.hideKeyboard()
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.addOpenWidget -> {
                // The sheet and its dim layer are inflated and added only once, then reused on
                // every later tap.
                if (addOpenWidgetsView == null) {
                    val view = LayoutInflater.from(getContext())
                        .inflate(R.layout.add_open_widgets_view, null)
                    addOpenWidgetsView = view as AddOpenWidgetsView
                    removeView(addOpenWidgetsView)
                    val marginLayoutParams =
                        MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    // The top margin uses the insets known at creation. Later inset changes reach
                    // the sheet through its own setInsets, called from this class's setInsets.
                    marginLayoutParams.topMargin = insets.top
                    val newItem = InsettableFrameLayout(getContext())
                    newItem.setBackgroundColor(Color.parseColor("#90000000"))
                    removeView(newItem)
                    // The dim layer is added before the sheet, so it lies beneath it and covers
                    // the page content.
                    addView(newItem)
                    addView(addOpenWidgetsView, marginLayoutParams)
                    addOpenWidgetsView!!.backgroundView = newItem
                    addOpenWidgetsView!!.setInsets(insets)
                }
                addOpenWidgetsView!!.visibility = VISIBLE
                // The touch and add listeners are set again on every open and wrap this page.
                addOpenWidgetsView!!.setOnTouchListener(WidgetTouchListener(this))
                addOpenWidgetsView!!.setAddOpenWidgetOnClick(AddWidgetClickListener(this))
                // Resets the position and alpha of the content so the slide-up starts from the
                // resting state, whatever the last close left behind.
                addOpenWidgetsView!!.contentView.translationY = 0f
                addOpenWidgetsView!!.contentView.alpha = 1f
                val animationUp = AnimationUtils.loadAnimation(
                    getContext(),
                    R.anim.slide_up
                )
                addOpenWidgetsView!!.contentView.startAnimation(animationUp)
                if (addOpenWidgetsView!!.backgroundView != null) {
                    addOpenWidgetsView!!.backgroundView.alpha = 0f
                    addOpenWidgetsView!!.backgroundView.animate().alpha(1f).start()
                }
            }
            R.id.doneOpenWidget -> {
                updateWidgetsVisibility(true,true)
            }
            R.id.firstWallpaper -> {
                launcher.onClickWallpaperPicker(v)
            }
            R.id.search_back_ground -> {
                try {
                    val intent = Intent("android.intent.action.WEB_SEARCH")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The flag starts the search app as a new task. Any Throwable, such as no app
                    // handling web search, is swallowed, so the tap does nothing.
                    context.startActivity(intent)
                } catch (_: Throwable) {

                }
            }
        }
    }
    override fun setVisibility(visibility: Int) {
        if (visibility != VISIBLE) {
            if (backgroundView != null) {
                backgroundView!!.visibility = GONE
            }
        }
        // On any change away from VISIBLE, the hotseat, workspace and page indicator are restored
        // to scale 1 and alpha 1.
        if (visibility != VISIBLE) {
            scaleView(launcher.mHotseat, 1f)
            scaleView(launcher.mWorkspace, 1f)
            scaleView(launcher.pagerIndicator, 1f)
            // This is read before super.setVisibility, so it still holds the old value. For
            // example, VISIBLE to GONE or GONE to INVISIBLE exits edit mode, but GONE to GONE does
            // not.
            val toInvisible = getVisibility() != visibility
            if (toInvisible) {
                updateWidgetsVisibility(false, false)
            }
        }
        super.setVisibility(visibility)
    }
    /**
     * Adds the special items (types 62 and 63)
     * to the given ArrayList<WidgetItem> if they are not already present.
     */
    fun addSpecialItems(listWidget: ArrayList<WidgetItem>) {
        // Type 62 goes at index 1, then type 63 at index 3, and each size check sees any earlier
        // insert. For example, [a,b,c] becomes [a,62,b,c] (size 4) and then [a,62,b,63,c], [a]
        // becomes [a,62,63], and an empty list becomes [62,63].
        if (!containsItemType(listWidget, 62)) {
            if (listWidget.size >= 2) {
                listWidget.add(1, WidgetItem(62))
            } else {
                listWidget.add(WidgetItem(62))
            }
        }
        if (!containsItemType(listWidget, 63)) {
            if (listWidget.size >= 4) {
                listWidget.add(3, WidgetItem(63))
            } else {
                listWidget.add(WidgetItem(63))
            }
        }
    }
    /**
     * Checks only this page's own list, and only for type 62.
     */
    fun hasSpecialItem(): Boolean {
        for (item in items) {
            if (item.type == 62) {
                return true
            }
        }
        return false
    }

    fun containsItemType(itemList: ArrayList<WidgetItem>, type: Int): Boolean {
        for (item in itemList) {
            if (item.type == type) {
                return true
            }
        }
        return false
    }
    /**
     * Returns true only when the adapter had unsaved changes, which are applied by the animated
     * exit. A null adapter gives false.
     */
    fun commitPendingChanges(): Boolean {
        if (adapter!= null && adapter!!.isDirty) {
            updateWidgetsVisibility(true,false)
            return true
        }
        return false
    }
    fun scaleView(v: View?, scale: Float) {
        if (v != null) {
            v.scaleX = scale
            v.scaleY = scale
            // Alpha is restored only at full scale, and other scales leave it unchanged.
            if (scale == 1f) {
                v.alpha = 1f
            }
        }
    }
    fun updateSearchBarLayout(isShowDoneButton: Boolean) {
        if (blurView == null || recyclerView == null) return
        blurView!!.visibility = if (isShowDoneButton || !showSearchBar) GONE else VISIBLE
        val marginBtnTop = getResources().getDimensionPixelOffset(R.dimen.add_done_btn_margin)
        val btnHeight = getResources().getDimensionPixelOffset(R.dimen.add_done_btn_height)
        // For example, a button margin of 8, a button height of 40 and an inset top of 24 give 72.
        // With a search height of 48, the default top padding is 120.
        var totalSpaceBtn = marginBtnTop + btnHeight + insets.top
        val searchBarHeight = getResources().getDimensionPixelOffset(R.dimen.search_height)
        val top: Int
        var padding = totalSpaceBtn + getResources().getDimensionPixelOffset(R.dimen.search_height)
        var paddingBottom = insets.bottom
        // In edit mode and with no search bar, the grid container is pushed below the header by a
        // margin and the padding is dropped. In the search-bar case the container starts at 0 and
        // the header height becomes padding inside the grid.
        if (isShowDoneButton) {
            top = totalSpaceBtn + searchBarHeight + getResources().getDimensionPixelOffset(R.dimen.searchbar_margin_bottom)
            paddingBottom = 0
            padding = 0
        } else if (!showSearchBar) {
            top = totalSpaceBtn + searchBarHeight + getResources().getDimensionPixelOffset(R.dimen.searchbar_margin_bottom)
            padding = 0
        } else {
            top = 0
        }
        val parentRecyclerView = findViewById<View>(R.id.recycler_view_parent)
        val layoutParams = parentRecyclerView.getLayoutParams() as MarginLayoutParams
        layoutParams.topMargin = top
        // Only edit mode moves the bottom inset into the container margin. Otherwise it stays as
        // grid padding, and in edit mode the padding is 0.
        layoutParams.bottomMargin = if (isShowDoneButton) insets.bottom else 0
        parentRecyclerView.setLayoutParams(layoutParams)
        val paddingRecyclerView = getResources().getDimensionPixelOffset(R.dimen.margin_left_open_widget)
        val paddingRight: Int
        val paddingLeft: Int
        // The side padding goes on the end side, which is right in left-to-right layouts and left
        // in right-to-left ones.
        if (Utilities.isRtl(getResources())) {
            paddingLeft = paddingRecyclerView
            paddingRight = 0
        } else {
            paddingLeft = 0
            paddingRight = paddingRecyclerView
        }
        recyclerView!!.setPadding(paddingLeft, padding, paddingRight, paddingBottom)
    }

    private fun setTopMargin(view: View?, insets: Rect) {
        // The view must be non-null. The existing params object is changed in place without
        // calling setLayoutParams.
        val layoutParams = view!!.getLayoutParams() as MarginLayoutParams
        layoutParams.topMargin = insets.top
    }

    fun setBackgroundView(backgroundView: View?) {
        this.backgroundView = backgroundView
    }

    override fun setInsets(insets: Rect) {
        this.insets = insets
        val marginBtnTop = resources.getDimensionPixelOffset(R.dimen.add_done_btn_margin)
        val btnHeight = resources.getDimensionPixelOffset(R.dimen.add_done_btn_height)
        // Uses the same sum as totalSpaceBtn in updateSearchBarLayout, so the content starts just
        // below the buttons.
        val paddingTop = marginBtnTop + btnHeight + insets.top
        val c = findViewById<View>(R.id.contentWidgetsView)
        c.setPadding(c.paddingLeft, paddingTop,c.paddingRight,c.paddingBottom)
        if(addOpenWidgetsView != null){
            addOpenWidgetsView!!.setInsets(insets)
        }
        setTopMargin(addWidgetButton, insets)
        setTopMargin(doneButton, insets)
        setTopMargin(wallpaperButton, insets)
        val layoutParams = blurView!!.layoutParams as MarginLayoutParams
        val heightSearch = resources.getDimensionPixelOffset(R.dimen.search_height)
        val addWidgetMargin = resources.getDimensionPixelOffset(R.dimen.item_add_widgets_margin)
        // The blur covers the buttons, the search bar and a gap. For example, 72 + 48 + 16 = 136,
        // and the gradient percent below is then 16 / 136 ≈ 0.118 of the height.
        layoutParams.height = paddingTop+heightSearch+addWidgetMargin
        blurView!!.layoutParams = layoutParams
        blurView!!.setGradientPercent(addWidgetMargin*1.0f/layoutParams.height)
        // The gradient's right edge is the same gap taken as a fraction of the screen width.
        blurView!!.setGradientRightX(addWidgetMargin*1.0f/ DisplayUtils.getScreenWidth(context))
        updateSearchBarLayout(AdLoader.isEnabled)
    }

    fun setRunningWidgetAnimation(runningWidgetAnimation: Boolean) {
        this.runningWidgetAnimation = runningWidgetAnimation
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister on detach. EventBus throws if the same
        // subscriber registers twice, so these calls must stay balanced.
        EventBus.getDefault().register(this)
        // The thread ends when the page leaves its window and starts again if it comes back.
        if (executor!!.isShutdown) executor = Executors.newSingleThreadExecutor()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        // Shutdown lets queued tasks finish but refuses new ones until the next attach creates a
        // new executor.
        executor!!.shutdown()
        super.onDetachedFromWindow()
    }

    /** A card's load event ("INIT_WEATHER", "load_event_photos", ...) loads that card. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        // Runs on the main thread and hands the adapter the current executor, so loading happens
        // on the page's single worker thread.
        adapter!!.load(event, executor!!)
    }
    companion object {
        /**
         * The light-theme alpha used for the search bar at construction.
         */
        private const val backgroundAlpha = 0.5f
        @JvmStatic
        fun applyBackground(backgroundView: DarkenRoundedBackgroundFrameLayout?, alpha: Float) {
            // A null view is ignored. In dark theme the dark folder color is used with a fixed
            // alpha of 0.3, whatever the caller passed, and in light theme white is used with the
            // given alpha.
            if (backgroundView != null) {
                val ctx = backgroundView.context
                val launcherChecker = ctx?.let {
                    LauncherStatusChecker(ctx)
                } ?: LauncherStatusChecker(MyApplication.instance)
                var backgroundAlpha = alpha
                if (launcherChecker.isDarkTheme) {
                    backgroundView.setBackGroundColor(
                        backgroundView.resources.getColor(R.color.background_folder_common_dark)
                    )
                    backgroundAlpha = 0.3f
                } else {
                    backgroundView.setBackGroundColor(Color.WHITE)
                }
                backgroundView.setAlphaBackground(backgroundAlpha)
                backgroundView.requestLayout()
            }
        }
        @JvmStatic
        fun applyDarken(backgroundView: DarkenRoundedBackgroundFrameLayout?, alpha: Float) = applyBackground(backgroundView, alpha)
        @JvmStatic
        fun applyBackgroundWithAlphas(backgroundView: DarkenRoundedBackgroundFrameLayout, alpha: Float, darkAlpha: Float) {
            val ctx: Context? = backgroundView.context
            val launcherChecker = ctx?.let {
                LauncherStatusChecker(ctx)
            } ?: LauncherStatusChecker(MyApplication.instance)
            var backgroundAlpha = alpha
            if (launcherChecker.isDarkTheme) {
                backgroundView.setBackGroundColor(
                    backgroundView.resources.getColor(R.color.background_folder_common_dark)
                )
                backgroundAlpha = darkAlpha
            } else {
                backgroundView.setBackGroundColor(Color.WHITE)
            }
            backgroundView.setAlphaBackground(backgroundAlpha)
            backgroundView.requestLayout()
        }
    }
}
