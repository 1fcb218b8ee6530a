/*
 * Loads a picture in the background at reduced size, caches a rotated and flipped copy of it for
 * display, and fits that copy, centred, into the view. The crop window is stored as fractions of
 * the displayed copy, so rotating, flipping or resizing the view does not move it relative to the
 * image. Touch handling either moves the whole window or drags one corner, with clamping that
 * keeps the window inside the image and above a minimum size. Coordinates handed out are converted
 * back to full-image pixels by multiplying by the sample size. Saving cuts the window out of the
 * displayed copy on a worker thread and reports back on the main thread.
 */
package com.evbedex.speakkorean.view.cropimage;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image with a crop window the user moves (drag inside) and resizes (drag a corner).
 * The image can be rotated and flipped; the crop window keeps its place relative to the image.
 * Rectangles and points are in pixels of the whole rotated/flipped image; the cropped part is
 * written as PNG to the app's cache ("crop" folder) and its file Uri is the result.
 */
public class CropImageView extends View {
    /**
     * Decoding halves the image until its longest side divided by the sample size is no more than
     * this.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Read by applyImageMatrix, which rebuilds the displayed copy whenever these differ from the
     * flips it was last built with.
     */
    public boolean flippedHorizontally;
    public boolean flippedVertically;

    private Uri imageUri;
    private Bitmap source;
    /**
     * Power-of-two divisor used at decode time; every rectangle handed out is multiplied by it to
     * get back to full-image pixels.
     */
    private int sampleSize = 1;
    private int rotatedDegrees;
    /**
     * Cache of the source rotated and flipped; the next three fields record the state it was built
     * for.
     */
    private Bitmap shown;
    private int shownDegrees;
    private boolean shownFlipH;
    private boolean shownFlipV;
    /** Crop window as fractions of the shown image. */
    private final RectF window = new RectF(0f, 0f, 1f, 1f);
    /**
     * Maps the displayed copy into view pixels; imageBounds is where that copy lands on screen.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF screenWindow = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * -1 while the whole window is moved; otherwise 0 to 3 for left-top, right-top, right-bottom,
     * left-bottom.
     */
    private int dragCorner = -1;
    private boolean dragging;
    /**
     * Previous touch position, used to turn each move into a delta.
     */
    private float lastX;
    private float lastY;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Outcome of a crop: the source, the written image (null on error) and where it was cut. */
    public static class CropResult {
        public final Uri originalUri;
        public final Uri uri;
        public final Exception error;
        public final float[] cropPoints;
        public final Rect cropRect;
        public final int rotation;
        public final Rect wholeImageRect;
        public final int sampleSize;

