package ba;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.DailyWeatherActivity;
import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;
import com.evbedex.speakkorean.widget.DarkenRoundedBackgroundFrameLayout;
import com.evbedex.speakkorean.widget.FragmentWidget;
import com.evbedex.speakkorean.widget.more.SearchAdsWidget;

import java.util.ArrayList;
import java.util.Date;

import ha.WidgetItem;
import sa.TemperatureUtils;
import ta.LocationWeatherData;
import util.IconUtils;
import y.FetchTask;

/**
 * Cards of the widget page, one per WidgetItem (the list is the page's own, kept by reference):
 * weather (last weather fetched), favorites (the dock's apps), suggestions (suggested apps),
 * photos, calendar (today), clock (live time), and the sponsored cards 62/63 (a native ad). Taps on
 * a card's content open what it shows; after cards were moved, a tap on a card goes to
 * backClickListener.
 */
public class WidgetsAdapter extends RecyclerView.Adapter<WidgetsAdapter.Holder> {
    private static final int MAX_ICONS = 4;

    public final ArrayList<WidgetItem> items;
    public final Context context;
    public View.OnClickListener backClickListener;
    /** True after the user moved cards and the new order is not saved yet. */
    public boolean isDirty;

    public WidgetsAdapter(ArrayList<WidgetItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /** The adapter of a widget page's list. */
    public static WidgetsAdapter of(View widgetPage) {
        RecyclerView list = widgetPage.findViewById(R.id.recycler_view);
        return (WidgetsAdapter) list.getAdapter();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_page, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FragmentWidget.applyBackground(holder.card, 0.5f);
        holder.card.setOnClickListener(v -> {
            // While moved cards wait to be saved, a tap on a card ends the editing.
            if (isDirty && backClickListener != null) {
                backClickListener.onClick(v);
            }
        });
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setOnClickListener(null);
        holder.clock.setVisibility(View.GONE);
        holder.icons.setVisibility(View.GONE);
        holder.ads.setVisibility(View.GONE);
        switch (items.get(position).type) {
            case 1:
                holder.title.setText(R.string.weather);
                holder.text.setText(weatherText());
                holder.text.setOnClickListener(v -> open(new Intent(context, DailyWeatherActivity.class)));
                break;
            case 2:
            case 3:
                boolean favorites = items.get(position).type == 2;
                holder.title.setText(favorites ? R.string.favorites : R.string.suggestions);
                bindApps(holder, favorites);
                break;
            case 4:
                holder.title.setText(R.string.gallery);
                holder.text.setText(R.string.widget_open_photos);
                holder.text.setOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW).setType("image/*")));
                break;
            case 5:
                holder.title.setText(R.string.calendar);
                holder.text.setText(DateFormat.format("EEEE\nd MMMM", new Date()));
                holder.text.setOnClickListener(v ->
                        open(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR)));
                break;
            case 6:
                holder.title.setText(R.string.clock);
                holder.text.setVisibility(View.GONE);
                holder.clock.setVisibility(View.VISIBLE);
                holder.clock.setOnClickListener(v -> open(new Intent(AlarmClock.ACTION_SHOW_ALARMS)));
                break;
            default:
                holder.title.setText(R.string.widget_sponsored);
                holder.text.setVisibility(View.GONE);
                holder.ads.setVisibility(View.VISIBLE);
                holder.ads.loadAd();
                break;
        }
    }

    private String weatherText() {
        LocationWeatherData data = FetchTask.lastWeather;
        if (data == null) {
            return context.getString(R.string.widget_no_weather);
        }
        return context.getString(R.string.widget_weather_text, data.city == null ? "" : data.city,
                TemperatureUtils.convertTemperature(context, (int) Math.round(data.temperature)),
                IconUtils.getWeatherUnit(context) == 1 ? "F" : "C",
                data.description == null ? "" : data.description);
    }

    /** Up to four app icons: the dock's apps for favorites, the search suggestions otherwise. */
    private void bindApps(Holder holder, boolean favorites) {
        ArrayList<ShortcutInfo> apps = new ArrayList<>();
        SearchFullScreenDialog search = Launcher.getLauncher(context).searchView;
        if (search != null) {
            if (favorites) {
                for (ShortcutInfo info : search.getMAllList()) {
                    if (info.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                        apps.add(info);
                    }
                }
            } else {
                apps.addAll(search.getSuggestList());
                search.fillSuggestions(apps);
            }
        }
        holder.icons.removeAllViews();
        if (apps.isEmpty()) {
            holder.text.setText(R.string.widget_no_apps);
            return;
        }
        holder.text.setVisibility(View.GONE);
        holder.icons.setVisibility(View.VISIBLE);
        int size = context.getResources().getDimensionPixelSize(R.dimen.search_height);
        for (int i = 0; i < apps.size() && i < MAX_ICONS; i++) {
            ShortcutInfo info = apps.get(i);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(info.iconBitmap);
            icon.setContentDescription(info.title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1f);
            holder.icons.addView(icon, params);
            if (info.intent != null) {
                icon.setOnClickListener(v -> Launcher.getLauncher(context).openApp(info, () -> open(new Intent(info.intent))));
            }
        }
    }

    private void open(Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final DarkenRoundedBackgroundFrameLayout card;
        final TextView title;
        final TextView text;
        final TextView clock;
        final LinearLayout icons;
        final SearchAdsWidget ads;

        Holder(View view) {
            super(view);
            card = (DarkenRoundedBackgroundFrameLayout) view;
            title = view.findViewById(R.id.widget_title);
            text = view.findViewById(R.id.widget_text);
            clock = view.findViewById(R.id.widget_clock);
            icons = view.findViewById(R.id.widget_icons);
            ads = view.findViewById(R.id.widget_ads);
        }
    }
}
