/*
 * Works as a RecyclerView grid layout manager that behaves like the stock GridLayoutManager in
 * every way but one: any Exception thrown while children are laid out is caught and dropped, so a
 * failed layout pass does not end the app.
 */
package com.evbedex.speakkorean.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomGridLayoutManager extends GridLayoutManager {
  public CustomGridLayoutManager(final Context context, final int spanCount) {
    super(context, spanCount);
  }


  public CustomGridLayoutManager(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
  }

  @Override
  public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
    Intrinsics.checkNotNullParameter(recycler, "recycler");
    Intrinsics.checkNotNullParameter(state, "state");
    // Only Exception subclasses are caught here; Errors still propagate, and a pass that fails
    // partway may leave children only partly laid out.
    try {
      super.onLayoutChildren(recycler, state);
    } catch (final Exception ignored) {
      // Layout errors are swallowed on purpose
    }
  }
}
