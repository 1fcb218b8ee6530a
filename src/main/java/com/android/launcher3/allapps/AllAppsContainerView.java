package com.android.launcher3.allapps;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
 * Expanding the bar fades the title out, collapsing fades it back in (FadeListener).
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
                    mSearchBar.expandSearch(new FadeListener(0f, title));
                }
                return true;
            }
        });
        mSearchBar.cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchBar.collapseSearch(new FadeListener(1f, title));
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

    /** Search bar listener: fades the given views to alpha together with the expand or collapse animation. */
    public static class FadeListener implements SearchAnimView.SearchAnimListener {
        private final float alpha;
        private final View[] views;

        public FadeListener(float alpha, View... views) {
            this.alpha = alpha;
            this.views = views;
        }

        public void build(AnimatorSet.Builder builder) {
            for (View view : views) {
                builder.with(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), alpha));
            }
        }

        @Override
        public void startAnim() {
        }

        @Override
        public void endAnim() {
        }
    }
}
