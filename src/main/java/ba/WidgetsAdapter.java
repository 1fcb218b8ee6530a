/*
 * Every item type uses one card layout. Each bind first resets the shared views (text shown with
 * no click, clock, icons and ad hidden), then fills them by type, so a recycled card keeps nothing
 * from another type. load fetches photos and calendar events off the main thread into fields, and
 * weather is read from FetchTask.lastWeather. Each result is posted back to the main handler,
 * where redraw binds every card of that type again. Binding picks between a permission prompt and
 * content, and load checks again before it submits weather, photo or calendar work.
 */
package ba;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.DailyWeatherActivity;
import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;
import com.evbedex.speakkorean.widget.DarkenRoundedBackgroundFrameLayout;
import com.evbedex.speakkorean.widget.FragmentWidget;
import com.evbedex.speakkorean.widget.more.SearchAdsWidget;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import fa.WeatherRepository;
import ha.WidgetItem;
import sa.LocationHelper;
import sa.TemperatureUtils;
import ta.LocationWeatherData;
import util.IconUtils;
import utils.PermissionHelper;
import y.FetchTask;

/**
 * Cards of the widget page, one per WidgetItem (the list is the page's own, kept by reference):
 * weather (last weather fetched), favorites (the dock's apps), suggestions (suggested apps),
 * photos (the newest), calendar (today's events), clock (live time), and the sponsored cards 62/63
 * (a native ad). {@link #load} loads a card on the page's events. Taps on a card's content open
 * what it shows, or ask for the permission it lacks; after cards were moved, a tap on a card goes
 * to backClickListener.
 */
public class WidgetsAdapter extends RecyclerView.Adapter<WidgetsAdapter.Holder> {
    /**
     * Caps both the icons of an app card and the number of photos loaded.
     */
    private static final int MAX_ICONS = 4;

    /**
     * Shared with the page by reference, so moving items in the page's list changes the cards once
     * the adapter is notified.
     */
    public final ArrayList<WidgetItem> items;
    public final Context context;
    public View.OnClickListener backClickListener;
    /** True after the user moved cards and the new order is not saved yet. */
    public boolean isDirty;
    private final WeatherRepository weatherRepository;
    /**
     * Background loads post here, so the fields are written and the cards redrawn only on the main
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The newest photos and today's events, once loaded (null before). */
    private ArrayList<Photo> photos;
    /**
     * null means not loaded yet and empty means loaded with no events; binding treats the two
     * differently.
     */
    private ArrayList<String> events;

    public WidgetsAdapter(ArrayList<WidgetItem> items, Context context) {
        this.items = items;
        this.context = context;
        weatherRepository = new WeatherRepository(context);
    }

