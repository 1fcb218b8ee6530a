// Stand-in: an outside SDK's key/value content-provider query under a renamed package.
package provider;

import android.content.ContentResolver;
import android.net.Uri;

public class ProviderQuery {
    public static final String[] COLUMNS = {"key", "value"};

    public ContentResolver resolver;
    public Uri uri;
}
