// Stand-in: an outside SDK's app-set-id client under a renamed package; no app-set service here, so requests fail.
package appset;

import tasks.AsyncResults;

public class AppSetClient {
    public final Backup backup = new Backup();

    /** The fallback source of the id. */
    public static class Backup {
        public Object request() {
            return AsyncResults.failed(new Exception("App set ID is unavailable on this device."));
        }
    }
}
