/*
 * Drives the app-lock screen (LockAppsActivity), the passcode set-up and change screen
 * (ChangePassCodeActivity) and the PassCodeScreen prompt under Robolectric. The tests press keypad
 * buttons, then check preferences, view visibility and the activities started for a result. Every
 * test starts from setUp, which installs the test apps through AppListsTest and locks Maps and
 * Camera. Tests that need a passcode store one with storePasscode before opening a screen; without
 * one, the locked-app list starts hidden. Fades, shakes and the clearing of a wrong entry are
 * moved forward by idling the main looper for fixed milliseconds, so each assertion after an idle
 * depends on those animation lengths.
 */
package com.evbedex.speakkorean.apps;

import static com.evbedex.speakkorean.apps.AppListsTest.broadcasts;
import static com.evbedex.speakkorean.apps.AppListsTest.texts;
import static com.evbedex.speakkorean.apps.AppListsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ChangePassCodeActivity;
import com.evbedex.speakkorean.activity.ListAppsActivity;
import com.evbedex.speakkorean.activity.LockAppsActivity;
import com.evbedex.speakkorean.view.SwitchIOS;
import com.evbedex.speakkorean.view.passcode.PassCodeScreen;
import com.evbedex.speakkorean.view.passcode.PassCodeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import util.IconMapLoader;
import util.PrefUtils;

