/*
 * Each WallPaperItem picks its row kind: viewType 1 is the ad header, resource 0 is the chooser
 * cell, and anything else is a wallpaper. A wallpaper row draws its image and up to four preview
 * icons from iconSet. It shows the lock mark when enabled is set, and the selected mark when its
 * resource equals the one stored through IconUtils. Picking a free wallpaper stores it, sends the
 * reload broadcast and binds every row again so the selected mark moves.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;

import java.util.ArrayList;

import model.WallPaperItem;
import util.AdLoader;
import util.IconUtils;

/**
 * Wallpaper grid: the "choose another wallpaper" cell (system picker), the ad cell (viewType 1,
 * loaded again when needsUpdate) and the wallpapers, each previewed with app icons. A locked
 * wallpaper (enabled) opens the premium screen; another one becomes the launcher's wallpaper
 * ("RELOAD_DEFAULT_WALLPAPER").
 */
public final class WallPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_WALLPAPER = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CHOOSE = 2;
    private static final int[] ICON_IDS = {R.id.wallpaper_icon_1, R.id.wallpaper_icon_2, R.id.wallpaper_icon_3, R.id.wallpaper_icon_4};

    public final ArrayList<WallPaperItem> items;
    /**
     * Set by the owner. While it is null or short, the icon slots it lacks are cleared.
     */
    public ArrayList<Drawable> iconSet;

    public WallPaperAdapter(ArrayList<WallPaperItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        WallPaperItem item = items.get(position);
        // The header test comes first, so an ad item is a header even when its resource is 0.
        return item.viewType == 1 ? TYPE_HEADER : item.resource == 0 ? TYPE_CHOOSE : TYPE_WALLPAPER;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_wallpaper_header
                : viewType == TYPE_CHOOSE ? R.layout.item_wallpaper_choose : R.layout.item_wallpaper;
        // A plain anonymous holder, since rows are filled by looking up their views in
        // onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallPaperItem item = items.get(position);
        View view = holder.itemView;
        Context context = view.getContext();
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // The tag marks a header view that already got an ad. A new view, or an item flagged
            // needsUpdate, loads again. The flag is cleared first, so a later bind of the same
            // view does not load twice.
            if (item.needsUpdate || view.getTag() == null) {
                item.needsUpdate = false;
                view.setTag(item);
                AdLoader.loadNativeAds(context, (ViewGroup) view, view.findViewById(R.id.wallpaper_ads_container),
                        "ca-app-pub-0000000000000000/0000000000");
            }
            return;
        }
        if (type == TYPE_CHOOSE) {
            // A chooser with no title lets the user pick which app sets the wallpaper.
            view.setOnClickListener(v -> context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null)));
            return;
        }
        ((ImageView) view.findViewById(R.id.wallpaper_image)).setImageResource(item.resource);
        // The slots take the first four icons, and a slot without an icon gets null, which also
        // clears icons left behind by a recycled row.
        for (int i = 0; i < ICON_IDS.length; i++) {
            ((ImageView) view.findViewById(ICON_IDS[i])).setImageDrawable(iconSet != null && i < iconSet.size() ? iconSet.get(i) : null);
        }
        view.findViewById(R.id.wallpaper_lock).setVisibility(item.enabled ? View.VISIBLE : View.GONE);
        // current is null when no wallpaper was stored, and it is checked before being unboxed for
        // the comparison.
        Integer current = IconUtils.getCurrentWallpaper(context);
        view.findViewById(R.id.wallpaper_selected).setVisibility(current != null && current == item.resource ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (item.enabled) {
                ((Activity) context).startActivityForResult(new Intent(context, ActivityGoPremium.class), 1);
            } else {
                // Stores the choice before broadcasting, so whatever handles
                // RELOAD_DEFAULT_WALLPAPER can read the new resource.
                IconUtils.setCurrentWallpaper(context, item.resource);
                context.sendBroadcast(new Intent("RELOAD_DEFAULT_WALLPAPER"));
                // Every row is bound again, so both the old and the new selected mark update.
                notifyDataSetChanged();
            }
        });
    }
}
