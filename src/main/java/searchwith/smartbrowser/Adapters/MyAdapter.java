/*
 * Shows bookmarks as a grid of icon tiles plus an add tile, picked for each item by getViewType.
 * Binding a tile loads its icon, sets its name and copies its id and URLs into text views, and the
 * tap handler later reads the URL back from those views rather than from the list. A tap opens the
 * URL in the browser screen, or the QR scanner when there is no URL. A long press opens the
 * editor. Text color follows the shared Color preference and is applied through the Handler one
 * second after binding.
 */
package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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

import searchwith.smartbrowser.Activity.ActivityBookmarksFavorites;
import searchwith.smartbrowser.Activity.ActivityChangeBookmark;
import searchwith.smartbrowser.Activity.ActivityScanQR;
import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.Bookmark;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter. The color runnables below run there.
     */
    private final Handler mHandler = new Handler();
    private final Context context;
    private final ArrayList<Bookmark> arrayList;
    private final String BASE_URL = "https://besticon-demo.herokuapp.com/icon?url=";
    private final String favIcon = "https://www.google.com/s2/favicons?domain=";

    private static final int ITEM_TYPE_ONE = 0;
    private static final int ITEM_TYPE_TWO = 1;

    public MyAdapter(Context context, ArrayList<Bookmark> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a bookmark tile and 1 is the add tile. getItemViewType returns only
        // these, so the null return is not reached through it.
        if (viewType == ITEM_TYPE_ONE) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ITEM_TYPE_TWO) {
            View view = LayoutInflater.from(context).inflate(R.layout.add_bookmark, parent, false);
            return new ButtonViewHolder(view);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_ONE) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            RequestOptions options = new RequestOptions();
            // This tile requests size=36 where AdapterForBookmark requests 32. For example, a
            // searchUrl of example.com gives BASE_URL plus example.com&size=36.
            String favicon = BASE_URL + arrayList.get(position).getSearchUrl() + "&size=36";

            // Bundled drawable if the icon names one, otherwise the favicon from the icon service
            int drawableId = this.context.getResources().getIdentifier(
                    arrayList.get(position).getIcon(), "drawable", context.getPackageName());
            // A zero id means the icon names no bundled drawable. In that case Glide fetches the
            // favicon, shows default_favicon meanwhile and lets its AUTOMATIC strategy decide what
            // to cache on disk.
            if (drawableId == 0) {
                Glide.with(context)
                        .load(favicon)
                        .apply(options
                                .placeholder(R.drawable.default_favicon)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fitCenter())
                        .into(viewHolder.tvIcon);
            } else {
                viewHolder.tvIcon.setImageResource(drawableId);
            }
            // Both branches wait 1000 ms, so the text keeps its layout color for the first second.
            // With the preference unset, the default true gives black. Every tile gets the same
            // color, so it does not matter if the holder is rebound before the runnable fires.
            if (!getChangeColor()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.tvName.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }, 1000);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.tvName.setTextColor(Color.parseColor("#000000"));
                    }
                }, 1000);
            }

            viewHolder.tvName.setText(arrayList.get(position).getName());
            // These views store the bookmark's id and URLs on the tile, so the handlers below can
            // read them from the views.
            viewHolder.tvId.setText(arrayList.get(position).getId());
            viewHolder.tvSearchUrl.setText(arrayList.get(position).getSearchUrl());
            viewHolder.tvNativeUrl.setText(arrayList.get(position).getNativeUrl());

            viewHolder.tvIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the URL from the view as bound at tap time, so after recycling it
                    // matches the bookmark the tile currently shows.
                    String url = viewHolder.tvSearchUrl.getText().toString();
                    // An empty search URL sends the tap to the QR scanner, and any other value
                    // opens BookmarkActivity with the URL under WebSearchUrl.
                    if (url.isEmpty()) {
                        Intent intent = new Intent(v.getContext(), ActivityScanQR.class);
                        v.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(v.getContext(), BookmarkActivity.class);
                        intent.putExtra("WebSearchUrl", url);
                        v.getContext().startActivity(intent);
                    }
                    v.getContext().getPackageManager().getLaunchIntentForPackage(url);
                }
            });
            viewHolder.tvIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(context, ActivityChangeBookmark.class);
                    Bundle bundle = new Bundle();

                    // The icon as currently drawn goes to the edit screen as a bitmap under
                    // "Image", and the item goes under "selectedNote".
                    viewHolder.tvIcon.buildDrawingCache();
                    Bitmap bitmap = viewHolder.tvIcon.getDrawingCache();

                    // Looks up the item by the holder's position at press time, so it follows any
                    // moves made since this bind.
                    intent.putExtra("selectedNote", arrayList.get(viewHolder.getAdapterPosition()));
                    bundle.putParcelable("Image", bitmap);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                    // Returning true consumes the long press, so releasing it does not also run
                    // the tap handler above.
                    return true;
                }
            });
        } else if (viewType == ITEM_TYPE_TWO) {
            // The add tile only needs its image here, because its click listener was attached once
            // in ButtonViewHolder's constructor.
            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
            buttonViewHolder.imgButton.setImageResource(R.drawable.add_new_bookmark_icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (arrayList.get(position).getViewType() == 0) {
            return ITEM_TYPE_ONE;
        } else return ITEM_TYPE_TWO;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the views of a bookmark tile. tvId, tvSearchUrl and tvNativeUrl carry bookmark data
     * for the handlers.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tvName;
        final ImageView tvIcon;
        final TextView tvId;
        final TextView tvSearchUrl;
        final TextView tvNativeUrl;
        final TextView tvHidden;
        final LinearLayout linearLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.textView);
            tvIcon = itemView.findViewById(R.id.image_view);
            tvId = itemView.findViewById(R.id.bookmark_id);
            tvSearchUrl = itemView.findViewById(R.id.tvSiteURL);
            tvNativeUrl = itemView.findViewById(R.id.tvNativeUrl);
            tvHidden = itemView.findViewById(R.id.tvHidden);
            linearLayout = itemView.findViewById(R.id.linLayoutBookmark);
        }
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgButton;
        ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            imgButton = itemView.findViewById(R.id.image_button_add);

            // Set once per holder because the tap does not depend on the add tile's position. It
            // opens ActivityBookmarksFavorites with a SpeedDial extra.
            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityBookmarksFavorites.class);
                    intent.putExtra("SpeedDial", "SpeedDial");
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Uses the same preference file and key as HistoryAdapter, so one setting changes the text
     * color in both lists. true, the default, means black.
     */
    private boolean getChangeColor(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Color", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("Color.change_color", true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }
}
