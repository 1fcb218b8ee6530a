/*
 * Each item's type is also its RecyclerView view type, so a holder is made once per kind with its
 * title and click listener fixed at creation. After that, binding only adjusts the bottom margin.
 * The row and its add button report the same type. The last row gets bottomInset on top of the
 * margin the layout gave, which Holder reads once so that repeated binds do not add it up.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbedex.speakkorean.R;

import java.util.ArrayList;

import model.WidgetListItem;

/** The widget kinds of the "add widget" sheet; tapping one hands its type to onAddClickListener. */
public class WidgetsAdapter extends RecyclerView.Adapter<WidgetsAdapter.Holder> {

    public interface OnAddClickListener {
        void onAddClick(int type);
    }

    private final ArrayList<WidgetListItem> items;
    private final Context context;
    /** Extra space below the last row (the navigation bar). */
    public int bottomInset;
    public OnAddClickListener onAddClickListener;

    public WidgetsAdapter(ArrayList<WidgetListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Items of the same type share holders, which fits because a holder's title and listener
        // depend only on the type.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The view type is the widget type, so each holder shows one kind for good. */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated with the context given to the constructor rather than the parent's.
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_add_widget, parent, false));
        holder.title.setText(titleOf(viewType));
        View.OnClickListener add = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the listener can be set or replaced after the rows exist;
                // while it is null, taps do nothing.
                if (onAddClickListener != null) {
                    onAddClickListener.onAddClick(viewType);
                }
            }
        };
        holder.itemView.setOnClickListener(add);
        holder.add.setOnClickListener(add);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Worked out again from the saved base on each bind, so a row that is no longer last loses
        // the inset. Example: base 8 and inset 48 give 56 on the last row and 8 on the others.
        lp.bottomMargin = holder.baseBottomMargin + (position == items.size() - 1 ? bottomInset : 0);
        holder.itemView.setLayoutParams(lp);
    }

    private static int titleOf(int type) {
        switch (type) {
            case 1:
                return R.string.widget_kind_weather;
            case 2:
                return R.string.widget_kind_favorites;
            case 3:
                return R.string.widget_kind_suggestions;
            case 4:
                return R.string.widget_kind_photos;
            case 5:
                return R.string.widget_kind_calendar;
            default:
                // Any type other than 1 to 5, 0 included, is titled as the clock.
                return R.string.clock;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final View add;
        final int baseBottomMargin;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.widget_kind_title);
            add = itemView.findViewById(R.id.widget_kind_add);
            // Read once, before any bind changes the margin. The cast relies on the params that
            // inflating with the parent gave the row.
            baseBottomMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin;
        }
    }
}
