/*
 * An RxJava observer that takes the loaded face as a layer list and stores its hour, minute and
 * second RotateDrawable layers on the IOSClock. It sets the face as the clock's drawable and
 * invalidates the clock so it redraws. Errors are only logged.
 */
package s0;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.Log;

import com.android.launcher3.clock.IOSClock;
import com.evbedex.speakkorean.R;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** Hands the loaded clock face to its IOSClock (on the main thread) and redraws it. */
public class ClockObserver implements Observer<Drawable> {
    private final IOSClock clock;

    public ClockObserver(IOSClock clock) {
        this.clock = clock;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Drawable drawable) {
        // Each cast assumes a layer list whose hand layers are RotateDrawables. A layer id that is
        // absent gives null for that hand.
        LayerDrawable face = (LayerDrawable) drawable;
        clock.hourDrawable = (RotateDrawable) face.findDrawableByLayerId(R.id.clock_hour);
        clock.minuteDrawable = (RotateDrawable) face.findDrawableByLayerId(R.id.clock_minute);
        clock.secondDrawable = (RotateDrawable) face.findDrawableByLayerId(R.id.clock_second);
        clock.mDrawable = face;
        // A freshly loaded drawable has empty bounds, so it takes the clock's current bounds or it
        // would draw at no size.
        face.setBounds(clock.getBounds());
        clock.invalidateSelf();
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ClockObserver", "clock face not loaded", e);
    }

    @Override
    public void onComplete() {
    }
}
