/*
 * Text view that picks its typeface from an XML font code and fades itself in and out when its
 * visibility changes. The constructor loads the font from app assets and catches and logs any
 * failure, so the inherited typeface stays. It then builds two 150 ms alpha animators that
 * setVisibility swaps between.
 */
package com.evbedex.speakkorean.view.passcode;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

import com.evbedex.speakkorean.R;

public final class TextViewCustomFont extends AppCompatTextView {
    public Animation activeAnimation;
    public Animation pendingAnimation;
    /**
     * Enter fades alpha from 0 to 1 and exit from 1 to 0; setVisibility cancels one before
     * starting the other so they never run together.
     */
    public ObjectAnimator enter;
    public ObjectAnimator exit;

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        AssetManager assetManager = context.getAssets();
        String str;
        try {
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.customTextFont});
                // Font code 1 selects the light font and 2 the ultralight one; 0 or a missing
                // attribute keeps the default typeface, and with no attributes at all the medium
                // font is used.
                int fontId = a.getInteger(0, 0);
                if (fontId != 0) {
                    switch(fontId) {
                        case 1:
                            str = "fonts/SFProTextLight.otf";
                            break;
                        case 2:
                            str = "fonts/SFProTextUltralight.otf";
                            break;
                        default:
                            str = null;
                    }
                    Typeface typeface = Typeface.createFromAsset(assetManager, str);
                    this.setTypeface(typeface);
                }
                a.recycle();
            } else {
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextMedium.otf"));
            }
        } catch (Exception ex) {
            str = "tester";
            StringBuilder log = new StringBuilder("load font fail:");
            log.append(ex);
            Log.d(str, log.toString());
        }
        this.enter = ObjectAnimator.ofFloat(this, ALPHA, new float[]{0.0F, 1.0F});
        this.exit = ObjectAnimator.ofFloat(this, ALPHA, new float[]{1.0F, 0.0F});
        ObjectAnimator objectAnimator = this.enter;
        objectAnimator.setDuration(150L);
        objectAnimator = this.exit;
        objectAnimator.setDuration(150L);
    }

    public final ObjectAnimator getEnter() {
        return this.enter;
    }

    public final void setEnter(ObjectAnimator enter) {
        this.enter = enter;
    }

    public final ObjectAnimator getExit() {
        return this.exit;
    }

    public final void setExit(ObjectAnimator exit) {
        this.exit = exit;
    }

    public final Animation getActiveAnimation() {
        return this.activeAnimation;
    }

    public final void setActiveAnimation(Animation activeAnimation) {
        this.activeAnimation = activeAnimation;
    }

    public final Animation getPendingAnimation() {
        return this.pendingAnimation;
    }

    public final void setPendingAnimation(Animation pendingAnimation) {
        this.pendingAnimation = pendingAnimation;
    }

    @Override
    public void setVisibility(int visibility) {
        // The animators run only on a real change, so repeated calls with the same value do not
        // restart a fade.
        if (this.getVisibility() != visibility) {
            ObjectAnimator item;
            if (visibility == View.VISIBLE) {
                // The enabled state follows visibility: only a VISIBLE view is enabled.
                this.setEnabled(true);
                ObjectAnimator exitAnimator = this.exit;
                exitAnimator.cancel();
                item = this.enter;
            } else {
                this.setEnabled(false);
                ObjectAnimator enterAnimator = this.enter;
                enterAnimator.cancel();
                item = this.exit;
            }

            item.start();
        }

        // super.setVisibility runs in every case, after the fade has started.
        super.setVisibility(visibility);
    }

}
