// Stand-in: one log level of an outside SDK's logger under a renamed package; prints to android.util.Log.
package analytics;

import android.util.Log;

public class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void print(String message) {
        Log.println(priority, "Analytics", message);
    }

    public void printWithArg(String message, Object arg) {
        print(message + ": " + arg);
    }

    public void printWithTwoArgs(String message, Object arg1, Object arg2) {
        print(message + ": " + arg1 + ", " + arg2);
    }

    public void printWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
        print(message + ": " + arg1 + ", " + arg2 + ", " + arg3);
    }
}
