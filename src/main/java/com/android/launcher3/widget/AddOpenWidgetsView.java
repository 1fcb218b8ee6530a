/*
 * A slide-up sheet that shows widget entries in a two-column grid, can be dragged down to dismiss,
 * and starts widget drags on long press. dispatchTouchEvent decides on each ACTION_DOWN whether
 * the gesture may move the sheet and feeds events to a SwipeDetector. The detector's onDrag moves
 * the content and fades the background; on ACTION_UP the sheet either animates off-screen and
 * becomes GONE, or springs back. Divider visibility follows whether the list can scroll up,
 * refreshed on touches and scroll-state changes. Long press hands the preview to
 * PendingItemDragHelper with this view as DragSource, and onDropCompleted tidies up launcher state
 * afterwards.
 */
package com.android.launcher3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.WidgetsAdapter;

import com.android.launcher3.BaseContainerView;
import com.android.launcher3.DeleteDropTarget;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.touch.SwipeDetector;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.SearchAnimView;
import com.evbedex.speakkorean.viewutil.EditTextLight;

import model.WidgetListItem;

import util.LauncherStatusChecker;

import java.util.ArrayList;

/**
 * Acts as the drag source for widget drags out of the list, the listener for its own dismiss
 * swipe, and the click and long-click handler for WidgetCell views.
 */
public class AddOpenWidgetsView extends BaseContainerView implements View.OnLongClickListener, View.OnClickListener, DragSource, SwipeDetector.Listener {
    public final boolean mIsRtl;
    /**
     * True from the start of a settle or dismiss animation until that animation ends or is
     * canceled.
     */
    public boolean isRunningAnimation = false;
    public View background;
    public View divider;
    /**
     * Reset on every ACTION_DOWN and set by onDragEnd; the ACTION_UP branch reads it to choose
     * between dismissing and springing back.
     */
    public boolean isFling;
    /**
     * Last value of canScrollVertically(-1), kept so the divider is only touched when that value
     * flips.
     */
    public boolean isTop;
    public EditTextLight mEditText;
    public float dy;
    public SwipeDetector mSwipeDetector;
    /**
     * Latest velocity reported by the swipe detector; scales the start offset and duration of the
     * dismiss animation.
     */
    public float mContainerVelocity;
    /**
     * Decided once per gesture on ACTION_DOWN; gates swipe handling both here and in
     * onInterceptTouchEvent.
     */
    public boolean canRunAnimation;
    public Launcher mLauncher;
    public ArrayList<WidgetListItem> mListObject = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public WidgetsAdapter mAdapter;
    public Toast mWidgetInstructionToast;

    /**
     * Current settle or dismiss animation; both end and cancel listeners null it again.
     */
    public AnimatorSet animatorSet;
    public SearchAnimView searchAnimView;