    /** The adapter of a widget page's list. */
    public static WidgetsAdapter of(View widgetPage) {
        RecyclerView list = widgetPage.findViewById(R.id.recycler_view);
        // The cast holds only when the page's list uses this adapter.
        return (WidgetsAdapter) list.getAdapter();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView list) {
        // a reloaded card is redrawn in place, not cross-faded with a new copy of itself
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All types share one layout. The view type only keeps recycled holders apart by type.
        return items.get(position).type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_page, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The background and the card click are set again on each bind, because holders move
        // between positions.
        FragmentWidget.applyBackground(holder.card, 0.5f);
        holder.card.setOnClickListener(v -> {
            // While moved cards wait to be saved, a tap on a card ends the editing.
            if (isDirty && backClickListener != null) {
                backClickListener.onClick(v);
            }
        });
        // Resets every view some case changes, so a holder that showed the clock, icons, an ad or
        // a clickable text doesn't keep it.
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setOnClickListener(null);
        holder.clock.setVisibility(View.GONE);
        holder.icons.setVisibility(View.GONE);
        holder.ads.setVisibility(View.GONE);
        switch (items.get(position).type) {
            case 1:
                holder.title.setText(R.string.weather);
                // Only coarse location is checked, while both coarse and fine are asked for under
                // request code 20.
                if (!granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    holder.text.setText(R.string.grant_location_for_weather);
                    holder.text.setOnClickListener(v -> ask(20, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION));
                } else if (!LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))) {
                    // With permission given but location turned off, the text opens the location
                    // settings; the result comes back to the launcher as request 190.
                    holder.text.setText(R.string.widget_turn_on_location);
                    holder.text.setOnClickListener(v -> Launcher.getLauncher(context).startActivityForResult(
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 190));
                } else {
                    holder.text.setText(weatherText());
                    // Tapping the weather text opens the daily forecast screen.
                    holder.text.setOnClickListener(v -> open(new Intent(context, DailyWeatherActivity.class)));
                }
                break;
            case 2:
            case 3:
                // Types 2 and 3 share one card and differ only in where the apps come from.
                boolean favorites = items.get(position).type == 2;
                holder.title.setText(favorites ? R.string.favorites : R.string.suggestions);
                bindApps(holder, favorites);
                break;
            case 4:
                holder.title.setText(R.string.gallery);
                if (!granted(PermissionHelper.photosPermission)) {
                    holder.text.setText(R.string.widget_allow_photos);
                    holder.text.setOnClickListener(v -> ask(21, PermissionHelper.photosPermission));
                } else if (photos == null || photos.isEmpty()) {
                    // null means the photos are not loaded yet, so the card offers to open a photo
                    // app; an empty list means they were loaded and there are none. Both open an
                    // image viewer.
                    holder.text.setText(photos == null ? R.string.widget_open_photos : R.string.widget_no_photos);
                    holder.text.setOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW).setType("image/*")));
                } else {
                    showIcons(holder);
                    for (Photo photo : photos) {
                        // Each photo opens its own content URI, with read access granted to the
                        // app that shows it.
                        addIcon(holder, photo.bitmap, photo.name, ImageView.ScaleType.CENTER_CROP, v -> open(new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(photo.uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)));
                    }
                }
                break;
            case 5:
                holder.title.setText(R.string.calendar);
                if (!granted(Manifest.permission.READ_CALENDAR)) {
                    holder.text.setText(R.string.widget_allow_calendar);
                    holder.text.setOnClickListener(v -> ask(124, Manifest.permission.READ_CALENDAR));
                    break;
                }
                // The weekday goes on the first line and the day and month on the second; the date
                // always shows.
                CharSequence today = DateFormat.format("EEEE\nd MMMM", new Date());
                // Before the first load, only the date shows; a loaded but empty list adds the
                // no-events text.
                if (events != null) {
                    today = today + "\n" + (events.isEmpty() ? context.getString(R.string.widget_no_events) : TextUtils.join("\n", events));
                }
                holder.text.setText(today);
                holder.text.setOnClickListener(v ->
                        open(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR)));
                break;
            case 6:
                holder.title.setText(R.string.clock);
                holder.text.setVisibility(View.GONE);
                holder.clock.setVisibility(View.VISIBLE);
                // Tapping the clock opens the alarm list.
                holder.clock.setOnClickListener(v -> open(new Intent(AlarmClock.ACTION_SHOW_ALARMS)));
                break;
            // Any other type, such as the sponsored 62 and 63, shows the ad view and starts its
            // load on each bind.
            default:
                holder.title.setText(R.string.widget_sponsored);
                holder.text.setVisibility(View.GONE);
                holder.ads.setVisibility(View.VISIBLE);
                holder.ads.loadAd();
                break;
        }
    }

    private String weatherText() {
        // A static field filled by FetchTask and read at bind time, so a redraw after a fetch
        // shows the new data.
        LocationWeatherData data = FetchTask.lastWeather;
        if (data == null) {
            return context.getString(R.string.widget_no_weather);
        }
        // A null city or description becomes empty. The temperature is cut to an int before
        // conversion, and a unit of 1 shows "F" while any other unit shows "C".
        return context.getString(R.string.widget_weather_text, data.city == null ? "" : data.city,
                TemperatureUtils.convertTemperature(context, (int) data.temperature),
                IconUtils.getWeatherUnit(context) == 1 ? "F" : "C",
                data.description == null ? "" : data.description);
    }

    /** Up to four app icons: the dock's apps for favorites, the search suggestions otherwise. */
    private void bindApps(Holder holder, boolean favorites) {
        ArrayList<ShortcutInfo> apps = new ArrayList<>();
        // The apps come from the launcher's search view; until it exists, the card shows the
        // no-apps text.
        SearchFullScreenDialog search = Launcher.getLauncher(context).searchView;
        if (search != null) {
            if (favorites) {
                for (ShortcutInfo info : search.getMAllList()) {
                    // Favorites are the apps placed in the hotseat container.
                    if (info.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                        apps.add(info);
                    }
                }
            } else {
                // The suggestions are copied into a new list before fillSuggestions works on it.
                apps.addAll(search.getSuggestList());
                search.fillSuggestions(apps);
            }
        }
        if (apps.isEmpty()) {
            // With no apps, the text stays visible with the no-apps message.
            holder.text.setText(R.string.widget_no_apps);
            return;
        }
        showIcons(holder);
        // At most four icons, in list order.
        for (int i = 0; i < apps.size() && i < MAX_ICONS; i++) {
            ShortcutInfo info = apps.get(i);
            // An app without an intent gets a null listener, so its icon ignores taps. Otherwise
            // the start goes through the launcher's openApp.
            addIcon(holder, info.iconBitmap, info.title, ImageView.ScaleType.FIT_CENTER, info.intent == null ? null
                    : v -> Launcher.getLauncher(context).openApp(info, () -> open(new Intent(info.intent))));
        }
    }

    private void showIcons(Holder holder) {
        // Clears the icons of the last bind, since a recycled card keeps its child views.
        holder.icons.removeAllViews();
        holder.text.setVisibility(View.GONE);
        holder.icons.setVisibility(View.VISIBLE);
    }

    private void addIcon(Holder holder, Bitmap bitmap, CharSequence description, ImageView.ScaleType scale,
                         View.OnClickListener click) {
        ImageView icon = new ImageView(context);
        icon.setScaleType(scale);
        icon.setImageBitmap(bitmap);
        icon.setContentDescription(description);
        int size = context.getResources().getDimensionPixelSize(R.dimen.search_height);
        // A width of 0 with weight 1 splits the row evenly among the icons; the height is the
        // search bar's.
        holder.icons.addView(icon, new LinearLayout.LayoutParams(0, size, 1f));
        icon.setOnClickListener(click);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asked from the home activity, whose onRequestPermissionsResult reloads the card on a grant. */
    private void ask(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(Launcher.getLauncher(context), permissions, requestCode);
    }

    /**
     * On the main thread, for an event of the page: loads the card it stands for on executor and
     * redraws the card when the data comes. A card that lacks its permission is not loaded.
     */
    public void load(String event, ExecutorService executor) {
        // Any event not listed here is ignored.
        switch (event) {
            case "INIT_WEATHER":
                // Asks for a fresh fix, whose coming posts "RELOAD_EVENT_WEATHER", then loads as that
                // event does, from the last known location.
                LocationHelper.INSTANCE.start(context);
            // Reached by falling through from INIT_WEATHER as well. The card is redrawn at once so
            // it shows the permission or location state, then again when the fetch reports back.
            case "RELOAD_EVENT_WEATHER":
                redraw(1);
                if (granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // The redraw is posted to main, so it runs on the main thread whatever thread
                    // the callback comes on.
                    executor.submit(new FetchTask(weatherRepository, data -> main.post(() -> redraw(1))));
                }
                break;
            case "load_event_photos":
                if (granted(PermissionHelper.photosPermission)) {
                    executor.submit(() -> {
                        // The query and decoding run on the executor, and only the assignment and
                        // the redraw run on main. Without permission, photos stays null and the
                        // card keeps its prompt.
                        ArrayList<Photo> loaded = loadPhotos();
                        main.post(() -> {
                            // A later load replaces the earlier list as a whole.
                            photos = loaded;
                            redraw(4);
                        });
                    });
                }
                break;
            case "load_event_calendar":
                if (granted(Manifest.permission.READ_CALENDAR)) {
                    executor.submit(() -> {
                        ArrayList<String> loaded = loadEvents();
                        main.post(() -> {
                            events = loaded;
                            redraw(5);
                        });
                    });
                }
                break;
            case "load_event_ads":
                // binding a sponsored card loads its ad
                redraw(62);
                redraw(63);
                break;
        }
    }

    private void redraw(int type) {
        // Every card of the type is redrawn, so several cards of one type stay alike; when no card
        // has the type, nothing happens.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) {
                notifyItemChanged(i);
            }
        }
    }

    /** The newest images of the device, up to four; one that can't be read is left out. */
    private ArrayList<Photo> loadPhotos() {
        ArrayList<Photo> loaded = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int size = context.getResources().getDimensionPixelSize(R.dimen.search_height);
        // Rows come newest first by DATE_ADDED, and only the id and display name are read.
        try (Cursor cursor = context.getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Stops after four decoded photos. A row whose image fails to read or decode is
            // skipped, so more than four rows may be read. A null cursor gives an empty list.
            while (cursor != null && loaded.size() < MAX_ICONS && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(images, cursor.getLong(0));
                try {
                    Bitmap bitmap = thumbnail(uri, size);
                    if (bitmap != null) {
                        loaded.add(new Photo(uri, cursor.getString(1), bitmap));
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return loaded;
    }

    /** The image decoded at a power-of-two fraction of its size that is still about size pixels a side. */
    private Bitmap thumbnail(Uri uri, int size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice, because the first decode only reads the bounds and uses the
        // stream up.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        // The sample size comes from the shorter side. A 4000×3000 image with size 150 gives 3000
        // / 150 = 20, which the decoder rounds down to the power of two 16, so the short side
        // decodes to about 187. An image smaller than size gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Today's events of the shown calendars in order of start: "09:30 Title", all-day ones by title. */
    private ArrayList<String> loadEvents() {
        ArrayList<String> loaded = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // start is local midnight today; end, set later, is the next local midnight.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        // all-day instances run from UTC midnight to UTC midnight of their date
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        // The local date's year, month and day are set at UTC midnight, so all-day events are
        // matched by their date and not by local time.
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        long utcStart = utc.getTimeInMillis();
        utc.add(Calendar.DAY_OF_MONTH, 1);
        long utcEnd = utc.getTimeInMillis();
        // day is moved forward only after utc copied its date fields; done earlier, the all-day
        // window would be tomorrow's.
        day.add(Calendar.DAY_OF_MONTH, 1);
        long end = day.getTimeInMillis();
        java.text.DateFormat time = DateFormat.getTimeFormat(context);
        try (Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), new String[]{
                CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN, CalendarContract.Instances.ALL_DAY,
                CalendarContract.Instances.END}, start, end)) {
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(0);
                // ALL_DAY is 1 for all-day events.
                boolean allDay = cursor.getInt(2) == 1;
                long begin = cursor.getLong(1), from = allDay ? utcStart : start, to = allDay ? utcEnd : end;
                // today's: starting today, or running into today (the provider also gives those that only touch its ends)
                if (begin >= from ? begin < to : cursor.getLong(3) > from) {
                    // A timed event gets its start in the device's 12- or 24-hour format before
                    // the title.
                    loaded.add(allDay ? title : time.format(new Date(begin)) + " " + title);
                }
            }
        }
        return loaded;
    }

    private void open(Intent intent) {
        try {
            // NEW_TASK is needed because the context may not be an activity. When no app handles
            // the intent, the tap does nothing.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private static final class Photo {
        final Uri uri;
        final String name;
        final Bitmap bitmap;

        Photo(Uri uri, String name, Bitmap bitmap) {
            this.uri = uri;
            this.name = name;
            this.bitmap = bitmap;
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
            // The layout's root view is the card itself, so the item view is cast to it.
            card = (DarkenRoundedBackgroundFrameLayout) view;
            title = view.findViewById(R.id.widget_title);
            text = view.findViewById(R.id.widget_text);
            clock = view.findViewById(R.id.widget_clock);
            icons = view.findViewById(R.id.widget_icons);
            ads = view.findViewById(R.id.widget_ads);
        }
    }
}
