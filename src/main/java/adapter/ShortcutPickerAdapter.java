/*
 * Binds a list of ShortcutInfo as rows and acts as the SectionIndexer of that same list. The
 * sections come from the titles' first characters, in the order they first appear in the list.
 * They are built again from items on every call, and both position lookups rebuild them, so they
 * follow changes to the list with nothing cached. The check state of each row is read from the
 * item's library field, not kept in the adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.R;

import java.util.ArrayList;

/**
 * Rows of app icon and title for picking apps. A tapped row hands its ShortcutInfo to the listener as the view's
 * tag. With selectable on, each row shows a check box for its library flag (none when the flag is below 0).
 * The sections (first letters) feed the alphabet index bar.
 */
public class ShortcutPickerAdapter extends RecyclerView.Adapter<ShortcutPickerAdapter.RowHolder>
        implements SectionIndexer {
    private final ArrayList<ShortcutInfo> items;
    private final View.OnClickListener listener;
    /**
     * Read at bind time, so a change shows only after the rows are bound again.
     */
    public boolean selectable;

    public ShortcutPickerAdapter(ArrayList<ShortcutInfo> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shortcut_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ShortcutInfo info = items.get(position);
        holder.icon.setImageBitmap(info.iconBitmap);
        holder.title.setText(info.title);
        // The box shows only when selectable is on and library is 0 or more. It is checked only
        // when library is above 0, so 0 shows an empty box.
        holder.check.setVisibility(selectable && info.library >= 0 ? View.VISIBLE : View.GONE);
        holder.check.setChecked(info.library > 0);
        holder.itemView.setOnClickListener(v -> {
            // The tag is set just before the callback, so the listener reads the item this row was
            // last bound to.
            v.setTag(info);
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static String sectionOf(ShortcutInfo info) {
        // A null or empty title, or one starting with a digit or a symbol, goes to "#".
        if (info.title == null || info.title.length() == 0 || !Character.isLetter(info.title.charAt(0))) {
            return "#";
        }
        // Upper-cased, so "apple" and "Apple" share the section "A".
        return String.valueOf(Character.toUpperCase(info.title.charAt(0)));
    }

    @Override
    public Object[] getSections() {
        // Sections keep the order of first appearance, not the alphabet's. For the titles Zoom,
        // apple, 7zip, Axe they are Z, A, #.
        ArrayList<String> sections = new ArrayList<>();
        for (ShortcutInfo info : items) {
            String section = sectionOf(info);
            if (!sections.contains(section)) {
                sections.add(section);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        Object[] sections = getSections();
        // An index out of range maps to the first row instead of throwing.
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return 0;
        }
        // Returns the first row of the section. In a list that is not sorted, the rows of a
        // section may not lie together.
        for (int i = 0; i < items.size(); i++) {
            if (sectionOf(items.get(i)).equals(sections[sectionIndex])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position out of range maps to section 0.
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        String section = sectionOf(items.get(position));
        Object[] sections = getSections();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(section)) {
                return i;
            }
        }
        return 0;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final CheckBox check;

        RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.shortcut_icon);
            title = view.findViewById(R.id.shortcut_title);
            check = view.findViewById(R.id.shortcut_check);
        }
    }
}
