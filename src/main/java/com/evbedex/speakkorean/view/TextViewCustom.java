package com.evbedex.speakkorean.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Plain text label (the "Search" hint the page indicator shows instead of its dots). */
public class TextViewCustom extends AppCompatTextView {
    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
