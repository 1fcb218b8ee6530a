/*
 * Keeps three lists: every app to search, the suggestions, and results, which shows the
 * suggestions while it is null. search matches against allApps and hands the trimmed query and the
 * matches to a callback instead of showing them. The caller then passes the matches to
 * showResults, which swaps the shown list and redraws every row. A tap goes through the launcher's
 * openApp, which is given the start of the app as an action to run.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import search.SearchResultCallback;

/**
 * App grid of the search screen: the suggested apps until a search ran, then the apps whose name
 * matches the query (names starting with it first). A tap opens the app (through the home's
 * passcode check) and closes the search.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {
    private final Context context;
    private final ArrayList<ShortcutInfo> allApps;
    private final ArrayList<ShortcutInfo> suggestions;
    private ArrayList<ShortcutInfo> results;

    public SearchAdapter(Context context, ArrayList<ShortcutInfo> allApps, ArrayList<ShortcutInfo> suggestions) {
        this.context = context;
        this.allApps = allApps;
        this.suggestions = suggestions;
    }

    public void search(String query, SearchResultCallback callback, Context context) {
        // The callback gets the query trimmed, the same text that matches compares against.
        callback.onResults(query.trim(), matches(allApps, query));
    }

    /** The apps whose name holds the (trimmed) query, those whose name starts with it first. */
    public static ArrayList<ShortcutInfo> matches(List<ShortcutInfo> apps, String query) {
        // Lowercased in the default locale, as each title is, so the match ignores case. A blank
        // query becomes "", which every title starts with, so every titled app comes back in list
        // order.
        String q = query.trim().toLowerCase(Locale.getDefault());
        ArrayList<ShortcutInfo> starts = new ArrayList<>();
        ArrayList<ShortcutInfo> contains = new ArrayList<>();
        // Each group keeps the list's order, and a title that starts with the query is never added
        // to contains as well. Example: the query "ma" over Maps, Gmail, Camera gives [Maps,
        // Gmail]; "camera" holds no "ma".
        for (ShortcutInfo info : apps) {
            // Apps without a title never match and are skipped before toString is called on the
            // title.
            if (info.title == null) {
                continue;
            }
            String title = info.title.toString().toLowerCase(Locale.getDefault());
            if (title.startsWith(q)) {
                starts.add(info);
            } else if (title.contains(q)) {
                contains.add(info);
            }
        }
        // The starts list is reused as the result, so each call returns a fresh list.
        starts.addAll(contains);
        return starts;
    }

    /** Shows these matches, or the suggestions again when null. */
    public void showResults(ArrayList<ShortcutInfo> matches) {
        results = matches;
        notifyDataSetChanged();
    }

    private ArrayList<ShortcutInfo> shown() {
        // Only null falls back to the suggestions; an empty match list shows no rows.
        return results != null ? results : suggestions;
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ShortcutInfo info = shown().get(position);
        holder.icon.setImageBitmap(info.iconBitmap);
        holder.title.setText(info.title);
        holder.itemView.setOnClickListener(v -> {
            // An entry without an intent ignores taps.
            if (info.intent == null) {
                return;
            }
            // openApp gets the start as a callback. The search closes only after startActivity
            // succeeded, so an app that can't be found leaves the search open.
            Launcher.getLauncher(context).openApp(info, () -> {
                try {
                    context.startActivity(new Intent(info.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    Launcher.getLauncher(context).closeSearchView();
                } catch (ActivityNotFoundException ignored) {
                }
            });
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.search_app_icon);
            title = view.findViewById(R.id.search_app_title);
        }
    }
}
