/*
 * EditText subclass that only passes its constructor arguments through and adds no behavior of its
 * own.
 */
package com.evbedex.speakkorean.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public final class EditTextLight extends EditText {
    public EditTextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
