/*
 * A modal loading box whose layout contains a Spinner. onCreate makes the window transparent,
 * optionally dims what is behind it, and gives the spinner a reference to this dialog so it can
 * read animationSpeed on every frame. setStyle and setDimAmount are read only in onCreate, so they
 * must be called before the dialog is first shown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evbedex.speakkorean.R;

/** A modal box with a turning spinner, shown while a screen loads its list. */
public class LoadingDialog extends Dialog {
    /** Spinner turns per second. */
    public int animationSpeed = 1;
    private int style = 1;
    /**
     * A negative value means the window's default dimming is left untouched.
     */
    private float dimAmount = -1f;

    public LoadingDialog(Context context) {
        super(context);
    }

    /** 1 = spinner; any other style shows the plain box. */
    public void setStyle(int style) {
        this.style = style;
    }

    /** How much the screen behind is darkened (0 to 1). */
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        // With a transparent background, only the layout itself is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (dimAmount >= 0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        Spinner spinner = findViewById(R.id.loading_spinner);
        // Without this link the spinner falls back to one turn per second.
        spinner.dialog = this;
        spinner.setVisibility(style == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /** A white arc that turns animationSpeed times a second while it is drawn. */
    public static class Spinner extends View {
        LoadingDialog dialog;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Spinner(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Speeds below 1 are raised to 1, so the arc never stands still.
            int speed = dialog == null ? 1 : Math.max(1, dialog.animationSpeed);
            float size = Math.min(getWidth(), getHeight());
            float stroke = size / 10f;
            paint.setStrokeWidth(stroke);
            // Long arithmetic keeps the product from overflowing; at speed 1 and 2500 ms,
            // 2500*360/1000 = 900 and 900 % 360 = 180 degrees.
            float angle = (SystemClock.uptimeMillis() * 360L * speed / 1000L) % 360L;
            // The arc is inset by the stroke width so the thick rounded stroke stays inside the
            // view.
            float left = (getWidth() - size) / 2f + stroke;
            float top = (getHeight() - size) / 2f + stroke;
            canvas.drawArc(left, top, left + size - 2 * stroke, top + size - 2 * stroke, angle, 270f, false, paint);
            // Schedules the next frame, so the arc keeps turning for as long as the view is drawn.
            postInvalidateOnAnimation();
        }
    }
}
