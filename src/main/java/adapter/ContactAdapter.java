/*
 * Binds a list of ContactItem entries into rows from one row layout, with a Holder keeping the
 * name and phone views so that binding only fills text and sets the click. The list is kept by
 * reference, so changes to it show only after the owner notifies the adapter.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbedex.speakkorean.R;

import java.util.ArrayList;

import model.ContactItem;

/** Contact rows of the search screen (name and number); a tap opens the dialer with the number. */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {
    private final ArrayList<ContactItem> contacts;

    public ContactAdapter(ArrayList<ContactItem> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ContactItem item = contacts.get(position);
        holder.name.setText(item.name);
        holder.phone.setText(item.phone);
        // The listener captures the item of this bind, so when a recycled holder is bound again
        // its new listener replaces the old one.
        holder.itemView.setOnClickListener(v -> {
            try {
                // Uri.fromParts puts the number in as the encoded opaque part of a "tel" URI, so
                // signs such as + or # are not read as URI syntax. NEW_TASK is needed because a
                // view's context need not be an activity. If no app handles ACTION_DIAL, the tap
                // does nothing.
                v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", item.phone, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.contact_name);
            phone = view.findViewById(R.id.contact_phone);
        }
    }
}
