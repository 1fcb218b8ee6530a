/*
 * Lists the launcher's application shortcuts and lets the user change one's title and icon in a
 * dialog. onCreate builds the list and starts a LoadAppsTask, which reads the launcher favorites
 * on a thread pool. For each row it takes the icon from the launcher icon cache, the row's stored
 * blob, or the package manager. Back on the main thread it replaces the shortcuts list and
 * refreshes the adapter. If the intent named a component, that shortcut's edit dialog then opens
 * by itself. A cropped image returned under request 102 is loaded by Glide into IconLoadTarget,
 * which puts the rounded icon into the open dialog.
 */
package com.evbedex.speakkorean.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import adapter.ShortcutPickerAdapter;

import base.BaseActivity;

import com.android.launcher3.IconCache;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.CustomLinearLayoutManager;
import com.evbedex.speakkorean.view.alphabetrecycleview.AlphabetIndexFastScrollRecyclerView;
import com.evbedex.speakkorean.view.cropimage.CropImage;
import com.evbedex.speakkorean.view.cropimage.CropImageView;

import fastscroll.IndexScroller;

import model.IconCacheEntry;

import dialog.LoadingDialog;

import util.AdLoader;
import util.IconMapLoader;
import util.IconUtils;
import util.LauncherStatusChecker;
import util.ShortcutStore;

import java.util.ArrayList;
import java.util.HashMap;

import listener.AdapterClickListener;
import listener.BackClickListener;
import listener.IconClickListener;
import listener.OkClickListener;
import listener.ScrollerCallback;
import listener.TitleResetListener;
import kotlin.text.StringsKt;

public final class EditAppActivity extends BaseActivity {
    public AlphabetIndexFastScrollRecyclerView recyclerView;
    public ShortcutPickerAdapter adapter;
    /**
     * Backs the picker adapter; only onPostExecute on the main thread writes it, replacing the
     * whole contents at once, so the background task never touches the list the adapter is
     * reading.
     */
    public final ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
    public final ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * A looper thread created in onCreate and stopped in onDestroy; workerHandler posts onto it.
     */
    public HandlerThread workerThread;
    public Handler workerHandler;
    /**
     * Each LoadAppsTask's onPreExecute replaces this with a new dialog. onPostExecute, onNewIntent
     * and IconLoadTarget dismiss whichever instance was created last.
     */
    public LoadingDialog loadingDialog;
    /**
     * Compared in doInBackground with the target component's flattenToString, so it must hold a
     * component in ComponentName's package/class string form for the auto-open to match.
     */
    public String targetPackage;
    /**
     * Its size sets how many leading rows of ShortcutAdapter show a lock; onCreate resets it to an
     * empty list.
     */
    public ArrayList<Integer> lockedItems = new ArrayList<>();
    public Dialog editDialog;
    /**
     * Per-dialog edit state; showEditDialog clears all three each time a dialog opens, and
     * IconLoadTarget sets iconChanged once a cropped icon is ready.
     */
    public boolean iconPending;
    public boolean iconChanged;
    public String customTitle;
    /**
     * The load in flight; onNewIntent cancels it before starting a replacement, so at most one
     * task delivers results.
     */
    public LoadAppsTask loadTask;
    public LauncherAppState launcherAppState;
    /**
     * Refilled by IconMapLoader at the start of every background load.
     */
    public HashMap<String, IconCacheEntry> iconCacheMap;

