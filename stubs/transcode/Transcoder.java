// Stand-in: an image library's bitmap-to-drawable transcoder interface under a renamed package.
package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import encoding.EncodeOptions;
import resource.Resource;

public interface Transcoder {
    Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, EncodeOptions options);
}
