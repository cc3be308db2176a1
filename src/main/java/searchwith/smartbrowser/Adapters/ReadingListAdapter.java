/*
 * Shows reading-list entries, each with its page title, its URL and a favicon fetched from
 * Google's favicon service. Tapping an entry opens its URL in BookmarkActivity. There is one row
 * type, so every position gets a ViewHolder inflated from reading_item. The URL handed to the
 * browser screen is read back from the row's URL text view, which each bind sets from the list.
 */
package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.Databases.ReadingListDB;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.ReadingList;

public class ReadingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ArrayList<ReadingList> arrayList;
    private ReadingListDB readingListDB;
    private final String BASE_URL = "https://www.google.com/s2/favicons?domain=";

    public ReadingListAdapter(Context context, ArrayList<ReadingList> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reading_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        readingListDB = new ReadingListDB(mContext);
        RequestOptions options = new RequestOptions();

        viewHolder.readingListTitle.setText(arrayList.get(position).getPageTitle());
        viewHolder.readingListUrl.setText(arrayList.get(position).getUrl());

        // The entry URL is passed as the domain parameter as is, without encoding. For example,
        // example.com gives BASE_URL followed by example.com.
        String favicon = BASE_URL + arrayList.get(position).getUrl();

        // Glide shows default_favicon until the image arrives and caches it on disk under ALL, so
        // later binds of the same URL can be served from disk.
        Glide.with(mContext)
                .load(favicon)
                .apply(options
                        .placeholder(R.drawable.default_favicon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter())
                .into(viewHolder.imgFavIcon);

        // The listener sits on the row layout, so a tap anywhere on that layout opens the page.
        viewHolder.linLayoutReadingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = viewHolder.readingListUrl.getText().toString();
                Intent intent = new Intent(v.getContext(), BookmarkActivity.class);
                intent.putExtra("WebSearchUrl", url);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return arrayList == null ? 0 : arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView readingListUrl;
        final TextView readingListTitle;
        final ImageView imgDel;
        final ImageView imgFavIcon;
        final ImageView imgMove;
        final LinearLayout linLayoutReadingList;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            readingListUrl = itemView.findViewById(R.id.tvSiteURL);
            readingListTitle = itemView.findViewById(R.id.tvSiteTitle);
            imgDel = itemView.findViewById(R.id.ivDel);
            imgFavIcon = itemView.findViewById(R.id.ivFav);
            imgMove = itemView.findViewById(R.id.ivMove);
            linLayoutReadingList = itemView.findViewById(R.id.linLayoutReadingList);
        }
    }
}
