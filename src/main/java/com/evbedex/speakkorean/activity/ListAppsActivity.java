/*
 * Lists launcher favorites that are apps so the user can choose which to lock.
 * LoadInstalledAppsTask reads the favorites provider off the UI thread, gives each row a label and
 * icon, and splits the entries into lockedApps (keys already locked) and a label-sorted list of
 * the rest. onPostExecute appends that sorted list to installedApps, the list the adapter shows.
 * lockedKeys stays null until the task loads it, and until then back and Done do nothing; after
 * that, back or Done writes lockedApps to shared preferences on a worker thread, drops the entries
 * locked at load time, sets the result and posts a StatusRefreshRunnable.
 */
package com.evbedex.speakkorean.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.CustomLinearLayoutManager;
import com.evbedex.speakkorean.view.SwitchIOS;

import base.BaseActivity;

import ha.AppEntry;

import util.LauncherStatusChecker;
import util.IconMapLoader;
import util.IconUtils;

import dialog.LoadingDialog;
import z9.BackClickListener;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ListAppsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate only when the layout has this view; the adapter is created either way.
     */
    public RecyclerView appList;
    /**
     * Shared by reference with LockAppsAdapter, so entries added in onPostExecute appear after
     * notifyDataSetChanged; it receives only entries that were not locked when the list loaded.
     */
    public final java.util.ArrayList<ha.AppEntry> installedApps = new java.util.ArrayList<>();
    public ListAppsActivity.LockAppsAdapter adapter;
    public LoadingDialog loadingDialog;
    public LauncherAppState launcherAppState;
    /**
     * Keys from IconMapLoader.makeKey for the apps locked when the list loaded; null until the
     * load task sets it, which keeps back presses from saving before a load.
     */
    public java.util.HashSet<java.lang.String> lockedKeys;
    /**
     * Filled by the load task with entries whose key is in lockedKeys; these are not shown in the
     * list, and this is the list that gets saved and then pruned.
     */
    public final java.util.ArrayList<ha.AppEntry> lockedApps =
            new java.util.ArrayList<>();
    /** Set by the first back/Done press, so a second press cannot save the pruned list again. */
    public boolean saving;

    @Override
    public void onBackPressed() {
        // The flag is set before the thread starts, so a second press on the UI thread cannot
        // start a second save while the first is still running.
        if (lockedKeys != null && !saving) {
            saving = true;
            // Preference writes, pruning and setResult run off the UI thread; only the final
            // StatusRefreshRunnable is posted back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Persist the locked apps as a JSON array of JSON strings
                    ListAppsActivity activity = ListAppsActivity.this;
                    ArrayList<ha.AppEntry> list = activity.lockedApps;
                    JSONArray array = new JSONArray();
                    // Each entry becomes an object with componentName and user, and its text is
                    // stored as a string element, giving a JSON array of JSON strings rather than
                    // of objects.
                    for (ha.AppEntry app : list) {
                        JSONObject object = new JSONObject();
                        // If either put throws, the trace is printed and the object is still
                        // appended with whatever keys were set.
                        try {
                            object.put("componentName", app.getComponentName());
                            object.put("user", app.user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array.put(object.toString());
                    }
                    SharedPreferences.Editor editor =
                            activity.getSharedPreferences("lock_apps_list", Context.MODE_PRIVATE).edit();
                    editor.putString("lock_apps_list", array.toString());
                    // commit writes synchronously, so the saved list is on disk before the result
                    // is set and the broadcast goes out.
                    editor.commit();
                    // The result intent carries no extras; the caller learns only OK or CANCELED.
                    android.content.Intent intent = new android.content.Intent();
                    // Keep only the apps that were not locked when the list was loaded
                    for (int i = lockedApps.size() - 1; i >= 0; i--) {
                        // Walking from the end means remove(i) shifts only entries already
                        // visited, so none is skipped.
                        ha.AppEntry entry = lockedApps.get(i);
                        java.lang.String key =
                                IconMapLoader.makeKey(entry.getComponentName(), entry.user);
                        java.util.HashSet<java.lang.String> hashSet = lockedKeys;
                        Intrinsics.checkNotNull(hashSet);
                        // An entry whose key was locked at load time is removed, leaving only the
                        // rest; for example, with keys A and B loaded as locked and the list
                        // holding A, B and C, only C remains.
                        if (hashSet.contains(key)) {
                            lockedApps.remove(i);
                        }
                    }
                    // When no entry beyond those locked at load time remains, the result is
                    // RESULT_CANCELED; otherwise it is RESULT_OK plus a RELOAD_LOCKED_APPS
                    // broadcast.
                    if (lockedApps.size() <= 0) {
                        setResult(android.app.Activity.RESULT_CANCELED, intent);
                    } else {
                        setResult(android.app.Activity.RESULT_OK, intent);
                        sendBroadcast(new android.content.Intent("RELOAD_LOCKED_APPS"));
                    }
                    // The override never calls super; the only follow-up is this runnable, which
                    // sends a back press through the dispatcher on the UI thread.
                    runOnUiThread(new StatusRefreshRunnable(
                            ListAppsActivity.this));
                }
            }).start();
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_apps);
        appList = findViewById(R.id.list_apps);
        if (appList != null) {
            appList.setLayoutManager(new CustomLinearLayoutManager(this,
                    android.widget.LinearLayout.VERTICAL, false));
        }
        // The adapter is given installedApps while it is still empty; it shows entries once
        // onPostExecute fills the same list.
        adapter = new ListAppsActivity.LockAppsAdapter(installedApps);
        if (appList != null) {
            appList.setAdapter(adapter);
        }

        // Must be set before the task starts, since doInBackground reads it for every app row.
        launcherAppState = LauncherAppState.getInstance(this);
        // Runs on the shared thread pool, so the load does not wait behind other AsyncTasks on the
        // serial executor.
        new ListAppsActivity.LoadInstalledAppsTask().executeOnExecutor(
                android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.all_apps_button_label);
        ((TextView) findViewById(R.id.action_back)).setText(R.string.str_app_lock);
        // Only a toast is shown; the list still loads whatever LauncherStatusChecker reports.
        if (new LauncherStatusChecker(this).needsStart()) {
            android.widget.Toast.makeText(this, R.string.please_start_launcher,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
        // Done runs the same save path as back, through onClick.
        findViewById(R.id.action_done).setOnClickListener(this);
        findViewById(R.id.action_done).setVisibility(android.view.View.VISIBLE);

    }

    @Override
    public void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "state");
        // Any Throwable while restoring saved state is swallowed, so the activity goes on with
        // whatever state the restore reached.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (java.lang.Throwable e) {
        }
    }

    @Override
    public void onRestoreInstanceState(android.os.Bundle savedInstanceState,
            android.os.PersistableBundle persistentState) {
        // Same as the single-bundle overload: any failure while restoring is ignored.
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        } catch (java.lang.Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if it is still showing when the activity goes; any exception
        // from dismissing is ignored.
        try {
            LoadingDialog loadingDialog = this.loadingDialog;
            if (loadingDialog != null) {
                Intrinsics.checkNotNull(loadingDialog);
                if (loadingDialog.isShowing()) {
                    LoadingDialog loadingDialog2 = this.loadingDialog;
                    Intrinsics.checkNotNull(loadingDialog2);
                    loadingDialog2.dismiss();
                }
            }
        } catch (java.lang.Exception e) {
        }
    }

    @Override
    public void onClick(android.view.View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Routing Done through onBackPressed makes both paths share the saving guard.
        if (v.getId() == R.id.action_done) {
            onBackPressed();
        }
    }

    /**
     * Loads favorites in the background; its own apps list holds the unlocked entries until
     * onPostExecute hands them to installedApps on the UI thread.
     */
    public final class LoadInstalledAppsTask
            extends android.os.AsyncTask<java.lang.Object, java.lang.Object, java.lang.Object> {
        public final java.util.ArrayList<ha.AppEntry> apps = new java.util.ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // No dialog is shown if the activity is already finishing, leaving loadingDialog null
            // so the later dismiss calls skip it.
            if (!isFinishing()) {
                LoadingDialog dialog = new LoadingDialog(ListAppsActivity.this);
                dialog.setStyle(1);
                dialog.animationSpeed = 2;
                dialog.setDimAmount(0.35f);
                dialog.show();
                // Kept on the activity so onPostExecute and onDestroy can dismiss it.
                loadingDialog = dialog;
            }
        }

        @java.lang.Override
        public java.lang.Object doInBackground(java.lang.Object[] objectArr) {
            Intrinsics.checkNotNullParameter(objectArr, "objects");
            Bitmap bitmap;
            Drawable drawable2;
            // The icon map is disabled while loading and restored afterwards
            HashMap<Integer, Integer> cache = IconUtils.cache;
            // Set to null for the whole load and put back on every exit: normal return, a caught
            // exception, or a rethrown Throwable.
            IconUtils.cache = null;
            UserManagerCompat userManager = UserManagerCompat.getInstance(ListAppsActivity.this);
            // Maps each profile's serial number to its UserHandle, so a row's profileId can be
            // turned into the user for the icon cache key.
            LongSparseArray longSparseArray = new LongSparseArray();
            for (UserHandle userHandle2 : userManager.getUserProfiles()) {
                Intrinsics.checkNotNullExpressionValue(userHandle2, "mUserManager.userProfiles");
                longSparseArray.put(userManager.getSerialNumberForUser(userHandle2), userHandle2);
            }
            Cursor cursor = null;
            try {
                // Read the launcher favorites and split visible apps into locked and unlocked ones
                cursor = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                        null, null, null);
                PackageManager packageManager = ListAppsActivity.this.getPackageManager();
                // Loaded only after the query returns; if the query throws, lockedKeys stays null
                // and back presses keep doing nothing.
                lockedKeys = IconMapLoader.loadLockedKeys(ListAppsActivity.this);
                // A null cursor skips all rows; the lists stay empty and the empty apps list is
                // still sorted.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        try {
                            AppEntry appEntry = new AppEntry();
                            // Rows of any other item type are passed over.
                            if (cursor.getInt(cursor.getColumnIndexOrThrow("itemType")) == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
                                // Read here but tested only at the end: a row is listed only when
                                // this value is 0.
                                int i = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
                                byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                                String string = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                String string2 = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
                                // Read as an int and widened; this serial is used both in the lock
                                // key and to find the UserHandle.
                                long j = cursor.getInt(cursor.getColumnIndexOrThrow("profileId"));
                                // A null or empty title becomes an empty label; the icon cache
                                // title may replace it later.
                                if (TextUtils.isEmpty(string)) {
                                    string = "";
                                } else {
                                    string = Utilities.trim(string);
                                }
                                appEntry.label = string;
                                appEntry.user = j;
                                // A row with no intent string keeps a null intent and fails the
                                // component check below, so it is not listed.
                                if (string2 != null) {
                                    // A malformed intent string throws here; only this row is then
                                    // left out.
                                    appEntry.intent = android.content.Intent.parseUri(string2, 0);
                                }
                                Intent intent = appEntry.intent;
                                if (intent != null && intent.getComponent() != null) {
                                    Intent intent2 = appEntry.intent;
                                    Intrinsics.checkNotNull(intent2);
                                    ComponentName component = intent2.getComponent();
                                    Intrinsics.checkNotNull(component);
                                    java.lang.String packageName = component.getPackageName();
                                    // The key combines the component and the profile serial, the
                                    // same form used when pruning in onBackPressed.
                                    if (packageName != null && appEntry.getComponentName() != null) {
                                        String makeKey = IconMapLoader.makeKey(appEntry.getComponentName(), j);
                                        HashSet<String> hashSet = ListAppsActivity.this.lockedKeys;
                                        Intrinsics.checkNotNull(hashSet);
                                        // checked mirrors whether this app was locked before the
                                        // screen opened; it decides which list the entry joins.
                                        if (hashSet.contains(makeKey)) {
                                            appEntry.checked = true;
                                        } else {
                                            appEntry.checked = false;
                                        }
                                        Intent intent3 = appEntry.intent;
                                        Intrinsics.checkNotNull(intent3);
                                        ComponentName component2 = intent3.getComponent();
                                        // Null when no profile has this serial; the ComponentKey
                                        // is then built with a null user.
                                        Object obj = longSparseArray.get(j);
                                        ComponentKey componentKey = new ComponentKey(component2, (UserHandle) obj);
                                        IconCache.CacheEntry iconDbEntry = new IconCache.CacheEntry();
                                        LauncherAppState launcherAppState = ListAppsActivity.this.launcherAppState;
                                        Intrinsics.checkNotNull(launcherAppState);
                                        // First source is the icon cache database: on a hit, a
                                        // non-null icon is taken and a non-empty title overrides
                                        // the favorites title.
                                        if (launcherAppState.mIconCache.getEntryFromDB(componentKey, iconDbEntry, false)) {
                                            bitmap = iconDbEntry.icon;
                                            if (bitmap != null) {
                                                appEntry.icon = bitmap;
                                            }
                                            if (!TextUtils.isEmpty(iconDbEntry.title)) {
                                                appEntry.label = iconDbEntry.title;
                                            }
                                        }
                                        // Second source is the icon blob stored in the favorites
                                        // row; only a row with no blob falls through to resolving
                                        // the icon from its package.
                                        if (appEntry.icon == null) {
                                            if (blob != null) {
                                                try {
                                                    // If decoding or normalizing throws, the icon stays
                                                    // null and the row is not listed; the package
                                                    // lookups are not tried for it.
                                                    appEntry.icon = LauncherIcons.createIconBitmap(
                                                            BitmapFactory.decodeByteArray(blob, 0, blob.length),
                                                            ListAppsActivity.this);
                                                } catch (java.lang.Exception e) {
                                                }
                                            } else {
                                                Intent intent4 = appEntry.intent;
                                                if (intent4 != null) {
                                                    // System apps and other apps use different IconUtils
                                                    // lookups; an intent with no package skips both.
                                                    boolean isSystemApp = Utilities.isSystemApp(ListAppsActivity.this.getBaseContext(), intent4);
                                                    if (intent4.getPackage() != null) {
                                                        if (isSystemApp) {
                                                            // When the package contains the contacts package
                                                            // name (a case-sensitive substring test) and a
                                                            // component exists, the component string, of the
                                                            // form ComponentInfo{pkg/cls}, is used; other system
                                                            // apps are looked up by package name.
                                                            String str = null;
                                                            ComponentName component3 = intent4.getComponent();
                                                            java.lang.String packageName2 = intent4.getPackage();
                                                            Intrinsics.checkNotNull(packageName2);
                                                            // Contacts entries are resolved by their full component
                                                            if (StringsKt.contains(packageName2, "com.android.contacts", false)
                                                                    && component3 != null) {
                                                                str = component3.toString();
                                                            }
                                                            if (str == null) {
                                                                str = intent4.getPackage();
                                                            }
                                                            Intrinsics.checkNotNull(str);
                                                            Intrinsics.checkNotNullExpressionValue(str, "if (intent.getPackage()!\u2026lse intent.getPackage()!!");
                                                            Context baseContext = ListAppsActivity.this.getBaseContext();
                                                            Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
                                                            drawable2 = IconUtils.getAppIconForComponent(str, baseContext, component3);
                                                        } else {
                                                            java.lang.String packageName3 = intent4.getPackage();
                                                            Intrinsics.checkNotNull(packageName3);
                                                            drawable2 = IconUtils.getAppIcon(packageName3, ListAppsActivity.this.getBaseContext());
                                                        }
                                                    } else {
                                                        // With no package on the intent, the IconUtils
                                                        // lookups are skipped and the package manager is
                                                        // tried next.
                                                        drawable2 = null;
                                                    }
                                                    // Last resort is PackageManager.getApplicationIcon,
                                                    // which throws NameNotFoundException for an unknown
                                                    // package; the row catch then leaves this row out.
                                                    if (drawable2 == null) {
                                                        // The component's package when the intent names none.
                                                        java.lang.String packageName4 = intent4.getPackage() != null ? intent4.getPackage() : component.getPackageName();
                                                        Intrinsics.checkNotNull(packageName4);
                                                        drawable2 = packageManager.getApplicationIcon(packageName4);
                                                    }
                                                    if (drawable2 != null) {
                                                        // Any drawable is turned into a launcher-style
                                                        // bitmap at scale 1.0, so every listed icon is a
                                                        // bitmap.
                                                        appEntry.icon = LauncherIcons.createIconBitmap(drawable2, ListAppsActivity.this.getBaseContext(), 1.0f);
                                                    }
                                                }
                                            }
                                        }
                                        // An entry is listed only with an icon, a component and a
                                        // visible value of 0; locked ones go to lockedApps and the
                                        // rest to apps. Rows are not deduplicated, so a component
                                        // in two rows yields two entries.
                                        if (appEntry.icon != null) {
                                            Intent intent5 = appEntry.intent;
                                            if (intent5 != null && intent5.getComponent() != null && i == 0) {
                                                if (appEntry.checked) {
                                                    lockedApps.add(appEntry);
                                                } else {
                                                    apps.add(appEntry);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception rowError) {
                            // A row that cannot be read is left out; the scan goes on with the next one.
                        }
                    }
                }
                // Only the unlocked entries are sorted, by case-insensitive label with
                // case-sensitive ties; lockedApps keeps cursor order.
                java.util.Collections.sort(apps, new AppLabelComparator());
                // Closed here on success; the catch blocks close it on the failure paths.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (java.lang.Exception unused) {
                // Only a failed query gets here (a failing row is left out above). Entries gathered
                // so far stay in the lists, unsorted, and the cache is still restored below.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th2) {
                if (cursor != null) {
                    cursor.close();
                }
                // An Error or other non-Exception throwable still restores the icon map before it
                // propagates out of the task.
                IconUtils.cache = cache;
                throw th2;
            }
            IconUtils.cache = cache;
            return null;
        }

        /**
         * Runs on the UI thread, so installedApps is changed only there; the adapter is non-null
         * because onCreate set it before starting the task.
         */
        @java.lang.Override
        public void onPostExecute(java.lang.Object data) {
            super.onPostExecute(data);
            // Appends the sorted unlocked entries; lockedApps was filled directly in the
            // background.
            installedApps.addAll(apps);
            ListAppsActivity.LockAppsAdapter lockAppsAdapter = adapter;
            Intrinsics.checkNotNull(lockAppsAdapter);
            lockAppsAdapter.notifyDataSetChanged();
            // The dialog is dismissed after the list is updated; a failure to dismiss is ignored.
            try {
                LoadingDialog loadingDialog = ListAppsActivity.this.loadingDialog;
                if (loadingDialog != null) {
                    Intrinsics.checkNotNull(loadingDialog);
                    if (loadingDialog.isShowing()) {
                        LoadingDialog loadingDialog2 = ListAppsActivity.this.loadingDialog;
                        Intrinsics.checkNotNull(loadingDialog2);
                        loadingDialog2.dismiss();
                    }
                }
            } catch (java.lang.Exception unused) {
            }
        }
    }

    /**
     * Keeps the reference to the list it was given, so entries later added to installedApps show
     * after a notify.
     */
    public final class LockAppsAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public java.util.ArrayList<ha.AppEntry> itemObjs;

        public LockAppsAdapter(java.util.ArrayList<ha.AppEntry> objs) {
            Intrinsics.checkNotNullParameter(objs, "mList");
            itemObjs = objs;
        }

        @java.lang.Override
        public int getItemCount() {
            return itemObjs.size();
        }

        public final class LockAppViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView label;
            public SwitchIOS lockSwitch;
            public android.view.View blankView;

            /**
             * Looks up the row's label, icon, lock switch and blank view once per holder; the
             * checks throw if the row layout lacks any of them.
             */
            public LockAppViewHolder(android.view.View holder) {
                super(holder);
                View findViewById = holder.findViewById(R.id.name);
                Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.name)");
                label = (TextView) findViewById;
                View findViewById2 = holder.findViewById(R.id.image);
                Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.image)");
                icon = (ImageView) findViewById2;
                View findViewById3 = holder.findViewById(R.id.switchCompat);
                Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.switchCompat)");
                lockSwitch = (SwitchIOS) findViewById3;
                View findViewById4 = holder.findViewById(R.id.blank_view);
                Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.blank_view)");
                blankView = findViewById4;
            }
        }

        @java.lang.Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int type) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            // Inflated against the parent without attaching, so the row gets the RecyclerView's
            // layout params while the RecyclerView adds it itself.
            android.view.View view = android.view.LayoutInflater.from(
                    ListAppsActivity.this).inflate(
                    R.layout.lock_app_item_layout, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(\n                  \u2026item_layout, null, false)");
            return new LockAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, so this cast always holds.
            LockAppsAdapter.LockAppViewHolder lockAppViewHolder = (LockAppsAdapter.LockAppViewHolder) holder;
            Intrinsics.checkNotNullParameter(lockAppViewHolder, "holder");
            AppEntry mAppCache = itemObjs.get(position);
            Intrinsics.checkNotNullExpressionValue(mAppCache, "mList[position]");
            AppEntry appEntry = mAppCache;
            // A new BitmapDrawable is made on every bind; the icon is non-null for any listed
            // entry because the loader drops rows without one.
            lockAppViewHolder.icon.setImageDrawable(new BitmapDrawable(getResources(),
                    appEntry.icon));
            lockAppViewHolder.label.setText(appEntry.label);
            // Listeners are set on every bind because holders are recycled; otherwise a reused row
            // would act on the entry it showed before.
            lockAppViewHolder.itemView.setOnClickListener(new ItemClickListener(lockAppViewHolder));
            // The switch's status listener receives this entry, the holder and the activity.
            lockAppViewHolder.lockSwitch.setStatusResult(
                    new LockStatusListener(appEntry, lockAppViewHolder,
                            ListAppsActivity.this));
            // Restores the entry's state on a possibly recycled switch, after the new listener is
            // attached; for entries loaded into this list it starts false, since locked ones were
            // kept out.
            lockAppViewHolder.lockSwitch.setChecked(appEntry.checked);
        }
    }
}
