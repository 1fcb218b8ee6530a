package listeners;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.evbedex.speakkorean.view.SearchAnimView;

/**
 * Built with a view: scales it by the animated value (0..1). Built with a SearchAnimView: while its
 * content slides to the start edge, widens the search field to the space the bar leaves for it
 * (contentWidth, kept up to date by the bar's own width animation).
 */
public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final SearchAnimView searchView;

    public ScaleUpdateListener(View view) {
        this.view = view;
        this.searchView = null;
    }

    public ScaleUpdateListener(SearchAnimView searchView) {
        this.view = null;
        this.searchView = searchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (searchView == null) {
            float scale = (Float) animation.getAnimatedValue();
            view.setScaleX(scale);
            view.setScaleY(scale);
            return;
        }
        if (searchView.contentWidth > 0) {
            ViewGroup.LayoutParams params = searchView.searchEdit.getLayoutParams();
            params.width = searchView.contentWidth;
            searchView.searchEdit.setLayoutParams(params);
        }
    }
}
