package ta;

import java.util.ArrayList;

/**
 * Weather for one place: the current conditions, the hourly forecast and the daily forecast.
 * Temperatures are in degrees Celsius, pressure in hPa, wind speed in km/h and times in epoch
 * seconds.
 */
public final class LocationWeatherData {
    public String city;
    public double latitude;
    public double longitude;
    public long time;
    public double temperature;
    public double feelsLike;
    public int humidity;
    public double pressure;
    public double windSpeed;
    public double windDegree;
    public String iconCode;
    public String description;
    public final ArrayList<HourlyForecast> hourly = new ArrayList<>();
    public final ArrayList<DailyForecast> daily = new ArrayList<>();

    /** One day of the forecast: start of the day, lowest and highest temperature, icon code. */
    public static final class DailyForecast {
        public long time;
        public double tempMin;
        public double tempMax;
        public String iconCode;
    }
}
