/*
 * Builds and drives the home screen from the favorites table. onCreate wires the views and the
 * widget-page controller, loads the wallpaper and locked apps, resyncs the provider, then calls
 * bindWorkspace. bindWorkspace rebuilds the pages, dock, page dots, library page and search list
 * from scratch, and the package and shortcut receivers call it again when apps change. Icon taps
 * go through openApp, which may wait behind the passcode overlay and then raises the app's rank in
 * mRanks and in its table row, feeding the search suggestions. The widget page and the search
 * screen each keep one animator, cancelled before a new one starts.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.AlarmClock;
import android.util.LongSparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.clock.IOSClock;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.openwidget.OpenWidgetTransitionController;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.widget.AddOpenWidgetsView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.WallPaperActivity;
import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;
import com.evbedex.speakkorean.view.BlurScreenLayout;
import com.evbedex.speakkorean.view.HelpView;
import com.evbedex.speakkorean.view.passcode.PassCodeScreen;
import com.evbedex.speakkorean.widget.FragmentWidget;
import com.evbedex.speakkorean.widget.PagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

import model.IconCacheEntry;
import model.RankInfo;
import util.AdLoader;
import util.IconMapLoader;
import util.IconUtils;
import util.LauncherStatusChecker;
import util.PrefUtils;
import utils.OpenAppAnimation;
import utils.SwipeDetector;

/**
 * The home screen: pages of app icons from the favorites table (then the App Library page while it
 * is switched on), the dock, the page dots, the widget page to the left of the first page, the
 * search screen, the passcode and help overlays.
 */
public class Launcher extends AppCompatActivity {
    public DeviceProfile mDeviceProfile;
    public Workspace mWorkspace;
    public Hotseat mHotseat;
    public DragLayer mDragLayer;
    public DragController mDragController;
    /**
     * True from the start of bindWorkspace to its last line.
     */
    public boolean mWorkspaceLoading;
    public FragmentWidget mOpenWidgetView;
    public SearchFullScreenDialog searchView;
    public PassCodeScreen passCodeScreen;
    public HelpView mHelpView;
    public BlurScreenLayout blurScreenLayout;
    public OpenWidgetTransitionController mOpenWidgetController;
    public SwipeDetector detector;
    public boolean isStartIntent;
    public Animator zoomInHomeScreenAnimator;
    public Handler mAnimationHandler = new Handler(Looper.getMainLooper());
    public Handler mWallpagerHandler = new Handler(Looper.getMainLooper());
    public OpenAppAnimation mOpenAppAnimation = new OpenAppAnimation();
    public boolean reloadLauncher;
    public BubbleTextView mWaitingForResume;
    public boolean onPause;
    public boolean onStop;
    public boolean isShowDialog;
    /**
     * False while the passcode overlay waits for a locked app. The overlay's dismiss listener sets
     * it back, onResume recomputes it, and canSwipeWidgetPage refuses swipes while it is false.
     */
    public boolean isPassCodeGone = true;
    public Bitmap defaultBitmap;
    public int defaultWallpaperDrawable;

    private PagerIndicator mPagerIndicator;
    private View mEditButtons;
    /**
     * Keys built by IconMapLoader.makeKey from package name and user serial; isLocked looks apps
     * up here.
     */
    private HashSet<String> mLockedKeys = new HashSet<>();
    private final ArrayList<IOSClock> mClocks = new ArrayList<>();
    private Animator mSearchAnimator;
    /**
     * Number of dots now in the page indicator, so bindWorkspace adds or removes only the
     * difference when the page count changes.
     */
    private int mDotCount;
    /** The rank of each app opened from the home, by component (ComponentName.toString()). */
    private final HashMap<String, RankInfo> mRanks = new HashMap<>();

