// Stand-in: an outside SDK's task helpers under a renamed package: finished results only.
package tasks;

import java.util.Collection;

public final class AsyncResults {
    /** Succeeds when every given result has succeeded; else carries the first error. */
    public static AsyncResult allOf(Collection<?> results) {
        for (Object each : results) {
            AsyncResult result = (AsyncResult) each;
            if (!result.succeeded()) {
                return result.cancelled() ? new Done(false, true, null) : failed(result.error());
            }
        }
        return new Done(true, false, null);
    }

    public static AsyncResult failed(Exception error) {
        return new Done(false, false, error);
    }

    private static final class Done implements AsyncResult {
        private final boolean ok;
        private final boolean cancelled;
        private final Exception error;

        Done(boolean ok, boolean cancelled, Exception error) {
            this.ok = ok;
            this.cancelled = cancelled;
            this.error = error;
        }

        @Override public boolean succeeded() { return ok; }

        @Override public boolean cancelled() { return cancelled; }

        @Override public Exception error() { return error; }
    }
}
