package listeners;

import com.evbedex.speakkorean.activity.ChangePassCodeActivity;

/**
 * Delayed step of the passcode set-up: 0 ends the flow once the new code is stored; 1 (next step)
 * and 2 (wrong code) clear the entry and its dots for the next try.
 */
public final class DelayedStepRunnable implements Runnable {
    public final ChangePassCodeActivity activity;
    public final int code;

    public DelayedStepRunnable(ChangePassCodeActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 0) {
            activity.finish();
            return;
        }
        activity.setEnteredPasscode("");
        if (activity.getPassCodeView() != null) {
            activity.getPassCodeView().reset();
        }
    }
}
