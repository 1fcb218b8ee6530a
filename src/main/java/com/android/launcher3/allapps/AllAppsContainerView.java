package com.android.launcher3.allapps;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.SearchAnimView;

import java.util.ArrayList;
import java.util.List;

import adapter.SearchAdapter;

/**
 * The home's App Library, the page after the last app page while its switch is on: the apps the
 * App Library list marks, as the home has them, under a search bar that filters them by name.
 * Expanding the bar fades the title out (AllAppsContainerView$18), collapsing fades it back ($20).
 * A tap opens the app through the home's launch path (SearchAdapter, Launcher.openApp). The page
 * is a workspace page like the others: its content is the one cell of a 1x1 grid.
 */
public class AllAppsContainerView extends CellLayout {
    private final ArrayList<ShortcutInfo> mApps = new ArrayList<>();
    private final SearchAdapter mAdapter;
    public final SearchAnimView mSearchBar;

    public AllAppsContainerView(Context context) {
        super(context, null);
        setGridSize(1, 1);
        View content = LayoutInflater.from(context).inflate(R.layout.all_apps_container, this, false);
        addViewToCellLayout(content, 0, 0);
        mAdapter = new SearchAdapter(context, mApps, mApps);
        RecyclerView list = content.findViewById(R.id.library_apps);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setAdapter(mAdapter);

        final View title = content.findViewById(R.id.library_title);
        mSearchBar = content.findViewById(R.id.library_search);
        mSearchBar.applyThemeColors();
        mSearchBar.searchEdit.setHint(R.string.search_hint);
        mSearchBar.maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSearchBar.expandSearch(new AllAppsContainerView$18(title));
                }
                return true;
            }
        });
        mSearchBar.cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchBar.collapseSearch(new AllAppsContainerView$20(title));
            }
        });
        mSearchBar.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                mAdapter.showResults(query.isEmpty() ? null : SearchAdapter.matches(mApps, query));
            }
        });
    }

    /** The library's apps. */
    public void setApps(List<ShortcutInfo> apps) {
        mApps.clear();
        mApps.addAll(apps);
        mAdapter.notifyDataSetChanged();
    }
}
