/*
 * Robolectric tests for the settings screens. Each builds one activity, clicks its views as a user
 * would, then checks the values saved through IconUtils, PrefUtils or LauncherStatusChecker, the
 * favorites table, and the broadcasts the app sent. The static helpers hold the tests together.
 * await pumps the main looper until background work has posted its result, and sent counts
 * broadcasts by action across the whole test, so each assertion expects the running total. The
 * launcher's shared state is destroyed before every test. The crop tests pass the source and
 * options in a nested bundle and read the result from the finishing activity.
 */
package com.evbedex.speakkorean.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.Utilities;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;
import com.evbedex.speakkorean.activity.AnimationsSetting;
import com.evbedex.speakkorean.activity.CropImageActivity;
import com.evbedex.speakkorean.activity.DesktopSetting;
import com.evbedex.speakkorean.activity.LibrarySettingActivity;
import com.evbedex.speakkorean.activity.PolicyActivity;
import com.evbedex.speakkorean.activity.ThemeSetting;
import com.evbedex.speakkorean.activity.WallPaperActivity;
import com.evbedex.speakkorean.activity.WallpaperCatalog;
import com.evbedex.speakkorean.activity.WidgetSettingActivity;
import com.evbedex.speakkorean.view.cropimage.CropImageOptions;
import com.evbedex.speakkorean.view.cropimage.CropImageView;
import com.evbedex.speakkorean.view.cropimage.CropResultHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ha.AppItem;
import util.IconUtils;
import util.LauncherStatusChecker;
import util.PrefUtils;
import utils.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until background work has posted what done waits for (30 s at most). */
    public static void await(BooleanSupplier done) {
        // The deadline is 30 s. Each pass idles the main looper and sleeps 5 ms so background
        // threads can progress, and it fails with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
    }

    /** How many broadcasts with the action the app has sent. */
    public static int sent(String action) {
        int count = 0;
        // Counts every matching broadcast since the test began, so a second send of the same
        // action yields 2, not 1.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) count++;
        }
        return count;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first binds the row's holder, and the 50 ms idle lets layout run;
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void freshLauncherState() {
        // Later tests compare LauncherAppState instances, so each test starts without one.
        LauncherAppState.destroy(app, false);
    }

    private DesktopSetting desktop() {
        DesktopSetting screen = Robolectric.buildActivity(DesktopSetting.class).setup().get();
        // setup() runs the activity up to resumed; the idle runs work it posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void iconSizeBarSavesTheSizeAndResizesThePreview() {
        DesktopSetting screen = desktop();
        // the range is computed before the first draw: 35 up to the largest size a cell holds
        assertEquals(35, screen.minIconSize);
        assertTrue(screen.maxIconSize >= 57);
        SeekBar bar = screen.findViewById(R.id.seekbar);
        bar.setProgress(0);
        assertEquals(35f, IconUtils.getIconSize(app, -1), 0f);
        bar.setProgress(50);
        // Progress maps linearly onto the range. With a maximum of 75, progress 50 gives 40*50/100
        // + 35 = 55. The preview's width is that size converted from sp to px.
        float size = (screen.maxIconSize - 35) * 50 / 100 + 35;
        assertEquals(size, IconUtils.getIconSize(app, -1), 0f);
        assertEquals(Utilities.pxFromSp(size, app.getResources().getDisplayMetrics()),
                screen.findViewById(R.id.imageView).getLayoutParams().width);
    }

    @Test
    public void gridRowsAreSavedAndTheChoiceHighlighted() {
        DesktopSetting screen = desktop();
        // Picking a grid saves its row count and tints its image; picking the other grid moves the
        // tint.
        screen.findViewById(R.id.grid_6_4).performClick();
        assertEquals(6, IconUtils.getGridRows(app, 0));
        assertNotNull(((ImageView) screen.findViewById(R.id.image_6_4)).getColorFilter());
        assertNull(((ImageView) screen.findViewById(R.id.image_5_4)).getColorFilter());
        screen.findViewById(R.id.grid_5_4).performClick();
        assertEquals(5, IconUtils.getGridRows(app, 0));
        assertNull(((ImageView) screen.findViewById(R.id.image_6_4)).getColorFilter());
    }

    @Test
    public void theFourDesktopSwitchesAreSaved() {
        DesktopSetting screen = desktop();
        // the rows and the switches themselves both toggle
        screen.findViewById(R.id.hide_navigation).performClick();
        screen.findViewById(R.id.turn_on).performClick();
        screen.findViewById(R.id.switchClock).performClick();
        screen.findViewById(R.id.dark_mode).performClick();
        LauncherStatusChecker checker = new LauncherStatusChecker(app);
        assertTrue(checker.isNavigationHidden() && IconUtils.isTurnOn(app) && checker.isAnimatedClock() && checker.isDarkTheme());
        // Clicking the switch itself after its row was clicked flips dark mode back off, so both
        // targets toggle one setting.
        screen.findViewById(R.id.switchDarkmode).performClick();
        assertFalse(checker.isDarkTheme());
    }

    @Test
    public void leavingTheDesktopSettingsReloadsTheLauncherOnlyWhenSomethingChanged() {
        DesktopSetting screen = desktop();
        // Going back with nothing changed finishes the screen without any reload broadcast.
        screen.findViewById(R.id.action_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, sent("RELOAD_HOME_LAUNCHER"));

        // a switch change only asks the home screen to reload
        screen = desktop();
        LauncherAppState state = LauncherAppState.getInstance(app);
        // A switch change sends one reload on done but keeps the same LauncherAppState.
        screen.findViewById(R.id.animate_clock).performClick();
        screen.findViewById(R.id.action_done).performClick();
        assertEquals(1, sent("RELOAD_HOME_LAUNCHER"));
        assertSame(state, LauncherAppState.getInstance(app));

        // a grid change also drops the launcher's state, so the new grid is read again
        screen = desktop();
        // A grid change sends the second reload, and getInstance then returns a new
        // LauncherAppState.
        screen.findViewById(R.id.grid_6_4).performClick();
        screen.findViewById(R.id.action_back).performClick();
        assertEquals(2, sent("RELOAD_HOME_LAUNCHER"));
        assertNotSame(state, LauncherAppState.getInstance(app));
    }

    @Test
    public void animationSwitchIsSavedAndTheLauncherToldOnLeave() {
        ActivityController<AnimationsSetting> controller = Robolectric.buildActivity(AnimationsSetting.class).setup();
        // The switch starts on; one click stores false, and stopping the screen sends one
        // RELOAD_OPEN_APP_ANIM.
        assertTrue(controller.get().switchView.getStatus());
        controller.get().findViewById(R.id.turn_on).performClick();
        assertFalse(IconUtils.getBoolean(app, "OPEN_CLOSE_ANIMATION", true));
        controller.pause().stop();
        assertEquals(1, sent("RELOAD_OPEN_APP_ANIM"));

        // switched off and on again: nothing to tell
        controller = Robolectric.buildActivity(AnimationsSetting.class).setup();
        assertFalse(controller.get().switchView.getStatus());
        // Two clicks return to the stored value, so stopping sends nothing and the total stays at
        // 1.
        controller.get().switchView.performClick();
        controller.get().switchView.performClick();
        controller.pause().stop();
        assertEquals(1, sent("RELOAD_OPEN_APP_ANIM"));
    }

    @Test
    public void themeIsSavedAndTheLauncherReloadedWhenItChanged() {
        ThemeSetting screen = Robolectric.buildActivity(ThemeSetting.class).setup().get();
        // Choosing dark and then done stores the night theme and sends one reload; a second screen
        // closed unchanged sends none.
        screen.findViewById(R.id.theme_dark).performClick();
        screen.findViewById(R.id.action_done).performClick();
        assertTrue(IconUtils.isNightTheme(app));
        assertTrue(screen.isFinishing());
        assertEquals(1, sent("RELOAD_HOME_LAUNCHER"));

        Robolectric.buildActivity(ThemeSetting.class).setup().get().findViewById(R.id.action_done).performClick();
        assertTrue(IconUtils.isNightTheme(app));
        assertEquals(1, sent("RELOAD_HOME_LAUNCHER"));
    }

    @Test
    public void wallpaperSwitchAndPickingAWallpaper() {
        WallPaperActivity screen = Robolectric.buildActivity(WallPaperActivity.class).setup().get();
        // Turning the switch on enables the wallpaper and sends RELOAD_DEFAULT_WALLPAPER.
        screen.switchView.performClick();
        assertTrue(PrefUtils.isWallpaperEnabled(app));
        assertEquals(1, sent("RELOAD_DEFAULT_WALLPAPER"));

        // Wallpaper items load in the background, so the list is awaited before rows are tapped.
        await(() -> screen.items.size() > 1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // first cell: choose another wallpaper; the shipped primary ones are locked while ads are on
        row(list, 1).performClick();
        assertEquals(ActivityGoPremium.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(IconUtils.getCurrentWallpaper(app));

        // The first secondary wallpaper is selectable; its position is found by resource id, and
        // tapping it saves it and sends the second wallpaper broadcast.
        int free = WallpaperCatalog.secondaryWallpapers.get(0);
        int position = 0;
        while (screen.items.get(position).resource != free) position++;
        row(list, position).performClick();
        assertEquals(free, (int) IconUtils.getCurrentWallpaper(app));
        assertEquals(2, sent("RELOAD_DEFAULT_WALLPAPER"));
    }

    private LibrarySettingActivity libraryWithMaps() throws Exception {
        // Installs a package with an activity, an icon and a MAIN/LAUNCHER filter so it counts as
        // launchable. It also registers LauncherProvider under its authority so favorites queries
        // resolve, then opens the library settings.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = maps.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = maps.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app.getPackageManager()).setApplicationIcon(maps.getPackageName(),
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, launcher);
        Robolectric.setupContentProvider(LauncherProvider.class, com.android.launcher3.LauncherSettings.AUTHORITY);
        return Robolectric.buildActivity(LibrarySettingActivity.class).setup().get();
    }

    @Test
    public void appLibrarySwitchIsSaved() throws Exception {
        // Turning the switch on enables the App Library and sends RELOAD_LIBRARY_DATA.
        libraryWithMaps().switchView.performClick();
        assertTrue(new LauncherStatusChecker(app).isLibraryEnabled());
        assertEquals(1, sent("RELOAD_LIBRARY_DATA"));
    }

    private int libraryFlag(long id) {
        // Reads the LIBRARY column of the favorites row with this id; the row is expected to
        // exist.
        try (Cursor c = app.getContentResolver().query(Favorites.getContentUri(id), null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow(Favorites.LIBRARY));
        }
    }

    @Test
    public void tappingAnAppTogglesItsLibraryFlagInTheFavoritesTable() throws Exception {
        LibrarySettingActivity screen = libraryWithMaps();
        // Shortcuts load in the background; the maps entry is located by package, and its id is
        // its favorites row id.
        await(() -> !screen.shortcuts.isEmpty());
        int position = 0;
        while (!"com.example.maps".equals(screen.shortcuts.get(position).intent.getPackage())) position++;
        long id = screen.shortcuts.get(position).id;
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first tap sets the row's library flag to 1 and broadcasts; the second sets it back
        // to 0.
        row(list, position).performClick();
        assertEquals(1, libraryFlag(id));
        assertEquals(1, sent("RELOAD_LIBRARY_DATA"));
        row(list, position).performClick();
        assertEquals(0, libraryFlag(id));
    }

    private static List<Integer> ids(List<AppItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (AppItem item : items) ids.add(item.id);
        return ids;
    }

    /**
     * Sends a single-pointer event stamped now and idles 50 ms so the list's drag handling sees
     * each step.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void removedAddedAndReorderedWidgetsAreSavedOnLeave() {
        ActivityController<WidgetSettingActivity> controller = Robolectric.buildActivity(WidgetSettingActivity.class).setup();
        WidgetSettingActivity screen = controller.get();
        // Six chosen widgets, ids 1 to 6, load in the background before any row is touched.
        await(() -> screen.getChosenItems().size() == 6);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), ids(screen.getChosenItems()));
        RecyclerView chosen = screen.findViewById(R.id.list_choose);
        // Removing the first chosen widget moves it to the available list. The same button on the
        // available row appends it to the end of the chosen list.
        row(chosen, 0).findViewById(R.id.remove_icon).performClick();
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), ids(screen.getChosenItems()));
        assertEquals(Arrays.asList(1), ids(screen.getAvailableItems()));
        row(screen.findViewById(R.id.list_apps), 0).findViewById(R.id.remove_icon).performClick();
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 1), ids(screen.getChosenItems()));

        // drag the first row by its handle below the second one
        View first = row(chosen, 0);
        View handle = first.findViewById(R.id.ivReorder);
        // The touch starts at the middle of the handle and of the first row. It moves in
        // quarter-row steps to 1.5 rows down, past the second row's middle, so [2, 3, ...] becomes
        // [3, 2, ...].
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        touch(chosen, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 6; step++) {
            touch(chosen, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * step / 4f);
        }
        touch(chosen, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f);
        assertEquals(Arrays.asList(3, 2, 4, 5, 6, 1), ids(screen.getChosenItems()));

        // Stopping the screen saves the order; the reload broadcast is awaited before the saved
        // order is read.
        controller.pause().stop();
        await(() -> sent("RELOAD_HOME_LAUNCHER") == 1);
        assertEquals(Arrays.asList(3, 2, 4, 5, 6, 1), IconUtils.loadChosenOrder(app));
    }

    @Test
    public void policyPageIsLoadedAndUpCloses() {
        PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // The policy page must be the URL last loaded, with JavaScript on, and the home menu item
        // must be handled and finish the screen.
        WebView web = screen.findViewById(R.id.policy_webview);
        assertEquals("https://policy.example/privacy/home", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    /** A 200 x 100 PNG in the app's files. */
    private Uri picture() throws Exception {
        File file = new File(app.getFilesDir(), "picture.png");
        // ImageIO writes a 200 x 100 RGB image as a PNG, and the file URI stands for a picked
        // image.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    private CropImageActivity open(Uri source, CropImageOptions options) {
        Bundle bundle = new Bundle();
        // The activity reads its source and options from a bundle nested under
        // CROP_IMAGE_EXTRA_BUNDLE.
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        Intent intent = new Intent(app, CropImageActivity.class).putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    @Test
    public void pickedImageIsCroppedToTheRectangleAndReturned() throws Exception {
        CropImageOptions options = new CropImageOptions();
        // A 100 x 100 rectangle in the middle of the 200 x 100 picture.
        options.initialCropRect = new Rect(50, 0, 150, 100);
        CropImageActivity screen = open(Uri.EMPTY, options);
        // the camera permission is asked first; the picker opens whatever the answer
        assertEquals(2011, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(2011, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        Uri picked = picture();
        // Delivering the picked URI as the chooser's result starts loading, which is awaited
        // through the whole-image rectangle.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> screen.cropImageView.getWholeImageRect() != null);
        assertEquals(new Rect(50, 0, 150, 100), screen.cropImageView.getCropRect());

        // Done writes the crop and finishes with RESULT_OK. The parcel carries the original URI,
        // the crop and whole rectangles, and a non-empty output file.
        screen.findViewById(R.id.action_done).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CropImageView.CropResult result = shadowOf(screen).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        assertTrue(result instanceof CropResultHolder.CropResultParcel);
        assertEquals(picked, result.originalUri);
        assertEquals(new Rect(50, 0, 150, 100), result.cropRect);
        assertEquals(new Rect(0, 0, 200, 100), result.wholeImageRect);
        assertTrue(new File(result.uri.getPath()).length() > 0);
    }

    @Test
    public void rotateAndFlipTurnTheImage() throws Exception {
        CropImageOptions options = new CropImageOptions();
        // A 90 degree start swaps the whole rectangle to 100 x 200. The rotate button adds 90, so
        // at 180 it is 200 x 100 again, and each flip button toggles its own flag.
        options.initialRotation = 90;
        CropImageActivity screen = open(picture(), options);
        CropImageView view = screen.cropImageView;
        await(() -> view.getWholeImageRect() != null);
        assertEquals(90, view.getRotatedDegrees());
        assertEquals(new Rect(0, 0, 100, 200), view.getWholeImageRect());
        screen.findViewById(R.id.btn_rotate).performClick();
        assertEquals(180, view.getRotatedDegrees());
        assertEquals(new Rect(0, 0, 200, 100), view.getWholeImageRect());
        screen.findViewById(R.id.btn_flip_horizontal).performClick();
        screen.findViewById(R.id.btn_flip_vertical).performClick();
        assertTrue(view.flippedHorizontally && view.flippedVertically);
        screen.findViewById(R.id.btn_flip_vertical).performClick();
        assertTrue(view.flippedHorizontally && !view.flippedVertically);
    }

    @Test
    public void unreadableImageCancelsOrReturnsTheError() {
        Uri missing = Uri.fromFile(new File(app.getFilesDir(), "missing.png"));
        // A file URI asks for storage with code 201; an empty permission answer counts as denied,
        // so a toast shows and the screen finishes cancelled.
        CropImageActivity screen = open(missing, new CropImageOptions());
        assertEquals(201, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(201, new String[0], new int[0]);
        assertEquals(app.getString(R.string.crop_image_activity_no_permissions), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // permission granted but the file still cannot be read: the error comes back with code 204
        CropImageActivity granted = open(missing, new CropImageOptions());
        // With the permission granted the missing file still fails to load, and the activity
        // finishes with result code 204 and an error in the result.
        granted.onRequestPermissionsResult(201, new String[]{PermissionUtils.STORAGE_PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(granted::isFinishing);
        assertEquals(204, shadowOf(granted).getResultCode());
        CropImageView.CropResult result = shadowOf(granted).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        assertNotNull(result.error);

        // Back with nothing loaded finishes with RESULT_CANCELED.
        CropImageActivity cancelled = open(Uri.EMPTY, new CropImageOptions());
        cancelled.findViewById(R.id.action_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }
}