    /** Apps added, removed or changed (registered for HomeActivity's APP_FILTER): the favorites follow and the home rebinds. */
    public final BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The package name is the scheme-specific part of the broadcast's package data URI; a
            // broadcast without data is ignored.
            String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            // Because && binds tighter than ||, this returns on a missing package or on a removal
            // flagged as replacing; a real removal, an add or a change goes on to resync and
            // rebind.
            if (pkg == null || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            IconUtils.forget(pkg);
            LauncherProvider.syncPackage(Launcher.this, pkg);
            bindWorkspace();
        }
    };

    /** Shortcut requests (registered for HomeActivity's INSTALL_FILTER): queued, then shown. */
    public final BroadcastReceiver mInstallReceiver = new InstallShortcutReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // The superclass queues the shortcut's component; bindWorkspace then takes the queue
            // and places the app at once.
            super.onReceive(context, data);
            bindWorkspace();
        }
    };

    private final View.OnClickListener mIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickAppIcon((BubbleTextView) v);
        }
    };

    private final View.OnLongClickListener mEditModeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            enterEditMode();
            return true;
        }
    };

    /** The Launcher activity behind a (wrapped) context. */
    public static Launcher getLauncher(Context context) {
        // Unwraps ContextWrapper layers until a Launcher turns up; if the chain ends at some other
        // context, the cast throws ClassCastException, and a null context returns null.
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is transparent and shows the system wallpaper; loadDefaultWallpaper may later
        // paint the drag layer over it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDeviceProfile = new DeviceProfile(this);
        mDragController = new DragController();
        // Read once per creation into a static flag that startAppFromIcon checks before playing
        // the open animation.
        OpenAppAnimation.enabled = IconUtils.getBoolean(this, "OPEN_CLOSE_ANIMATION", true);
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mPagerIndicator = findViewById(R.id.page_indicator);
        mEditButtons = findViewById(R.id.edit_buttons);
        mOpenWidgetView = findViewById(R.id.open_widget_view);
        searchView = findViewById(R.id.search_view);
        blurScreenLayout = findViewById(R.id.blur_screen);
        mHelpView = findViewById(R.id.help_view);
        passCodeScreen = findViewById(R.id.pass_code_screen);

        // The widget-page controller gets the page, dock, workspace and blur views, and is handed
        // to the drag layer, before any bind or gesture.
        mOpenWidgetController = new OpenWidgetTransitionController(this);
        mOpenWidgetController.mAppsView = mOpenWidgetView;
        mOpenWidgetController.mHotseat = mHotseat;
        mOpenWidgetController.mWorkspace = mWorkspace;
        mOpenWidgetController.mBlurScreenLayout = blurScreenLayout;
        mOpenWidgetView.addOnLayoutChangeListener(new OpenWidgetTransitionController.ShiftRangeLayoutListener(mOpenWidgetController));
        mDragLayer.setup(this, mOpenWidgetController);
        // The passcode overlay's dismiss clears the lock flag that openApp set.
        passCodeScreen.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPassCodeGone = true;
            }
        });

        // the ads and premium-popup flags as stored: a paying user gets neither before the store answers
        AdLoader.canShowAds(this);
        LauncherStatusChecker status = new LauncherStatusChecker(this);
        status.setFirstStart(false);
        // Until ShowTutorial is stored as false, the help overlay is shown on every creation.
        if (status.prefs.getBoolean("ShowTutorial", true)) {
            mHelpView.setVisibility(View.VISIBLE);
        }
        loadDefaultWallpaper();
        reloadLockedApps();
        LauncherProvider.syncPackage(this, null); // apps installed or removed while the home was not running
        bindWorkspace();
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public PagerIndicator getPagerIndicator() {
        return mPagerIndicator;
    }

    // ---- model ----

    /** Reads the favorites table (after applying the install queue) and puts the apps on the pages and the dock. */
    public void bindWorkspace() {
        mWorkspaceLoading = true;
        InvariantDeviceProfile idp = LauncherAppState.getIDP(this);
        IconCache iconCache = LauncherAppState.getInstance(this).mIconCache;
        PackageManager pm = getPackageManager();
        // takeQueue reads and empties the install queue, so a queued entry is acted on by one bind
        // only; onResume reads the queue without emptying it.
        HashSet<String> queued = InstallShortcutReceiver.takeQueue(this);
        UserManagerCompat userManager = UserManagerCompat.getInstance(this);
        // Maps each profile's serial number to its UserHandle so the PROFILE_ID column can be
        // turned back into a user; a row of a profile not present gets a null user.
        LongSparseArray<UserHandle> users = new LongSparseArray<>();
        for (UserHandle user : userManager.getUserProfiles()) {
            users.put(userManager.getSerialNumberForUser(user), user);
        }
        // Custom icons and titles keyed by ComponentName.flattenToString().
        HashMap<String, IconCacheEntry> custom = IconMapLoader.load(this);
        boolean animatedClock = new LauncherStatusChecker(this).isAnimatedClock();
        // The app that handles the show-alarms intent counts as the clock app; when none resolves,
        // clockPackage stays null and no clock drawable is made.
        ResolveInfo clockApp = pm.resolveActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS), PackageManager.MATCH_DEFAULT_ONLY);
        String clockPackage = clockApp == null || clockApp.activityInfo == null ? null : clockApp.activityInfo.packageName;

        // Clocks and ranks are rebuilt on each bind, so refreshClocks only reaches drawables now
        // placed and ranks come from the table alone.
        mClocks.clear();
        mRanks.clear();
        ArrayList<ShortcutInfo> desktop = new ArrayList<>();
        ArrayList<ShortcutInfo> dock = new ArrayList<>();
        ArrayList<ShortcutInfo> all = new ArrayList<>();
        ArrayList<ShortcutInfo> library = new ArrayList<>();
        HashMap<ShortcutInfo, Drawable> icons = new HashMap<>();
        try (Cursor c = getContentResolver().query(Favorites.CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE)) != Favorites.ITEM_TYPE_APPLICATION) {
                    continue;
                }
                ShortcutInfo info = new ShortcutInfo();
                info.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
                info.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                info.container = c.getInt(c.getColumnIndexOrThrow(Favorites.CONTAINER));
                info.visible = c.getInt(c.getColumnIndexOrThrow(Favorites.VISIBLE));
                info.library = c.getInt(c.getColumnIndexOrThrow(Favorites.LIBRARY));
                info.user = users.get(c.getLong(c.getColumnIndexOrThrow(Favorites.PROFILE_ID)));
                // A row whose intent cannot be parsed is skipped, as is one whose intent names no
                // component.
                try {
                    info.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0);
                } catch (Exception e) {
                    continue;
                }
                ComponentName cn = info.getTargetComponent();
                if (cn == null) {
                    continue;
                }
                // A queued component whose row is hidden (nonzero VISIBLE) gets 0 both here and in
                // its table row, so this bind places it; rows already at 0 are left untouched.
                if (info.visible != 0 && queued.contains(cn.toString())) {
                    info.visible = 0;
                    ContentValues values = new ContentValues();
                    values.put(Favorites.VISIBLE, 0);
                    getContentResolver().update(Favorites.getContentUri(info.id), values, null, null);
                }
                Drawable icon = null;
                IconCacheEntry entry = custom.get(cn.flattenToString());
                // Custom title and icon are applied separately, so an entry may replace only the
                // title and still take its icon from the lookups below.
                if (entry != null && entry.title != null) {
                    info.title = entry.title;
                }
                if (entry != null && entry.icon != null) {
                    info.iconBitmap = entry.icon;
                } else {
                    String pkg = cn.getPackageName();
                    // System apps are looked up per component, others per package; when either
                    // gives null, the package manager's activity icon is used, and a missing
                    // activity drops the row.
                    icon = Utilities.isSystemApp(this, info.intent)
                            ? IconUtils.getAppIconForComponent(pkg, this, cn) : IconUtils.getAppIcon(pkg, this);
                    if (icon == null) {
                        try {
                            icon = pm.getActivityIcon(cn);
                        } catch (PackageManager.NameNotFoundException e) {
                            continue; // the app is gone
                        }
                    }
                    info.iconBitmap = LauncherIcons.createIconBitmap(icon, this, 1f);
                }
                // Each resolved app, hidden or shown, goes into the IconCache under its component
                // and user, so key lookups find hidden apps too.
                iconCache.put(new ComponentKey(cn, info.user), info.iconBitmap, info.title);
                // Rows with nonzero VISIBLE stop here: cached, but not placed, ranked or
                // searchable.
                if (info.visible != 0) {
                    continue;
                }
                // Only a positive SCORE makes a rank entry; countOpen creates one when an unranked
                // app is first opened.
                int score = c.getInt(c.getColumnIndexOrThrow(Favorites.SCORE));
                if (score > 0) {
                    mRanks.put(cn.toString(), new RankInfo(score, c.getLong(c.getColumnIndexOrThrow(Favorites.TIME))));
                }
                // The clock app's icon is swapped for a live clock drawable through the icons map,
                // which createIcon prefers over the bitmap.
                if (animatedClock && cn.getPackageName().equals(clockPackage)) {
                    IOSClock clock = new IOSClock(this);
                    mClocks.add(clock);
                    icons.put(info, clock);
                }
                // Each shown app joins the search list, and a positive LIBRARY flag also adds it
                // to the library page. A dock row takes the dock only while it has fewer than
                // numHotseatIcons entries, so with 4 slots a fifth dock row lands on the desktop
                // pages.
                all.add(info);
                if (info.library > 0) {
                    library.add(info);
                }
                (info.container == Favorites.CONTAINER_HOTSEAT && dock.size() < idp.numHotseatIcons ? dock : desktop).add(info);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // The icon size is the user's choice in sp, defaulting to idp.iconSize, converted to
        // pixels.
        int iconSize = Utilities.pxFromSp(IconUtils.getIconSize(this, idp.iconSize), getResources().getDisplayMetrics());
        int rows = IconUtils.getGridRows(this, idp.numRows);
        // With 6 rows and 4 columns, perPage is 24; desktop index 30 goes on the second page at
        // rank 6, that is column 2, row 1.
        int perPage = rows * idp.numColumns;
        mWorkspace.removeAllViews();
        CellLayout page = null;
        for (int i = 0; i < desktop.size(); i++) {
            // Icons fill pages in table order without gaps, and a new page starts every perPage
            // icons.
            if (i % perPage == 0) {
                page = mWorkspace.addPage(idp.numColumns, rows);
                page.setOnLongClickListener(mEditModeListener);
            }
            int rank = i % perPage;
            page.addViewToCellLayout(createIcon(desktop.get(i), icons, iconSize, idp, true),
                    rank % idp.numColumns, rank / idp.numColumns);
        }
        // With no desktop icons, one empty page is still added, so the page count here is at least
        // 1.
        if (page == null) {
            mWorkspace.addPage(idp.numColumns, rows).setOnLongClickListener(mEditModeListener);
        }
        // The library page is appended after the icon pages, so it is the last page and gets a dot
        // of its own.
        if (new LauncherStatusChecker(this).isLibraryEnabled()) {
            AllAppsContainerView libraryPage = new AllAppsContainerView(this);
            libraryPage.setApps(library);
            mWorkspace.addView(libraryPage);
        }
        CellLayout hotseat = mHotseat.getLayout();
        // The dock is emptied and resized on each bind, one row of numHotseatIcons cells.
        hotseat.getShortcutsAndWidgets().removeAllViews();
        hotseat.setGridSize(idp.numHotseatIcons, 1);
        for (int i = 0; i < dock.size(); i++) {
            BubbleTextView icon = createIcon(dock.get(i), icons, iconSize, idp, false);
            icon.setOnKeyListener(new HotseatIconKeyEventListener());
            hotseat.addViewToCellLayout(icon, i, 0);
        }
        // Dots are added from index mDotCount upward or removed from the end: 3 dots and 5 pages
        // add dots 3 and 4, and 5 dots and 3 pages remove dots 4 and 3.
        for (int i = mDotCount; i < mWorkspace.getPageCount(); i++) {
            mPagerIndicator.addMarker(i, new PagerIndicator.MarkerStyle(), true);
        }
        for (int i = mDotCount; i > mWorkspace.getPageCount(); i--) {
            mPagerIndicator.removeDot(i - 1, true);
        }
        mDotCount = mWorkspace.getPageCount();
        // If the page shown or being snapped to no longer exists, snap to the new last page;
        // mDotCount is at least 1, so the index is never negative.
        if (mWorkspace.getNextPage() >= mDotCount) {
            mWorkspace.snapToPage(mDotCount - 1);
        }
        mPagerIndicator.setActiveMarker(mWorkspace.getNextPage());
        // The search view's list is refilled in place only when it has one, and its suggestions
        // are reloaded with the fresh ranks.
        ArrayList<ShortcutInfo> searchList = searchView.getMAllList();
        if (searchList != null) {
            searchList.clear();
            searchList.addAll(all);
            searchView.reloadSuggestions(mRanks);
        }
        mWorkspaceLoading = false;
    }

    private BubbleTextView createIcon(ShortcutInfo info, HashMap<ShortcutInfo, Drawable> icons, int iconSize,
                                      InvariantDeviceProfile idp, boolean showLabel) {
        BubbleTextView view = new BubbleTextView(this);
        // A live clock drawable wins over the row's bitmap; labels show on pages but not in the
        // dock.
        Drawable icon = icons.get(info);
        view.applyFromShortcutInfo(info, icon != null ? icon : new BitmapDrawable(getResources(), info.iconBitmap),
                iconSize, idp.iconTextSize, showLabel);
        view.setOnClickListener(mIconClickListener);
        view.setOnLongClickListener(mEditModeListener);
        return view;
    }

    /** Reads the locked apps again (after RELOAD_LOCKED_APPS). */
    public void reloadLockedApps() {
        // Replaces the whole set, so unlocked apps drop out as well.
        mLockedKeys = IconMapLoader.loadLockedKeys(this);
    }

    /** Redraws the clock icons after the time, zone or date changed. */
    public void refreshClocks() {
        for (IOSClock clock : mClocks) {
            // Takes the current default zone each time, so a zone change is picked up, then
            // redraws the clock hands.
            clock.mCurrentTime.setTimeZone(TimeZone.getDefault());
            clock.updateAngles();
            clock.invalidateSelf();
        }
    }

    /**
     * The wallpaper chosen in the app (or the plain default), for the blur layer; the home screen shows it
     * when the app's wallpaper is switched on, else the system wallpaper.
     */
    public void loadDefaultWallpaper() {
        Integer chosen = IconUtils.getCurrentWallpaper(this);
        // A null means no wallpaper was chosen; the bitmap is decoded for the blur layer whether
        // or not the app's wallpaper is switched on.
        defaultWallpaperDrawable = chosen != null ? chosen : R.drawable.launcher_default_wallpaper;
        defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultWallpaperDrawable);
        if (PrefUtils.isWallpaperEnabled(this)) {
            mDragLayer.setBackgroundResource(defaultWallpaperDrawable);
        } else {
            // With no background on the drag layer, the transparent window lets the system
            // wallpaper show.
            mDragLayer.setBackground(null);
        }
    }

    // ---- apps ----

    private boolean isLocked(ShortcutInfo info) {
        // Locks are per package and user: the key pairs the package name with the serial of the
        // item's user, or of the current user when the item has none.
        long serial = UserManagerCompat.getInstance(this).getSerialNumberForUser(
                info.user != null ? info.user : android.os.Process.myUserHandle());
        // Needs an item that names a component; those built by bindWorkspace do, since rows
        // without one are skipped.
        return mLockedKeys.contains(IconMapLoader.makeKey(info.getTargetComponent().getPackageName(), serial));
    }

    void onClickAppIcon(final BubbleTextView v) {
        // Taps are ignored while the edit buttons are showing.
        if (mEditButtons.getVisibility() == View.VISIBLE) {
            return;
        }
        openApp((ShortcutInfo) v.getTag(), new Runnable() {
            @Override
            public void run() {
                startAppFromIcon(v);
            }
        });
    }

    /**
     * Every place the home opens an app (pages, dock, search, widget page) comes here: start runs
     * after the passcode when the app is locked, and the open counts for the app's search rank.
     */
    public void openApp(final ShortcutInfo info, final Runnable start) {
        // The open is counted only after start has run, so a locked app that is never unlocked
        // gains no rank.
        Runnable open = new Runnable() {
            @Override
            public void run() {
                start.run();
                countOpen(info);
            }
        };
        String passCode = PrefUtils.getString("passcode_bar", this);
        // All three must hold: the app's key is locked, the passcode switch is on and a passcode
        // is stored; otherwise the app opens at once.
        if (isLocked(info) && PrefUtils.getBoolean(this, "use_passcode") && passCode != null) {
            // The overlay keeps the open runnable to run once the code is entered, and is brought
            // in front of every other view.
            passCodeScreen.setRunnable(open);
            passCodeScreen.setPassCodeSaved(passCode);
            passCodeScreen.setVisibility(View.VISIBLE);
            passCodeScreen.bringToFront();
            isPassCodeGone = false;
            return;
        }
        open.run();
    }

    /** Score up and time now for the app (kept in its favorites row); the suggestions follow. */
    private void countOpen(ShortcutInfo info) {
        ComponentName cn = info.getTargetComponent();
        if (cn == null) {
            return;
        }
        RankInfo rank = mRanks.get(cn.toString());
        // An unranked app gets a new rank from 0, so its first open gives score 1.
        if (rank == null) {
            rank = new RankInfo(0, 0);
            mRanks.put(cn.toString(), rank);
        }
        rank.score++;
        rank.time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(Favorites.SCORE, rank.score);
        values.put(Favorites.TIME, rank.time);
        // The rank persists in the app's favorites row by id, where bindWorkspace reads SCORE and
        // TIME back.
        getContentResolver().update(Favorites.getContentUri(info.id), values, null, null);
        // Everything pending on the suggestion handler is dropped before one reload is posted, so
        // several quick opens leave a single reload queued.
        searchView.getMReloadSuggestHandler().removeCallbacksAndMessages(null);
        searchView.getMReloadSuggestHandler().post(new Runnable() {
            @Override
            public void run() {
                searchView.reloadSuggestions(mRanks);
            }
        });
    }

    void startAppFromIcon(BubbleTextView v) {
        ShortcutInfo info = (ShortcutInfo) v.getTag();
        try {
            startActivity(info.intent);
            // Set only after startActivity returns, so a launch that throws leaves both fields
            // unchanged.
            mWaitingForResume = v;
            isStartIntent = true;
            if (OpenAppAnimation.enabled) {
                mOpenAppAnimation.playOpen(v);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- edit mode ----

    void enterEditMode() {
        // Entered only when edit mode is off and the widget page is not fully open;
        // mIsSwitchingState is held true around the visibility change.
        if (mEditButtons.getVisibility() != View.VISIBLE && !isOpenWidgetVisible()) {
            mWorkspace.mIsSwitchingState = true;
            mEditButtons.setVisibility(View.VISIBLE);
            mWorkspace.mIsSwitchingState = false;
        }
    }

    /** Leaves edit mode. */
    public void doCancelSpringAnimation() {
        mEditButtons.setVisibility(View.GONE);
    }

    public void onClickAddWidgetButton(View view) {
        // Leaves edit mode, opens the widget page, then clicks its add-widget button.
        doCancelSpringAnimation();
        showOpenWidgetsView(true);
        mOpenWidgetView.findViewById(R.id.addOpenWidget).performClick();
    }

    public void onClickWallpaperPicker(View view) {
        startActivity(new Intent(this, WallPaperActivity.class));
    }

    public void exitSpringLoadedDragModeDelayed(boolean successfulDrop, int delay, final Runnable onCompleteRunnable) {
        // After the delay, edit mode ends and the callback, if any, runs on the main thread.
        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doCancelSpringAnimation();
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        }, delay);
    }

    public void unlockScreenOrientation(boolean immediate) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    // ---- widget page ----

    public boolean isOpenWidgetVisible() {
        // Progress 0 means fully open and 1 means closed, matching the targets that
        // showOpenWidgetsView and showWorkspace animate to.
        return mOpenWidgetView.getVisibility() == View.VISIBLE && mOpenWidgetController.mProgress == 0;
    }

    /** Whether a sideways swipe of dx opens (from the first page) or closes the widget page. */
    boolean canSwipeWidgetPage(float dx) {
        // No widget-page swipe while search, passcode, edit mode, the add-widgets view or help is
        // showing.
        if (isSearchVisible() || !isPassCodeGone || mEditButtons.getVisibility() == View.VISIBLE
                || isWidgetsViewVisible() || mHelpView.getVisibility() == View.VISIBLE) {
            return false;
        }
        // Toward the panel is rightward in left-to-right layouts and leftward in right-to-left
        // ones. In left-to-right, dx = 40 on page 0 with the panel closed opens it, and dx = -40
        // with the panel open closes it.
        boolean towardPanel = Utilities.isRtl(getResources()) ? dx < 0 : dx > 0;
        return isOpenWidgetVisible() ? !towardPanel : towardPanel && mWorkspace.getNextPage() == 0;
    }

    private void animateWidgetPage(float to, boolean animated, Animator.AnimatorListener listener) {
        final OpenWidgetTransitionController c = mOpenWidgetController;
        // A running animation is cancelled so two animators never set the progress at once.
        if (c.mCurrentAnimation != null && c.mCurrentAnimation.isRunning()) {
            c.mCurrentAnimation.cancel();
        }
        // Starts from the current progress, so a page left halfway by a drag continues from there.
        ValueAnimator progress = ValueAnimator.ofFloat(c.mProgress, to);
        progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                c.setProgress((Float) animation.getAnimatedValue());
            }
        });
        AnimatorSet set = LauncherAnimUtils.createAnimatorSet();
        set.play(progress);
        set.setDuration(animated ? (c.mAnimationDuration > 0 ? c.mAnimationDuration : 300) : 0);
        set.setInterpolator(c.mFastOutSlowInInterpolator);
        set.addListener(listener);
        c.mAnimationDuration = 0;
        c.mCurrentAnimation = set;
        set.start();
    }

    public void showOpenWidgetsView(boolean animated) {
        if (!mOpenWidgetController.mDetector.isDraggingOrSettling()) {
            mOpenWidgetController.preparePull(true);
        }
        animateWidgetPage(0f, animated, new OpenWidgetTransitionController.OpenEndListener(mOpenWidgetController));
    }

    public void showWorkspace(boolean animated) {
        if (mOpenWidgetView.getVisibility() == View.VISIBLE) {
            if (!mOpenWidgetController.mDetector.isDraggingOrSettling()) {
                mOpenWidgetController.preparePull(true);
            }
            animateWidgetPage(1f, animated, new OpenWidgetTransitionController.CloseEndListener(mOpenWidgetController));
        }
    }

    private View getAddWidgetsView() {
        // Returns the first AddOpenWidgetsView child of the widget page, or null when it has none.
        for (int i = 0; i < mOpenWidgetView.getChildCount(); i++) {
            if (mOpenWidgetView.getChildAt(i) instanceof AddOpenWidgetsView) {
                return mOpenWidgetView.getChildAt(i);
            }
        }
        return null;
    }

    public boolean isWidgetsViewVisible() {
        View view = getAddWidgetsView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void hideWidgetView(boolean animated) {
        View view = getAddWidgetsView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // ---- search ----

    public boolean isSearchVisible() {
        return searchView.getVisibility() == View.VISIBLE;
    }

    /** Shows the search screen at the given fade (0..1) while a swipe pulls it down. */
    public void setSearchProgress(float progress) {
        // The first call snapshots the drag layer into the blur layer and shows blur and search;
        // later calls only change the alpha.
        if (!isSearchVisible()) {
            blurScreenLayout.showBlurredView(mDragLayer);
            blurScreenLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        }
        searchView.setAlpha(progress);
    }

    public void openSearchView() {
        animateSearch(true);
    }

    public void closeSearchView() {
        // Closing does nothing when search is hidden; the keyboard goes first.
        if (isSearchVisible()) {
            searchView.hideKeyboard();
            animateSearch(false);
        }
    }

    private void animateSearch(final boolean open) {
        // Cancelling runs the old animator's end listener, which for a close hides search. The
        // alpha is read afterwards, so an open that cuts into a close restarts from 0.
        if (mSearchAnimator != null) {
            mSearchAnimator.cancel();
        }
        float from = isSearchVisible() ? searchView.getAlpha() : 0f;
        // Makes sure search and blur are visible at the starting alpha before the animation
        // begins.
        setSearchProgress(from);
        ValueAnimator animator = ValueAnimator.ofFloat(from, open ? 1f : 0f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                searchView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchAnimator = null;
                // Only a close hides the views at the end, and it also resets the workspace's
                // vertical offset.
                if (!open) {
                    searchView.setVisibility(View.GONE);
                    blurScreenLayout.setVisibility(View.GONE);
                    mWorkspace.setTranslationY(0);
                }
            }
        });
        mSearchAnimator = animator;
        animator.start();
    }

    // ---- lifecycle ----

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A home intent while already home closes search, leaves edit mode, then closes the widget
        // page or, if it is not showing, goes back to the first page.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            closeSearchView();
            doCancelSpringAnimation();
            if (mOpenWidgetView.getVisibility() == View.VISIBLE) {
                showWorkspace(true);
            } else {
                mWorkspace.snapToPage(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reloadLauncher set elsewhere forces a full rebuild through recreate.
        if (reloadLauncher) {
            recreate();
            return;
        }
        isPassCodeGone = passCodeScreen.getVisibility() != View.VISIBLE;
        // A nonempty install queue recreates the activity; the bind in onCreate then takes the
        // queue and places the apps.
        if (!InstallShortcutReceiver.getComponentFromInstallQueue(this).isEmpty()) {
            recreate();
            return;
        }
        // notification dots may have changed while the user was away
        for (int i = 0; i < mWorkspace.getPageCount(); i++) {
            invalidateIcons(((CellLayout) mWorkspace.getChildAt(i)).getShortcutsAndWidgets());
        }
        invalidateIcons(mHotseat.getLayout().getShortcutsAndWidgets());
    }

    private static void invalidateIcons(ShortcutAndWidgetContainer icons) {
        for (int i = 0; i < icons.getChildCount(); i++) {
            icons.getChildAt(i).invalidate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStop = true;
        isShowDialog = true;
    }

    @Override
    public void onBackPressed() {
        if (mOpenWidgetView.getVisibility() == View.VISIBLE) {
            // moved cards: back leaves edit mode and saves, staying on the page
            if (!mOpenWidgetView.commitPendingChanges()) showWorkspace(true);
        } else if (mEditButtons.getVisibility() == View.VISIBLE) {
            doCancelSpringAnimation();
        }
    }
}
