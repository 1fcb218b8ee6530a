/*
 * Shows a settings screen with a switch for the library feature and a selectable, alphabetically
 * indexed list of app shortcuts read from the launcher's favorites table. onCreate sets up the
 * switch, the fast-scroll recycler view and its adapter, then starts LoadShortcutsTask. The task
 * shows a loading dialog, reads the table on a background thread, and finds an icon for each
 * application row whose visible column is 0. It keeps only the rows that end up with an icon. Back
 * on the main thread it copies that list into the activity's shortcut list, which the adapter was
 * built with, and notifies the adapter; the background pass also hands the list to ShortcutStore.
 */
package com.evbedex.speakkorean.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ShortcutPickerAdapter;

import base.BaseActivity;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.CustomLinearLayoutManager;
import com.evbedex.speakkorean.view.SwitchIOS;
import com.evbedex.speakkorean.view.alphabetrecycleview.AlphabetIndexFastScrollRecyclerView;

import dialog.LoadingDialog;

import fastscroll.FastScroller;

import listener.ClickListener;
import listener.ScrollListener;
import listener.SwitchStatusListener;

import kotlin.text.StringsKt;

import util.AdLoader;
import util.IconUtils;
import util.LauncherStatusChecker;
import util.ShortcutStore;

import java.util.ArrayList;
import java.util.HashMap;

