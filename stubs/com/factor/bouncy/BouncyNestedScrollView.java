// Stand-in: com.factor.bouncy.BouncyNestedScrollView (not served). A NestedScrollView whose content (or, when bound, its
// parent) follows a drag past either end with resistance and springs back on release.
package com.factor.bouncy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class BouncyNestedScrollView extends NestedScrollView {
    private static final float RESISTANCE = 0.4f;

    private boolean bindSpringToParent;
    private float lastY;

    public BouncyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True: the parent moves instead of this view's content. */
    public void setBindSpringToParent(boolean bind) {
        bindSpringToParent = bind;
    }

    private View target() {
        if (bindSpringToParent && getParent() instanceof View) {
            return (View) getParent();
        }
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                float shift = target.getTranslationY();
                if (shift != 0f || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                    float next = shift + dy * RESISTANCE;
                    // Dragging back stops at rest instead of crossing to the other side.
                    target.setTranslationY(shift != 0f && Math.signum(next) != Math.signum(shift) ? 0f : next);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (target.getTranslationY() != 0f) {
                    new SpringAnimation(target, DynamicAnimation.TRANSLATION_Y, 0f).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
