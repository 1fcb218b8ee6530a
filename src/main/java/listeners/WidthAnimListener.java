package listeners;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.evbedex.speakkorean.view.SearchAnimView;

/**
 * Collapse side of the search bar. Mode 0 (on the cancel button sliding out by cancelWidth): the
 * background grows back from width by the distance slid. Mode 1 (on the content sliding back):
 * the search field goes from width back to the width it had before the bar expanded.
 */
public class WidthAnimListener implements ValueAnimator.AnimatorUpdateListener {
    private final SearchAnimView searchView;
    private final int width;
    private final int mode;

    public WidthAnimListener(SearchAnimView searchView, int width, int mode) {
        this.searchView = searchView;
        this.width = width;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View target = mode == 0 ? searchView.backgroundLayout : searchView.searchEdit;
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (mode == 0) {
            params.width = (int) (width + Math.abs((Float) animation.getAnimatedValue()));
        } else {
            params.width = (int) (width + (searchView.editWidth - width) * animation.getAnimatedFraction());
        }
        target.setLayoutParams(params);
    }
}
