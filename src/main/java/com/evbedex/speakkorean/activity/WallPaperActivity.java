/*
 * Shows a wallpaper settings screen with a toggle and a three-column grid of wallpaper items. On
 * creation and on each new intent, a background task builds items from two catalog lists and
 * inserts one shared header item when AdLoader.enabled is set. On the main thread it then swaps
 * them into the items list behind a blank leading entry and refreshes the adapter. The needsReload
 * field remembers the enabled state at the last build, and a returning activity result rebuilds
 * the list in place when that state has changed.
 */
package com.evbedex.speakkorean.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.WallPaperAdapter;

import com.android.launcher3.Utilities;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.CustomGridLayoutManager;
import com.evbedex.speakkorean.view.SwitchIOS;

import base.BaseActivity;

import model.WallPaperItem;

import util.AdLoader;
import util.IconUtils;
import util.PrefUtils;

import java.util.ArrayList;

import callbacks.BackClickListener;
import callbacks.SwitchStatusListener;
import callbacks.WallPaperSpanLookup;

public final class WallPaperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status changes are reported to a SwitchStatusListener, and clicks delivered to this activity
     * are forwarded to it.
     */
    public SwitchIOS switchView;

    // Holds list of items to show.
    public final ArrayList<WallPaperItem> items = new ArrayList<>();
    public WallPaperAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * A single header entry with viewType 1; the same instance is removed and re-inserted rather
     * than recreated.
     */
    public WallPaperItem headerItem;

    /**
     * Value of AdLoader.enabled when the list was last built; onActivityResult compares against it
     * to decide whether to rebuild.
     */
    public boolean needsReload;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuild the list when the enabled state changed since the last load.
        if (needsReload != AdLoader.enabled) {
            WallPaperAdapter wallPaperAdapter = this.adapter;
            ArrayList<WallPaperItem> list = new ArrayList<>(this.items);
            // Walks from the last index down so that removing an entry does not shift indices
            // still to be visited. Example: in [a, H, b], index 2 is checked, H at index 1 is
            // removed, then a at index 0 is checked.
            int size = list.size() - 1;
            if (size >= 0) {
                do {
                    int i3 = size - 1;
                    WallPaperItem wallPaperItem = list.get(size);
                    // Entries with viewType 1 are stripped here and added back below only if
                    // AdLoader.enabled is now true.
                    if (wallPaperItem != null && (wallPaperItem.viewType == 1)) {
                        list.remove(size);
                    }
                    if (wallPaperItem != null) {
                        wallPaperItem.enabled = AdLoader.enabled;
                    }
                    size = i3;
                } while (size >= 0);
            }
            WallPaperItem wallPaperItem2 = this.headerItem;
            wallPaperItem2.needsUpdate = true;
            addHeaderItem(list);
            this.items.clear();
            this.items.addAll(list);
            // Recorded so that a later result with no change in state does not rebuild again.
            this.needsReload = AdLoader.enabled;
            wallPaperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_wall_paper_setting);

        switchView = findViewById(R.id.switchCompat);
        SwitchIOS switchIOS = switchView;
        if (null != switchIOS) {
            switchIOS.setStatusResult(new SwitchStatusListener(this));
        }
        SwitchIOS switchIOS2 = switchView;
        if (null != switchIOS2) {
            switchIOS2.setChecked(PrefUtils.isWallpaperEnabled(this));
        }
        findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.wallpaper_button_text);

        recyclerView = findViewById(R.id.recyclerView);

        this.adapter = new WallPaperAdapter(this.items);
        RecyclerView recyclerView2 = this.recyclerView;
        if (null != recyclerView2) {
            recyclerView2.setAdapter(this.adapter);
        }

        // Three spans per row; the span size lookup decides how many of them each position
        // occupies.
        GridLayoutManager gridLayoutManager = new CustomGridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new WallPaperSpanLookup(this));
        RecyclerView recyclerView3 = this.recyclerView;
        if (null != recyclerView3) {
            recyclerView3.setLayoutManager(gridLayoutManager);
        }

        // Must exist before the task starts, because the task's addHeaderItem inserts this
        // instance.
        WallPaperItem wallPaperItem = new WallPaperItem();
        this.headerItem = wallPaperItem;
        this.headerItem.viewType = 1;
        new LoadWallpapersTask().executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SwitchIOS switchIOS = this.switchView;
        if (null != switchIOS) {
            switchIOS.onClick(view);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WallPaperItem wallPaperItem = this.headerItem;
        wallPaperItem.needsUpdate = true;
        new LoadWallpapersTask().executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Any Throwable from restoring state is discarded, leaving the views as onCreate set them
        // up.
        try {
            super.onRestoreInstanceState(bundle);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        try {
            super.onRestoreInstanceState(bundle, persistableBundle);
        } catch (Throwable unused) {
        }
    }

    /**
     * Does nothing while AdLoader.enabled is false; otherwise inserts at index 2 when there are
     * more than two entries, or appends. Example: with five entries the header becomes the third;
     * with one entry it lands at index 1.
     */
    public final void addHeaderItem(ArrayList<WallPaperItem> itemList) {
        if (AdLoader.enabled) {
            if (itemList.size() > 2) {
                itemList.add(2, this.headerItem);
            } else {
                itemList.add(this.headerItem);
            }
        }
    }

    public final class LoadWallpapersTask extends AsyncTask<Object, Object, Object> {
        /**
         * Filled on the worker thread and only copied into the activity's list in onPostExecute,
         * on the main thread.
         */
        public ArrayList<WallPaperItem> items = new ArrayList<>();

        @Override
        public Object doInBackground(Object[] objArr) {
            WallPaperActivity.this.needsReload = AdLoader.enabled;
            WallPaperAdapter wallPaperAdapter = WallPaperActivity.this.adapter;
            wallPaperAdapter.iconSet = IconUtils.getIconSet(WallPaperActivity.this);
            int size = WallpaperCatalog.primaryWallpapers.size();
            for (int i = 0; i < size; i++) {
                WallPaperItem wallPaperItem = new WallPaperItem();
                wallPaperItem.resource = WallpaperCatalog.primaryWallpapers.get(i);
                // Only primary catalog entries get the enabled flag here; secondary entries keep
                // WallPaperItem's default.
                wallPaperItem.enabled = AdLoader.enabled;
                this.items.add(wallPaperItem);
            }
            int size2 = WallpaperCatalog.secondaryWallpapers.size();
            for (int i2 = 0; i2 < size2; i2++) {
                WallPaperItem wallPaperItem2 = new WallPaperItem();
                wallPaperItem2.resource = WallpaperCatalog.secondaryWallpapers.get(i2);
                this.items.add(wallPaperItem2);
            }
            WallPaperActivity.this.addHeaderItem(this.items);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            // An empty result leaves the current list as it is.
            if (this.items.size() > 0) {
                WallPaperActivity.this.items.clear();
                // A blank entry always goes first, so a header inserted at task-list index 2 ends
                // up at index 3 here.
                WallPaperActivity.this.items.add(new WallPaperItem());
                WallPaperActivity.this.items.addAll(this.items);
                RecyclerView.Adapter adapter = WallPaperActivity.this.adapter;
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(obj);
        }
    }
}
