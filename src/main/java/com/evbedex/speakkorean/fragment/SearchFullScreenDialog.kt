/*
 * Implements a full-screen search overlay for a launcher home screen. Construction inflates the
 * layout, slides and fades the search bar in, and hands text, editor-action, click and gesture
 * events to helper classes that hold this dialog. A query goes through performSearch to the
 * adapter's app search and to searchContacts. searchContacts filters a cached contact list on a
 * background HandlerThread and posts the matches back to the UI thread. Suggestions come from
 * ranking entries matched to mAllList by target component, then topped up to eight apps. The
 * worker threads and the EventBus registration are created on attach and ended on detach, so
 * contact searches do nothing until the view is attached.
 */
package com.evbedex.speakkorean.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.ContactsContract
import android.speech.RecognizerIntent
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import adapter.ContactAdapter
import adapter.SearchAdapter

import ads.AdsWidgetRunnable

import com.android.launcher3.InsettableFrameLayout
import com.android.launcher3.ItemInfo
import com.android.launcher3.LauncherSettings
import com.android.launcher3.ShortcutInfo
import com.evbedex.speakkorean.MyApplication
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.activity.HomeActivity
import com.evbedex.speakkorean.view.CustomGridLayoutManager
import com.evbedex.speakkorean.view.CustomLinearLayoutManager
import com.evbedex.speakkorean.viewutil.EditTextLight
import com.evbedex.speakkorean.widget.DarkenRoundedBackgroundFrameLayout
import com.evbedex.speakkorean.widget.FragmentWidget
import com.evbedex.speakkorean.widget.more.SearchAdsWidget

import model.ContactItem
import model.RankInfo

import search.CancelClickListener
import search.MapClickListener
import search.SearchEditorActionListener
import search.SearchGestureListener
import search.SearchResultCallback
import search.SearchTextWatcher
import search.ShowAdsRunnable
import search.StoreClickListener
import search.WebClickListener

import androidx.core.content.ContextCompat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import util.AdLoader
import util.FadeListener
import util.IconUtils
import util.LauncherStatusChecker

import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap

/**
 * Several members cast context to HomeActivity (setAlpha, closeSearch), so this view must be
 * hosted by that activity.
 */