    /**
     * Builds the six list items in the order shown and the adapter before inflation;
     * onFinishInflate attaches the adapter to the list later.
     */
    public AddOpenWidgetsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mLauncher = Launcher.getLauncher(context);
        mListObject.add(new WidgetListItem(5));
        mListObject.add(new WidgetListItem(7));
        mListObject.add(new WidgetListItem(1));
        mListObject.add(new WidgetListItem(3));
        mListObject.add(new WidgetListItem(2));
        mListObject.add(new WidgetListItem(4));
        mAdapter = new WidgetsAdapter(mListObject, getContext());
        mSwipeDetector = new SwipeDetector(getContext(), this, SwipeDetector.VERTICAL);
        mIsRtl = Utilities.isRtl(getResources());
    }

    /**
     * Works at dispatch level so the swipe detector sees every event even when a child would
     * consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dy = ev.getY();
            isFling = false;
            boolean enableTouch = mRecyclerView.canScrollVertically(-1);
            if (enableTouch) {
                if (ev.getY() >= getContentView().getTop() && ev.getY() <= getContentView().getTop() + divider.getTop()) {
                    enableTouch = false;
                }
            }
            enableTouch = !enableTouch && ev.getY() >= getContentView().getTop();
            canRunAnimation = enableTouch;
        }

        if (canRunAnimation) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A fresh detector per gesture, so no drag state carries over from the previous
                // gesture.
                mSwipeDetector = new SwipeDetector(getContext(), this, SwipeDetector.VERTICAL);

                int scrollDirFlags = 0;
                if (mSwipeDetector.isIdleState()) {
                    scrollDirFlags =
                            mIsRtl ? SwipeDetector.DIRECTION_NEGATIVE : SwipeDetector.DIRECTION_POSITIVE;
                }

                mSwipeDetector.mScrollConditions = scrollDirFlags;
                mSwipeDetector.mIgnoreSlopWhenSettling = false;
            }

            if (mSwipeDetector != null) {
                mSwipeDetector.onTouchEvent(ev);
            }
            // Dismiss rule: any fling, or a drag of at least a quarter of the height. With height
            // 800, a translation of 200 dismisses and 150 springs back.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                float currentTranslation = getContentView().getTranslationY();
                float height = getContentView().getHeight();
                animatorSet = null;
                // Used as a pixel offset added to the animation's start value, not as a time: a
                // velocity of 2 starts the slide 32 px further down.
                int duration = (int) (mContainerVelocity * 16);
                // The fraction of distance left is passed to calculateDuration and capped at 150
                // ms; with height 800 and translation 200 that fraction is 0.75.
                long endDuration =
                        Math.min(SwipeDetector.calculateDuration(mContainerVelocity, (height - currentTranslation) / height), 150);
                if (isFling || (!isFling && currentTranslation >= height * 1f / 4)) {
                    animatorSet = new AnimatorSet();
                    animatorSet.play(ObjectAnimator.ofFloat(getContentView(), TRANSLATION_Y, currentTranslation + duration, height))
                            .with(ObjectAnimator.ofFloat(getContentView(), View.ALPHA, 1, 0));
                    // Hides the sheet and resets its translation so the next showing starts in
                    // place.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            getContentView().setTranslationY(0);
                            animatorSet = null;
                        }
                    });

                    if (background != null) background.animate().setDuration(endDuration).alpha(0).start();
                    animatorSet.setDuration(endDuration);
                    hideKeyboard();
                } else if (currentTranslation > 0) {
                    animatorSet = new AnimatorSet();
                    animatorSet.play(ObjectAnimator.ofFloat(getContentView(), TRANSLATION_Y, currentTranslation, 0));
                    if (background != null) background.animate().setDuration(250).alpha(1).start();
                    animatorSet.setDuration(250);
                }
                // Shared listener for both branches that clears the running-animation state on end
                // or cancel.
                if (animatorSet != null) {
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animatorSet = null;
                            isRunningAnimation = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animatorSet = null;
                            isRunningAnimation = false;
                        }
                    });
                    isRunningAnimation = true;
                    animatorSet.start();
                }
            }
        }
        // Runs after every event so the divider follows list scrolling driven by touch.
        boolean isTopNew = mRecyclerView.canScrollVertically(-1);
        if (isTop != isTopNew) {
            if (isTopNew) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(INVISIBLE);
            }
            isTop = isTopNew;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ignores taps while the widgets view is hidden, the workspace is switching state, or the view
     * is not a WidgetCell. Otherwise it cancels any earlier hint toast so they don't stack, and
     * shows a long-press hint with a separate spoken text for TTS.
     */
    @Override
    public void onClick(View v) {
        if (!mLauncher.isWidgetsViewVisible() || mLauncher.mWorkspace.mIsSwitchingState ||
                !(v instanceof WidgetCell)) {
            return;
        }
        if (mWidgetInstructionToast != null) {
            mWidgetInstructionToast.cancel();
        }
        CharSequence toastMsg = Utilities.wrapForTts(getContext().getText(R.string.long_press_widget_to_add),
                getContext().getString(R.string.long_accessible_way_to_add));
        mWidgetInstructionToast = Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT);
        mWidgetInstructionToast.show();
    }

    /**
     * Exits spring-loaded mode after a 500 ms delay unless the drop succeeded on the workspace, a
     * delete target or a folder. Orientation is unlocked in every case. A failed drop clears the
     * deferral flag so drag-view cleanup isn't held for a post-drop animation.
     */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        if (isFlingToDelete || !success || (target != mLauncher.mWorkspace &&
                !(target instanceof DeleteDropTarget) &&
                !(target instanceof Folder))) {
            mLauncher.exitSpringLoadedDragModeDelayed(true, 500, null);
        }
        mLauncher.unlockScreenOrientation(false);

        if (!success) {
            d.deferDragViewCleanupPostAnimation = false;
        }
    }

    /**
     * Looks up the list before any touch arrives; dispatchTouchEvent dereferences mRecyclerView
     * without a null check.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = findViewById(R.id.list_add_open_widget);
        mRecyclerView.setAdapter(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item types 5 and 7 take one of the two columns; every other type fills a whole
                // row.
                return (mAdapter.getItemViewType(position) == 5 || mAdapter.getItemViewType(position) == 7) ? 1 : 2;
            }
        });

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Consumes all touches on the content so taps on empty parts of the sheet don't fall
        // through to views behind it.
        getContentView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditText = findViewById(R.id.edt_light);
        divider = findViewById(R.id.divider_line_widget_add_open);

        final View topView = findViewById(R.id.top_view);
        final View topViewBg = findViewById(R.id.top_background_view);
        // Picks drawables, divider color and handle tint for the dark or light theme.
        if (LauncherStatusChecker.getInstance(getContext()).isDarkTheme()) {
            getContentView().setBackgroundResource(R.drawable.list_widgets_bg_dark);
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color_dark));
            topView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3fffffff")));
            topViewBg.setBackgroundResource(R.drawable.list_widgets_bg_dark);
        } else {
            getContentView().setBackgroundResource(R.drawable.list_widgets_bg);
            topViewBg.setBackgroundResource(R.drawable.list_widgets_bg);
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            topView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b8b9bb")));
        }
        searchAnimView = findViewById(R.id.search_widget_back_ground_add_open);
        searchAnimView.applyThemeColors();
    }

    /**
     * Returns false when the launcher isn't ready, so other handlers may act. Only a WidgetCell
     * with a loaded preview bitmap starts a drag. That drag is anchored at the preview's position
     * in the drag layer and scaled from bitmap width to view width.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!mLauncher.isWidgetsViewVisible()
                || mLauncher.mWorkspace.mIsSwitchingState
                || mLauncher.mWorkspaceLoading) {
            return false;
        }
        boolean handleDrag;
        if (v instanceof WidgetCell) {
            WidgetCell widgetCell = (WidgetCell) v;
            WidgetImageView preview = widgetCell.findViewById(R.id.widget_preview);
            if (preview.getBitmap() != null) {
                int[] loc = new int[2];
                mLauncher.mDragLayer.getLocationInDragLayer(preview, loc);
                PendingItemDragHelper helper = new PendingItemDragHelper(widgetCell);
                Rect from = preview.getBitmapBounds();

                helper.startDrag(from, preview.getBitmap().getWidth(), preview.getWidth(),
                        new Point(loc[0], loc[1]), this, new DragOptions());
                handleDrag = true;
            } else {
                handleDrag = false;
            }
        } else {
            // A view other than WidgetCell is logged but still reported as handled.
            handleDrag = true;
            Log.e("WidgetsContainerView", "Unexpected dragging view: " + v);
        }
        if (handleDrag) {
            // Once a drag is under way, the widget view is hidden so the workspace is visible as a
            // drop target.
            if (mLauncher.mDragController.isDragging()) {
                mLauncher.hideWidgetView(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the bottom inset in the adapter and rebinds every item so it takes effect.
     */
    public void setInsets(Rect insets) {
        if (mAdapter != null) {
            mAdapter.bottomInset = insets.bottom;
            mAdapter.notifyDataSetChanged();
        }
    }

    public View getBackgroundView() {
        return background;
    }

    @Override
    public boolean supportsDeleteDropTarget() {
        return false;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 0;
    }

    @Override
    public boolean supportsAppInfoDropTarget() {
        return true;
    }

    @Override
    public View getTouchDelegateTargetView() {
        return mRecyclerView;
    }

    /**
     * Uses the search field's window token to close the soft keyboard; the dismiss path calls it.
     */
    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    @Override
    public void updateBackground(int progress, int max, int alpha, int num) {
        //do nothing
    }

    /**
     * The scroll listener is added and removed with window attachment, and only once the list has
     * been inflated.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(onScrollListener);
        }
    }

    /**
     * Keeps the divider in sync after a fling settles, which the touch path alone can miss because
     * it only runs on touch events.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mRecyclerView.canScrollVertically(-1)) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(INVISIBLE);
            }
        }
    };

    @Override
    public void onDragStart(boolean start) {

    }



    /**
     * Clamps displacement to [0, height], so upward drags leave the sheet in place. With height
     * 800 and displacement 200, translation is 200 and background alpha 0.75. Returning false
     * leaves the event unconsumed by the detector.
     */
    @Override
    public boolean onDrag(float displacement, float velocity) {
        mContainerVelocity = velocity;

        // Translate content
        float progress = displacement < 0 ? 0f : displacement;
        progress = Utilities.boundToRange(progress, 0f, getContentView().getHeight());
        getContentView().setTranslationY(progress);
        if (background != null) {
            background.setAlpha(1f - progress / getContentView().getHeight());
        }

        return false;
    }

    /**
     * Only records the values; dispatchTouchEvent passes ACTION_UP to the detector before reading
     * isFling, so that order matters.
     */
    @Override
    public void onDragEnd(float velocity, boolean fling) {
        mContainerVelocity = velocity;
        isFling = fling;
    }

    /**
     * Steals the gesture from children once the detector is dragging or settling, but only for
     * gestures that passed the ACTION_DOWN gate.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSwipeDetector != null && canRunAnimation) {
            mSwipeDetector.onTouchEvent(ev);
            return mSwipeDetector.isDraggingOrSettling();
        }
        return false;
    }

    /**
     * Also resets the search animation view whenever a new add listener is set.
     */
    public void setAddOpenWidgetOnClick(WidgetsAdapter.OnAddClickListener listener) {
        if (mAdapter != null) {
            mAdapter.onAddClickListener = listener;
        }
        if (searchAnimView != null) {
            searchAnimView.resetState();
        }
    }

    public void setBackgroundView(View view) {
        background = view;
    }

    /**
     * Brings the background and then the sheet to the front so the sheet draws above it; the
     * background always mirrors the sheet's visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (background != null) {
                background.bringToFront();
            }
            bringToFront();
        }
        if (background != null) {
            background.setVisibility(visibility);
        }
    }
}
