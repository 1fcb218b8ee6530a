package y;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.evbedex.speakkorean.view.BlurScreenLayout;
import com.evbedex.speakkorean.widget.FragmentWidget;

import java.util.ArrayList;

import ba.WidgetsAdapter;
import fa.WeatherRepository;
import ha.WidgetItem;
import ta.LocationWeatherData;
import util.IconUtils;

/**
 * Three jobs, by constructor. (WidgetItem, FragmentWidget), on the widget page's worker: saves the
 * chosen widget in the widget order and shows it on the page. (BitmapDrawable, BlurScreenLayout),
 * on the main thread: frees the bitmap of a blurred background the layer no longer shows.
 * (WeatherRepository, WeatherCallback), on the repository's executor: loads the weather and hands it
 * (null on failure) to the callback; the last weather loaded stays in {@link #lastWeather}.
 */
public final class FetchTask implements Runnable {
    public interface WeatherCallback {
        void onWeather(LocationWeatherData data);
    }

    /** The last weather any fetch loaded, or null. */
    public static volatile LocationWeatherData lastWeather;

    private WidgetItem item;
    private FragmentWidget widgetPage;
    private BitmapDrawable oldBackground;
    private BlurScreenLayout blurLayer;
    private WeatherRepository repository;
    private WeatherCallback callback;

    public FetchTask(WidgetItem item, FragmentWidget widgetPage) {
        this.item = item;
        this.widgetPage = widgetPage;
    }

    public FetchTask(BitmapDrawable oldBackground, BlurScreenLayout blurLayer) {
        this.oldBackground = oldBackground;
        this.blurLayer = blurLayer;
    }

    public FetchTask(WeatherRepository repository, WeatherCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (repository != null) {
            LocationWeatherData data = repository.load();
            if (data != null) {
                lastWeather = data;
            }
            callback.onWeather(data);
        } else if (blurLayer != null) {
            Bitmap bitmap = oldBackground.getBitmap();
            if (blurLayer.getBackground() != oldBackground && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            addWidget();
        }
    }

    private void addWidget() {
        Context context = widgetPage.getContext();
        ArrayList<Integer> order = IconUtils.loadChosenOrder(context);
        if (item.type >= 1 && item.type <= 6 && !order.contains(item.type)) {
            order.add(item.type);
            IconUtils.saveChosenOrder(context, order);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            WidgetsAdapter adapter = WidgetsAdapter.of(widgetPage);
            if (!widgetPage.containsItemType(adapter.items, item.type)) {
                adapter.items.add(item);
                adapter.notifyItemInserted(adapter.items.size() - 1);
            }
        });
    }
}
