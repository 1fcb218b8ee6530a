// Stand-in: an analytics event logger of an outside SDK under a renamed package; no analytics service here, events go to the log.
package analytics;

import android.os.Bundle;
import android.util.Log;

public class EventLogger {
    public void logEvent(String origin, String name, Bundle params) {
        Log.i("Analytics", origin + " " + name + " " + params);
    }
}
