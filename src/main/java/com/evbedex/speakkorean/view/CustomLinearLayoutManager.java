/*
 * Works as a RecyclerView list layout manager that matches the stock LinearLayoutManager,
 * including its orientation and reverse options, except that any Exception thrown while laying out
 * children is caught and dropped instead of propagating.
 */
package com.evbedex.speakkorean.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomLinearLayoutManager extends LinearLayoutManager {
  /**
   * With only a context, the list is vertical and not reversed, as if the three-argument
   * constructor were given VERTICAL and false.
   */
  public CustomLinearLayoutManager(final Context context) {
    super(context, RecyclerView.VERTICAL, false);
  }

  public CustomLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public CustomLinearLayoutManager(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
  }

  @Override
  public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
    Intrinsics.checkNotNullParameter(recycler, "recycler");
    Intrinsics.checkNotNullParameter(state, "state");
    // Only Exception subclasses are caught; Errors still propagate, and a pass that fails partway
    // may leave children only partly laid out.
    try {
      super.onLayoutChildren(recycler, state);
    } catch (final Exception ignored) {
      // Layout errors are swallowed on purpose
    }
  }
}
