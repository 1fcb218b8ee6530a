/*
 * Draws a blurred copy of the launcher's wallpaper behind a view, cropped to the part of the
 * screen the view covers so the blur lines up with the wallpaper around it. refresh() runs the
 * blur only when the launcher's wallpaper bitmap reference changes, and stores the view's
 * on-screen position, which draw() then maps into the blurred bitmap. The static blur() shrinks a
 * bitmap and runs repeated box-blur passes over its pixel array; BlurBackgroundTask also calls it
 * off the main thread.
 */
package blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.launcher3.Launcher;

/**
 * Background that shows the launcher's wallpaper bitmap, blurred, in the part of the screen the
 * view covers (optionally with rounded corners). {@link #refresh()} re-reads the wallpaper and the
 * view's place on screen. The wallpaper is shrunk by downscale before blurring.
 */
public class BlurDrawable extends Drawable {
    private final Launcher launcher;
    private final float radius;
    private final boolean rounded;
    private final int downscale;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private final Path clip = new Path();
    private final Rect src = new Rect();
    private final RectF rect = new RectF();
    private Bitmap source;
    private Bitmap blurred;

    public BlurDrawable(Launcher launcher, float radius, boolean rounded, int downscale) {
        this.launcher = launcher;
        this.radius = radius;
        this.rounded = rounded;
        // Clamped to at least 1 so refresh never passes blur() a factor of zero, which would
        // divide the bitmap size by zero.
        this.downscale = Math.max(1, downscale);
    }

    public void refresh() {
        Bitmap wallpaper = launcher.defaultBitmap;
        // Compared by reference, so the blur runs only when the launcher holds a different bitmap;
        // a null or recycled wallpaper leaves blurred null and draw() paints nothing. With
        // downscale 2 the factor is 8, so a 1080x1920 wallpaper becomes 135x240.
        if (wallpaper != source) {
            source = wallpaper;
            blurred = wallpaper == null || wallpaper.isRecycled() ? null : blur(wallpaper, downscale * 4);
        }
        // The position is read only here, so after the view moves refresh() must run again or
        // draw() crops the wrong area.
        if (getCallback() instanceof View) {
            ((View) getCallback()).getLocationOnScreen(location);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (blurred == null) {
            return;
        }
        Rect bounds = getBounds();
        DisplayMetrics dm = launcher.getResources().getDisplayMetrics();
        // Scales screen pixels to blurred-bitmap pixels: a 270-wide bitmap on a 1080-wide display
        // gives sx 0.25, so a view at x 100 and 400 wide reads source columns 25 to 125.
        float sx = blurred.getWidth() / (float) dm.widthPixels;
        float sy = blurred.getHeight() / (float) dm.heightPixels;
        src.set((int) (location[0] * sx), (int) (location[1] * sy),
                (int) ((location[0] + bounds.width()) * sx), (int) ((location[1] + bounds.height()) * sy));
        // Saving first lets restoreToCount remove the rounded clip so it does not affect later
        // drawing on the same canvas.
        int save = canvas.save();
        if (rounded) {
            rect.set(bounds);
            clip.reset();
            clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.drawBitmap(blurred, src, bounds, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** A copy of bitmap shrunk by factor and blurred with three passes of a box blur. */
    public static Bitmap blur(Bitmap bitmap, int factor) {
        int w = Math.max(1, bitmap.getWidth() / factor);
        int h = Math.max(1, bitmap.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // the result is in pixels after every pass.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w);
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each pixel with its two neighbours along one direction (step apart; lines apart by lineStep). */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window runs from i-2 to i+2, cut at the ends of the line: n is 5 inside a
                // line and 3 at its first or last pixel.
                for (int k = Math.max(0, i - 2); k <= Math.min(length - 1, i + 2); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255 even when the colour's top bit is
                    // set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
