// Stand-in: the ad SDK's overlay event reporter under a renamed package; no ad network here, events go to the log.
package overlay;

import android.util.Log;

import java.util.Map;

public class OverlayReporter {
    public String id;
    public Object info;
    public boolean shown;

    public void send(String event) {
        Log.d("Ads", event + " id=" + id);
    }

    public void sendWithParams(String event, Map params) {
        Log.d("Ads", event + " id=" + id + " " + params);
    }
}
