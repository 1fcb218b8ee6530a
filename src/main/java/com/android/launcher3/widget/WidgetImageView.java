/*
 * Draws one bitmap centred in the view, shrunk to fit but never enlarged. setBitmap stores the
 * bitmap and invalidates the view. onDraw and outside callers both use getBitmapBounds, which
 * works out the target rect from the current view size on each call.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** A widget preview, drawn centred and scaled down to fit. */
public class WidgetImageView extends View {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDstRect = new Rect();
    private Bitmap mBitmap;

    public WidgetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Where the preview is drawn inside this view. */
    public Rect getBitmapBounds() {
        if (mBitmap != null) {
            // The scale is the smaller of the width and height ratios, capped at 1. A 400x200
            // bitmap in a 200x200 view gets 0.5 and is drawn 200x100 at (0,50)-(200,150).
            float scale = Math.min(1f, Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight()));
            int w = (int) (mBitmap.getWidth() * scale);
            int h = (int) (mBitmap.getHeight() * scale);
            mDstRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        // With no bitmap, the rect keeps its last value, which is empty at first. The same Rect
        // object is returned on every call, so a later call overwrites what an earlier caller
        // holds.
        return mDstRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, getBitmapBounds(), mPaint);
        }
    }
}
