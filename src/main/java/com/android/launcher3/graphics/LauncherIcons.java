/*
 * Makes square icon bitmaps at the device profile's default icon size. A bitmap is rescaled to
 * that size, a drawable is drawn at that size times a scale, and getRoundedCornerBitmap masks a
 * bitmap to a rounded square. The size is read through LauncherAppState.getIDP on each call, and
 * no state is kept between calls.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;

/** Turns icons into bitmaps of the launcher's icon size. */
public class LauncherIcons {

    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        int size = LauncherAppState.getIDP(context).getDefaultIconSize();
        // A bitmap that is already size by size is returned as the same object, not a copy.
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        return Bitmap.createScaledBitmap(icon, size, size, true);
    }

    public static Bitmap createIconBitmap(Drawable icon, Context context, float scale) {
        // The size is rounded and kept at least 1, so a tiny scale never asks createBitmap for a
        // zero size; for example, size 48 at scale 0.5 gives 24.
        int size = Math.max(1, Math.round(LauncherAppState.getIDP(context).getDefaultIconSize() * scale));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }

    /** The bitmap on the background colour, cut to a rounded square. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context, int backgroundColor) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF rect = new RectF(0, 0, w, h);
        // The corner radius is 22.5% of the shorter side; a 96x96 bitmap gets a radius of about
        // 21.6 px.
        float radius = Math.min(w, h) * 0.225f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A background colour of 0, which is fully transparent, skips the fill and leaves only the
        // rounded bitmap.
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // The same paint, now carrying a shader of the source bitmap, draws the source pixels
        // through the same rounded shape on top of the fill.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        return out;
    }
}
