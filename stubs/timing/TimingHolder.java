// Stand-in: the ad SDK's timing holder under a renamed package; timings go to the log.
package timing;

import android.util.Log;

public class TimingHolder {
    public final Tracker tracker = new Tracker();

    public static class Tracker {
        public void zzd(int event, long elapsedMs) {
            Log.d("AdsTiming", event + ": " + elapsedMs + " ms");
        }

        public void zze(int event, long elapsedMs, String detail) {
            Log.d("AdsTiming", event + ": " + elapsedMs + " ms " + detail);
        }
    }
}
