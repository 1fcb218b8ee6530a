/*
 * Text view that, right after construction, replaces its typeface with the light font from app
 * assets, so that font wins over any typeface set in XML.
 */
package com.evbedex.speakkorean.viewutil;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class TextViewRelugar extends AppCompatTextView {
    public TextViewRelugar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/SFProTextLight.otf"));
    }
}
