/*
 * A button that loads a font from the app's assets and applies it as its typeface, but only when
 * its layout XML sets the customTextFont attribute. Otherwise it keeps the typeface it inherits.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.evbedex.speakkorean.R;

/**
 * Custom Button allows developer to set font from local assets folder
 * and change text button accordingly
 *
 */

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);


        AssetManager assetManager = context.getAssets();


        final int[] ATTRS = new int[]{R.attr.customTextFont};

        // The attribute value is appended to this prefix, so customTextFont="a.ttf" resolves to
        // the asset path fonts/a.ttf.
        StringBuffer buf = new StringBuffer("fonts/");


        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
            String customFont = ta.getString(0);
            if (customFont != null) {
                Typeface typeface = Typeface.createFromAsset(assetManager, buf.append(customFont).toString());
                setTypeface(typeface);
            }
            // Recycling hands the TypedArray back for reuse, so it must come after getString has
            // read the value.
            ta.recycle();
        }
    }
}
