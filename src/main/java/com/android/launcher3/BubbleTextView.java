/*
 * Shows an app icon with its label below it and paints a notification dot on it.
 * applyFromShortcutInfo binds a ShortcutInfo as the tag and sets the icon size and label; onDraw
 * then looks up the target's package in the shared LauncherNotificationListener counts and draws
 * the dot when the count is above zero.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.android.launcher3.notification.LauncherNotificationListener;

/** An app icon: the icon above its label; a red dot while the app has notifications. Its tag is the ShortcutInfo. */
public class BubbleTextView extends TextView {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIconSize;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
        setShadowLayer(4f, 0f, 1f, 0x88000000);
        setFocusable(true);
        mBadgePaint.setColor(Color.RED);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, Drawable icon, int iconSize, float textSizeSp, boolean showLabel) {
        setTag(info);
        mIconSize = iconSize;
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the icon size
        // first.
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(iconSize / 10);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        setText(showLabel ? info.title : null);
        // The title stays the content description even when showLabel hides the text.
        setContentDescription(info.title);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Object tag = getTag();
        if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).getTargetComponent() != null) {
            Integer count;
            // The counts map is shared with the notification listener, so it is read under its
            // lock.
            synchronized (LauncherNotificationListener.sCounts) {
                count = LauncherNotificationListener.sCounts.get(((ShortcutInfo) tag).getTargetComponent().getPackageName());
            }
            if (count != null && count > 0) {
                // With a 96 px icon r is 12 and cx is 42 px right of centre, so the dot sits over
                // the icon's top-right corner, r below the top padding where the icon starts.
                float r = mIconSize / 8f;
                float cx = getWidth() / 2f + mIconSize / 2f - r / 2f;
                canvas.drawCircle(cx, getPaddingTop() + r, r, mBadgePaint);
            }
        }
    }
}
