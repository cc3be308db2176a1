/*
 * Binds a list of search engines to icon rows and tracks the chosen one by its index in mSelected.
 * The adapter keeps the list it was given, so the caller's changes to that list show after the
 * next notify. Each bind sets the selected flag from mSelected. A tap moves mSelected, rebinds
 * every row so the old highlight clears, and then informs any local listener of the choice.
 */
package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.SearchEngine;

/**
 * Adapter for the horizontal strip of search engine icons. The selected engine's row is marked
 * selected. Tapping an engine selects it and sends the local "search_engines" broadcast with its
 * "url" and its position as "selected".
 */
public class SearchEngineAdapter extends RecyclerView.Adapter<SearchEngineAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<SearchEngine> mEngines;
    /**
     * Index of the highlighted engine; a value outside 0..size-1 leaves no row selected, since no
     * position equals it.
     */
    private int mSelected;

    public SearchEngineAdapter(Context context, ArrayList<SearchEngine> engines, int selected) {
        this.mContext = context;
        this.mEngines = engines;
        this.mSelected = selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_engine_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.ivEngineIcon.setImageResource(mEngines.get(position).getIcon());
        // Rows are recycled, so the flag must be set on every bind, to false as well as true, or a
        // reused row would keep an old highlight.
        holder.itemView.setSelected(position == mSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with engine 0 selected, tapping row 2 sets mSelected from 0 to 2, and
                // the rebind below clears row 0 and marks row 2.
                mSelected = position;
                // A full refresh is used because two rows change at once, the old selection and
                // the new one; it also rebinds each listener with its current position.
                notifyDataSetChanged();
                Intent intent = new Intent("search_engines");
                intent.putExtra("url", mEngines.get(position).getUrl());
                intent.putExtra("selected", position);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEngines.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView ivEngineIcon;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivEngineIcon = itemView.findViewById(R.id.ivEngineIcon);
        }
    }
}
