package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evbedex.speakkorean.R;

/** A sheet over the launcher; its moving part is the child with id content_view. */
public abstract class BaseContainerView extends FrameLayout {
    private View mContent;

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.content_view);
    }

    public View getContentView() {
        return mContent;
    }

    /** Background change while the sheet moves. */
    public void updateBackground(int progress, int max, int alpha, int num) {
    }

    public abstract View getTouchDelegateTargetView();
}
