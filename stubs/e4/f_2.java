// Stand-in: an obfuscated name of Glide's CustomTarget<Bitmap> (served): hands the loaded bitmap to onResourceReady(Object, b_2).
package e4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import f4.b_2;

public abstract class f_2 extends CustomTarget<Bitmap> {
    public f_2(int width, int height) {
        super(width, height);
    }

    public abstract void onResourceReady(Object resource, b_2 transition);

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        onResourceReady((Object) resource, transition == null ? null : new b_2(transition));
    }

    /** The bitmap is only copied by the subclass, so nothing is held to clear. */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
