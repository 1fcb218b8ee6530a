package com.evbedex.speakkorean.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evbedex.speakkorean.activity.HomeActivity;
import com.evbedex.speakkorean.billing.BillingDataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the home-screen tests: a real HomeActivity, its widget page's worker, touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeBaseTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected HomeActivity home;
    private long downTime;

    @Before
    public void resetSharedState() {
        // process-wide state the app keeps in statics: a fresh billing source and an empty store per test
        BillingDataSource.instance = null;
        g3.e_2.clearProductsForTest();
        y.FetchTask.lastWeather = null;
        sa.LocationHelper.INSTANCE.setLastLocation(null);
        util.AdLoader.enabled = true;
        util.AdLoader.isEnabled = false;
    }

    /** The page and search of a test's home stay attached (nothing destroys them): they stop hearing the bus here. */
    @After
    public void leaveEventBus() {
        if (home != null) {
            EventBus.getDefault().unregister(home.mOpenWidgetView);
            EventBus.getDefault().unregister(home.searchView);
        }
    }

    protected HomeActivity startHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** Lets the widget page's worker finish its queue, then runs the main looper for ms. */
    protected void settle(long ms) throws Exception {
        Field field = FragmentWidget.class.getDeclaredField("executor");
        field.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            ((ExecutorService) field.get(home.mOpenWidgetView)).submit(() -> { }).get();
            idle(ms);
        }
    }

    protected void settle() throws Exception {
        settle(0);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Dispatches one touch event at (x, y) in v's coordinates; ACTION_DOWN starts a gesture. */
    protected boolean touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        boolean handled = v.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** A launchable app of its own package, named label (the favorites table lists it). */
    protected void addApp(String pkg, String label) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).activities[0].nonLocalizedLabel = label;
    }

    /** The row the list's adapter binds at position (the real adapter's views, laid out or not). */
    @SuppressWarnings("unchecked")
    protected static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static Intent started(HomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
