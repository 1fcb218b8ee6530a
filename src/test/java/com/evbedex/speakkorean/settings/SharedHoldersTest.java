/*
 * Robolectric tests of small shared helpers: the ads switch and native ad slots in AdLoader, the
 * preference files that PrefUtils, IconUtils and LauncherStatusChecker read and write, the
 * SwitchIOS toggle, the default-launcher prompt and LoadingDialog, and the fonts of the
 * native-template views. Each test starts from the fresh application Robolectric builds, so unset
 * preferences can be asserted before anything is written.
 */
package com.evbedex.speakkorean.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.PolicyActivity;
import com.evbedex.speakkorean.view.SwitchIOS;
import com.google.android.ads.nativetemplates.CustomButton;
import com.google.android.ads.nativetemplates.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dialog.LoadingDialog;
import util.AdLoader;
import util.IconUtils;
import util.LauncherStatusChecker;
import util.PrefUtils;
import utils.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class SharedHoldersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adsFlagIsOnUntilPersistedOffAndNativeSlotsHideOnNoFill() {
        // Ads are on for a fresh install. Once setShowAds(false) is stored, canShowAds returns
        // false and also clears the static enabled flag, which is set to true just before so that
        // the clearing can be seen.
        assertTrue(AdLoader.canShowAds(app));
        AdLoader.setShowAds(app, false);
        AdLoader.enabled = true;
        assertFalse(AdLoader.canShowAds(app));
        assertFalse(AdLoader.enabled);
        // After setAdsHidden(true) is stored, canShowAds reports true again even though
        // setShowAds(false) is still saved.
        AdLoader.setAdsHidden(app, true);
        assertTrue(AdLoader.canShowAds(app));

        List<String> outcome = new ArrayList<>();
        FrameLayout slot = new FrameLayout(app);
        // No ad fills in this environment, so only the failure callback runs and the first
        // FrameLayout, the slot, is set GONE; the looper idle delivers the result before the
        // asserts run.
        AdLoader.loadNativeAds(app, slot, new FrameLayout(app),
                () -> outcome.add("loaded"), () -> outcome.add("failed"), "unit");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), outcome);
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void preferencesKeepTheirFilesAndDefaults() {
        // Unset keys read as null for strings and false for booleans.
        assertNull(PrefUtils.getString("passcode_bar", app));
        assertFalse(PrefUtils.getBoolean(app, "show_ads_2_times"));
        // the passcode screen writes "PREF_SCREEN_RECORDER" itself
        app.getSharedPreferences("PREF_SCREEN_RECORDER", Context.MODE_PRIVATE).edit().putString("passcode_bar", "1234").commit();
        // PrefUtils.getString reads the "PREF_SCREEN_RECORDER" file, so a value committed there
        // directly comes back.
        assertEquals("1234", PrefUtils.getString("passcode_bar", app));

        LauncherStatusChecker status = new LauncherStatusChecker(app);
        // needsStart holds until the first-start flag is cleared; the flag is read back with a
        // default of true, so the assert passes only if setFirstStart really wrote false into the
        // "app" file.
        assertTrue(status.needsStart());
        status.setFirstStart(false);
        assertFalse(app.getSharedPreferences("app", Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.pref_key__first_start), true));
        IconUtils.setNightTheme(app, true);
        // A theme written through IconUtils is seen by LauncherStatusChecker, so both go through
        // the same stored value.
        assertTrue(status.isDarkTheme());
        assertFalse(status.isNavigationHidden());
        status.setHideNavigation(true);
        assertTrue(status.isNavigationHidden());

        // the settings screen reads its open count straight from "widget"
        IconUtils.putInt(app, "MainSetting", 3);
        assertEquals(3, app.getSharedPreferences("widget", Context.MODE_PRIVATE).getInt("MainSetting", 0));
        assertNull(IconUtils.getCurrentWallpaper(app));
        // With no order saved the default is 1 to 6; a saved list of any length, here two items,
        // comes back in its saved order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), IconUtils.loadChosenOrder(app));
        IconUtils.saveChosenOrder(app, Arrays.asList(4, 1));
        assertEquals(Arrays.asList(4, 1), IconUtils.loadChosenOrder(app));
    }

    @Test
    public void switchClickTogglesAndReportsButSetCheckedIsSilent() {
        SwitchIOS view = new SwitchIOS(app);
        List<Boolean> reported = new ArrayList<>();
        view.setStatusResult(reported::add);
        // setChecked changes the state without calling the listener; a click then flips it from
        // true to false and reports the new value exactly once.
        view.setChecked(true);
        assertTrue(reported.isEmpty());
        view.performClick();
        assertFalse(view.getStatus());
        assertEquals(Arrays.asList(false), reported);
    }

    @Test
    public void defaultLauncherAskLaterOnlyClosesAndLoadingDialogShowsItsSpinner() {
        // PolicyActivity only hosts the dialogs.
        Activity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        Dialog ask = ToastUtil.requestDefaultLauncher(activity, false);
        assertTrue(ask.isShowing());
        // The "later" button closes the prompt without starting any activity.
        ask.findViewById(R.id.default_launcher_later).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        LoadingDialog loading = new LoadingDialog(activity);
        // Setting the dim amount before show gives the window that amount together with
        // FLAG_DIM_BEHIND.
        loading.setDimAmount(0.4f);
        loading.show();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_spinner).getVisibility());
        assertEquals(0.4f, loading.getWindow().getAttributes().dimAmount, 0f);
        assertTrue((loading.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        LoadingDialog plain = new LoadingDialog(activity);
        // Style 2 leaves the spinner INVISIBLE, while the default style shows it.
        plain.setStyle(2);
        plain.show();
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.loading_spinner).getVisibility());
    }

    @Test
    public void nativeTemplateViewsTakeTheirFontFromTheAssets() {
        // Naming an asset font file through customTextFont must give a different typeface than
        // giving no attribute, for both the button and the text view.
        AttributeSet none = Robolectric.buildAttributeSet().build();
        AttributeSet font = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customTextFont, "SFProTextLight.otf").build();
        assertNotEquals(new CustomButton(app, none).getTypeface(), new CustomButton(app, font).getTypeface());
        assertNotEquals(new CustomTextView(app, none).getTypeface(), new CustomTextView(app, font).getTypeface());
    }
}
