/*
 * Lets the user move launcher app entries between two lists and, when the screen closes, writes
 * the result back to the launcher's favorites table. A background LoadAppsTask reads the
 * application rows from the favorites content provider and resolves a title and icon for each. It
 * splits them into entries with a nonzero visible column (chooseList, also indexed by row id in
 * hiddenMap) and entries that are hidden or still in the install queue (hiddenList). onPostExecute
 * refills the shared lists that the two AppListAdapter instances display. finish() then compares
 * chooseList with hiddenMap on a new thread, stores visible = 1 for entries new to chooseList,
 * queues icon additions for entries that left it, and on any change drops the launcher state and
 * broadcasts a home reload.
 */
package com.evbedex.speakkorean.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kotlin.text.StringsKt;

import com.android.launcher3.IconCache;
import com.android.launcher3.InstallShortcutReceiver;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.SessionCommitReceiver;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.factor.bouncy.BouncyNestedScrollView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.CustomLinearLayoutManager;

import base.BaseActivity;

import util.AdLoader;
import util.IconUtils;
import util.ShortcutStore;

import u5.AdConfig;

import dialog.LoadingDialog;

import z9.BackClickListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;

public final class HiddenAppActivity extends BaseActivity {

    public RecyclerView chooseRecyclerView;
    public RecyclerView appsRecyclerView;
    /**
     * chooseAdapter shows chooseList in add mode and appsAdapter shows hiddenList; both hold the
     * list objects themselves, so new data reaches the screen by refilling those lists in place
     * and notifying.
     */
    public AppListAdapter chooseAdapter;
    public AppListAdapter appsAdapter;
    public LoadingDialog progressDialog;
    /** The newest load; finish() writes nothing back while it runs. */
    public LoadAppsTask loadTask;
    /**
     * Entries loaded with a nonzero visible column whose component is not in the install queue;
     * finish() writes back from this list.
     */
    public final ArrayList<ShortcutInfo> chooseList = new ArrayList<>();
    /**
     * A copy of the same loaded entries as chooseList, taken each time a load completes.
     */
    public final ArrayList<ShortcutInfo> visibleList = new ArrayList<>();
    /**
     * Entries with visible = 0 (except this app's own package) or whose component is still waiting
     * in the launcher install queue.
     */
    public final ArrayList<ShortcutInfo> hiddenList = new ArrayList<>();
    /**
     * Row id to entry for every entry a load put in chooseList; finish() removes each id still
     * found in chooseList, so the entries left are those that moved out of it.
     */
    public final HashMap<Long, ShortcutInfo> hiddenMap = new HashMap<>();
    public LauncherAppState launcherAppState;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_widget);
        chooseRecyclerView = findViewById(R.id.list_choose);
        this.appsRecyclerView = findViewById(R.id.list_apps);
        RecyclerView recyclerView = chooseRecyclerView;
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false);
        }
        RecyclerView recyclerView2 = this.appsRecyclerView;
        if (recyclerView2 != null) {
            recyclerView2.setNestedScrollingEnabled(false);
        }
        RecyclerView recyclerView3 = chooseRecyclerView;
        if (recyclerView3 != null) {
            recyclerView3.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
        RecyclerView recyclerView4 = this.appsRecyclerView;
        if (recyclerView4 != null) {
            recyclerView4.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
        // chooseList rows get the add icon (addMode true); hiddenList rows keep the item layout's
        // own action icon.
        this.chooseAdapter = new AppListAdapter(this.chooseList, true);
        appsAdapter = new AppListAdapter(this.hiddenList, false);
        RecyclerView recyclerView5 = chooseRecyclerView;
        if (recyclerView5 != null) {
            recyclerView5.setAdapter(this.chooseAdapter);
        }
        RecyclerView recyclerView6 = this.appsRecyclerView;
        if (recyclerView6 != null) {
            recyclerView6.setAdapter(appsAdapter);
        }
        // This is assigned before the load task starts because doInBackground reads its icon
        // cache.
        launcherAppState = LauncherAppState.getInstance(this);
        RecyclerView.ItemAnimator itemAnimator = null;
        // Change animations are turned off on both lists, so item changes redraw rows without the
        // cross-fade.
        if (chooseRecyclerView != null) {
            itemAnimator = chooseRecyclerView.getItemAnimator();
        }
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        RecyclerView.ItemAnimator itemAnimator2 = null;
        if (this.appsRecyclerView != null) {
            itemAnimator2 = this.appsRecyclerView.getItemAnimator();
        }
        if (itemAnimator2 instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator2).setSupportsChangeAnimations(false);
        }
        // The load runs on the shared thread pool rather than the serial AsyncTask executor, so it
        // does not wait behind other AsyncTasks.
        loadTask = new LoadAppsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.txt_hidden_app);
        ((TextView) findViewById(R.id.textViewHidden)).setText(R.string.txt_hidden_apps);
        ((TextView) findViewById(R.id.textViewAll)).setText(R.string.all_apps_button_label);
        Context applicationContext = getApplicationContext();
        // The name test is on the constant "app", which is not empty, so the preferences file
        // named app is always used.
        SharedPreferences a = applicationContext.getSharedPreferences(TextUtils.isEmpty("app")
                ? applicationContext.getPackageName() + "_preferences" : "app", 0);
        // The array is empty, so the branch below never replaces a.
        SharedPreferences[] sharedPreferencesArr = new SharedPreferences[0];
        if (!(sharedPreferencesArr.length == 0)) {
            a = sharedPreferencesArr[0];
        }
        // The first-start flag defaults to true when missing; while it is set, a toast asks to
        // start the launcher and the ad container is made visible.
        if (a.getBoolean(applicationContext.getString(R.string.pref_key__first_start), true)) {
            Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
            View findViewById = findViewById(R.id.ads_parent);
            findViewById.setVisibility(View.VISIBLE);
        }
        ViewGroup adsParent = findViewById(R.id.ads_parent);
        ViewGroup adsParentContainer = findViewById(R.id.ads_parent_container);
        AdConfig adConfig = AdLoader.config;
        // Ads are requested into the container whether or not it was made visible above.
        AdLoader.loadNativeAds(this, adsParent, adsParentContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        ((BouncyNestedScrollView) findViewById(R.id.nestedScrollView)).setBindSpringToParent(true);
    }

    @Override
    public void finish() {
        // The activity is finished before the write-back; the thread below keeps using chooseList
        // and hiddenMap after this method returns.
        super.finish();
        // While a load still runs the lists are not filled yet, so there is nothing to write back.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                // arrayList collects entries that left chooseList; arrayList2 collects entries to
                // store as visible.
                ArrayList arrayList = new ArrayList();
                boolean queued = false;
                ArrayList arrayList2 = new ArrayList();
                // Walks chooseList from its last index down to 0, so removing the current index
                // never shifts an index still to come. Example: chooseList ids [5, 8] and
                // hiddenMap {5, 9}: index 1 (id 8) is new and goes to arrayList2, index 0 (id 5)
                // was there at load and is removed from both, leaving hiddenMap {9}.
                int size = chooseList.size() - 1;
                if (size >= 0) {
                    while (true) {
                        int i = size - 1;
                        ShortcutInfo shortcutInfo = chooseList.get(size);
                        ShortcutInfo shortcutInfo2 = shortcutInfo;
                        if (hiddenMap.containsKey(shortcutInfo2.id)) {
                            hiddenMap.remove(shortcutInfo2.id);
                            chooseList.remove(size);
                        } else {
                            shortcutInfo2.visible = 1;
                            arrayList2.add(shortcutInfo2);
                        }
                        // The loop ends right after index 0 has been handled.
                        if (i < 0) {
                            break;
                        }
                        size = i;
                    }
                }
                // What remains in hiddenMap was in chooseList after the load but is not now; those
                // entries get visible = 0 in memory and go to arrayList.
                Iterator<Map.Entry<Long, ShortcutInfo>> it = hiddenMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, ShortcutInfo> entry = it.next();
                    entry.getValue().visible = 0;
                    arrayList.add(entry.getValue());
                }
                ContentResolver contentResolver = getContentResolver();
                HashSet hashSet = new HashSet();
                // updated becomes 1 as soon as there is any entry to store, even if the provider
                // update then matches no row.
                int updated = 0;
                for (Object obj : arrayList2) {
                    ShortcutInfo shortcutInfo3 = (ShortcutInfo) obj;
                    updated = 1;
                    Uri contentUri = LauncherSettings.Favorites.getContentUri(shortcutInfo3.id);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("visible", Integer.valueOf(shortcutInfo3.visible));
                    // Only a row the provider reports as exactly one change has its component
                    // collected, in the same ComponentName string form that doInBackground matches
                    // against the install queue.
                    if (contentResolver.update(contentUri, contentValues, null, null) == 1) {
                        hashSet.add(String.valueOf(shortcutInfo3.intent.getComponent()));
                    }
                }
                Context context = HiddenAppActivity.this;
                Pattern pattern = Utilities.sTrimPattern;
                // Components just made visible are dropped from the pending install queue kept in
                // the launcher's preferences.
                if (!hashSet.isEmpty()) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);
                    Object obj2 = InstallShortcutReceiver.sLock;
                    // Holding InstallShortcutReceiver.sLock makes the read, filter and write of
                    // apps_to_install one step with respect to other code that takes that lock.
                    synchronized (obj2) {
                        Set<String> stringSet = sharedPreferences.getStringSet("apps_to_install", null);
                        if (!Utilities.isEmpty(stringSet)) {
                            // The stored set is copied before removing, since a set returned by
                            // getStringSet must not be changed in place.
                            HashSet hashSet2 = new HashSet(stringSet);
                            // it2 = it2 leaves the iterator as it is; it3 is the same iterator, so
                            // removals through either act on hashSet2.
                            for (Iterator it2 = hashSet2.iterator(); it2.hasNext(); it2 = it2) {
                                String str = (String) it2.next();
                                Iterator it3 = it2;
                                try {
                                    // Each queue entry is decoded back to its launcher intent and
                                    // removed when its component string is in hashSet; an entry
                                    // that cannot be decoded is removed as well.
                                    InstallShortcutReceiver.Decoder decoder = new InstallShortcutReceiver.Decoder(str, context, null);
                                    if (decoder.launcherIntent.getComponent() == null || !hashSet.contains(decoder.launcherIntent.getComponent().toString())) {
                                        it2 = it3;
                                    } else {
                                        it3.remove();
                                        it2 = it3;
                                    }
                                } catch (JSONException | URISyntaxException e) {
                                    Log.d("InstallShortcutReceiver", "Exception reading shortcut to add: " + e);
                                    it2.remove();
                                }
                            }
                            // apply() stores the filtered copy asynchronously.
                            sharedPreferences.edit().putStringSet("apps_to_install", hashSet2).apply();
                        }
                    }
                }
                // Each entry that left chooseList and has a component is queued through
                // SessionCommitReceiver for its own user profile; queued is set even when none had
                // a component.
                if (arrayList.size() > 0) {
                    for (Object obj3 : arrayList) {
                        ShortcutInfo shortcutInfo4 = (ShortcutInfo) obj3;
                        Intent intent = shortcutInfo4.intent;
                        if (!(intent == null || intent.getComponent() == null)) {
                            SessionCommitReceiver.queueAppIconAddition(HiddenAppActivity.this, shortcutInfo4.intent.getComponent(), shortcutInfo4.user);
                        }
                    }
                    queued = true;
                }
                // Any stored change or queued addition discards the cached LauncherAppState and
                // broadcasts RELOAD_HOME_LAUNCHER; with neither, nothing is reloaded.
                if (queued || updated != 0) {
                    LauncherAppState.destroy(HiddenAppActivity.this, false);
                    sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDestroy() {
        // The loading dialog is closed here so it is not left attached to a destroyed window; any
        // exception from closing it is ignored.
        super.onDestroy();
        try {
            if (progressDialog != null) {
                LoadingDialog loadingDialog = progressDialog;
                if (loadingDialog.isShowing()) {
                    LoadingDialog loadingDialog2 = progressDialog;
                    loadingDialog2.dismiss();
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads both lists from the favorites table. The dialog of a load still
        // running is closed first, as the new load shows its own.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        loadTask = new LoadAppsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Any Throwable from restoring saved state is swallowed, so a failed restore leaves the
        // views as onCreate set them instead of crashing.
        try {
            super.onRestoreInstanceState(bundle);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Same as the one-argument form, for the variant that also receives persistent state.
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        } catch (Throwable unused) {
        }
    }

    /**
     * Shows one list of entries, each row with an icon, a title and an action icon whose click is
     * handed to HiddenAppClickListener.
     */
    public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

        public boolean addMode = true;
        /**
         * The caller's list itself, not a copy, so in-place changes appear after a notify call.
         */
        public ArrayList<ShortcutInfo> list;

        public AppListAdapter(ArrayList<ShortcutInfo> list, boolean addMode) {
            this.list = list;
            this.addMode = addMode;
        }

        public final class AppViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView iconView;
            public ImageView removeIcon;

            public AppViewHolder(View view) {
                super(view);
                this.titleView = view.findViewById(R.id.tvItemName);
                this.removeIcon = view.findViewById(R.id.remove_icon);
                this.iconView = view.findViewById(R.id.icon_app);
                // Reads the adapter's addMode when the holder is created; holders are not rebuilt
                // if the flag changes later.
                if (addMode) {
                    removeIcon.setImageResource(R.drawable.ic_add_round);
                }
            }
        }

        @Override
        public AppListAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout parameters but not attached, since
            // RecyclerView adds the view itself.
            View inflate = LayoutInflater.from(HiddenAppActivity.this).inflate(R.layout.item_hide_app_adapter, parent, false);
            return new AppViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(AppListAdapter.AppViewHolder appViewHolder, int position) {
            ShortcutInfo shortcutInfo = list.get(position);
            // A new BitmapDrawable wraps the entry's bitmap on each bind; a load only lists
            // entries whose iconBitmap was set.
            appViewHolder.iconView.setImageDrawable(new BitmapDrawable(getResources(), shortcutInfo.iconBitmap));
            appViewHolder.titleView.setText(shortcutInfo.title);
            // The listener receives the position at bind time, together with the entry, this
            // adapter and the activity.
            appViewHolder.removeIcon.setOnClickListener(new HiddenAppClickListener(this, shortcutInfo, HiddenAppActivity.this, position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Builds its two lists off the main thread in its own fields and hands them to the activity
     * only in onPostExecute, so the lists on screen do not change while a load runs.
     */
    public final class LoadAppsTask extends AsyncTask<Object, Object, Object> {

        public final ArrayList<ShortcutInfo> chooseApps = new ArrayList<>();
        public final ArrayList<ShortcutInfo> otherApps = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // No dialog is shown for an activity that is already finishing; progressDialog then
            // keeps its earlier value.
            if (!isFinishing()) {
                HiddenAppActivity loadingDialog = HiddenAppActivity.this;
                LoadingDialog loadingDialog2 = new LoadingDialog(loadingDialog);
                loadingDialog2.setStyle(1);
                loadingDialog2.animationSpeed = 2;
                loadingDialog2.setDimAmount(0.35f);
                loadingDialog2.show();
                loadingDialog.progressDialog = loadingDialog2;
            }
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            // Detaches the shared icon cache for the whole load. Every exit path below, including
            // rethrown throwables, puts it back; a load that overlapped another one saved null and
            // leaves the cache the other puts back.
            HashMap<Integer, Integer> hashMap = IconUtils.cache;
            IconUtils.cache = null;
            UserManagerCompat instance = UserManagerCompat.getInstance(HiddenAppActivity.this);
            LongSparseArray longSparseArray = new LongSparseArray();
            // Maps each profile's serial number to its UserHandle, because favorites rows store
            // the serial in profileId.
            for (UserHandle next : instance.getUserProfiles()) {
                longSparseArray.put(instance.getSerialNumberForUser(next), next);
            }
            Cursor cursor = null;
            try {
                // Every row and column of the favorites table.
                cursor = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
                PackageManager packageManager = HiddenAppActivity.this.getPackageManager();
                // Components still waiting in the launcher install queue, as ComponentName
                // strings.
                HashSet<String> componentFromInstallQueue = InstallShortcutReceiver.getComponentFromInstallQueue(HiddenAppActivity.this);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        try {
                            ShortcutInfo shortcutInfo = new ShortcutInfo();
                            // Only application rows are read; any other row goes straight to the
                            // sort.
                            if (cursor.getInt(cursor.getColumnIndexOrThrow("itemType")) == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
                                int visible = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
                                byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                                String string = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                // profileId is read as an int and widened; a serial with no
                                // matching profile leaves user null.
                                long profileId = cursor.getInt(cursor.getColumnIndexOrThrow("profileId"));
                                // A missing title becomes empty before trimming; a title from the
                                // icon cache may replace it below.
                                if (TextUtils.isEmpty(string)) {
                                    string = "";
                                }
                                shortcutInfo.title = Utilities.trim(string);
                                shortcutInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                shortcutInfo.user = (UserHandle) longSparseArray.get(profileId);
                                String string2 = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
                                if (string2 != null) {
                                    // A malformed intent URI throws; only this row is then left
                                    // out.
                                    shortcutInfo.intent = Intent.parseUri(string2, 0);
                                }
                                Intent intent = shortcutInfo.intent;
                                // Rows without an intent or without a component skip the rest and
                                // are never listed.
                                if (intent == null || intent.getComponent() == null) {
                                    continue;
                                }
                                ComponentName component = shortcutInfo.intent.getComponent();
                                if (component.getPackageName() == null) {
                                    continue;
                                }
                                // Icons come first from the icon cache database, then from the
                                // row's stored blob, then from IconUtils or the package manager.
                                // Example: a cache entry with an icon but an empty title sets the
                                // bitmap and keeps the trimmed row title.
                                ComponentKey componentKey = new ComponentKey(shortcutInfo.intent.getComponent(), shortcutInfo.user);
                                IconCache.CacheEntry cacheEntry = new IconCache.CacheEntry();
                                LauncherAppState launcherAppState = HiddenAppActivity.this.launcherAppState;
                                if (launcherAppState.mIconCache.getEntryFromDB(componentKey, cacheEntry, false)) {
                                    Bitmap bitmap = cacheEntry.icon;
                                    if (bitmap != null) {
                                        shortcutInfo.iconBitmap = bitmap;
                                    }
                                    if (!TextUtils.isEmpty(cacheEntry.title)) {
                                        shortcutInfo.title = cacheEntry.title;
                                    }
                                }
                                if (shortcutInfo.iconBitmap == null) {
                                    if (blob != null) {
                                        try {
                                            // A blob that fails to decode leaves iconBitmap null,
                                            // so the row is dropped below; the remaining icon
                                            // sources are not tried for it.
                                            shortcutInfo.iconBitmap = LauncherIcons.createIconBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length), HiddenAppActivity.this);
                                        } catch (Exception unused) {
                                        }
                                    } else {
                                        Intent intent2 = shortcutInfo.intent;
                                        if (intent2 != null) {
                                            Drawable drawable = null;
                                            // When the intent names no package, both IconUtils
                                            // lookups are skipped and the package manager is asked
                                            // directly.
                                            boolean systemApp = Utilities.isSystemApp(getBaseContext(), intent2);
                                            if (intent2.getPackage() != null) {
                                                if (systemApp) {
                                                    ComponentName component2 = intent2.getComponent();
                                                    String str = intent2.getPackage();
                                                    String packageName;
                                                    // Contacts entries are looked up by their full component name
                                                    if (StringsKt.startsWith(str, "com.android.contacts", false)) {
                                                        if (component2 != null) {
                                                            packageName = component2.toString();
                                                            if (packageName == null) {
                                                                packageName = intent2.getPackage();
                                                            }
                                                        } else {
                                                            packageName = intent2.getPackage();
                                                        }
                                                    } else {
                                                        packageName = intent2.getPackage();
                                                    }
                                                    Context baseContext = getBaseContext();
                                                    drawable = IconUtils.getAppIconForComponent(packageName, baseContext, component2);
                                                } else {
                                                    String str2 = intent2.getPackage();
                                                    drawable = IconUtils.getAppIcon(str2, getBaseContext());
                                                }
                                            }
                                            if (drawable == null) {
                                                // The component's package when the intent names none.
                                                String str3 = intent2.getPackage() != null ? intent2.getPackage() : component.getPackageName();
                                                // PackageManager throws when the package is not
                                                // installed, which leaves only this row out.
                                                drawable = packageManager.getApplicationIcon(str3);
                                            }
                                            if (drawable != null) {
                                                // The drawable is converted to a bitmap at scale
                                                // 1.0; a row with no drawable keeps a null bitmap
                                                // and is dropped below.
                                                shortcutInfo.iconBitmap = LauncherIcons.createIconBitmap(drawable, getBaseContext(), 1.0f);
                                            }
                                        }
                                    }
                                }
                                if (shortcutInfo.iconBitmap != null) {
                                    Intent intent3 = shortcutInfo.intent;
                                    if (!(intent3 == null || intent3.getComponent() == null)) {
                                        // visible == 0 lists the entry in otherApps unless the
                                        // component belongs to this app, which is not listed at
                                        // all; a nonzero value puts it in chooseApps and
                                        // hiddenMap, or in otherApps when its component is in the
                                        // install queue.
                                        if (visible == 0) {
                                            ComponentName component3 = shortcutInfo.intent.getComponent();
                                            if (!TextUtils.equals(component3.getPackageName(), HiddenAppActivity.this.getPackageName())) {
                                                this.otherApps.add(shortcutInfo);
                                            }
                                        } else if (componentFromInstallQueue == null || shortcutInfo.intent.getComponent() == null || !componentFromInstallQueue.contains(String.valueOf(shortcutInfo.intent.getComponent()))) {
                                            this.chooseApps.add(shortcutInfo);
                                            // Keyed by row id, so a later load replaces the entry
                                            // for the same row instead of adding a second one.
                                            HiddenAppActivity.this.hiddenMap.put(shortcutInfo.id, shortcutInfo);
                                        } else {
                                            this.otherApps.add(shortcutInfo);
                                        }
                                    }
                                }
                            }
                            // Re-sorting after every row keeps both lists ordered whenever the loop
                            // stops, including when a failed query cuts it short.
                            ShortcutStore.sort(this.otherApps);
                            ShortcutStore.sort(this.chooseApps);
                        } catch (Exception rowError) {
                            // A row that cannot be read is left out; the load goes on with the next one.
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (hashMap != null) {
                    IconUtils.cache = hashMap;
                }
                return null;
            } catch (Exception unused2) {
                if (cursor != null) {
                    cursor.close();
                }
                if (hashMap != null) {
                    IconUtils.cache = hashMap;
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (hashMap != null) {
                    IconUtils.cache = hashMap;
                }
                // Errors and other non-Exception throwables still propagate once the cursor is
                // closed and the cache restored.
                throw th;
            }
        }

        @Override
        public void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // The three lists are cleared and refilled in place rather than replaced, because the
            // adapters and finish() hold these same list objects.
            HiddenAppActivity.this.visibleList.clear();
            HiddenAppActivity.this.chooseList.clear();
            HiddenAppActivity.this.hiddenList.clear();
            // visibleList and chooseList receive the same entries; hiddenMap was already filled
            // during the load.
            HiddenAppActivity.this.visibleList.addAll(this.chooseApps);
            HiddenAppActivity.this.chooseList.addAll(this.chooseApps);
            HiddenAppActivity.this.hiddenList.addAll(this.otherApps);
            // Both lists are fully rebound, since their contents were replaced wholesale.
            HiddenAppActivity.this.chooseAdapter.notifyDataSetChanged();
            appsAdapter.notifyDataSetChanged();
            try {
                // The dialog is closed last; a failure while closing it is ignored.
                if (HiddenAppActivity.this.progressDialog != null) {
                    LoadingDialog loadingDialog = HiddenAppActivity.this.progressDialog;
                    if (loadingDialog.isShowing()) {
                        LoadingDialog loadingDialog2 = HiddenAppActivity.this.progressDialog;
                        loadingDialog2.dismiss();
                    }
                }
            } catch (Exception unused) {
            }
        }
    }
}
