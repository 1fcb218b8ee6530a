/*
 * Drives a real home screen and the settings activity under Robolectric and checks what the user
 * sees: the add-widget search field, the page dots, the blurred and tinted panels, the tutorial
 * overlay and the sponsored badge. Each test starts from the state that HomeBaseTest resets,
 * builds the activity through startHome or Robolectric, then acts through touches, clicks or
 * direct calls. Animations and posted work only move forward when idle advances the main looper's
 * clock, so each action is followed by an idle long enough for its animation to end before
 * anything is asserted.
 */
package com.evbedex.speakkorean.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.widget.AddOpenWidgetsView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.MainSettingActivity;
import com.evbedex.speakkorean.view.BlurScreenLayout;
import com.evbedex.speakkorean.view.HelpView;
import com.evbedex.speakkorean.view.SearchAnimView;
import com.evbedex.speakkorean.view.SponsoredView;

import java.util.ArrayList;
import java.util.List;

import blur.BlurDrawable;
import util.LauncherStatusChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeViewsTest extends HomeBaseTest {

    /**
     * The field's start width is read before the tap, so the expanded and collapsed widths can
     * both be checked against it.
     */
    @Test
    public void searchFieldOfTheAddPanelExpandsAndCollapses() throws Exception {
        startHome();
        home.findViewById(R.id.addWidget).performClick();
        idle(1000);
        // The add panel is the last child added to the widget page once the add button has been
        // clicked.
        SearchAnimView field = ((AddOpenWidgetsView) home.mOpenWidgetView.getChildAt(home.mOpenWidgetView.getChildCount() - 1)).searchAnimView;
        int width = field.backgroundLayout.getWidth();
        // A full down and up pair on the mask counts as one tap; the mask then hides so that the
        // real edit field can take focus.
        touch(field.maskView, MotionEvent.ACTION_DOWN, 5, 5);
        touch(field.maskView, MotionEvent.ACTION_UP, 5, 5);
        idle(500);
        assertEquals(View.GONE, field.maskView.getVisibility());
        assertEquals(View.VISIBLE, field.cancelView.getVisibility());
        assertTrue(field.searchEdit.hasFocus());
        // Expanding narrows the field by exactly cancelWidth to make room for the cancel view,
        // e.g. a 300 px field with a 60 px cancel becomes 300 - 60 = 240.
        assertEquals(width - field.cancelWidth, field.backgroundLayout.getLayoutParams().width);

        field.searchEdit.setText("clock");
        // The text is set first so that the test can show that cancel also empties the field, not
        // just that it collapses it.
        field.cancelView.performClick();
        idle(500);
        assertEquals(View.VISIBLE, field.maskView.getVisibility());
        assertEquals(View.GONE, field.cancelView.getVisibility());
        assertEquals("", field.searchEdit.getText().toString());
        assertEquals(width, field.backgroundLayout.getLayoutParams().width);
    }

    /**
     * Only PageIndicatorMarker children count as dots; the indicator also holds other children,
     * such as the search pill.
     */
    private List<PageIndicatorMarker> markers(PagerIndicator dots) {
        List<PageIndicatorMarker> markers = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i) instanceof PageIndicatorMarker) markers.add((PageIndicatorMarker) dots.getChildAt(i));
        }
        return markers;
    }

    /**
     * This is the horizontal midpoint in the parent's coordinates, which are the coordinates that
     * touch passes to the indicator.
     */
    private static float centre(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    @Test
    public void pageDotsFollowThePagesAndScrubbingSwitchesThePage() throws Exception {
        // 45 launchable apps are enough for the favorites to need three pages, which is what the
        // size check below expects.
        for (int i = 0; i < 45; i++) addApp("com.example.page" + i, "App " + i);
        startHome();
        idle(1000);
        PagerIndicator dots = home.getPagerIndicator();
        List<PageIndicatorMarker> markers = markers(dots);
        assertEquals(3, markers.size());
        assertEquals(1f, markers.get(0).activeIndicator.getAlpha(), 0f);
        assertEquals(0f, markers.get(2).activeIndicator.getAlpha(), 0f);

        // The finger goes down on the first dot and slides to the third, so the page is chosen by
        // scrubbing and not by a tap on a dot.
        touch(dots, MotionEvent.ACTION_DOWN, centre(markers.get(0)), 5);
        touch(dots, MotionEvent.ACTION_MOVE, centre(markers.get(2)), 5);
        touch(dots, MotionEvent.ACTION_UP, centre(markers.get(2)), 5);
        // The target page is chosen as soon as the finger lifts; the current page changes only
        // after the scroll has run.
        assertEquals(2, home.mWorkspace.getNextPage());
        idle(1000);
        // the pages scroll as frames are drawn (Robolectric draws none by itself)
        View root = home.getWindow().getDecorView();
        // Two frames are drawn because one may only start the scroll.
        for (int i = 0; i < 2; i++) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2, home.mWorkspace.getCurrentPage());
        assertEquals(1f, markers.get(2).activeIndicator.getAlpha(), 0f);
        assertEquals(0f, markers.get(0).activeIndicator.getAlpha(), 0f);

        // once the page rests, the dots give way to the search pill; moving the pages brings them back
        TextView spotlight = dots.findViewById(R.id.search_spotlight);
        // Three idle seconds let the page rest long enough for the dots to be swapped for the
        // search pill.
        idle(3000);
        assertEquals(View.VISIBLE, spotlight.getVisibility());
        assertEquals(View.GONE, markers.get(0).getVisibility());
        home.mWorkspace.snapToPage(0);
        assertEquals(View.GONE, spotlight.getVisibility());
        assertEquals(View.VISIBLE, markers.get(0).getVisibility());
    }

    @Test
    public void dotWindowShowsAtMostFifteenAndRemovalClampsTheIndex() throws Exception {
        startHome();
        PagerIndicator dots = home.getPagerIndicator();
        // Nineteen markers join the one dot that the home already has, for 20 in all.
        for (int i = 1; i < 20; i++) dots.addMarker(i, new PagerIndicator.MarkerStyle(), true);
        dots.setActiveMarker(12);
        // With 20 dots and the 12th active, the window is limited to 15 markers and covers indices
        // 5 up to 20, end exclusive.
        assertEquals(15, markers(dots).size());
        assertEquals(5, dots.getVisibleRange()[0]);
        assertEquals(20, dots.getVisibleRange()[1]);
        // 99 is past the last index, yet removal still takes one dot, so the end of the window
        // drops from 20 to 19 and 15 markers stay visible.
        dots.removeDot(99, true);
        assertEquals(19, dots.getVisibleRange()[1]);
        assertEquals(15, markers(dots).size());
    }

    @Test
    public void backgroundsAreRoundedTranslucentPanelsInTheThemesColours() throws Exception {
        startHome();
        BlurHotseatLayout dock = home.findViewById(R.id.hotseat_background);
        assertTrue(dock.getBackground() instanceof BlurDrawable);
        DarkenRoundedBackgroundFrameLayout tint = dock.findViewById(R.id.background);
        assertEquals(0.4f, tint.alphaA, 0f);
        dock.setRadius(20f);
        assertEquals(20f, tint.mRadius, 0f);
        tint.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The paint alpha comes from alphaA scaled to 0..255: 0.4 × 255 = 102.
        assertEquals(102, tint.solidPaint.getAlpha());
        // The alpha bits are forced on so that only the RGB part of the tint is compared with
        // white.
        assertEquals(Color.WHITE, tint.solidPaint.getColor() | 0xff000000);
        DarkenRoundedBackgroundFrameLayout bar = home.mOpenWidgetView.findViewById(R.id.search_back_ground);
        assertEquals(0.5f, bar.alphaA, 0f);
        assertEquals(Color.WHITE, bar.color_background);

        // The theme is read when the activity is built, so a second startHome is needed before the
        // dark colours appear.
        new LauncherStatusChecker(app).setDarkTheme(true);
        startHome();
        int dark = app.getColor(R.color.background_folder_common_dark);
        tint = home.findViewById(R.id.background);
        assertEquals(0.25f, tint.alphaA, 0f);
        assertEquals(dark, tint.color_background);
        bar = home.mOpenWidgetView.findViewById(R.id.search_back_ground);
        assertEquals(0.3f, bar.alphaA, 0f);
        assertEquals(dark, bar.color_background);
        assertEquals(Color.parseColor("#fafafa"), ((TextView) home.mOpenWidgetView.findViewById(R.id.search_text)).getCurrentTextColor());
    }

    @Test
    public void blurLayerShowsABlurredSnapshotAndFreesItWhenHidden() throws Exception {
        startHome();
        BlurScreenLayout layer = home.blurScreenLayout;
        home.openSearchView();
        // The snapshot is not there as soon as openSearchView returns: each round sleeps 20 ms of
        // real time and then runs any due main-looper work, for at most 250 rounds, or about 5
        // seconds.
        for (int i = 0; i < 250 && !(layer.getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle(0);
        }
        BitmapDrawable shot = (BitmapDrawable) layer.getBackground();
        idle(500);
        layer.setDim(0.4f);
        assertEquals(0.4f, layer.getAlpha(), 0f);

        home.closeSearchView();
        idle(600);
        assertEquals(View.GONE, layer.getVisibility());
        assertFalse(layer.getBackground() instanceof BitmapDrawable);
        // Hiding the layer recycles the snapshot's bitmap, so a held reference to the old drawable
        // shows that the memory was given back.
        assertTrue(shot.getBitmap().isRecycled());

        // no wallpaper bitmap: the wallpaper drawable itself
        home.defaultBitmap = null;
        // With no wallpaper bitmap the layer falls back to the drawable built from the
        // defaultWallpaperDrawable resource id.
        layer.showBlurredView(home.mDragLayer);
        assertEquals(home.defaultWallpaperDrawable, shadowOf(layer.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tutorialTakesTouchesAndOkHidesItForGood() throws Exception {
        startHome();
        HelpView help = home.mHelpView;
        assertEquals(View.VISIBLE, help.getVisibility());
        // A touch on the tutorial reports handled, so it cannot fall through to the home screen
        // behind it.
        assertTrue(touch(help, MotionEvent.ACTION_DOWN, 5, 5));
        help.findViewById(R.id.btnGuideOk).performClick();
        assertEquals(View.GONE, help.getVisibility());
        // A fresh home checks that the OK choice is remembered across activities, not just for the
        // current view.
        startHome();
        assertEquals(View.GONE, home.mHelpView.getVisibility());
    }

    @Test
    public void sponsoredBadgeDragsTapsAndCloses() throws Exception {
        MainSettingActivity main = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        SponsoredView overlay = main.findViewById(R.id.sponsored_inapp_view);
        overlay.animateVisibility(true);
        idle(500);
        View badge = overlay.findViewById(R.id.sponsored_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1f, badge.getScaleX(), 0f);
        // The start position is read so that the drag can be checked as an offset.
        int left = badge.getLeft(), top = badge.getTop();
        touch(badge, MotionEvent.ACTION_DOWN, 10, 10);
        touch(badge, MotionEvent.ACTION_MOVE, 70, 90);
        touch(badge, MotionEvent.ACTION_UP, 70, 90);
        idle(500);
        // The finger moved from (10, 10) to (70, 90), so the badge shifts by 70 - 10 = 60 across
        // and 90 - 10 = 80 down.
        assertEquals(left + 60, badge.getLeft());
        assertEquals(top + 80, badge.getTop());
        // No toast after the drag shows that a drag is not taken as a tap.
        assertNull(ShadowToast.getLatestToast());

        // a tap asks for premium (no store here: "try again")
        touch(badge, MotionEvent.ACTION_DOWN, 10, 10);
        touch(badge, MotionEvent.ACTION_UP, 10, 10);
        idle(500);
        assertEquals(main.getString(R.string.can_not_purchase_try_again), ShadowToast.getTextOfLatestToast());

        overlay.findViewById(R.id.cancel_sponsored).performClick();
        // Asking to show the overlay again after the close button still leaves it gone, so the
        // close holds against later requests.
        overlay.animateVisibility(true);
        idle(500);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
