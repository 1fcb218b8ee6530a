// Stand-in: an outside SDK's logger under a renamed package: one channel per level.
package analytics;

import android.util.Log;

public class Logger {
    public final LogChannel defaultLevel = new LogChannel(Log.INFO);
    public final LogChannel firstLevel = new LogChannel(Log.ERROR);
    public final LogChannel secondLevel = new LogChannel(Log.WARN);
    public final LogChannel secondLevelFlagged = new LogChannel(Log.WARN);
    public final LogChannel secondLevelUnchecked = new LogChannel(Log.WARN);
    public final LogChannel fourthLevel = new LogChannel(Log.DEBUG);
    public final LogChannel fifthLevel = new LogChannel(Log.VERBOSE);
    public final LogChannel fifthLevelFlagged = new LogChannel(Log.VERBOSE);
    public final LogChannel fifthLevelUnchecked = new LogChannel(Log.VERBOSE);
}