        public CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                          int rotation, Rect wholeImageRect, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.rotation = rotation;
            this.wholeImageRect = wholeImageRect;
            this.sampleSize = sampleSize;
        }
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** Decodes the image off the main thread (scaled down to at most 2048 px a side). */
    public void setImageUriAsync(Uri uri) {
        // Stored at once, before decoding ends, so getImageUri returns this Uri even when the load
        // fails.
        imageUri = uri;
        ContentResolver resolver = getContext().getContentResolver();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            int sample = 1;
            Exception error = null;
            try {
                // First pass reads only the image size, without allocating pixels.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                // For a 5000 by 3000 image, 5000 > 2048 gives 2, 2500 > 2048 gives 4, 1250 stops,
                // so the sample is 4.
                while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try (InputStream in = resolver.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                // decodeStream returns null for data it cannot read; this turns that case into an
                // error for the listener.
                if (bitmap == null) {
                    throw new IOException("not an image: " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            final Bitmap loaded = bitmap;
            final int loadedSample = sample;
            final Exception loadError = error;
            // View state and the listener are only touched on the main thread, through post.
            post(() -> onImageLoaded(uri, loaded, loadedSample, loadError));
        });
    }

    private void onImageLoaded(Uri uri, Bitmap bitmap, int sample, Exception error) {
        // When loading fails the previous image stays in place, while the listener is still told
        // the error.
        if (error == null) {
            source = bitmap;
            sampleSize = sample;
            rotatedDegrees = 0;
            flippedHorizontally = false;
            flippedVertically = false;
            // Clearing the cache forces applyImageMatrix to rebuild it, and the window goes back
            // to the whole image.
            shown = null;
            window.set(0f, 0f, 1f, 1f);
            applyImageMatrix(getWidth(), getHeight(), true, false);
        }
        if (onSetImageUriCompleteListener != null) {
            onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
        }
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public void setRotatedDegrees(int degrees) {
        // Normalises to 0 to 359, negatives included: -90 becomes 270 and 450 becomes 90.
        rotatedDegrees = ((degrees % 360) + 360) % 360;
        applyImageMatrix(getWidth(), getHeight(), true, false);
    }

    public void rotateImage(int degrees) {
        setRotatedDegrees(rotatedDegrees + degrees);
    }

    /**
     * Rebuilds the shown image when rotation or flips changed, then fits it centred into a view of
     * the given size. No animation.
     */
    public void applyImageMatrix(float width, float height, boolean center, boolean animate) {
        if (source == null) {
            return;
        }
        // The copy is rebuilt only when it is stale, because createBitmap allocates a full new
        // bitmap each time.
        if (shown == null || shownDegrees != rotatedDegrees || shownFlipH != flippedHorizontally || shownFlipV != flippedVertically) {
            Matrix transform = new Matrix();
            transform.postRotate(rotatedDegrees);
            // Rotation comes first, then mirroring; createBitmap sizes the result to the
            // transformed bounds, so a 90 degree turn swaps width and height.
            transform.postScale(flippedHorizontally ? -1f : 1f, flippedVertically ? -1f : 1f);
            shown = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), transform, true);
            shownDegrees = rotatedDegrees;
            shownFlipH = flippedHorizontally;
            shownFlipV = flippedVertically;
        }
        // Keeps a 16 dp margin. When the view is too small (for example 0 before layout), the old
        // matrix and bounds stay, and onSizeChanged fits the image again later.
        float pad = 16f * density;
        if (width > 2 * pad && height > 2 * pad) {
            // CENTER keeps the aspect ratio: a 1000 by 500 image in a 1080 by 1920 view at density
            // 2 gets a 1016 by 1856 target, scale 1.016, and a 1016 by 508 result centred
            // vertically.
            imageMatrix.setRectToRect(new RectF(0f, 0f, shown.getWidth(), shown.getHeight()),
                    new RectF(pad, pad, width - pad, height - pad), Matrix.ScaleToFit.CENTER);
            imageBounds.set(0f, 0f, shown.getWidth(), shown.getHeight());
            imageMatrix.mapRect(imageBounds);
        }
        invalidate();
    }

    private int fullWidth() {
        // Sizes are of the rotated copy scaled back up: 1250 by 750 shown with sample 4 gives 5000
        // by 3000.
        return shown.getWidth() * sampleSize;
    }

    private int fullHeight() {
        return shown.getHeight() * sampleSize;
    }

    /** Sets the crop window; the rectangle is in pixels of the whole image. */
    public void setCropRect(Rect rect) {
        // Ignored until an image has loaded, so a start rectangle must be set after loading
        // completes.
        if (shown == null || rect == null) {
            return;
        }
        // Converts to fractions clamped to 0 to 1. If the result is empty (edges inverted, or the
        // rectangle lies outside the image), the window falls back to the whole image.
        window.set(Math.max(0f, (float) rect.left / fullWidth()), Math.max(0f, (float) rect.top / fullHeight()),
                Math.min(1f, (float) rect.right / fullWidth()), Math.min(1f, (float) rect.bottom / fullHeight()));
        if (window.isEmpty()) {
            window.set(0f, 0f, 1f, 1f);
        }
        invalidate();
    }

    public Rect getCropRect() {
        if (shown == null) {
            return null;
        }
        // Rounded back to full pixels: a window of 0.25 to 0.75 across 5000 px gives 1250 to 3750.
        return new Rect(Math.round(window.left * fullWidth()), Math.round(window.top * fullHeight()),
                Math.round(window.right * fullWidth()), Math.round(window.bottom * fullHeight()));
    }

    public Rect getWholeImageRect() {
        return shown == null ? null : new Rect(0, 0, fullWidth(), fullHeight());
    }

    /** Corners of the crop rectangle: left-top, right-top, right-bottom, left-bottom. */
    public float[] getCropPoints() {
        Rect r = getCropRect();
        if (r == null) {
            return null;
        }
        // Four x,y pairs, eight floats in all, taken from the rounded rectangle.
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    /** Cuts the crop window out and writes it off the main thread; the listener gets the result. */
    public void saveCroppedImageAsync() {
        // Everything is copied on the main thread first, so drags or rotations made while saving
        // do not change this crop.
        final Bitmap image = shown;
        final RectF part = new RectF(window);
        final Rect cropRect = getCropRect();
        final Rect whole = getWholeImageRect();
        final float[] points = getCropPoints();
        final int degrees = rotatedDegrees;
        final int sample = sampleSize;
        final File dir = new File(getContext().getCacheDir(), "crop");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Uri result = null;
            Exception error = null;
            try {
                if (image == null) {
                    throw new IllegalStateException("no image to crop");
                }
                // Cuts from the displayed copy, not from a full-resolution decode. Sizes are at
                // least 1 px and clipped to the bitmap: 1000 px wide with a window of 0.5 to 1.0
                // gives left 500 and w = min(500, 500) = 500.
                int left = Math.round(part.left * image.getWidth());
                int top = Math.round(part.top * image.getHeight());
                int w = Math.max(1, Math.min(image.getWidth() - left, Math.round(part.width() * image.getWidth())));
                int h = Math.max(1, Math.min(image.getHeight() - top, Math.round(part.height() * image.getHeight())));
                Bitmap cropped = Bitmap.createBitmap(image, left, top, w, h);
                // Every file already in the crop folder is deleted first, so only the newest crop
                // remains and earlier result Uris stop resolving.
                File[] old = dir.listFiles();
                for (int i = 0; old != null && i < old.length; i++) {
                    old[i].delete();
                }
                dir.mkdirs();
                // The time in the name gives each crop a new Uri.
                File file = new File(dir, "crop_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                result = Uri.fromFile(file);
            } catch (Exception e) {
                error = e;
            }
            // Built on failure too, with a null uri and the error set.
            final CropResult cropResult = new CropResult(imageUri, result, error, points, cropRect, degrees, whole, sample);
            post(() -> {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(this, cropResult);
                }
            });
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the image again on each size change, which is also how the first fit happens after
        // layout.
        applyImageMatrix(w, h, true, false);
    }

    /** The crop window in view pixels (one rectangle, refilled on each call: onDraw asks every frame). */
    private RectF windowOnScreen() {
        screenWindow.set(imageBounds.left + window.left * imageBounds.width(), imageBounds.top + window.top * imageBounds.height(),
                imageBounds.left + window.right * imageBounds.width(), imageBounds.top + window.bottom * imageBounds.height());
        return screenWindow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until an image is loaded and fitted.
        if (shown == null || imageBounds.isEmpty()) {
            return;
        }
        canvas.drawBitmap(shown, imageMatrix, null);
        RectF w = windowOnScreen();
        paint.setStyle(Paint.Style.FILL);
        // A translucent black layer is drawn in four strips above, below, left and right of the
        // window, so the window itself stays undimmed.
        paint.setColor(0x99000000);
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, w.top, paint);
        canvas.drawRect(imageBounds.left, w.bottom, imageBounds.right, imageBounds.bottom, paint);
        canvas.drawRect(imageBounds.left, w.top, w.left, w.bottom, paint);
        canvas.drawRect(w.right, w.top, imageBounds.right, w.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f * density);
        canvas.drawRect(w, paint);
        // 8 dp squares centred on each corner of the window.
        float handle = 8f * density;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w.left - handle / 2, w.top - handle / 2, w.left + handle / 2, w.top + handle / 2, paint);
        canvas.drawRect(w.right - handle / 2, w.top - handle / 2, w.right + handle / 2, w.top + handle / 2, paint);
        canvas.drawRect(w.right - handle / 2, w.bottom - handle / 2, w.right + handle / 2, w.bottom + handle / 2, paint);
        canvas.drawRect(w.left - handle / 2, w.bottom - handle / 2, w.left + handle / 2, w.bottom + handle / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a fitted image the view takes no touches.
        if (shown == null || imageBounds.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF w = windowOnScreen();
                // A corner counts when the touch is within 24 dp on both axes. The loop keeps the
                // last match, so in a tiny window where several corners match, the higher index
                // wins.
                float touch = 24f * density;
                float[][] corners = {{w.left, w.top}, {w.right, w.top}, {w.right, w.bottom}, {w.left, w.bottom}};
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) <= touch && Math.abs(y - corners[i][1]) <= touch) {
                        dragCorner = i;
                    }
                }
                // Touches outside the window and its corners return false, so other views can
                // handle them.
                dragging = dragCorner >= 0 || w.contains(x, y);
                if (!dragging) {
                    return false;
                }
                lastX = x;
                lastY = y;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    return false;
                }
                // Deltas are fractions of the displayed image, the same unit as the window.
                float dx = (x - lastX) / imageBounds.width();
                float dy = (y - lastY) / imageBounds.height();
                lastX = x;
                lastY = y;
                // A 32 dp minimum side as a fraction of the shorter displayed side: at density 2
                // with 1000 px shown, that is 0.064.
                float min = 32f * density / Math.min(imageBounds.width(), imageBounds.height());
                if (dragCorner < 0) {
                    // Limits the move so the window stays within 0 to 1 while keeping its size.
                    dx = Math.max(-window.left, Math.min(1f - window.right, dx));
                    dy = Math.max(-window.top, Math.min(1f - window.bottom, dy));
                    window.offset(dx, dy);
                } else {
                    // Corners 0 and 3 move the left edge, 0 and 1 the top edge; each edge stays on
                    // the image and at least min from the opposite edge.
                    if (dragCorner == 0 || dragCorner == 3) {
                        window.left = Math.max(0f, Math.min(window.right - min, window.left + dx));
                    } else {
                        window.right = Math.min(1f, Math.max(window.left + min, window.right + dx));
                    }
                    if (dragCorner == 0 || dragCorner == 1) {
                        window.top = Math.max(0f, Math.min(window.bottom - min, window.top + dy));
                    } else {
                        window.bottom = Math.min(1f, Math.max(window.top + min, window.bottom + dy));
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of a gesture clears the drag state, so the next down event decides
                // again.
                dragging = false;
                dragCorner = -1;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a drag is in
                // progress.
                return dragging;
        }
    }
}