public final class LibrarySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The list object handed to the adapter in onCreate; it is changed only in onPostExecute, on
     * the main thread, by clearing it and adding the task's results.
     */
    public final ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
    public LauncherAppState appState;
    public ShortcutPickerAdapter adapter;
    public AlphabetIndexFastScrollRecyclerView recyclerView;
    /**
     * Set by onPreExecute only when the activity is not finishing, so onPostExecute checks it for
     * null before dismissing.
     */
    public LoadingDialog progressDialog;
    public boolean refreshPending;
    public SwitchIOS switchView;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_library_setting);
        // Each use of the switch and the recycler view in onCreate is guarded by a null check, so
        // a layout without these views still gets past setup.
        switchView = findViewById(R.id.switchCompat);
        if (switchView != null)
            switchView.setStatusResult(new SwitchStatusListener(this));
        if (switchView != null)
            switchView.setChecked(new LauncherStatusChecker(this).isLibraryEnabled());
        findViewById(R.id.action_back).setOnClickListener(new ClickListener(this, 0));
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter keeps the activity's shortcuts field, which is empty here and is refilled
        // later by the task.
        adapter = new ShortcutPickerAdapter(this.shortcuts, new ClickListener(this, 1));
        adapter.selectable = true;
        if (recyclerView != null)
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
        if (recyclerView != null)
            recyclerView.setIndexBarHighLateTextVisibility(true);
        if (recyclerView != null)
            recyclerView.setIndexbarHighLateTextColor(R.color.color_text_hightline_alpha_table);
        FastScroller scroller = recyclerView != null ? recyclerView.getScroller() : null;
        if (scroller != null)
            scroller.onFastScrollStateChangeListener = new ScrollListener();
        // appState must be assigned before the task starts, because doInBackground reads its
        // mIconCache for every application row.
        appState = LauncherAppState.getInstance(this);
        // A new load runs on every onCreate, so a recreated activity reads the favorites table
        // again.
        new LoadShortcutsTask().execute();
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.library_search_hint);
        // When the launcher still needs starting, a toast is shown and the ads container is made
        // visible before the ad load below.
        if (new LauncherStatusChecker(this).needsStart()) {
            Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
            View findViewById = findViewById(R.id.ads_parent);
            findViewById.setVisibility(View.VISIBLE);
        }
        ViewGroup parent = findViewById(R.id.ads_parent);
        ViewGroup parentContainer = findViewById(R.id.ads_parent_container);
        AdLoader.loadNativeAds(this, parent, parentContainer, "ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * 处理按钮点击
     */
    @Override
    public void onClick(View v) {
        // Every click delivered to this listener is passed straight on to the switch view's own
        // click handling.
        SwitchIOS ios = switchView;
        ios.onClick(v);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Any Throwable from the framework's state restore is caught and dropped, so a failed
        // restore does not end the activity.
        try {
            super.onRestoreInstanceState(state);
        } catch (Throwable th) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstance, PersistableBundle persistentState) {
        try {
            super.onRestoreInstanceState(savedInstance, persistentState);
        } catch (Throwable th) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPending = false;
    }

    /**
     * Collects results in its own list on the background thread, so the activity's adapter-bound
     * list is touched only in onPostExecute.
     */
    public final class LoadShortcutsTask extends AsyncTask<Object, Object, Object> {
        public final ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog when the activity is already finishing, which leaves progressDialog
            // as it was.
            if (!isFinishing()) {
                LoadingDialog loadingDialog = new LoadingDialog(LibrarySettingActivity.this);
                loadingDialog.setStyle(1);
                loadingDialog.animationSpeed = 2;
                loadingDialog.setDimAmount(0.35f);
                loadingDialog.show();
                progressDialog = loadingDialog;
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // 加载期间暂时清空缓存映射，结束后恢复
            HashMap<Integer, Integer> map = IconUtils.cache;
            // The catch blocks below restore the saved map on every exit: an Exception falls
            // through to the restore after the try, and any other Throwable restores it and then
            // rethrows.
            IconUtils.cache = null;
            Cursor cursor = null;
            try {
                // Reads every column of every favorites row. A null cursor skips the scan, so an
                // empty list is saved and shown.
                cursor = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
                        null, null, null, null);
                PackageManager packageManager = getPackageManager();
                UserManagerCompat instance = UserManagerCompat.getInstance(LibrarySettingActivity.this);
                // Maps each user profile's serial number to its UserHandle, so a row's profileId
                // can be turned back into a user.
                LongSparseArray longSparseArray = new LongSparseArray();
                for (UserHandle userHandle : instance.getUserProfiles()) {
                    longSparseArray.put(instance.getSerialNumberForUser(userHandle), userHandle);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        try {
                            ShortcutInfo shortcutInfo = new ShortcutInfo();
                            // A missing column makes getColumnIndexOrThrow throw, which the
                            // per-row catch turns into skipping that row.
                            int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
                            int visible = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
                            // Only application items whose visible column is 0 are kept; every
                            // other row produces nothing.
                            if (itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION && visible == 0) {
                                byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                int library = cursor.getInt(cursor.getColumnIndexOrThrow("library"));
                                // A null or empty title becomes an empty string, while any other
                                // title is trimmed; an icon-cache hit below can still replace it.
                                shortcutInfo.title = TextUtils.isEmpty(title) ? "" : Utilities.trim(title);
                                shortcutInfo.library = library;
                                shortcutInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                // A profileId with no matching current profile makes
                                // LongSparseArray.get return null, so the shortcut's user is null.
                                shortcutInfo.user = (UserHandle) longSparseArray.get((long) cursor.getInt(cursor.getColumnIndexOrThrow("profileId")));
                                String intentUri = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
                                if (intentUri != null) {
                                    // A malformed intent URI makes parseUri throw
                                    // URISyntaxException, and the per-row catch drops the row.
                                    shortcutInfo.intent = Intent.parseUri(intentUri, 0);
                                }
                                Intent intent = shortcutInfo.intent;
                                // Rows with no intent, or an intent without a component, are not
                                // added to the list.
                                if (!(intent == null || intent.getComponent() == null)) {
                                    ComponentName component = shortcutInfo.intent.getComponent();
                                    if (component.getPackageName() != null) {
                                        LauncherAppState launcherAppState = appState;
                                        IconCache iconCache = launcherAppState.mIconCache;
                                        IconCache.CacheEntry cacheEntry = new IconCache.CacheEntry();
                                        // Icons are tried in order: the icon-cache database entry,
                                        // then the blob stored in the row, then a lookup by
                                        // package. A cache hit also replaces the title when its
                                        // own title is not empty.
                                        if (iconCache.getEntryFromDB(new ComponentKey(shortcutInfo.intent.getComponent(),
                                                shortcutInfo.user), cacheEntry, false)) {
                                            Bitmap bitmap = cacheEntry.icon;
                                            if (bitmap != null) {
                                                shortcutInfo.iconBitmap = bitmap;
                                            }
                                            if (!TextUtils.isEmpty(cacheEntry.title)) {
                                                shortcutInfo.title = cacheEntry.title;
                                            }
                                        }
                                        if (shortcutInfo.iconBitmap == null) {
                                            // A stored blob rules out the package lookups, so a
                                            // blob that fails to decode or convert leaves the row
                                            // without an icon, and the row is not listed.
                                            if (blob != null) {
                                                try {
                                                    Bitmap createIconBitmap = LauncherIcons.createIconBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length),
                                                            LibrarySettingActivity.this);
                                                    if (createIconBitmap != null)
                                                        shortcutInfo.iconBitmap = createIconBitmap;
                                                } catch (Exception e) {
                                                }
                                            } else {
                                                Drawable appIcon;
                                                if (intent instanceof Intent) {
                                                    Intent intent2 = intent;
                                                    boolean isSystemApp = Utilities.isSystemApp(getBaseContext(), intent2);
                                                    // Without an explicit package on the intent, appIcon
                                                    // stays null and the fallback below uses the
                                                    // component's package.
                                                    if (intent2.getPackage() != null) {
                                                        if (isSystemApp) {
                                                            String packageName;
                                                            ComponentName component2 = intent2.getComponent();
                                                            // For system apps whose package starts with
                                                            // com.android.contacts, the component's string form
                                                            // is passed instead of the package name. The package
                                                            // name is used only when there is no component.
                                                            if (StringsKt.startsWith(intent2.getPackage(),
                                                                    "com.android.contacts", false)) {
                                                                if (component2 == null || (packageName = component2.toString()) == null) {
                                                                    packageName = intent2.getPackage();
                                                                }
                                                            } else {
                                                                packageName = intent2.getPackage();
                                                            }
                                                            Context baseContext = getBaseContext();
                                                            appIcon = IconUtils.getAppIconForComponent(packageName, baseContext, component2);
                                                        } else {
                                                            String component3 = intent2.getPackage();
                                                            appIcon = IconUtils.getAppIcon(component3, getBaseContext());
                                                        }
                                                    } else {
                                                        appIcon = null;
                                                    }
                                                    // This is the last fallback, by the intent's package or,
                                                    // without one, the component's. If the package is not
                                                    // installed, the call throws and only this row is left out.
                                                    if (appIcon == null) {
                                                        String component4 = intent2.getPackage() != null ? intent2.getPackage() : component.getPackageName();
                                                        appIcon = packageManager.getApplicationIcon(component4);
                                                    }
                                                    if (appIcon != null) {
                                                        // The drawable found by any of the lookups is turned
                                                        // into the launcher's icon bitmap here; a null
                                                        // result leaves the row without an icon.
                                                        Bitmap createIconBitmap2 = LauncherIcons.createIconBitmap(appIcon, getBaseContext(), 1.0f);
                                                        if (createIconBitmap2 != null)
                                                            shortcutInfo.iconBitmap = createIconBitmap2;
                                                    }
                                                }
                                            }
                                        }
                                        // Only a row that ends with an icon bitmap reaches the
                                        // list, whichever source supplied it.
                                        if (shortcutInfo.iconBitmap != null) {
                                            this.shortcuts.add(shortcutInfo);
                                        }
                                    }
                                }
                            }
                        } catch (Exception rowError) {
                            // A row that cannot be read is left out; the scan goes on with the next one.
                        }
                    }
                }
                // The store is saved only when the scan finishes without an exception (a failing row
                // is only left out). On failure, the adapter still gets whatever was collected before
                // the error.
                ShortcutStore.save(this.shortcuts);
                // The cursor is closed on the normal path and in both catch blocks, so it is
                // released however the scan ends.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e3) {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                IconUtils.cache = map;
                throw th;
            }
            IconUtils.cache = map;
            return null;
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute(object);
            try {
                // Dismissal failures are swallowed, so the list is still updated even if the
                // dialog can no longer be dismissed.
                LoadingDialog loadingDialog = progressDialog;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    LoadingDialog loadingDialog2 = progressDialog;
                    loadingDialog2.dismiss();
                }
            } catch (Exception e) {
            }
            // Clearing and refilling the same list object, then notifying the adapter, shows
            // exactly the rows collected by this run.
            LibrarySettingActivity.this.shortcuts.clear();
            LibrarySettingActivity.this.shortcuts.addAll(this.shortcuts);
            ShortcutPickerAdapter pickerAdapter = adapter;
            pickerAdapter.notifyDataSetChanged();
        }
    }
}
