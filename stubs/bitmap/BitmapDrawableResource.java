// Stand-in: an image library's BitmapDrawable resource under a renamed package: wraps a bitmap resource as a drawable.
package bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import resource.Resource;

public final class BitmapDrawableResource implements Resource<BitmapDrawable> {
    private final BitmapDrawable drawable;

    private BitmapDrawableResource(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /** Null in, null out. */
    public static Resource<BitmapDrawable> obtain(Resources resources, Resource<Bitmap> bitmap) {
        return bitmap == null ? null : new BitmapDrawableResource(new BitmapDrawable(resources, bitmap.get()));
    }

    @Override
    public BitmapDrawable get() {
        return drawable;
    }
}
