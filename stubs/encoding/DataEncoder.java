// Stand-in: an image library's encoder interface under a renamed package.
package encoding;

import java.io.File;

public interface DataEncoder {
    boolean encodeToFile(Object data, File file, EncodeOptions options);
}