class SearchFullScreenDialog(context: Context, attributeSet: AttributeSet?) :
    InsettableFrameLayout(context, attributeSet), View.OnClickListener {
    var animator: Animator? = null
    var contactThread: HandlerThread? = null
    var query: String? = ""
    /**
     * One darkening factor shared by the four rounded backgrounds that the init block passes to
     * FragmentWidget.applyDarken.
     */
    private val darkenAmount = 0.3f
    val mReloadSuggestHandler = Handler(Looper.getMainLooper())
    private var contactHandler: Handler? = null
    /**
     * Source list for hashMap and fillSuggestions and also handed to SearchAdapter; it is
     * dereferenced with !!, so it must not be set to null.
     */
    var mAllList: ArrayList<ShortcutInfo>? = ArrayList()
    /**
     * Shared with SearchAdapter at construction; it is a val and only changed in place (clear,
     * add, removeAt), so the adapter keeps seeing the same list object.
     */
    val suggestList = ArrayList<ShortcutInfo>()
    /**
     * Backing list of ContactAdapter; searchContacts replaces its contents only inside a UI-thread
     * post.
     */
    private val contactList: ArrayList<ContactItem> = ArrayList()
    /** Every contact with a number, read on the contact thread (null until read). */
    private var contacts: ArrayList<ContactItem>? = null
    /**
     * isSearchMode is true only when this equals 1, so with the starting value 4 it reports false.
     */
    private var mode = 4

    /**
     * Inflated without a parent, then added as this layout's child; property initializers run in
     * declaration order, so this must stay above every field that calls view.findViewById.
     */
    private val view: View = LayoutInflater.from(this.context).run {
        this.inflate(R.layout.full_search_layout, null, false)
            .also {
                this@SearchFullScreenDialog.addView(it)
            }
    }
    var searchLayout: RelativeLayout? = view.findViewById<View>(R.id.rll_search) as RelativeLayout
        private set
    private var searchBackgroundLayout: DarkenRoundedBackgroundFrameLayout? =
        view.findViewById(R.id.search_back_ground_layout)
    var edtLight: EditTextLight? = null
    var micImage: ImageView? = view.findViewById<View>(R.id.img_mic) as ImageView
    private var deleteImage: ImageView? = view.findViewById(R.id.img_delete_input)
    private var recyclerBackground: DarkenRoundedBackgroundFrameLayout? =
        view.findViewById(R.id.rcv_background)
    private var searchRecycler: RecyclerView? = view.findViewById<View>(R.id.rcv_search) as RecyclerView
    var mSearchAdapter: SearchAdapter? = null

    private var contactParent: View? = view.findViewById(R.id.searchContactParent)
    private var contactRecycler: RecyclerView? = view.findViewById(R.id.rcv_contact)
    private var contactAdapter: ContactAdapter? = null

    var layoutSearchMore: DarkenRoundedBackgroundFrameLayout? =
        view.findViewById(R.id.layout_search_more)
    private var webSearchLayout: RelativeLayout? = view.findViewById<View>(R.id.rll_search_web) as RelativeLayout
    private var storeSearchLayout: RelativeLayout? = view.findViewById<View>(R.id.rll_search_store) as RelativeLayout
    private var mapSearchLayout: RelativeLayout? = view.findViewById<View>(R.id.rll_search_map) as RelativeLayout


    private var searchThread: HandlerThread? = null
    private var searchHandler: Handler? = null
    var nativeAdsView: View? = view.findViewById(R.id.search_cardview_main_native_ads)
    var searchAdsWidget: SearchAdsWidget? =
        view.findViewById(R.id.search_cardview_main_native_ads_content)

    private var enabled = true
    var gestureDetector: GestureDetector? = null

    val myInfo: ShortcutInfo?
        get() {
            mSearchAdapter!!
            return null
        }

    /** Maps each app's target component to its shortcut. */
    val hashMap: HashMap<String, ShortcutInfo>
        get() {
            // Rebuilt on every access; shortcuts without a target component are skipped, and a
            // later shortcut with the same component string replaces an earlier one.
            val map = HashMap<String, ShortcutInfo>()
            for (info in mAllList!!) {
                if (info.targetComponent != null) {
                    map[info.targetComponent.toString()] = info
                }
            }
            return map
        }

    /**
     * Runs after the property initializers above, so all views found there are already resolved.
     */
    init {
        this.searchBackgroundLayout?.setRadius(
            this.resources.getDimensionPixelOffset(R.dimen._10sdp)
                .toFloat()
        )
        // The bar slides from -100dp to 0 while fading from 0 to 1, both over 300 ms with a linear
        // interpolator; the X animator runs from 0 to 0 and only pins translationX at zero.
        val arrayList = ArrayList<Animator>()
        this.searchLayout!!.let {
            val startY = -IconUtils.dpToPx(100.0f)
            val endY = IconUtils.dpToPx(0.0f)
            val linearInterpolator = LinearInterpolator()
            val slideX = ObjectAnimator.ofFloat(it, View.TRANSLATION_X, 0f, 0f)
            slideX.duration = 300
            val slideY = ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, startY.toFloat(), endY.toFloat())
            slideY.duration = 300
            val set = AnimatorSet()
            set.interpolator = linearInterpolator
            set.playTogether(slideX, slideY)
            arrayList.add(set)
        }
        this.searchLayout!!.let {
            val alpha = ObjectAnimator.ofFloat(it, View.ALPHA, 0.0f, 1.0f)
            alpha.duration = 300
            alpha.addListener(FadeListener(true, it))
            arrayList.add(alpha)
        }
        // Both parts play together and start immediately, so the entry animation runs once per
        // constructed dialog.
        AnimatorSet().run {
            this.playTogether(arrayList)
            this.start()
        }

        this.edtLight = view.findViewById<View>(R.id.edt_light) as EditTextLight
        searchRecycler?.layoutManager = CustomGridLayoutManager(this.context, 4)
        // The adapter receives both lists here; later suggestion changes reach it through
        // notifyDataSetChanged.
        mSearchAdapter = SearchAdapter(this.context, mAllList!!, suggestList)

        micImage!!.setOnClickListener(this@SearchFullScreenDialog)
        deleteImage?.setOnClickListener(this@SearchFullScreenDialog)
        searchRecycler!!.adapter = mSearchAdapter

        this.contactAdapter = ContactAdapter(this.contactList)
        contactRecycler?.adapter = contactAdapter
        contactRecycler?.layoutManager = CustomLinearLayoutManager(context)

        // Text changes and IME actions are routed to helper classes that hold a reference to this
        // dialog.
        edtLight!!.addTextChangedListener(SearchTextWatcher(this))
        edtLight!!.setOnEditorActionListener(SearchEditorActionListener(this))
        FragmentWidget.applyDarken(this.layoutSearchMore, darkenAmount)
        FragmentWidget.applyDarken(this.searchBackgroundLayout, darkenAmount)
        FragmentWidget.applyDarken(this.recyclerBackground, darkenAmount)
        FragmentWidget.applyDarken(
            view.findViewById(R.id.contact_background),
            darkenAmount
        )
        FragmentWidget.applyDarken(this.layoutSearchMore, darkenAmount)

        this.webSearchLayout!!.setOnClickListener(WebClickListener(this@SearchFullScreenDialog))
        this.storeSearchLayout!!.setOnClickListener(StoreClickListener(this@SearchFullScreenDialog))
        this.mapSearchLayout!!.setOnClickListener(MapClickListener(this@SearchFullScreenDialog))

        view.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener(CancelClickListener(this@SearchFullScreenDialog))
        // onAttachedToWindow quits this thread if it is still alive and starts a fresh one with a
        // new handler.
        this.searchThread =
            HandlerThread(SearchFullScreenDialog::class.java.name).also { it.start() }
        this.searchHandler = searchThread?.let {
            Handler(it.getLooper())
        }
        // The detector is fed every touch from dispatchTouchEvent, together with the scroll view.
        this.gestureDetector = GestureDetector(
            context,
            SearchGestureListener(this.findViewById(R.id.scrollview), this)
        )

        if (!AdLoader.enabled) {
            nativeAdsView?.visibility = View.GONE
        }

        // The highlight background follows the launcher theme; if context is null, the application
        // instance is used for the check.
        this.findViewById<View>(R.id.highLightText).setBackgroundResource(
            if (LauncherStatusChecker(this.context ?: MyApplication.instance).isDarkTheme())
                R.drawable.bg_search_result_highlight_dark
            else R.drawable.bg_search_result_highlight
        )
    }

    fun loadAdsDelayed(delay: Long) {
        val widget = searchAdsWidget!!
        // A load is scheduled only when no ad is loaded, none is loading and ads are enabled.
        // Pending callbacks are removed first, so two quick calls leave just the later delayed
        // load; for example, two showAds(true) calls 1 s apart start one load 1500 ms after the
        // second.
        if (!widget.adLoaded && !widget.isAdLoading() && AdLoader.enabled) {
            widget.adHandler.removeCallbacksAndMessages(null)
            widget.adHandler.postDelayed(AdsWidgetRunnable(widget, 0), delay)
        }
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        // Fades the blur layer with this view and pushes the workspace down by alpha times 10% of
        // the screen height; for example, alpha 1 on a 2000px screen gives 200px and alpha 0 gives
        // 0.
        val homeActivity = context as HomeActivity
        homeActivity.blurScreenLayout.alpha = alpha
        homeActivity.mWorkspace?.translationY = alpha * homeActivity.getScreenHeight() * 0.1f
        homeActivity.searchView.bringToFront()
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // The detector sees each event first, but its result is ignored, so children still receive
        // every touch through the normal dispatch.
        gestureDetector!!.onTouchEvent(motionEvent)
        return super.dispatchTouchEvent(motionEvent)
    }

    /** The suggestions anew: the apps opened from the home in EntryComparator order, then topped up. */
    fun reloadSuggestions(ranks: Map<String, RankInfo>) {
        val ranked = ArrayList<Any>(ranks.entries)
        ranked.sortWith(EntryComparator())
        val apps = hashMap
        suggestList.clear()
        for (entry in ranked) {
            // Rank keys must use the same component-string form as hashMap keys; ranked entries
            // with no matching app are skipped.
            val info = apps[(entry as Map.Entry<*, *>).key]
            // At most eight ranked apps are kept; with ten matches, the first eight in comparator
            // order stay and fillSuggestions adds nothing.
            if (info != null && suggestList.size < 8) {
                suggestList.add(info)
            }
        }
        fillSuggestions(suggestList)
        mSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * Looks the query up in the contacts' names and numbers on the contact thread; the contacts
     * section shows only with matches, and never without the contacts permission.
     */
    fun searchContacts(query: String) {
        val handler = contactHandler ?: return
        // Drops any earlier query still waiting in the queue, so during fast typing only the
        // newest pending query runs; a query already running still finishes and posts its result.
        handler.removeCallbacksAndMessages(null)
        handler.post {
            val found = ArrayList<ContactItem>()
            // An empty query or a missing permission leaves found empty, which hides the contacts
            // section.
            if (query.isNotEmpty() && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                // Contacts are read lazily on the first search, on this same thread, so the cache
                // is only written from the contact thread.
                if (contacts == null) {
                    loadContacts()
                }
                // A number match applies only when the query has digits and no letters, and digits
                // are compared after stripping every non-digit from both sides. For example,
                // "010-12" becomes "01012" and matches phone "(010) 1234", whose digits are
                // "0101234". "kim 1" contains letters, so it matches by name only.
                val digits = query.filter { it.isDigit() }
                val byNumber = digits.isNotEmpty() && query.none { it.isLetter() }
                for (contact in contacts!!) {
                    // Name matching is a case-insensitive substring test on the whole query.
                    if (contact.name.contains(query, true) || byNumber && contact.phone.filter { it.isDigit() }.contains(digits)) {
                        found.add(contact)
                    }
                }
            }
            // View.post hands the result to the UI thread, the only thread that touches
            // contactList and the adapter.
            post {
                contactList.clear()
                contactList.addAll(found)
                contactAdapter?.notifyDataSetChanged()
                contactParent?.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /** Reads every contact's name and number (contact thread only). */
    private fun loadContacts() {
        val read = ArrayList<ContactItem>()
        // A null cursor leaves the list empty; a RuntimeException such as a SecurityException is
        // printed, and whatever rows were read before it are kept.
        try {
            context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null
            )?.use {
                while (it.moveToNext()) {
                    read.add(ContactItem(it.getString(0) ?: "", it.getString(1) ?: ""))
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        // Assigned even after a failure, so an empty or partial list stays cached until onEvent
        // reloads it.
        contacts = read
    }

    /** "INIT_CONTACT" (the contacts permission granted, the widget page opened): the contacts are read again. */
    @Subscribe
    fun onEvent(event: String) {
        // The permission is checked again, and the reload is queued on contactHandler so it runs
        // in order with pending searches; before attach the handler is null and nothing happens.
        if (event == "INIT_CONTACT" && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            contactHandler?.post { loadContacts() }
        }
    }

    /** Tops the list up to eight entries with apps from the full list that are not in it yet. */
    fun fillSuggestions(list: ArrayList<ShortcutInfo>) {
        if (list.size < 8) {
            // The map holds the components already in the list, so no app is added twice; only
            // application-type items with a component are added.
            val map = HashMap<String, ShortcutInfo>()
            for (info in list) {
                if (info.targetComponent != null) {
                    map[info.targetComponent.toString()] = info
                }
            }
            for (info in mAllList!!) {
                if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION && info.targetComponent != null
                    && !map.containsKey(info.targetComponent.toString())
                ) {
                    map[info.targetComponent.toString()] = info
                    list.add(info)
                }
                // Checked after each item in mAllList. A list that starts with eight or more
                // entries is left unchanged, and if mAllList runs out first the list stays below
                // eight.
                if (list.size == 8) {
                    return
                }
            }
        }
    }

    fun hideKeyboard() {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(edtLight!!.windowToken, 0)
    }

    fun isSearchMode(): Boolean {
        return this.mode == 1
    }

    fun setAdsVisible(show: Boolean) = showAds(show)

    /**
     * Showing makes the ad area visible and asks for an ad 1500 ms later; hiding does not cancel a
     * load that is already scheduled.
     */
    fun showAds(show: Boolean) {
        if (show) {
            nativeAdsView!!.visibility = View.VISIBLE
            loadAdsDelayed(1500L)
        } else {
            nativeAdsView!!.visibility = View.GONE
        }
    }

    /** Shows the text right after the typed query, or hides it when the text is null. */
    fun setHighlightText(text: String?) {
        val textView = findViewById<TextView>(R.id.highLightText)
        if (text == null) {
            textView.visibility = View.GONE
            return
        }
        // The margin is the measured pixel width of the typed text in the EditText's paint, so the
        // highlight starts right after it; a 120px-wide query gives a left margin of 120.
        var margin = 0
        textView.visibility = View.VISIBLE
        textView.text = text
        val params = textView.layoutParams as ViewGroup.MarginLayoutParams
        val editText: EditText? = this.edtLight
        if (editText != null) {
            val paint: TextPaint? = editText.paint
            if (paint != null) {
                margin = paint.measureText(this.edtLight?.text.toString()).toInt()
            }
        }
        params.leftMargin = margin
        textView.layoutParams = params
    }

    /** Orders entries by score, then by time, both descending. */
    inner class EntryComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            val first = (o1 as Map.Entry<*, *>).value as RankInfo
            val second = (o2 as Map.Entry<*, *>).value as RankInfo
            // Higher score sorts first; equal scores fall through to time. For example, scores 5
            // and 3 return -1, and equal scores with times 200 and 100 also return -1.
            return if (first.score <= second.score) {
                if (first.score >= second.score) {
                    if (first.time > second.time) {
                        -1
                    } else if (first.time < second.time) {
                        1
                    } else {
                        0
                    }
                } else {
                    1
                }
            } else {
                -1
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Any running thread is quit before a new one is created, so re-attaching does not leave
        // an old looper alive; the new handlers replace the old ones.
        searchThread?.let {
            if (it.isAlive) {
                it.quitSafely()
            }
        }
        searchThread =
            HandlerThread(SearchFullScreenDialog::class.java.name).also { it.start() }
        searchHandler = searchThread?.let {
            Handler(it.getLooper())
        }
        contactThread?.let {
            if (it.isAlive) {
                it.quitSafely()
            }
        }
        contactThread = HandlerThread("Search Contact").also { it.start() }
        contactHandler = contactThread?.let {
            Handler(it.getLooper())
        }
        // Paired with the unregister in onDetachedFromWindow, so the view receives onEvent only
        // while it is attached.
        EventBus.getDefault().register(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_mic -> {
                // Requests one free-form speech result and starts it for a result only when
                // context is an Activity; any exception, such as having no activity to handle the
                // intent, is ignored.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, resources.getString(R.string.hint_prompt))
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
                try {
                    if (context is Activity) {
                        (context as Activity).startActivityForResult(
                            intent,
                            191
                        )
                    }
                } catch (e: Exception) {
                }
            }
            // Clearing the text goes through the attached text watcher like any other edit.
            R.id.img_delete_input -> edtLight!!.setText("")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both threads are quit with quitSafely, which lets messages already due finish first; the
        // handlers stay set but belong to dead loopers until the next attach.
        EventBus.getDefault().unregister(this)
        searchThread?.let {
            if (it.isAlive) {
                it.quitSafely()
            }
        }
        contactThread?.let {
            if (it.isAlive) {
                it.quitSafely()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val content: View? = findViewById(R.id.content)
        val tabletMode = resources.getBoolean(R.bool.is_tablet)
        // Only tablets in landscape are adjusted: the content is made as wide as the screen height
        // and centred. For example, with 2560x1600 and _7sdp at 10px, the width becomes 1600 and
        // the start margin (2560-1600-20)/2 = 470.
        if (content != null && content.layoutParams != null && tabletMode) {
            val layoutParams = content.layoutParams as RelativeLayout.LayoutParams
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            val display = windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            display.getRealMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            if (tabletMode && width > height) {
                layoutParams.width = height
                layoutParams.setMarginStart((width - height - resources.getDimensionPixelOffset(R.dimen._7sdp) * 2) / 2)
                content.layoutParams = layoutParams
            }
        }
    }

    fun setSearchQuery(query: String?) {
        // Setting the text fires the text watcher, so this runs the same path as typing the query.
        this.edtLight!!.setText(query)
    }

    companion object {
        @JvmStatic
        fun hideKeyboardAndShowAds(dialog: SearchFullScreenDialog) {
            dialog.hideKeyboard()
            Handler(Looper.getMainLooper()).postDelayed(ShowAdsRunnable(dialog), 800L)
        }

        @JvmStatic
        fun closeSearch(dialog: SearchFullScreenDialog) {
            (dialog.context as HomeActivity).closeSearchView()
        }

        @JvmStatic
        fun performSearch(dialog: SearchFullScreenDialog) {
            val editText: EditText? = dialog.edtLight
            // Null, empty or blank input does not start a search.
            if (!TextUtils.isEmpty(editText?.text?.trim())) {
                val adapter = dialog.mSearchAdapter
                if (adapter != null) {
                    // The app search receives the full untrimmed text, while contacts receive the
                    // trimmed text.
                    adapter.search(
                        dialog.edtLight?.text.toString(),
                        SearchResultCallback(dialog),
                        dialog.context
                    )
                }
                dialog.searchContacts(editText!!.text.toString().trim())
            }
        }

        /** Drops every suggestion that belongs to the same package as the given item. */
        @JvmStatic
        fun removeSuggestion(dialog: SearchFullScreenDialog, info: ItemInfo) {
            // Iterates backwards so removeAt does not skip the item that shifts into the removed
            // slot; the adapter is not notified here.
            for (i in dialog.suggestList.size - 1 downTo 0) {
                val suggestion: ItemInfo = dialog.suggestList[i]
                if (suggestion.equalPackageName(info)) {
                    dialog.suggestList.removeAt(i)
                }
            }
        }
    }
}
