package ta;

/**
 * One hour of the forecast as the weather service sends it: start of the hour (epoch seconds),
 * temperature in degrees Celsius and the service's icon code.
 */
public final class HourlyForecast {
    public long time;
    public double temperature;
    public String iconCode;
}
