package listeners;

import android.view.View;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.SplashGuideLineView;

/**
 * Outcome of the guide's native-ad load (SplashGuideLineView.loadAds): mode 0 an ad arrived and its
 * slot shows, mode 1 the load failed ("no fill") and the slot is hidden.
 */
public class AdCallback implements Runnable {
    private final SplashGuideLineView view;
    private final int mode;

    public AdCallback(SplashGuideLineView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        view.findViewById(R.id.rlt_native).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }
}