    /**
     * Static and given the activity explicitly. It resets the per-dialog state, cancels any edit
     * dialog still showing so only one is open, and builds a new one around the shortcut's current
     * bitmap and title. The icon view and the reset-icon button share IconClickListener and differ
     * only by the last argument, 0 for the icon and 1 for reset. The dialog is stored in
     * editDialog before it is shown, so updateDialogIcon can reach it when a crop result arrives
     * later.
     */
    public static final void showEditDialog(EditAppActivity activity, ShortcutInfo info) {
        activity.iconChanged = false;
        activity.iconPending = false;
        activity.customTitle = null;
        Dialog oldDialog = activity.editDialog;
        if (oldDialog != null && oldDialog.isShowing()) {
            activity.editDialog.cancel();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.edit__app_dialog, null);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        ImageView iconView = view.findViewById(R.id.icon);
        iconView.setImageDrawable(new BitmapDrawable(activity.getResources(), info.iconBitmap));
        iconView.setOnClickListener(new IconClickListener(activity, info, 0));
        EditText titleText = view.findViewById(R.id.title);
        titleText.setText(info.title);
        view.findViewById(R.id.reset_title).setOnClickListener(new TitleResetListener(activity, info, titleText));
        view.findViewById(R.id.reset_icon).setOnClickListener(new IconClickListener(activity, info, 1));
        view.findViewById(R.id.ok).setOnClickListener(new OkClickListener(activity, info, titleText, iconView, dialog));
        view.findViewById(R.id.cancel).setOnClickListener(new BackClickListener(dialog));
        // updateDialogIcon looks the icon view up through this field, so it must point at the
        // dialog now on screen.
        activity.editDialog = dialog;
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102: result of the icon crop screen
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            CropImageView.CropResult result = (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            if (result != null) {
                Uri uri = result.uri;
                if (uri != null) {
                    // The launcher's default icon size is passed as both width and height, so
                    // Glide decodes the cropped image to a square at icon size.
                    InvariantDeviceProfile idp = LauncherAppState.getIDP(this);
                    int iconSize = idp.getDefaultIconSize();
                    LoadingDialog dialog = loadingDialog;
                    // No new loading dialog is created here; one left from a finished load is
                    // reused, and IconLoadTarget dismisses it when the bitmap is ready.
                    if (dialog != null && !dialog.isShowing()) {
                        loadingDialog.show();
                    }
                    Glide.with(this).asBitmap().load(uri).into(new IconLoadTarget(iconSize, this, idp));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_icon_setting);
        this.targetPackage = getIntent().getStringExtra("change_name_icon_package_name");
        this.lockedItems = new ArrayList<>();
        findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
        this.recyclerView = this.findViewById(R.id.recyclerView);
        this.adapter = new ShortcutPickerAdapter(this.shortcuts, new AdapterClickListener(this));
        // Turns on the adapter's selectable mode for this screen.
        this.adapter.selectable = true;
        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        }

        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(this.adapter);
        }

        if (this.recyclerView != null) {
            this.recyclerView.setIndexBarHighLateTextVisibility(true);
        }

        if (this.recyclerView != null) {
            this.recyclerView.setIndexbarHighLateTextColor(R.color.color_text_hightline_alpha_table);
        }

        // The index scroller is reached through the recycler view, so it stays null when the
        // layout has no recyclerView.
        IndexScroller scroller;
        if (this.recyclerView != null) {
            scroller = this.recyclerView.getScroller();
        } else {
            scroller = null;
        }

        if (scroller != null) {
            scroller.callback = new ScrollerCallback();
        }

        this.launcherAppState = LauncherAppState.getInstance(this);
        this.loadTask = new LoadAppsTask();
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TextView label = this.findViewById(R.id.action_bar_label);
        label.setText(R.string.title_name_icon_app);
        // A new instance starts with no thread; this guard stops any previous looper still alive
        // before the field is replaced.
        HandlerThread thread = this.workerThread;
        if (thread != null) {
            if (thread.isAlive()) {
                this.workerThread.quitSafely();
            }
        }

        String threadName = EditAppActivity.class.getName();
        this.workerThread = new HandlerThread(threadName);
        this.workerThread.start();
        Looper looper = this.workerThread.getLooper();
        this.workerHandler = new Handler(looper);
        // When the checker reports that the launcher needs starting, the user is told so and the
        // ad area is made visible.
        if (new LauncherStatusChecker(this).needsStart()) {
            Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
            View adsParent = this.findViewById(R.id.ads_parent);
            adsParent.setVisibility(View.VISIBLE);
        }

        // Native ads are requested in every case, whether or not the check above made the area
        // visible.
        ViewGroup adsParent = this.findViewById(R.id.ads_parent);
        ViewGroup adsContainer = this.findViewById(R.id.ads_parent_container);
        AdLoader.loadNativeAds(this, adsParent, adsContainer, "ca-app-pub-0000000000000000/0000000000");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerThread thread = this.workerThread;
        if (thread != null) {
            if (thread.isAlive()) {
                this.workerThread.quitSafely();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reading the extra means an intent without it leaves targetPackage null, so the new
        // load opens no dialog by itself.
        this.targetPackage = null;
        this.targetPackage = intent.getStringExtra("change_name_icon_package_name");
        // The running load is cancelled before a new one starts. A cancelled AsyncTask does not
        // get onPostExecute, so stale results never replace the list or open a dialog; its
        // loading dialog is closed here, before the new load shows its own.
        LoadAppsTask task = this.loadTask;
        if (task != null) {
            task.cancel(true);
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }

        // The replacement task's onPreExecute creates and shows a fresh loading dialog.
        this.loadTask = new LoadAppsTask();
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        try {
            super.onRestoreInstanceState(outState);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        try {
            super.onRestoreInstanceState(outState, outPersistentState);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing when the bitmap is null or no dialog was ever opened. It touches views, so it
     * must run on the main thread, which Glide's target callback provides.
     */
    public final void updateDialogIcon(Bitmap bmp) {
        if (bmp != null && this.editDialog != null) {
            ImageView imgIcon = (ImageView) this.editDialog.findViewById(R.id.icon);
            imgIcon.setImageDrawable(new BitmapDrawable(this.getResources(), bmp));
        }
    }

    /**
     * Shows a grid of drawable resource ids: each Integer item is passed to Glide, which loads it
     * as a resource. A click hands the tapped view to one shared listener.
     */
    public final class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<Integer> items;
        public View.OnClickListener clickListener;

        /**
         * Holds the rounded icon view and the lock overlay for one cell.
         */
        public final class ShortcutViewHolder extends RecyclerView.ViewHolder {
            public RoundedImageView iconView;
            public View lockView;

            public ShortcutViewHolder(View view) {
                super(view);
                View imgIcon = view.findViewById(R.id.imageView);
                this.iconView = (RoundedImageView) imgIcon;
                View lock = view.findViewById(R.id.lockView);
                this.lockView = lock;
                Context context = this.iconView.getContext();
                int radius;
                Resources resources;
                // Tablets get the larger corner radius from the _28sdp dimension; other devices
                // use _13sdp.
                if (IconUtils.isTablet(context)) {
                    resources = EditAppActivity.this.getResources();
                    radius = resources.getDimensionPixelOffset(R.dimen._28sdp);
                    this.iconView.setCornerRadius((float) radius);
                } else {
                    resources = EditAppActivity.this.getResources();
                    radius = resources.getDimensionPixelOffset(R.dimen._13sdp);
                    this.iconView.setCornerRadius((float) radius);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ShortcutViewHolder viewHolder = (ShortcutViewHolder) holder;
            Glide.with(viewHolder.iconView.getContext()).load(this.items.get(position)).into(viewHolder.iconView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared listener reads the chosen resource id from the tag.
                    v.setTag(items.get(position));
                    v.setSaveEnabled(false);
                    View.OnClickListener listener = clickListener;
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // Items within the locked range show a lock while ads are enabled
            if (AdLoader.enabled && position <= EditAppActivity.this.lockedItems.size() - 1) {
                viewHolder.lockView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.defaul_icon_layout, parent, false);
            return new ShortcutViewHolder(view);
        }

        @SuppressWarnings("unchecked")
        public ShortcutAdapter(ArrayList<?> list, View.OnClickListener clickListener) {
            super();
            this.items = (ArrayList<Integer>) list;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Each run gathers rows into its own foundShortcuts, so a cancelled run's rows never mix into
     * a newer one's list.
     */
    public final class LoadAppsTask extends AsyncTask<Object, Object, Object> {
        public final ArrayList<ShortcutInfo> foundShortcuts;
        /**
         * The first loaded shortcut whose target component matches targetPackage; later matches
         * are ignored.
         */
        public ShortcutInfo pendingShortcut;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!EditAppActivity.this.isFinishing()) {
                EditAppActivity activity = EditAppActivity.this;
                LoadingDialog dialog = new LoadingDialog(activity);
                dialog.setStyle(1);
                dialog.animationSpeed = 2;
                dialog.setDimAmount(0.35F);
                activity.loadingDialog = dialog;
                LoadingDialog current = EditAppActivity.this.loadingDialog;
                if (current != null) {
                    current.setCancelable(false);
                }

                current = EditAppActivity.this.loadingDialog;
                if (current != null) {
                    current.show();
                }
            }
        }

        @Override
        public Object doInBackground(Object... objects) {
            // The shared cache is cleared while loading and put back afterwards
            HashMap<Integer, Integer> savedCache = IconUtils.cache;
            Cursor cursor = null;
            // Nulled only after its old value is saved above, so the finally block can put it
            // back.
            IconUtils.cache = null;
            EditAppActivity activity = EditAppActivity.this;
            activity.iconCacheMap = IconMapLoader.load(activity);

            try {
                cursor = activity.getContentResolver()
                        .query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
                PackageManager packageManager = activity.getPackageManager();
                UserManagerCompat userManager = UserManagerCompat.getInstance(activity);
                // Maps each profile's serial number to its UserHandle. A row's profileId that
                // matches no current profile gets a null user.
                LongSparseArray<UserHandle> userHandles = new LongSparseArray<>();
                for (UserHandle handle : userManager.getUserProfiles()) {
                    userHandles.put(userManager.getSerialNumberForUser(handle), handle);
                }

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        try {
                            ShortcutInfo info = new ShortcutInfo();
                            int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
                            int visible = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
                            // Only application items whose visible column is 0 are taken; every
                            // other row is passed over without error.
                            if (itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION && visible == 0) {
                                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                int library = cursor.getInt(cursor.getColumnIndexOrThrow("library"));
                                long profileId = cursor.getInt(cursor.getColumnIndexOrThrow("profileId"));
                                // A null or empty title becomes "", so later code never sees a
                                // null title.
                                info.title = TextUtils.isEmpty(title) ? "" : Utilities.trim(title);
                                info.library = library;
                                info.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                info.user = userHandles.get(profileId);
                                String intentUri = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
                                if (intentUri != null) {
                                    // A malformed intent string makes parseUri throw; the
                                    // row-level catch then drops just this row.
                                    info.intent = Intent.parseUri(intentUri, 0);
                                }

                                Intent shortcutIntent = info.intent;
                                if (shortcutIntent != null && shortcutIntent.getComponent() != null) {
                                    ComponentName component = info.intent.getComponent();
                                    if (component.getPackageName() != null) {
                                        ComponentName ownComponent = info.intent.getComponent();
                                        // Skip this app's own shortcuts
                                        if (ownComponent.getPackageName().equals(activity.getPackageName())) {
                                            continue;
                                        }

                                        // A hit in the launcher icon cache database overrides the
                                        // row's data: its non-null icon replaces the bitmap and
                                        // its non-empty title replaces the row title.
                                        ComponentKey key = new ComponentKey(info.intent.getComponent(), info.user);
                                        IconCache.CacheEntry entry = new IconCache.CacheEntry();
                                        LauncherAppState appState = activity.launcherAppState;
                                        if (appState.mIconCache.getEntryFromDB(key, entry, false)) {
                                            Bitmap icon = entry.icon;
                                            if (icon != null) {
                                                info.iconBitmap = icon;
                                            }

                                            if (!TextUtils.isEmpty(entry.title)) {
                                                info.title = entry.title;
                                            }
                                        }

                                        // Without a cached icon, the row's stored blob is decoded
                                        // if present; only when the row has no blob is an icon
                                        // resolved from the intent.
                                        if (info.iconBitmap == null) {
                                            if (data == null) {
                                                Intent intent = info.intent;
                                                if (intent != null) {
                                                    boolean systemApp = Utilities.isSystemApp(activity.getBaseContext(), intent);
                                                    Drawable drawable;
                                                    if (intent.getPackage() != null) {
                                                        if (systemApp) {
                                                            ComponentName targetComponent = intent.getComponent();
                                                            String packageName = intent.getPackage();
                                                            String iconKey;
                                                            // For a system app, a package starting with
                                                            // com.android.contacts that has a component uses the
                                                            // component's toString as the lookup key; every
                                                            // other system app uses the package name.
                                                            if (!StringsKt.startsWith(packageName, "com.android.contacts", false)
                                                                    || targetComponent == null
                                                                    || (iconKey = targetComponent.toString()) == null) {
                                                                iconKey = intent.getPackage();
                                                            }

                                                            Context baseContext = activity.getBaseContext();
                                                            drawable = IconUtils.getAppIconForComponent(iconKey, baseContext, targetComponent);
                                                        } else {
                                                            drawable = IconUtils.getAppIcon(intent.getPackage(), activity.getBaseContext());
                                                        }
                                                    } else {
                                                        drawable = null;
                                                    }

                                                    // When no drawable was resolved above, the package
                                                    // manager's application icon for the intent's
                                                    // package (or the component's, without one) is used.
                                                    if (drawable == null) {
                                                        // getApplicationIcon throws when the package is not
                                                        // installed; that exception reaches the row-level
                                                        // catch and the row is left out.
                                                        drawable = packageManager.getApplicationIcon(intent.getPackage() != null ? intent.getPackage() : component.getPackageName());
                                                    }

                                                    if (drawable != null) {
                                                        // The drawable is turned into a launcher-style
                                                        // bitmap at scale 1.0.
                                                        info.iconBitmap = LauncherIcons.createIconBitmap(drawable, activity.getBaseContext(), 1.0F);
                                                    }
                                                }
                                            } else {
                                                try {
                                                    // A blob that fails to decode is ignored, leaving
                                                    // iconBitmap null so the check below leaves this row
                                                    // out.
                                                    info.iconBitmap = LauncherIcons.createIconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), activity);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }

                                        // Only rows that ended with an icon are kept, with library
                                        // set to -1.
                                        if (info.iconBitmap != null) {
                                            info.library = -1;
                                            this.foundShortcuts.add(info);
                                            // The null check on pendingShortcut keeps the first
                                            // match; e.g. two rows for the same component
                                            // auto-open the earlier one.
                                            if (this.pendingShortcut == null && activity.targetPackage != null
                                                    && info.getTargetComponent() != null
                                                    && activity.targetPackage.equals(info.getTargetComponent().flattenToString())) {
                                                this.pendingShortcut = info;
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

                // This is reached only when the whole cursor was read (a failing row is only left
                // out). Any other exception skips saving, but the rows found so far still reach
                // onPostExecute.
                ShortcutStore.save(this.foundShortcuts);
            } catch (Exception ignored) {
            } finally {
                // Runs on success and on failure alike, so the cursor is closed and the shared
                // cache restored in every case.
                if (cursor != null) {
                    cursor.close();
                }

                // A load that overlapped another one saved null: it leaves the cache that the
                // other one puts back.
                if (savedCache != null) {
                    IconUtils.cache = savedCache;
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                LoadingDialog dialog = EditAppActivity.this.loadingDialog;
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        EditAppActivity.this.loadingDialog.dismiss();
                    }
                }
            } catch (Exception ignored) {
            }

            EditAppActivity.this.shortcuts.clear();
            EditAppActivity.this.shortcuts.addAll(this.foundShortcuts);
            EditAppActivity.this.adapter.notifyDataSetChanged();
            // A match for the requested component opens its edit dialog automatically once the
            // list is filled, unless the screen is already closing.
            ShortcutInfo shortcut = this.pendingShortcut;
            if (shortcut != null && !EditAppActivity.this.isFinishing()) {
                showEditDialog(EditAppActivity.this, shortcut);
            }
        }

        public LoadAppsTask() {
            this.foundShortcuts = new ArrayList<>();
        }
    }
}
