/*
 * Drives the app in Robolectric as a launcher would and records what each screen shows. start
 * turns the system properties into one intent. For each step it builds that activity, runs the
 * main looper five seconds ahead, prints its texts through printTexts, snapshots its window, and
 * takes the next activity that activity started as the next step's intent. The loop stops after
 * start.follow further steps, when nothing was started, or when the start leaves the app.
 */
package com.evbedex.speakkorean.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (Robolectric), not a test: builds the application and the activity
 * asked for (-Dstart.activity=.activity.HomeActivity; default the MAIN/LAUNCHER one), with
 * optional extras (-Dstart.extras=name=value,...: true/false and whole numbers are typed), runs
 * the main looper, follows the activities it starts (-Dstart.follow=N, default 3), and for each
 * prints the resumed activity and the texts on its screen and writes a PNG of its window to
 * target/start/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        // The launch intent may be null when the app has no launcher activity, and then the loop
        // never runs; a name starting with "." gets the package name put in front of it.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        // Each pair is split at its first '=', so values may contain '='; an empty property, or a
        // pair with no name before '=', is skipped. For "count=-3,flag=true,title=Hi", count
        // becomes an int, flag a boolean and title a string; a whole number past the int range
        // matches the pattern and makes parseInt throw.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        // Steps run from 0 to follow inclusive, so at most follow + 1 activities are opened; a
        // missing or non-numeric property gives 3.
        int follow = Integer.getInteger("start.follow", 3);
        File out = new File("target/start");
        out.mkdirs();
        for (int step = 0; intent != null && step <= follow; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advancing the clock five seconds also runs delayed posts that fall due within that
            // time, not just the ones already ready.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("== resumed: " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // A window that was never laid out has no size and gets no PNG; files are named by
            // step and simple class name, such as 0-SplashActivity.png.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(out, step + "-" + type.getSimpleName() + ".png");
                try (FileOutputStream stream = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                System.out.println("== window: " + png.getPath());
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component names no class to build, so it is printed and ends the
            // loop.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("== starts outside the app: " + intent);
                intent = null;
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so only visible texts
        // are printed, depth first, each indented by three spaces.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("   " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
