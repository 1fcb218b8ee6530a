/*
 * Robolectric tests that drive the settings screens listing apps (lock picker, name and icon
 * editor, hidden apps, app library, locked apps) against a shadow package manager and the
 * launcher's favorites provider. setUp gives every test four labelled launchable apps plus this
 * app's own entry, and a fresh LauncherAppState. Lists load off the main thread, so each test
 * polls with waitUntil, which idles the main looper between checks. Two tests capture the
 * AsyncTask runnables so they can decide when loads run. Results are read from the shown rows,
 * IconMapLoader's stored keys and entries, the favorites table and a count of sent broadcasts.
 * HomeAppsTest reuses texts, waitUntil and row.
 */
package com.evbedex.speakkorean.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ShortcutPickerAdapter;

import com.android.launcher3.InstallShortcutReceiver;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.ComponentKey;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.CropImageActivity;
import com.evbedex.speakkorean.activity.EditAppActivity;
import com.evbedex.speakkorean.activity.HiddenAppActivity;
import com.evbedex.speakkorean.activity.HomeActivity;
import com.evbedex.speakkorean.activity.LibrarySettingActivity;
import com.evbedex.speakkorean.activity.ListAppsActivity;
import com.evbedex.speakkorean.activity.LockAppsActivity;
import com.evbedex.speakkorean.view.alphabetrecycleview.AlphabetIndexFastScrollRecyclerView;
import com.evbedex.speakkorean.view.cropimage.CropResultHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import dialog.LoadingDialog;

import model.IconCacheEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import util.IconMapLoader;

