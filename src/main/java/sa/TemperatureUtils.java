package sa;

import android.content.Context;

import util.IconUtils;

/** Converts a Celsius temperature into the unit chosen in the weather settings (0 °C, 1 °F). */
public final class TemperatureUtils {
    private TemperatureUtils() {
    }

    public static int convertTemperature(Context context, int celsius) {
        if (IconUtils.getWeatherUnit(context) == 1) {
            return Math.round(celsius * 9f / 5f + 32f);
        }
        return celsius;
    }
}
