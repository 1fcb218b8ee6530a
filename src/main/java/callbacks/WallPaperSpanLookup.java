package callbacks;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evbedex.speakkorean.activity.WallPaperActivity;

import model.WallPaperItem;

/** Header and "choose another" cell take the whole row of three; wallpapers one column each. */
public final class WallPaperSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final WallPaperActivity activity;

    public WallPaperSpanLookup(WallPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        WallPaperItem item = position < activity.items.size() ? activity.items.get(position) : null;
        return item != null && (item.viewType == 1 || item.resource == 0) ? 3 : 1;
    }
}