/** App lists of the settings: lock picker, name/icon editor, hidden apps; the lock-list keys and the index bar. */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    /**
     * The lower-case "alarm" checks that lists sort without regard to case: every expected order
     * puts it before "Books".
     */
    static final String[] LABELS = {"Camera", "alarm", "Maps", "Books"};
    Application app;
    /**
     * User serial from UserManagerCompat; lock keys read back as "<package>#<serial>".
     */
    long serial;

    /** Launchable apps com.test.<label> with an icon; the launcher's favorites table is filled from them. */
    static long installApps(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // MAIN plus LAUNCHER makes each added activity show up as a launchable app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String label : LABELS) {
            ComponentName component = component(label);
            pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
            pm.addIntentFilterForActivity(component, filter);
            pm.setApplicationIcon(component.getPackageName(), new ColorDrawable(Color.BLUE));
        }
        // This app's own package gets an icon too, since some lists show it as "Speak Korean
        // Launcher".
        pm.setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        // Registers LauncherProvider so the content resolver queries and updates below reach a
        // favorites table.
        Robolectric.setupContentProvider(LauncherProvider.class);
        LauncherAppState.destroy(app, true); // a static: icons of an earlier test must not show
        return UserManagerCompat.getInstance(app).getSerialNumberForUser(Process.myUserHandle());
    }

    /**
     * Maps a label to its test component, e.g. "Camera" gives package com.test.camera and class
     * com.test.camera.Main.
     */
    static ComponentName component(String label) {
        String pkg = "com.test." + label.toLowerCase();
        return new ComponentName(pkg, pkg + ".Main");
    }

    /** Stores the lock list as ListAppsActivity writes it. */
    static void lock(Application app, long serial, String... packages) throws Exception {
        JSONArray array = new JSONArray();
        for (String pkg : packages) {
            // Each entry is a JSON object turned into a string and stored as a string inside the
            // array, so the reader decodes twice; lock(app, 3, "a") reads back as the key "a#3".
            array.put(new JSONObject().put("componentName", pkg).put("user", serial).toString());
        }
        // commit writes at once, so an activity started right after sees the list.
        app.getSharedPreferences("lock_apps_list", 0).edit().putString("lock_apps_list", array.toString()).commit();
    }

    /**
     * Polls up to 1500 times with 10 ms sleeps, about 15 s, running posted main-thread work each
     * round; the last idle runs work posted after the final check before the assert fails or
     * passes.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The texts of view textId in the shown rows of a list, top to bottom. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so the result is the rows laid out, not the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int textId, String text) {
        // An absent text gives index -1, so getChildAt returns null and the caller's click throws.
        return list.getChildAt(texts(list, textId).indexOf(text));
    }

    static int broadcasts(Application app, String action) {
        int count = 0;
        // Counts every broadcast sent so far in the test, so waits such as "== 2" rely on the
        // running total.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) count++;
        }
        return count;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from the same four apps and stores the serial for lock().
        serial = installApps(app);
    }

    @Test
    public void lockPickerLocksTheTappedAppAndKeepsTheLockedOnes() throws Exception {
        lock(app, serial, "com.test.maps");
        // the launcher's own icon and title of an app come first
        LauncherAppState.getInstance(app).mIconCache.put(new ComponentKey(component("Camera"), Process.myUserHandle()),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Zoom Cam");
        ListAppsActivity activity = Robolectric.buildActivity(ListAppsActivity.class).setup().get();
        waitUntil(() -> activity.appList.getChildCount() > 0);
        // The loading dialog must be closed once rows arrive.
        assertFalse(activity.loadingDialog.isShowing());
        // the locked app is not offered again; the rest sorted by label
        assertEquals(Arrays.asList("alarm", "Books", "Speak Korean Launcher", "Zoom Cam"), texts(activity.appList, R.id.name));

        // Tapping a row selects it; Done saves the old keys plus the new one and sends one reload
        // broadcast.
        row(activity.appList, R.id.name, "Zoom Cam").performClick();
        activity.findViewById(R.id.action_done).performClick();
        // Saving runs off the main thread, so the test waits for finish before reading the result
        // code.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new HashSet<>(Arrays.asList("com.test.maps#" + serial, "com.test.camera#" + serial)),
                IconMapLoader.loadLockedKeys(app));
        assertEquals(1, broadcasts(app, "RELOAD_LOCKED_APPS"));
    }

    @Test
    public void lockPickerWithNothingNewCancelsAndKeepsTheList() throws Exception {
        lock(app, serial, "com.test.maps");
        ListAppsActivity activity = Robolectric.buildActivity(ListAppsActivity.class).setup().get();
        waitUntil(() -> activity.appList.getChildCount() > 0);
        View camera = row(activity.appList, R.id.name, "Camera");
        // The second tap deselects Camera, so nothing new is chosen and the activity finishes with
        // RESULT_CANCELED.
        camera.performClick();
        camera.performClick();
        activity.onBackPressed();
        activity.onBackPressed();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(new HashSet<>(Arrays.asList("com.test.maps#" + serial)), IconMapLoader.loadLockedKeys(app));
        // With nothing new, no reload broadcast is sent and the stored set is untouched.
        assertEquals(0, broadcasts(app, "RELOAD_LOCKED_APPS"));
    }

    @Test
    public void lockListKeysNeverFailTheReader() {
        // No stored preference reads as an empty set.
        assertTrue(IconMapLoader.loadLockedKeys(app).isEmpty());
        // an unreadable entry ends the reading but keeps what was read (the lock picker needs a set to save)
        app.getSharedPreferences("lock_apps_list", 0).edit().putString("lock_apps_list",
                "[\"{\\\"componentName\\\":\\\"a\\\",\\\"user\\\":3}\", \"broken\"]").commit();
        assertEquals(new HashSet<>(Arrays.asList("a#3")), IconMapLoader.loadLockedKeys(app));
        // An outer array that does not parse reads as an empty set, not an exception.
        app.getSharedPreferences("lock_apps_list", 0).edit().putString("lock_apps_list", "[").commit();
        assertTrue(IconMapLoader.loadLockedKeys(app).isEmpty());
    }

    @Test
    public void loadingDialogShowsItsSpinnerOnlyInStyleOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Style 1 shows the spinner; style 2 leaves it INVISIBLE, so it still takes its space.
        for (int style = 1; style <= 2; style++) {
            LoadingDialog dialog = new LoadingDialog(host);
            dialog.setStyle(style);
            dialog.setDimAmount(0.35f);
            dialog.show();
            assertEquals(style == 1 ? View.VISIBLE : View.INVISIBLE, dialog.findViewById(R.id.loading_spinner).getVisibility());
            // The dim amount must come through exactly: the delta is 0.
            assertEquals(0.35f, dialog.getWindow().getAttributes().dimAmount, 0f);
            // Dimming only takes effect with FLAG_DIM_BEHIND set on the window.
            assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
            dialog.dismiss();
        }
    }

    /**
     * Opens the editor, waits for its rows, and leaves the edit dialog open on Camera.
     */
    private EditAppActivity openEditor() throws Exception {
        EditAppActivity activity = Robolectric.buildActivity(EditAppActivity.class).setup().get();
        waitUntil(() -> activity.recyclerView.getChildCount() > 0);
        // this app's own entry is not offered
        assertEquals(Arrays.asList("alarm", "Books", "Camera", "Maps"), texts(activity.recyclerView, R.id.shortcut_title));
        row(activity.recyclerView, R.id.shortcut_title, "Camera").performClick();
        assertTrue(activity.editDialog.isShowing());
        return activity;
    }

    /**
     * Confirms the dialog, then waits until the running total of home reloads reaches reloads; the
     * stored entry for Camera is null when nothing custom is kept.
     */
    private IconCacheEntry okAndSaved(EditAppActivity activity, int reloads) throws Exception {
        activity.editDialog.findViewById(R.id.ok).performClick();
        assertFalse(activity.editDialog.isShowing());
        waitUntil(() -> broadcasts(app, "RELOAD_HOME_LAUNCHER") == reloads);
        return IconMapLoader.load(app).get(component("Camera").flattenToString());
    }

    @Test
    public void editorRenamesAnAppAndResetsItsNameAndIcon() throws Exception {
        EditAppActivity activity = openEditor();
        EditText title = activity.editDialog.findViewById(R.id.title);
        assertEquals("Camera", title.getText().toString());
        // The trailing space is trimmed before saving, so "Photos " is stored as "Photos"; the
        // icon was not touched and stays null.
        title.setText("Photos ");
        IconCacheEntry saved = okAndSaved(activity, 1);
        assertEquals("Photos", saved.title);
        assertNull(saved.icon);

        // The row is found again by its label "Camera".
        row(activity.recyclerView, R.id.shortcut_title, "Camera").performClick();
        title = activity.editDialog.findViewById(R.id.title);
        title.setText("Other");
        // Reset gives back the package manager label, and resetting the icon as well leaves
        // nothing custom, so the saved entry is removed; this save is the second reload.
        activity.editDialog.findViewById(R.id.reset_title).performClick();
        assertEquals("Camera", title.getText().toString());
        activity.editDialog.findViewById(R.id.reset_icon).performClick();
        assertNull(okAndSaved(activity, 2));
    }

    @Test
    public void editorResetsTheNameAndIconTheHomeScreenShows() throws Exception {
        IconCacheEntry custom = new IconCacheEntry();
        custom.title = "Photos";
        custom.icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A saved custom name and 8 px icon for Camera, which the home applies when it starts.
        IconMapLoader.save(app, component("Camera").flattenToString(), custom);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // the editor lists the app as the home screen shows it; the resets give back its own name and icon
        EditAppActivity editor = Robolectric.buildActivity(EditAppActivity.class).setup().get();
        waitUntil(() -> editor.recyclerView.getChildCount() > 0);
        row(editor.recyclerView, R.id.shortcut_title, "Photos").performClick();
        EditText title = editor.editDialog.findViewById(R.id.title);
        ImageView icon = editor.editDialog.findViewById(R.id.icon);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The 8 px width shows the dialog opened with the custom icon, not the app's own.
        assertEquals(8, shown.getWidth());
        editor.editDialog.findViewById(R.id.reset_title).performClick();
        assertEquals("Camera", title.getText().toString());
        editor.editDialog.findViewById(R.id.reset_icon).performClick();
        // After the icon reset the bitmap is no longer the 8 px custom one.
        assertNotEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertNull(okAndSaved(editor, 1));
        // the editor's scan leaves the favorites' own titles alone
        try (Cursor rows = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null)) {
            while (rows.moveToNext()) assertNotEquals("Photos", rows.getString(rows.getColumnIndex("title")));
        }
    }

    @Test
    public void editorAppliesTheCroppedPictureAsTheNewIcon() throws Exception {
        EditAppActivity activity = openEditor();
        Bitmap ownIcon = ((BitmapDrawable) ((ImageView) activity.editDialog.findViewById(R.id.icon)).getDrawable()).getBitmap();
        // Tapping the icon starts CropImageActivity for a result with request code 102.
        activity.editDialog.findViewById(R.id.icon).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        Intent crop = started.intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        // A 64 px PNG in the cache directory stands as the cropped picture whose file URI the
        // result carries.
        File png = new File(app.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropResultHolder.CropResultParcel(null, Uri.fromFile(png), null, null, null, 0, null, 1));
        // Delivers the crop result to the editor as the activity's own result would be.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, result);
        // The picture is decoded off the main thread; iconChanged marks that it was applied.
        waitUntil(() -> activity.iconChanged);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.editDialog.findViewById(R.id.icon)).getDrawable()).getBitmap();
        // A new bitmap object replaced the one the dialog opened with, and OK saves it as the
        // custom icon.
        assertNotSame(ownIcon, shown);
        assertNotNull(okAndSaved(activity, 1).icon);
    }

    /**
     * Waits on the shown-apps list only; the hidden list may be empty.
     */
    private HiddenAppActivity openHiddenApps() throws Exception {
        HiddenAppActivity activity = Robolectric.buildActivity(HiddenAppActivity.class).setup().get();
        waitUntil(() -> activity.appsRecyclerView.getChildCount() > 0);
        return activity;
    }

    /**
     * Reads the visible column of the first favorites row with that title; here 1 marks a hidden
     * app and 0 a shown one.
     */
    private int visibleColumn(String label) {
        try (Cursor cursor = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "title=?", new String[]{label}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
        }
    }

    @Test
    public void hiddenAppsMovesAnAppOffTheHomeScreenAndBack() throws Exception {
        HiddenAppActivity activity = openHiddenApps();
        RecyclerView hidden = activity.chooseRecyclerView;
        RecyclerView shown = activity.appsRecyclerView;
        assertEquals(0, hidden.getChildCount());
        assertEquals(Arrays.asList("alarm", "Books", "Camera", "Maps"), texts(shown, R.id.tvItemName));
        // The remove control on a shown row moves the app to the hidden list.
        row(shown, R.id.tvItemName, "Camera").findViewById(R.id.remove_icon).performClick();
        // The lists update through posted work, so the looper is run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Camera"), texts(hidden, R.id.tvItemName));
        assertEquals(Arrays.asList("alarm", "Books", "Maps"), texts(shown, R.id.tvItemName));
        // Changes are written when the activity finishes, followed by one home reload broadcast.
        activity.finish();
        waitUntil(() -> broadcasts(app, "RELOAD_HOME_LAUNCHER") == 1);
        assertEquals(1, visibleColumn("Camera"));
        assertEquals(0, visibleColumn("Maps"));

        activity = openHiddenApps();
        hidden = activity.chooseRecyclerView;
        assertEquals(Arrays.asList("Camera"), texts(hidden, R.id.tvItemName));
        // The same control on a hidden row moves it back to the shown list.
        row(hidden, R.id.tvItemName, "Camera").findViewById(R.id.remove_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hidden.getChildCount());
        activity.finish();
        waitUntil(() -> broadcasts(app, "RELOAD_HOME_LAUNCHER") == 2);
        // brought back through the launcher's install queue, which the list counts as shown
        assertTrue(InstallShortcutReceiver.getComponentFromInstallQueue(app).contains(component("Camera").toString()));
        activity = openHiddenApps();
        assertEquals(0, activity.chooseRecyclerView.getChildCount());
        assertEquals(Arrays.asList("alarm", "Books", "Camera", "Maps"), texts(activity.appsRecyclerView, R.id.tvItemName));
        // hidden again before the launcher took it back: it leaves the install queue
        row(activity.appsRecyclerView, R.id.tvItemName, "Camera").findViewById(R.id.remove_icon).performClick();
        activity.finish();
        waitUntil(() -> broadcasts(app, "RELOAD_HOME_LAUNCHER") == 3);
        assertTrue(InstallShortcutReceiver.getComponentFromInstallQueue(app).isEmpty());
        assertEquals(1, visibleColumn("Camera"));
    }

    /**
     * Spoils the first three favorites rows (the icon cache is empty, so each list falls back to the
     * package manager): a malformed intent, an app no longer installed, and an intent naming only its
     * component. Gives the titles a list can still show: all but the first two.
     */
    private List<String> spoilFirstRows() throws Exception {
        List<String> readable = new ArrayList<>();
        // Rows are walked in _id order, so the first three spoiled are always the same rows.
        try (Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, "_id")) {
            for (int i = 0; c.moveToNext(); i++) {
                ContentValues values = new ContentValues();
                Intent intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                // Row 0: an intent with no component or package.
                if (i == 0) values.put("intent", "#Intent;launchFlags=none;end");
                // Row 1: a component whose package is not installed.
                if (i == 1) values.put("intent", new Intent(Intent.ACTION_MAIN).setComponent(component("Gone")).toUri(0));
                // Row 2: keeps the component but drops the package, and must still be shown.
                if (i == 2) values.put("intent", intent.setPackage(null).toUri(0));
                if (i >= 2) readable.add(c.getString(c.getColumnIndexOrThrow("title")));
                if (i <= 2) {
                    app.getContentResolver().update(LauncherSettings.Favorites.getContentUri(c.getLong(c.getColumnIndexOrThrow("_id"))), values, null, null);
                }
            }
        }
        return readable;
    }

    @Test
    public void everyAppListLeavesOutOnlyTheRowsItCannotRead() throws Exception {
        List<String> readable = spoilFirstRows();
        List<String> others = new ArrayList<>(readable);
        // The picker and the locked-apps list keep this app; the editor and the hidden-apps list
        // drop it.
        others.remove(app.getString(R.string.app_name)); // the editor and the hidden-apps list leave this app out
        ListAppsActivity picker = Robolectric.buildActivity(ListAppsActivity.class).setup().get();
        waitUntil(() -> picker.appList.getChildCount() == readable.size());
        assertEquals(new HashSet<>(readable), new HashSet<>(texts(picker.appList, R.id.name)));
        EditAppActivity editor = Robolectric.buildActivity(EditAppActivity.class).setup().get();
        waitUntil(() -> editor.recyclerView.getChildCount() == others.size());
        assertEquals(new HashSet<>(others), new HashSet<>(texts(editor.recyclerView, R.id.shortcut_title)));
        HiddenAppActivity hidden = Robolectric.buildActivity(HiddenAppActivity.class).setup().get();
        waitUntil(() -> hidden.appsRecyclerView.getChildCount() == others.size());
        assertEquals(new HashSet<>(others), new HashSet<>(texts(hidden.appsRecyclerView, R.id.tvItemName)));
        LibrarySettingActivity library = Robolectric.buildActivity(LibrarySettingActivity.class).setup().get();
        waitUntil(() -> library.shortcuts.size() == readable.size());
        List<String> titles = new ArrayList<>();
        for (ShortcutInfo info : library.shortcuts) titles.add(info.title.toString());
        assertEquals(new HashSet<>(readable), new HashSet<>(titles));
        // Locks every package, this app included, so the locked-apps list should show each
        // readable row.
        lock(app, serial, "com.test.camera", "com.test.alarm", "com.test.maps", "com.test.books", app.getPackageName());
        LockAppsActivity locks = Robolectric.buildActivity(LockAppsActivity.class).setup().get();
        waitUntil(() -> locks.apps.size() == readable.size());
        titles.clear();
        for (model.AppEntry entry : locks.apps) titles.add(entry.title.toString());
        assertEquals(new HashSet<>(readable), new HashSet<>(titles));
    }

    @Test
    public void loadsThatEndLateLeaveNoDialogBehind() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Loads are collected instead of run, so each activity can be acted on while its load is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // a new intent while the lists load: the first loads' dialogs close too
        ActivityController<EditAppActivity> editor = Robolectric.buildActivity(EditAppActivity.class).setup();
        LoadingDialog editorFirst = editor.get().loadingDialog;
        // A new intent while the first load is pending; both the first and the later dialog must
        // close.
        editor.newIntent(new Intent());
        ActivityController<HiddenAppActivity> hidden = Robolectric.buildActivity(HiddenAppActivity.class).setup();
        LoadingDialog hiddenFirst = hidden.get().progressDialog;
        hidden.newIntent(new Intent());
        // the editor left before its load found the app it was asked to edit
        EditAppActivity left = Robolectric.buildActivity(EditAppActivity.class,
                new Intent().putExtra("change_name_icon_package_name", component("Camera").flattenToString())).setup().get();
        left.finish();
        // Runs every held load, then the main looper, so each result arrives after its activity
        // moved on.
        for (Runnable load : loads) load.run();
        shadowOf(Looper.getMainLooper()).idle();
        for (LoadingDialog dialog : new LoadingDialog[]{editorFirst, editor.get().loadingDialog, hiddenFirst, hidden.get().progressDialog}) {
            assertFalse(dialog.isShowing());
        }
        // The hidden-apps list still shows the four test apps; this app is left out.
        assertEquals(4, hidden.get().appsRecyclerView.getChildCount());
        // The finished editor opens no edit dialog for the app it was asked to edit.
        assertNull(left.editDialog);
    }

    @Test
    public void hiddenAppsClosedBeforeTheirListArrivesWriteNothingBack() throws Exception {
        ContentValues hide = new ContentValues();
        // Camera starts hidden (visible 1).
        hide.put("visible", 1);
        app.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, hide, "title=?", new String[]{"Camera"});
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        HiddenAppActivity activity = Robolectric.buildActivity(HiddenAppActivity.class).setup().get();
        // Only the first held load runs; its result waits on the main looper, which is never
        // idled.
        loads.get(0).run(); // the rows are read; the lists wait for the main thread
        activity.finish();
        // Polls up to 50 times 20 ms for any late write to the install queue before checking it
        // stayed empty.
        for (int i = 0; i < 50 && InstallShortcutReceiver.getComponentFromInstallQueue(app).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(InstallShortcutReceiver.getComponentFromInstallQueue(app).isEmpty());
        assertEquals(1, visibleColumn("Camera"));
        assertEquals(0, broadcasts(app, "RELOAD_HOME_LAUNCHER"));
    }

    @Test
    public void indexBarScrollsTheListToTheTouchedSection() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ShortcutInfo> items = new ArrayList<>();
        // Twelve titles, two per letter A to F, so section k starts at position 2k: "E" starts at
        // 8 (Eel).
        for (String title : new String[]{"Ant", "Axe", "Bee", "Bus", "Cat", "Cow", "Dog", "Duck", "Eel", "Elk", "Fox", "Fig"}) {
            ShortcutInfo info = new ShortcutInfo();
            info.title = title;
            items.add(info);
        }
        AlphabetIndexFastScrollRecyclerView list = new AlphabetIndexFastScrollRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new ShortcutPickerAdapter(items, null));
        List<Integer> selected = new ArrayList<>();
        // Records each section index the scroller reports.
        list.getScroller().callback = selected::add;
        list.setIndexBarHighLateTextVisibility(true);
        list.setIndexbarHighLateTextColor(R.color.color_text_hightline_alpha_table);
        // The list is never attached to a window, so layout() must be called by hand before and
        // after each scroll.
        layout(list);
        // six sections A..F over 200 px: y = 150 is the fifth, "E"
        long now = SystemClock.uptimeMillis();
        // x = 395 is inside the bar at the right edge of the 400 px list.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 395, 150, 0));
        layout(list);
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // y = 50 over six sections of about 33.3 px is 1.5, so section 1, "B", starting at
        // position 2.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 395, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 50, 0));
        layout(list);
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The UP at the same y as the MOVE adds no second 1.
        assertEquals(Arrays.asList(4, 1), selected);
        // the bar shows the section of the top row in the highlight colour
        int highlight = host.getColor(R.color.color_text_hightline_alpha_table);
        // The top row is Bee, position 2, so the highlighted section is 1.
        int top = list.getScroller().highlightedSection();
        assertEquals(highlight, list.getScroller().sectionColor(1, top));
        assertNotEquals(highlight, list.getScroller().sectionColor(0, top));
        // outside the bar the list scrolls as usual: no section is chosen
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        assertEquals(Arrays.asList(4, 1), selected);
    }

    /**
     * Measures and lays out at exactly 400 by 200 px, the size the section traces assume.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
    }
}
