/*
 * A text view that loads a font from the assets fonts/ folder, as named by the customTextFont
 * attribute in its layout XML. When the attribute is absent, it keeps the inherited typeface.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evbedex.speakkorean.R;

/**
 * Custom TextView allows developer to set font from local assets folder
 * and change text accordingly
 *
 */

public class CustomTextView extends AppCompatTextView {


    public CustomTextView(Context context, AttributeSet attrs) {
        // Passing 0 as the default style attribute means no theme-supplied text view style is
        // applied to this view.
        super(context, attrs,0);

        loadCustomFont(context,attrs);
        loadCustomFont(context,attrs);

    }

    /**
     * Each call re-reads the attribute set and builds a new Typeface from fonts/ plus the
     * attribute value, e.g. fonts/x.ttf for customTextFont="x.ttf"; a null attribute set or
     * missing attribute leaves the typeface as is.
     */
    public final void loadCustomFont(Context context, AttributeSet attrs){
        AssetManager assetManager = context.getAssets();
        final int[] ATTRS = new int[]{R.attr.customTextFont};
        StringBuffer buf = new StringBuffer("fonts/");
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
            String customFont = ta.getString(0);
            if (customFont != null) {
                Typeface typeface = Typeface.createFromAsset(assetManager, buf.append(customFont).toString());
                setTypeface(typeface);
            }
            // Recycled only after the value has been read and the typeface set.
            ta.recycle();
        }
    }
}
