/*
 * Robolectric tests of the weather feature: WeatherRepository against a local weather service, the
 * unit and icon rules, the weather settings, daily and splash screens, both widget providers, and
 * the PressureView dial. Before each test the service starts on a free port with data from a
 * temporary file, the weather.base_url property points the client at it, the last known location
 * is cleared, and the widget manager's service is swapped for a proxy. After each test the service
 * stops, the property is cleared, and both providers' static hourly timers are cancelled and
 * nulled. Screen and widget results arrive from worker threads, so tests poll with await.
 */
package com.evbedex.speakkorean.weather;

import static com.evbedex.speakkorean.setting.SettingScreensTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.DailyWeatherActivity;
import com.evbedex.speakkorean.activity.SplashWeatherActivity;
import com.evbedex.speakkorean.activity.WeatherSettingActivity;
import com.evbedex.speakkorean.widget.custom.WeatherWidgetProvider;
import com.evbedex.speakkorean.widget.custom.Weather_2_2_WidgetProvider;
import com.evbedex.speakkorean.widget.weather.PressureView;
import com.evbedex.speakkorean.widget.weather.WindCompassView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fa.WeatherRepository;
import sa.LocationHelper;
import sa.TemperatureUtils;
import sa.WeatherApi;
import ta.LocationWeatherData;
import util.IconUtils;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Started in startWeatherService and stopped in stop, one per test.
     */
    private HttpServer server;

    /** Collects the strings posted on the event bus. */
    public static final class Events {
        public final List<String> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            posted.add(event);
        }
    }

    /** The weather service stand-in on 127.0.0.1 with one place; the client points at it. */
    @Before
    public void startWeatherService() throws Exception {
        // Testville gets current weather, six hours and two days, while Oldtown, far from it, gets
        // only current weather, so a test can tell which location a widget used. The values 21.6,
        // -3.9, 15.2 and 24.8 exercise how temperatures are cut to whole degrees.
        File data = folder.newFile("weather.txt");
        Files.write(data.toPath(), String.join("\n",
                "location Testville 10.0 20.0",
                "current 21.6 20.1 55 1008 12.5 270 10d Light rain",
                "hour 0 21.6 10d", "hour 1 20.4 04d", "hour 2 19.9 01n",
                "hour 3 18.2 01n", "hour 4 17.5 13n", "hour 5 -3.9 50n",
                "day 0 15.2 24.8 10d", "day 1 14.0 22.0 02d",
                "location Oldtown 50.0 60.0", "current 5.0 4.0 80 1020 3.0 90 04d Cloudy").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which is read back from getAddress for the base
        // URL.
        server = WeatherServer.start(data.toPath(), 0);
        System.setProperty("weather.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The location helper is a singleton, so any place set by an earlier test is cleared here.
        LocationHelper.INSTANCE.setLastLocation(null);
        // Robolectric keeps each widget's views by id: let the providers' updates by ComponentName
        // (sent to the system widget service) reach them too
        shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);
        // Only updateAppWidgetProvider is acted on, and its views are forwarded to every widget id
        // of that provider; every other service call does nothing and returns null.
        ReflectionHelpers.setField(widgets, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        widgets.updateAppWidget(widgets.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                    }
                    return null;
                }));
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        System.clearProperty("weather.base_url");
        // the widget receivers keep an hourly timer per process
        for (Timer timer : new Timer[]{WeatherWidgetProvider.Companion.getTimer(), Weather_2_2_WidgetProvider.Companion.getTimer()}) {
            if (timer != null) timer.cancel();
        }
        // Nulled so that the timer asserts of the next test see only the timers it started.
        WeatherWidgetProvider.Companion.setTimer(null);
        Weather_2_2_WidgetProvider.Companion.setTimer(null);
    }

    /** Grants location and gives the device a last known place near Testville. */
    private void placeDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The fix at 10.01, 20.02 lies next to Testville at 10.0, 20.0 and far from Oldtown, and
        // its time is now, so it is the newest fix.
        location.setLatitude(10.01);
        location.setLongitude(20.02);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    private static String text(View root, int id) {
        // Throws if the id is absent or is not a TextView, so code that waits for a view not yet
        // drawn checks for null first.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherOfTheDevicesPlaceIsLoadedFromTheService() {
        placeDevice();
        // load runs on the test thread and returns the parsed response. The hourly entries are
        // 3600 apart for hours one apart, so their times are in seconds, and -3.9 is kept
        // unrounded.
        LocationWeatherData data = new WeatherRepository(app).load();
        assertEquals("Testville", data.city);
        assertEquals(21.6, data.temperature, 0.001);
        assertEquals(6, data.hourly.size());
        assertEquals(-3.9, data.hourly.get(5).temperature, 0.001);
        assertEquals(3600L, data.hourly.get(1).time - data.hourly.get(0).time);
        assertEquals(2, data.daily.size());
    }

    @Test
    public void noWeatherWithoutLocationOrService() {
        WeatherRepository repository = new WeatherRepository(app);
        // load returns null rather than throwing, both with no known location and, once the
        // service is stopped, when the request fails.
        assertNull(repository.load());
        placeDevice();
        assertNotNull(repository.load());
        server.stop(0);
        assertNull(repository.load());
    }

    @Test
    public void temperatureUnitAndDisplayRules() {
        // Unit 0, the default, keeps Celsius; unit 1 converts to Fahrenheit and rounds, so 21
        // gives 69.8 and then 70, while -40 stays -40 where the two scales meet.
        assertEquals(21, TemperatureUtils.convertTemperature(app, 21));
        IconUtils.putInt(app, "WEATHER_UNIT", 1);
        assertEquals(70, TemperatureUtils.convertTemperature(app, 21));
        assertEquals(-40, TemperatureUtils.convertTemperature(app, -40));

        // 01n picks the night icon while 10n still gives rain; a null code falls back to cloudy.
        assertEquals(R.drawable.ic_weather_clear, WeatherApi.iconResource("01d", app));
        assertEquals(R.drawable.ic_weather_night, WeatherApi.iconResource("01n", app));
        assertEquals(R.drawable.ic_weather_rain, WeatherApi.iconResource("10n", app));
        assertEquals(R.drawable.ic_weather_snow, WeatherApi.iconResource("13d", app));
        assertEquals(R.drawable.ic_weather_cloudy, WeatherApi.iconResource(null, app));

        // the hourly widget timer starts at the next full hour
        long now = System.currentTimeMillis();
        Calendar next = Calendar.getInstance();
        next.setTime(WeatherApi.nextUpdateTime());
        // The next update is after now and at most an hour ahead, and minute, second and
        // millisecond sum to zero only if each is zero; at 14:20:05 it would be 15:00:00.000.
        assertTrue(next.getTimeInMillis() > now && next.getTimeInMillis() <= now + 3600000L);
        assertEquals(0, next.get(Calendar.MINUTE) + next.get(Calendar.SECOND) + next.get(Calendar.MILLISECOND));
    }

    @Test
    public void unitAndRefreshIntervalAreSavedAndWidgetsAndScreenTold() {
        // Fresh preferences show Celsius; a click on the unit row stores 1 and shows Fahrenheit at
        // once.
        ActivityController<WeatherSettingActivity> controller = Robolectric.buildActivity(WeatherSettingActivity.class).setup();
        WeatherSettingActivity screen = controller.get();
        assertEquals("⁰C", screen.tempView.getText().toString());
        screen.findViewById(R.id.rll_unit).performClick();
        assertEquals(1, IconUtils.getWeatherUnit(app));
        assertEquals("⁰F", screen.tempView.getText().toString());
        // Each click on the refresh row steps from 60 to 120 to 180 and back to 60 minutes, so
        // three clicks return to the start.
        screen.findViewById(R.id.rll_refresh).performClick();
        assertEquals(120, IconUtils.getRefreshInterval(app));
        screen.findViewById(R.id.rll_refresh).performClick();
        assertEquals(app.getString(R.string._180_minutes), screen.refreshView.getText().toString());
        screen.findViewById(R.id.rll_refresh).performClick();
        assertEquals(60, IconUtils.getRefreshInterval(app));

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Changes are announced only when the screen stops: one reload event on the bus, then
            // one broadcast with the unit action to each provider by explicit component,
            // WeatherWidgetProvider first.
            controller.pause().stop();
            assertEquals(List.of("RELOAD_EVENT_WEATHER"), events.posted);
            List<String> receivers = new ArrayList<>();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                assertEquals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT", intent.getAction());
                receivers.add(intent.getComponent().getClassName());
            }
            assertEquals(List.of(WeatherWidgetProvider.class.getName(), Weather_2_2_WidgetProvider.class.getName()), receivers);

            // nothing changed: nobody is told
            Robolectric.buildActivity(WeatherSettingActivity.class).setup().pause().stop();
            assertEquals(1, events.posted.size());
            assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void dailyWeatherAsksForLocationThenShowsTheWeather() {
        // the first request comes without a toast, a later one with
        Robolectric.buildActivity(DailyWeatherActivity.class).setup().pause().stop().destroy();
        assertNull(ShadowToast.getTextOfLatestToast());
        ActivityController<DailyWeatherActivity> controller = Robolectric.buildActivity(DailyWeatherActivity.class).setup();
        DailyWeatherActivity screen = controller.get();
        assertEquals(app.getString(R.string.grant_location_for_weather), ShadowToast.getTextOfLatestToast());
        // The screen asks with request code 20 for coarse, then fine location, and with no place
        // known it shows weather_no_location in its status view once its load has finished.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(20, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        await(() -> text(screen.weatherView, R.id.weather_status).equals(app.getString(R.string.weather_no_location)));

        placeDevice();
        // The place is set before the result arrives, so the reload that the result starts finds
        // Testville.
        screen.onRequestPermissionsResult(20, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View content = screen.findViewById(R.id.weather_content);
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.weather_status).getVisibility());
        assertEquals("Testville", text(content, R.id.weather_city));
        // The current 21.6 is shown as 21, and the day's 24.8 and 15.2 as 24 and 15, so values are
        // cut to whole degrees before display.
        assertEquals("21°", text(content, R.id.weather_temp));
        assertEquals(app.getString(R.string.weather_high_low, 24, 15), text(content, R.id.weather_high_low));
        assertEquals(6, ((ViewGroup) content.findViewById(R.id.weather_hourly)).getChildCount());
        assertEquals(2, ((ViewGroup) content.findViewById(R.id.weather_daily)).getChildCount());
        // Pressure 1008 hPa, wind direction 270 and speed 12.5 reach the views unchanged.
        assertEquals(1008f, ((PressureView) content.findViewById(R.id.weather_pressure)).pressure, 0f);
        WindCompassView wind = content.findViewById(R.id.weather_wind);
        assertEquals(270f, wind.rotation, 0f);
        assertEquals(12.5f, wind.windSpeed, 0f);

        // a change in the weather settings reloads the open screen
        IconUtils.putInt(app, "WEATHER_UNIT", 1);
        // The open screen reloads on this event and reads the new unit: 21 becomes 21 × 1.8 + 32 =
        // 69.8, shown as 70.
        EventBus.getDefault().post("RELOAD_EVENT_WEATHER");
        await(() -> text(content, R.id.weather_temp).equals("70°"));
        controller.pause().stop().destroy();
    }

    @Test
    public void splashOpensTheWeatherScreen() {
        SplashWeatherActivity screen = Robolectric.buildActivity(SplashWeatherActivity.class).setup().get();
        // The splash opens the daily screen after its ad fails to load.
        await(screen::isFinishing);
        assertTrue(screen.getAdLoadFailed());
        assertEquals(DailyWeatherActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private void opensTheWeatherScreen(View view) {
        // The click fires the view's pending intent, idling delivers it, and the started activity
        // is taken from the application's queue.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashWeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLocationPermissionTheWidgetAsksForItAndUpdatesAreScheduled() {
        // No permission is granted here, so the widget shows its no_permission view, which opens
        // the weather splash. Creating the widget also leaves a repeating 60-minute alarm that
        // sends the update action to the provider.
        int id = shadowOf(widgets).createWidget(WeatherWidgetProvider.class, R.layout.weather_widget_provider_layout);
        opensTheWeatherScreen(shadowOf(widgets).getViewFor(id).findViewById(R.id.no_permission));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(60 * 60000L, alarm.interval);
        Intent update = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.weather.ACTION_UPDATE_WEATHER_WIDGET", update.getAction());
        assertEquals(WeatherWidgetProvider.class.getName(), update.getComponent().getClassName());
        // refreshes asked by the weather screen, each to a new receiver as the system makes them, share
        // one thread per provider
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent refresh = new Intent("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY");
        for (int i = 0; i < 3; i++) {
            new WeatherWidgetProvider().onReceive(app, refresh);
            new Weather_2_2_WidgetProvider().onReceive(app, refresh);
        }
        // New threads named "pool-", the default name of executor threads, are counted; six
        // receivers starting at most two shows one executor per provider class rather than one per
        // instance.
        long started = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("pool-")).count();
        assertTrue(started <= 2);
        }

    @Test
    public void offlineWidgetSaysSoThenDrawsTheFetchedHours() {
        placeDevice();
        // With no active network the device counts as offline, so the widget shows its
        // no_connection view, which opens the weather splash.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int id = shadowOf(widgets).createWidget(WeatherWidgetProvider.class, R.layout.weather_widget_provider_layout);
        opensTheWeatherScreen(shadowOf(widgets).getViewFor(id).findViewById(R.id.no_connection));
        // the fetch runs anyway and its result replaces the warning
        await(() -> shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_city) != null);
        View shown = shadowOf(widgets).getViewFor(id);
        assertEquals("Testville", text(shown, R.id.widget_city));
        assertEquals("21°", text(shown, R.id.widget_temp));
        assertEquals("21°", text(shown, R.id.widget_weather_item_temp_1));
        // -3.9 shows as -3, so values are cut toward zero, not rounded down to -4.
        assertEquals("-3°", text(shown, R.id.widget_weather_item_temp_6));
        // The hour label is a time of day in HH:mm form, not a weekday.
        assertTrue(text(shown, R.id.widget_weather_item_day_1).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void twoByTwoWidgetDrawsTheWeatherAndRedrawsOnAUnitChange() {
        placeDevice();
        // Fahrenheit is chosen before the widget is made: 21 gives 70, 24 gives 75.2, shown as 75,
        // and 15 gives 59.
        IconUtils.putInt(app, "WEATHER_UNIT", 1);
        int id = shadowOf(widgets).createWidget(Weather_2_2_WidgetProvider.class, R.layout.weather_widget_provider_layout_2_2);
        await(() -> text(shadowOf(widgets).getViewFor(id), R.id.widget_city).equals("Testville"));
        View shown = shadowOf(widgets).getViewFor(id);
        assertEquals("70°", text(shown, R.id.widget_temp));
        assertEquals(app.getString(R.string.weather_high_low, 75, 59), text(shown, R.id.widget_high_low));
        assertEquals("Light rain", text(shown, R.id.widget_description));
        opensTheWeatherScreen(shown.findViewById(R.id.widget_root));

        IconUtils.putInt(app, "WEATHER_UNIT", 0);
        // After the switch back to Celsius, the unit action sent to the provider redraws 21°.
        app.sendBroadcast(new Intent(app, Weather_2_2_WidgetProvider.class).setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT"));
        await(() -> text(shadowOf(widgets).getViewFor(id), R.id.widget_temp).equals("21°"));
    }

    @Test
    public void widgetShowsTheNewestKnownPlace() {
        // An hour-old fix at Oldtown is reported first, then placeDevice gives a current one at
        // Testville; the widget uses the newer fix.
        Location old = new Location(LocationManager.GPS_PROVIDER);
        old.setLatitude(50.0);
        old.setLongitude(60.0);
        old.setTime(System.currentTimeMillis() - 3600000L);
        LocationHelper.INSTANCE.onFix(old);
        placeDevice();
        int id = shadowOf(widgets).createWidget(Weather_2_2_WidgetProvider.class, R.layout.weather_widget_provider_layout_2_2);
        await(() -> text(shadowOf(widgets).getViewFor(id), R.id.widget_city).equals("Testville"));
    }

    @Test
    public void lastWidgetGoneCancelsTheAlarmAndTimer() {
        for (Class<?> provider : new Class<?>[]{WeatherWidgetProvider.class, Weather_2_2_WidgetProvider.class}) {
            // An update broadcast to each provider sets one alarm and one timer for each provider.
            app.sendBroadcast(new Intent(app, provider).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertNotNull(WeatherWidgetProvider.Companion.getTimer());
        assertNotNull(Weather_2_2_WidgetProvider.Companion.getTimer());

        // Disabling the first provider cancels only its own alarm and timer, and deleting the
        // second provider's widget removes the rest, so either action stops updates.
        app.sendBroadcast(new Intent(app, WeatherWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertNull(WeatherWidgetProvider.Companion.getTimer());
        app.sendBroadcast(new Intent(app, Weather_2_2_WidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertNull(Weather_2_2_WidgetProvider.Companion.getTimer());
    }

    @Test
    public void pressureNeedleFollowsThePressureWithinTheDial() {
        PressureView view = new PressureView(app, null);
        view.layout(0, 0, 400, 400);
        List<Float> rotations = new ArrayList<>();
        // The canvas subclass records each rotate angle and still draws normally.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void rotate(float degrees) {
                rotations.add(degrees);
                super.rotate(degrees);
            }
        };
        // Pairs of pressure and needle angle. The first two lie on one line, 2.25 degrees less per
        // hPa with zero at 1010 hPa; 900 and 1100 lie past the dial and stop at 130 and -130.
        float[][] cases = {{1013.9f, -8.775f}, {1000f, 22.5f}, {900f, 130f}, {1100f, -130f}};
        for (float[] pressureAndNeedle : cases) {
            // Rotations are cleared before each draw, so the count and indexes refer to that draw
            // alone.
            rotations.clear();
            view.pressure = pressureAndNeedle[0];
            view.draw(canvas);
            // dial start, 53 ticks of 5 degrees, then the needle
            assertEquals(55, rotations.size());
            assertEquals(-135f, rotations.get(0), 0f);
            assertEquals(pressureAndNeedle[1], rotations.get(54), 0.001f);
        }
        // Drawn texts pile up over the four draws on this canvas; index 3 belongs to the first
        // draw, where 1013.9 is written as 1013.
        assertEquals("1013", shadowOf(canvas).getDrawnTextEvent(3).text);
    }
}
