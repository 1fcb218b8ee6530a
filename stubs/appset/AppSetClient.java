// Stand-in: an outside SDK's app-set-id client under a renamed package; no app-set service here, so requests fail.
package appset;

import com.google.android.gms.tasks.Tasks;

public class AppSetClient {
    public final Backup backup = new Backup();

    /** The fallback source of the id. */
    public static class Backup {
        public Object request() {
            return Tasks.forException(new Exception("App set ID is unavailable on this device."));
        }
    }
}
