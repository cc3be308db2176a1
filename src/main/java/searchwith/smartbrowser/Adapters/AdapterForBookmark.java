/*
 * Shows bookmarks as rows that the user can hide or open for editing. RecyclerView asks
 * getItemViewType for each position and creates a ViewHolder or a TextViewHolder from the same
 * layout. onBindViewHolder fills only ViewHolder rows: it animates them, loads the icon from a
 * bundled drawable or a favicon service, and wires the hide and edit buttons. The list passed in
 * is held by reference, so hiding an item also removes it from the caller's list. lastPosition
 * carries over between binds to choose the slide direction.
 */
package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import searchwith.smartbrowser.Activity.ActivityChangeBookmark;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.Bookmark;

/**
 * Adapter for the bookmark list. Only rows whose getViewType() is 0 get a binding. Other values
 * map to ITEM_TYPE_TWO, an unbound inactive row.
 */
public class AdapterForBookmark extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<Bookmark> arrayList;
    private final String BASE_URL = "https://besticon-demo.herokuapp.com/icon?url=";
    /**
     * Position of the row bound most recently. Starting at -1 makes the first bind, at position 0,
     * slide up from the bottom.
     */
    private int lastPosition = -1;
    private static final int ITEM_TYPE_ONE = 0;
    private static final int ITEM_TYPE_TWO = 1;
    private Bookmark bookmark;

    public AdapterForBookmark(Context context, ArrayList<Bookmark> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public AdapterForBookmark(Context context, ArrayList<Bookmark> arrayList, Bookmark bookmark) {
        this.context = context;
        this.arrayList = arrayList;
        this.bookmark = bookmark;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate speed_link_item and differ only in the holder class, so an
        // inactive row is built from the same layout and looks up inactiveBookmark in it.
        if (viewType == ITEM_TYPE_ONE) {
            View view = LayoutInflater.from(context).inflate(R.layout.speed_link_item, parent, false);
            return new ViewHolder(view);

        }

        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.speed_link_item, parent, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // This local shadows the bookmark field, so the hidden check and the hide handler below
        // act on the item at this position.
        Bookmark bookmark = arrayList.get(position);

        if (viewType == ITEM_TYPE_ONE) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Runs on every bind, so a recycled row fades in again each time it is rebound, while
            // its four child views also slide.
            setFadeAnimation(holder.itemView);

            // The slide direction follows the scroll: binding 5 after 4 picks up_from_bottom, and
            // binding 3 after 4 picks down_from_top. One Animation instance drives all four
            // children, so they move together.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition)
                    ? R.anim.up_from_bottom
                    : R.anim.down_from_top);
            viewHolder.tvName.startAnimation(animation);
            viewHolder.tvMove.startAnimation(animation);
            viewHolder.tvDel.startAnimation(animation);
            viewHolder.tvIcon.startAnimation(animation);

            viewHolder.tvName.setText(arrayList.get(position).getName());

            // This is updated after the direction is chosen, so the next bind compares against
            // this row.
            lastPosition = position;
            // With a search URL of example.com, this gives BASE_URL followed by
            // example.com&size=32.
            String favIcon = BASE_URL + arrayList.get(position).getSearchUrl() + "&size=32";

            RequestOptions options = new RequestOptions();


            // Bundled drawable if the icon names one, otherwise the favicon from the icon service
            int drawableId = this.context.getResources().getIdentifier(
                    String.valueOf(arrayList.get(position).getIcon()), "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has the icon's name, so an icon string that
            // is not a bundled resource falls through to the network favicon. default_favicon
            // shows until it loads.
            if (drawableId == 0) {
                Glide.with(context)
                        .load(favIcon)
                        .apply(options
                                .placeholder(R.drawable.default_favicon)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fitCenter())
                        .into(viewHolder.tvIcon);
            } else {
                viewHolder.tvIcon.setImageResource(drawableId);
            }

            // A non-null hidden value shows the add image, and a null one shows the delete image.
            if (bookmark.getHidden() != null) {
                viewHolder.tvDel.setImageResource(R.drawable.ic_move_add);
            } else {
                viewHolder.tvDel.setImageResource(R.drawable.ic_move_del);
            }
            // position is captured at this bind. A tap marks the item hidden, removes it at that
            // index from the shared list and redraws every row, so the items after it move up one
            // index.
            viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookmark.setHidden("hidden");
                    arrayList.remove(position);
                    notifyDataSetChanged();
                }
            });

            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityChangeBookmark.class);
                    Bundle bundle = new Bundle();

                    // The icon as currently drawn goes to the edit screen as a bitmap under
                    // "Image", and the item goes under "selectedNote".
                    viewHolder.tvIcon.buildDrawingCache();
                    Bitmap bitmap = viewHolder.tvIcon.getDrawingCache();

                    // putExtra accepts a Bookmark only as a Parcelable or Serializable value, so
                    // Bookmark must be one of these for this line to compile.
                    intent.putExtra("selectedNote", arrayList.get(position));
                    bundle.putParcelable("Image", bitmap);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (arrayList.get(position).getViewType() == 0) {
            return ITEM_TYPE_ONE;
        } else {
            return ITEM_TYPE_TWO;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the name, icon, move and delete views of an active row. The constructor makes move and
     * delete visible, so every active row shows both.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView tvIcon;
        final TextView tvName;
        private static TextView tvId;
        private static TextView tvSearchUrl;
        private static TextView tvNativeUrl;
        final ImageView tvMove;
        final ImageView tvDel;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvSiteTitle);
            tvIcon = itemView.findViewById(R.id.ivFav);
            tvMove = itemView.findViewById(R.id.ivMove);
            tvDel = itemView.findViewById(R.id.ivDel);
            tvDel.setVisibility(View.VISIBLE);
            tvMove.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Holder for inactive rows. onBindViewHolder binds nothing into it, so the row shows the
     * layout as inflated.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.inactiveBookmark);
        }
    }

    /**
     * Clears only the row-level fade from setFadeAnimation when the row scrolls off. The slide
     * animations started on the child views are not cleared here.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        view.startAnimation(alphaAnimation);
    }
}
