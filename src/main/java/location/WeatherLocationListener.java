package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import org.greenrobot.eventbus.EventBus;

import sa.LocationHelper;

/**
 * Takes the first fix started by LocationHelper.start, stops listening, keeps the fix and asks the
 * open weather screen to reload ("RELOAD_EVENT_WEATHER").
 */
public final class WeatherLocationListener implements LocationListener {
    public final Context context;

    public WeatherLocationListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        LocationHelper.INSTANCE.onFix(location);
        EventBus.getDefault().post("RELOAD_EVENT_WEATHER");
    }
}
