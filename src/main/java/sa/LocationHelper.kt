package sa

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import location.WeatherLocationListener

/**
 * Where the weather is for: the newest by time of the fix a [WeatherLocationListener] received and
 * the last known locations of the enabled providers.
 */
object LocationHelper {
    @Volatile
    var lastLocation: Location? = null

    private var listener: WeatherLocationListener? = null

    private fun hasPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Asks the enabled providers for one fresh fix; does nothing without location permission. */
    fun start(context: Context) {
        if (!hasPermission(context) || listener != null) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fixListener = WeatherLocationListener(context.applicationContext)
        try {
            for (provider in manager.getProviders(true)) {
                if (provider != LocationManager.PASSIVE_PROVIDER) {
                    manager.requestLocationUpdates(provider, 0L, 0f, fixListener, Looper.getMainLooper())
                }
            }
            listener = fixListener
        } catch (e: SecurityException) {
        }
    }

    /** Called by the listener once it has its fix and stopped listening. */
    fun onFix(location: Location) {
        lastLocation = location
        listener = null
    }

    fun getLocation(context: Context): Location? {
        var best = lastLocation
        if (!hasPermission(context)) return best
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            for (provider in manager.getProviders(true)) {
                val location = manager.getLastKnownLocation(provider) ?: continue
                if (best == null || location.time > best.time) best = location
            }
        } catch (e: SecurityException) {
        }
        return best
    }

    fun isLocationAvailable(context: Context): Boolean = getLocation(context) != null
}
