package com.evbedex.speakkorean.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.clock.IOSClock;
import com.evbedex.speakkorean.activity.HomeActivity;
import com.evbedex.speakkorean.billing.BillingDataSource;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import utils.OpenAppAnimation;

/**
 * The home screen with five apps on pages of one row (two pages) and a phone app in the dock, the
 * tutorial already seen.
 */
public abstract class AbstractHomeTest {
    protected Application app;
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;

    @Before
    public void setUpHome() {
        app = RuntimeEnvironment.getApplication();
        BillingDataSource.instance = null;
        LauncherAppState.destroy(app, true);
        OpenAppAnimation.enabled = true;
        app.getSharedPreferences("app", 0).edit().putBoolean("ShowTutorial", false).commit();
        app.getSharedPreferences("widget", 0).edit().putInt("GRID_ROWS", 1).commit();
        for (int i = 0; i < 5; i++) {
            addApp("com.example.app" + i, "App " + i, null);
        }
        addApp("com.example.dialer", "Phone", new IntentFilter(Intent.ACTION_DIAL));
    }

    /** The page and search of a test's home stay attached (nothing destroys them): they stop hearing the bus here. */
    @After
    public void leaveEventBus() {
        if (home != null) {
            EventBus.getDefault().unregister(home.mOpenWidgetView);
            EventBus.getDefault().unregister(home.searchView);
        }
    }

    /** A launchable app; also the default for the extra filter's action when one is given. */
    protected static ComponentName addApp(String pkg, String label, IntentFilter extra) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = spm.addActivityIfNotPresent(cn);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, launcher);
        if (extra != null) {
            extra.addCategory(Intent.CATEGORY_DEFAULT);
            spm.addIntentFilterForActivity(cn, extra);
        }
        return cn;
    }

    protected void start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle(100);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The clock once its face, loaded on a worker thread, has arrived on the main thread. */
    protected static IOSClock awaitFace(IOSClock clock) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (clock.mDrawable == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(clock.mDrawable);
        return clock;
    }

    /** Two frames of the window: scrolling pages move on when they are drawn. */
    protected void drawFrames() {
        View decor = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        decor.draw(canvas);
        decor.draw(canvas);
    }

    protected static BubbleTextView icon(ViewGroup icons, String title) {
        for (int i = 0; i < icons.getChildCount(); i++) {
            View child = icons.getChildAt(i);
            if (child.getTag() instanceof ShortcutInfo && title.equals(((ShortcutInfo) child.getTag()).title.toString())) {
                return (BubbleTextView) child;
            }
        }
        return null;
    }

    protected ViewGroup page(int index) {
        return ((CellLayout) home.mWorkspace.getChildAt(index)).getShortcutsAndWidgets();
    }

    protected ViewGroup dock() {
        return home.mHotseat.getLayout().getShortcutsAndWidgets();
    }

    /** A drag across the view in ten steps of stepMs each, then a second to settle. */
    protected void swipe(View target, float x0, float y0, float x1, float y1, long stepMs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int step = Math.min(i, 10);
            MotionEvent ev = MotionEvent.obtain(t, t + i * stepMs, action,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0);
            if (target == null) {
                home.dispatchTouchEvent(ev);
            } else {
                target.dispatchTouchEvent(ev);
            }
            ev.recycle();
        }
        idle(1000);
        drawFrames();
    }

    /** A quick sideways drag across the home screen at a third of its height. */
    protected void swipeHome(float fromX, float toX) {
        float w = home.mDragLayer.getWidth(), y = home.mDragLayer.getHeight() / 3f;
        swipe(null, w * fromX, y, w * toX, y, 10);
    }
}
