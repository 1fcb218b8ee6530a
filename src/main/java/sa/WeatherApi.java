/*
 * Builds the request URL from a base URL and coordinates with four decimals. It downloads the body
 * with 10-second timeouts and turns the JSON into a LocationWeatherData through parse. The other
 * static helpers do no I/O. They give the next hourly refresh time, an hour label, and the
 * drawable for an icon code.
 */
package sa;

import android.content.Context;

import com.evbedex.speakkorean.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ta.HourlyForecast;
import ta.LocationWeatherData;

/**
 * Client of the weather service: GET {base}weather?lat=..&lon=.. answers one JSON object
 * {city, latitude, longitude, current{time, temp, feels_like, humidity, pressure, wind_speed,
 * wind_deg, icon, description}, hourly[{time, temp, icon}], daily[{time, min, max, icon}]}.
 * The base URL is the system property "weather.base_url" when set, else the string resource
 * weather_base_url. Also the display helpers the widgets use.
 */
public final class WeatherApi {
    /**
     * No instances; every member is static.
     */
    private WeatherApi() {
    }

    public static String baseUrl(Context context) {
        // A set, non-empty system property takes precedence; an empty one falls back to the
        // resource.
        String url = System.getProperty("weather.base_url");
        if (url == null || url.isEmpty()) {
            url = context.getString(R.string.weather_base_url);
        }
        // Ends in a slash, so "weather?…" can be appended directly; for example, a base "x/api"
        // becomes "x/api/".
        return url.endsWith("/") ? url : url + "/";
    }

    /** Blocking; throws on a network error, a non-200 answer or bad JSON. */
    public static LocationWeatherData fetch(Context context, double latitude, double longitude) throws IOException, JSONException {
        // Locale.US keeps a dot as the decimal separator whatever the device locale. For example,
        // 37.56651 formats as "37.5665".
        URL url = new URL(baseUrl(context) + "weather?lat=" + String.format(Locale.US, "%.4f", latitude)
                + "&lon=" + String.format(Locale.US, "%.4f", longitude));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, other 2xx codes included, throws before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("weather service answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Also runs when the status check or a read throws.
            connection.disconnect();
        }
    }

    /**
     * Only "current" with its "temp" is required at the top level. Each hourly item also needs
     * "time" and "temp", and each daily item needs "time", "min" and "max"; a missing one throws
     * JSONException. Other fields fall back to defaults, and an absent hourly or daily array adds
     * nothing.
     */
    public static LocationWeatherData parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        LocationWeatherData data = new LocationWeatherData();
        data.city = root.optString("city", "");
        data.latitude = root.optDouble("latitude", 0);
        data.longitude = root.optDouble("longitude", 0);
        JSONObject current = root.getJSONObject("current");
        // No time field gives 0.
        data.time = current.optLong("time");
        data.temperature = current.getDouble("temp");
        // Without feels_like, the actual temperature is used.
        data.feelsLike = current.optDouble("feels_like", data.temperature);
        data.humidity = current.optInt("humidity");
        data.pressure = current.optDouble("pressure", 0);
        data.windSpeed = current.optDouble("wind_speed", 0);
        data.windDegree = current.optDouble("wind_deg", 0);
        data.iconCode = current.optString("icon", "");
        data.description = current.optString("description", "");
        JSONArray hourly = root.optJSONArray("hourly");
        // The null check in the loop condition lets an absent array add nothing; entries keep the
        // array's order.
        for (int i = 0; hourly != null && i < hourly.length(); i++) {
            JSONObject item = hourly.getJSONObject(i);
            HourlyForecast hour = new HourlyForecast();
            hour.time = item.getLong("time");
            hour.temperature = item.getDouble("temp");
            hour.iconCode = item.optString("icon", "");
            data.hourly.add(hour);
        }
        JSONArray daily = root.optJSONArray("daily");
        for (int i = 0; daily != null && i < daily.length(); i++) {
            JSONObject item = daily.getJSONObject(i);
            LocationWeatherData.DailyForecast day = new LocationWeatherData.DailyForecast();
            day.time = item.getLong("time");
            day.tempMin = item.getDouble("min");
            day.tempMax = item.getDouble("max");
            day.iconCode = item.optString("icon", "");
            data.daily.add(day);
        }
        return data;
    }

    /** Start of the next full hour. */
    public static Date nextUpdateTime() {
        Calendar calendar = Calendar.getInstance();
        // Minutes, seconds and milliseconds are cleared before adding an hour. 14:37:12.500
        // becomes 15:00:00.000, and exactly 14:00:00.000 also becomes 15:00.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTime();
    }

    /** "14:00" for a time in epoch seconds, in the device's time zone. */
    public static String formatHour(long time) {
        // Seconds times 1000 give the milliseconds Date expects. Each call makes its own
        // SimpleDateFormat, which is not thread-safe to share.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time * 1000L));
    }

    /** Drawable for an icon code such as "01d": its first two digits give the kind of sky. */
    public static int iconResource(String code, Context context) {
        // A null or one-character code gives an empty kind and so the cloudy default. Only the
        // first two characters pick the drawable.
        String kind = code != null && code.length() >= 2 ? code.substring(0, 2) : "";
        switch (kind) {
            case "01":
                // Only clear sky looks at the day/night suffix: "01n" gives the night drawable and
                // "01d" the clear one.
                return code.endsWith("n") ? R.drawable.ic_weather_night : R.drawable.ic_weather_clear;
            case "02":
                return R.drawable.ic_weather_partly_cloudy;
            case "09":
            case "10":
                return R.drawable.ic_weather_rain;
            case "11":
                return R.drawable.ic_weather_storm;
            case "13":
                return R.drawable.ic_weather_snow;
            case "50":
                return R.drawable.ic_weather_fog;
            // Any other kind, "03" and "04" included, falls to the cloudy drawable.
            default:
                return R.drawable.ic_weather_cloudy;
        }
    }
}