/** App Lock screen, the passcode set-up screen and the passcode prompt. */
@RunWith(RobolectricTestRunner.class)
public class LockPassCodeTest {
    Application app;
    /**
     * User serial returned by installApps; locked-app keys are stored as package#serial, so the
     * expected key set is built from it.
     */
    long serial;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        serial = AppListsTest.installApps(app);
        // Locked here as maps then camera, but the screen lists them as Camera, Maps, so the rows
        // do not follow this order.
        AppListsTest.lock(app, serial, "com.test.maps", "com.test.camera");
    }

    private void storePasscode(String code) {
        // Writes the code under passcode_bar in PREF_SCREEN_RECORDER, the key that passcode()
        // later reads through PrefUtils. commit is synchronous, so the value is on disk before the
        // activity under test reads it.
        app.getSharedPreferences("PREF_SCREEN_RECORDER", Context.MODE_MULTI_PROCESS).edit().putString("passcode_bar", code).commit();
        PrefUtils.putBoolean("use_passcode", app, true);
    }

    private LockAppsActivity openLockApps() throws Exception {
        LockAppsActivity activity = Robolectric.buildActivity(LockAppsActivity.class).setup().get();
        // The list loads asynchronously behind a progress dialog; waiting until that dialog exists
        // and is hidden means the rows are filled before any assertion runs.
        waitUntil(() -> activity.progressDialog != null && !activity.progressDialog.isShowing());
        return activity;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void type(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            // Looks up each digit's key by the resource name button_<digit>, so root must contain
            // such an id for every digit typed.
            root.findViewById(root.getResources().getIdentifier("button_" + digit, "id", root.getContext().getPackageName())).performClick();
        }
    }

    @Test
    public void lockScreenListsTheLockedAppsAndUnlocksOne() throws Exception {
        storePasscode("1234");
        LockAppsActivity activity = openLockApps();
        assertEquals(View.VISIBLE, activity.appList.getVisibility());
        assertEquals(Arrays.asList("Camera", "Maps"), texts(activity.appList, R.id.name));

        // The first row is Camera; clicking it unlocks Camera, leaving only the Maps key stored
        // and sending one RELOAD_LOCKED_APPS broadcast.
        activity.appList.getChildAt(0).performClick();
        idle(0);
        assertEquals(Arrays.asList("Maps"), texts(activity.appList, R.id.name));
        assertEquals(new HashSet<>(Arrays.asList("com.test.maps#" + serial)), IconMapLoader.loadLockedKeys(app));
        assertEquals(1, broadcasts(app, "RELOAD_LOCKED_APPS"));

        // more apps come from the lock picker; its OK result reloads the list
        activity.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ListAppsActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Stands in for the picker's work by rewriting the lock list before RESULT_OK arrives; the
        // screen must then reload from storage and show Books and Maps.
        AppListsTest.lock(app, serial, "com.test.maps", "com.test.books");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        // The reload is asynchronous, so the test waits for two rows before reading the labels.
        waitUntil(() -> activity.appList.getChildCount() == 2);
        assertEquals(Arrays.asList("Books", "Maps"), texts(activity.appList, R.id.name));
    }

    @Test
    public void lockScreenAsksThePasscodeBeforeTurningItOff() throws Exception {
        storePasscode("1234");
        LockAppsActivity activity = openLockApps();
        View add = activity.findViewById(R.id.btn_add);
        // With a passcode on, the switch does not turn it off; it shows the prompt, and 400 ms
        // later the add button has faded to alpha 0.
        activity.findViewById(R.id.switchPasscode).performClick();
        PassCodeScreen prompt = activity.passCodeScreen;
        assertEquals(View.VISIBLE, prompt.getVisibility());
        idle(400);
        assertEquals(0f, add.getAlpha(), 0f);
        // back closes the prompt, not the screen: the passcode stays on, the add button comes back
        activity.onBackPressed();
        // 600 ms lets the prompt's closing animation finish before checking that it is GONE and
        // that the add button is back at alpha 1.
        idle(600);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(PrefUtils.getBoolean(app, "use_passcode"));
        assertEquals(1f, add.getAlpha(), 0f);

        activity.findViewById(R.id.switchPasscode).performClick();
        // The right code typed into the prompt turns the passcode off: the preference becomes
        // false, the list and the add button hide, the switch reads off and change_passcode is
        // disabled.
        type(prompt, "1234");
        assertFalse(PrefUtils.getBoolean(app, "use_passcode"));
        assertEquals(View.GONE, activity.appList.getVisibility());
        assertEquals(View.GONE, add.getVisibility());
        assertFalse(((SwitchIOS) activity.findViewById(R.id.switchPasscode)).getStatus());
        assertFalse(activity.findViewById(R.id.change_passcode).isEnabled());
    }

    @Test
    public void lockScreenOpensThePasscodeSetUp() throws Exception {
        LockAppsActivity activity = openLockApps();
        // No passcode is stored in this test, so the list starts hidden and the switch opens
        // set-up instead of the prompt.
        assertEquals(View.GONE, activity.appList.getVisibility());
        activity.findViewById(R.id.switchPasscode).performClick();
        ShadowActivity.IntentForResult setUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChangePassCodeActivity.class.getName(), setUp.intent.getComponent().getClassName());
        // Set-up is started with request code 11 and change_passcode_option false, and the prompt
        // stays hidden.
        assertEquals(11, setUp.requestCode);
        assertFalse(setUp.intent.getBooleanExtra("change_passcode_option", true));
        assertEquals(View.GONE, activity.passCodeScreen.getVisibility());

        storePasscode("1234");
        // Even a RESULT_CANCELED reply makes the screen read the just-stored passcode again, which
        // shows the list and turns the switch on.
        shadowOf(activity).receiveResult(setUp.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.appList.getVisibility());
        assertTrue(((SwitchIOS) activity.findViewById(R.id.switchPasscode)).getStatus());
        activity.findViewById(R.id.change_passcode).performClick();
        Intent change = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChangePassCodeActivity.class.getName(), change.getComponent().getClassName());
        // With a passcode on, change_passcode starts the same screen with change_passcode_option
        // true, the mode that asks for the current code first.
        assertTrue(change.getBooleanExtra("change_passcode_option", false));
    }

    @Test
    public void promptRunsItsActionOnlyForTheRightCode() throws Exception {
        LockAppsActivity activity = openLockApps();
        PassCodeScreen prompt = activity.passCodeScreen;
        // Single-element arrays let the lambdas count calls, because locals captured by a lambda
        // must be effectively final.
        int[] opened = {0};
        int[] dismissed = {0};
        prompt.setRunnable(() -> opened[0]++);
        prompt.setDismissListener(v -> dismissed[0]++);
        // The prompt is configured by hand: saved code 2580, the two counters, then shown.
        prompt.setPassCodeSaved("2580");
        prompt.setVisibility(View.VISIBLE);
        TextView deleteCancel = prompt.findViewById(R.id.delete_cancel);

        type(prompt, "2581");
        // wrong: the phone vibrates (the lock icon and dots shake), then the entry clears
        assertEquals("2581", prompt.getEnteredPassCode());
        // The vibration arrives asynchronously, so waitUntil polls the shadow vibrator until 200
        // ms is recorded. A further 200 ms of idle clears the entry and sets the button text back
        // to Cancel.
        waitUntil(() -> shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 200);
        idle(200);
        assertEquals("", prompt.getEnteredPassCode());
        assertEquals(app.getString(R.string.nnf_list_cancel), deleteCancel.getText().toString());
        assertEquals(0, opened[0]);

        type(prompt, "25");
        // Once digits are entered the button reads Delete and removes the last digit, so 25
        // becomes 2, and typing 580 then completes 2580.
        assertEquals(app.getString(R.string.delete), deleteCancel.getText().toString());
        deleteCancel.performClick();
        assertEquals("2", prompt.getEnteredPassCode());
        type(prompt, "580");
        // The right code runs the action and the dismiss listener once each. After 600 ms the
        // prompt is GONE, the entry is empty and the keys are scaled to 0.
        assertEquals(1, opened[0]);
        assertEquals(1, dismissed[0]);
        idle(600);
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals("", prompt.getEnteredPassCode());
        assertEquals(0f, prompt.findViewById(R.id.button_1).getScaleX(), 0f);

        // Cancel on an empty entry closes the prompt without running the action
        prompt.setPassCodeSaved("2580");
        prompt.setVisibility(View.VISIBLE);
        // Showing the prompt again animates it in over 600 ms, bringing alpha and key scale back
        // to 1.
        idle(600);
        assertEquals(1f, prompt.getAlpha(), 0f);
        assertEquals(1f, prompt.findViewById(R.id.button_1).getScaleX(), 0f);
        deleteCancel.performClick();
        // On an empty entry the button is Cancel: dismiss goes to 2 while opened stays at 1.
        assertEquals(2, dismissed[0]);
        assertEquals(1, opened[0]);
    }

    private static void press(Activity activity, String digits) {
        View root = activity.findViewById(R.id.keyboard_layout);
        for (char digit : digits.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            // ChangePassCodeActivity's keys are found inside keyboard_layout by content
            // description rather than by id, and the first view whose description contains the
            // digit is clicked.
            root.findViewsWithText(found, String.valueOf(digit), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.get(0).performClick();
        }
    }

    private static String passcode(Context context) {
        // Reads passcode_bar back through PrefUtils; it is null while nothing is saved, as the
        // failed-confirmation check relies on.
        return PrefUtils.getString("passcode_bar", context);
    }

    @Test
    public void setUpTakesANewCodeEnteredTwice() {
        ActivityController<ChangePassCodeActivity> controller = Robolectric.buildActivity(ChangePassCodeActivity.class,
                new Intent().putExtra("change_passcode_option", false)).setup();
        ChangePassCodeActivity activity = controller.get();
        TextView prompt = activity.findViewById(R.id.passcode_text);
        TextView options = activity.findViewById(R.id.passcode_options);
        TextView warning = activity.findViewById(R.id.passcode_warning);
        assertEquals(app.getString(R.string.str_insert_new_passcode), prompt.getText().toString());
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(app.getString(R.string.str_option_passcode, 6), options.getText().toString());
        options.performClick();
        // The options link flips between lengths: before the click it offers 6; after one click
        // the dots number 6 and the link offers 4.
        assertEquals(app.getString(R.string.str_option_passcode, 4), options.getText().toString());
        assertEquals(6, activity.getPassCodeView().getDotCount());

        press(activity, "123456");
        idle(300);
        // The first six-digit entry is accepted, and after 300 ms the field is cleared for the
        // confirmation.
        assertEquals("", activity.getEnteredPasscode());
        // leaving the screen for a moment keeps the chosen length for the confirmation
        controller.pause().resume();
        assertEquals(6, activity.getPassCodeView().getDotCount());
        // The length option is hidden during confirmation.
        assertEquals(View.GONE, options.getVisibility());
        press(activity, "123457");
        assertEquals(View.VISIBLE, warning.getVisibility());
        // A mismatched confirmation shows the warning formatted with 1, clears the entry after 200
        // ms and saves nothing.
        assertEquals(app.getString(R.string.str_passcode_faied, 1), warning.getText().toString());
        idle(200);
        assertEquals("", activity.getEnteredPasscode());
        assertNull(passcode(activity));

        press(activity, "123456");
        // The matching entry saves 123456 and turns use_passcode on; 200 ms later the screen is
        // finishing.
        assertEquals("123456", passcode(activity));
        assertTrue(PrefUtils.getBoolean(activity, "use_passcode"));
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeAsksTheCurrentCodeFirst() {
        storePasscode("1234");
        ChangePassCodeActivity activity = Robolectric.buildActivity(ChangePassCodeActivity.class,
                new Intent().putExtra("change_passcode_option", true)).setup().get();
        PassCodeView dots = activity.getPassCodeView();
        // Four dots to match the stored 1234, and no length option while changing.
        assertEquals(4, dots.getDotCount());
        assertEquals(View.GONE, activity.findViewById(R.id.passcode_options).getVisibility());
        press(activity, "12");
        activity.findViewById(R.id.delete).performClick();
        assertEquals("1", activity.getEnteredPasscode());
        // delete removes one digit and one filled dot.
        assertEquals(1, dots.getFilledCount());
        // 1 followed by 111 makes 1111, a wrong current code, and the entry clears after 200 ms.
        // 1234 is then the right current code, and the first 9999 is the new code.
        press(activity, "111");
        idle(200);
        press(activity, "1234");
        idle(300);
        press(activity, "9999");
        idle(300);
        // The new code entered once is not saved yet; the stored code stays 1234 until the second
        // 9999 confirms it.
        assertEquals("1234", passcode(activity));
        press(activity, "9999");
        assertEquals("9999", passcode(activity));
    }
}
