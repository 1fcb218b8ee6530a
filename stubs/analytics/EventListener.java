// Stand-in: an analytics error listener of an outside SDK under a renamed package (only GlobalLibraryVersionRegistrar uses it).
package analytics;

import android.os.Bundle;

public interface EventListener {
    void logError(String origin, String name, Bundle params);
}
