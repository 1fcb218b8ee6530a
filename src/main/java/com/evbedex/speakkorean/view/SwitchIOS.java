/*
 * An iOS-style toggle that draws itself: a rounded track, green when on and light grey when off,
 * with a white outlined thumb at the matching end. It listens to its own clicks, so a tap (or a
 * direct call to onClick, as a row listener can make) flips the state, redraws and then reports
 * the new value to the status callback. setChecked only stores and redraws, so state can be
 * restored without the callback firing. Its default size is 51 by 31 dp, and drawing keeps that
 * ratio inside whatever size it is given.
 */
package com.evbedex.speakkorean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An iOS-style on/off switch drawn by the view itself. A click toggles it and reports the new state to the
 * status callback; setChecked changes the state silently.
 */
public class SwitchIOS extends View implements View.OnClickListener {

  /** Told the new state after a user toggle (never after setChecked). */
  public interface OnStatusResult {
    void onStatus(boolean checked);
  }

  private boolean checked;
  private OnStatusResult statusResult;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF rect = new RectF();

  public SwitchIOS(Context context) {
    this(context, null);
  }

  public SwitchIOS(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwitchIOS(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The view is its own click listener; any later setOnClickListener call replaces it, and taps
    // would then stop toggling the switch.
    setOnClickListener(this);
  }

  public void setStatusResult(OnStatusResult statusResult) {
    this.statusResult = statusResult;
  }

  /**
   * Does not call the status callback, so binding a row with a saved state does not look like a
   * user change.
   */
  public void setChecked(boolean checked) {
    this.checked = checked;
    invalidate();
  }

  public boolean getStatus() {
    return checked;
  }

  @Override
  public void onClick(View v) {
    // The state is flipped before the callback runs, so the callback receives the new value.
    setChecked(!checked);
    if (statusResult != null) {
      statusResult.onStatus(checked);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    // resolveSize keeps an exact size from the parent and caps the default at an at-most limit; at
    // density 2 the default is 102 by 62 px.
    setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
        resolveSize((int) (31 * density), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float w = getWidth() - getPaddingLeft() - getPaddingRight();
    float h = getHeight() - getPaddingTop() - getPaddingBottom();
    // Fits the 51:31 track into the padded area: with 200 by 40 px free, height is min(40, 121.6)
    // = 40, width is 65.8, and the track is centred horizontally.
    float height = Math.min(h, w * 31f / 51f);
    float width = height * 51f / 31f;
    float left = getPaddingLeft() + (w - width) / 2f;
    float top = getPaddingTop() + (h - height) / 2f;
    float radius = height / 2f;
    rect.set(left, top, left + width, top + height);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(checked ? Color.rgb(52, 199, 89) : Color.rgb(229, 229, 234));
    canvas.drawRoundRect(rect, radius, radius, paint);
    // The thumb is inset by 7% of the height and centred one radius from the chosen end; its
    // outline is never thinner than 1 px.
    float inset = height * 0.07f;
    float thumbRadius = radius - inset;
    float cx = checked ? rect.right - radius : rect.left + radius;
    paint.setColor(Color.WHITE);
    canvas.drawCircle(cx, rect.centerY(), thumbRadius, paint);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(Math.max(1f, inset / 3f));
    paint.setColor(Color.rgb(200, 200, 204));
    canvas.drawCircle(cx, rect.centerY(), thumbRadius, paint);
  }
}
