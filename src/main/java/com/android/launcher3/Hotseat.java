package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evbedex.speakkorean.R;

/** The dock below the pages: one row of app icons on a rounded background. */
public class Hotseat extends FrameLayout {
    private CellLayout mContent;
    private View mBackground;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.hotseat_layout);
        mBackground = findViewById(R.id.hotseat_background);
    }

    public CellLayout getLayout() {
        return mContent;
    }

    /** True drops the dock's background while the widget page slides over it; false restores it. */
    public void setBackgroundTransparent(boolean transparent) {
        if (mBackground != null) {
            mBackground.setVisibility(transparent ? INVISIBLE : VISIBLE);
        }
    }
}
