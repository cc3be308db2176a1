package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.interfaces.ImageViewTopCrop;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

/**
 * Adapter for the horizontal strip of visual history entries. Each row shows the page title, the
 * url and a stored screenshot, and its close button deletes the entry through
 * VisualHistoryRepository.
 */
public class VisualRecyclerHorizontalAdapter extends RecyclerView.Adapter<VisualRecyclerHorizontalAdapter.ViewHolder>{

    private ArrayList<VisualHistoryItem> mVisualHistoryItem = new ArrayList<>(); //array list variable to hold all entries in database (visual history item contains the url,title and image of the page)
    private OnVisualHistoryItemListener mItemListener; // listener to detect for click on specific visual history
    private VisualHistoryRepository mVisHistoryRepo; // variable to delete the visual history from the database
    private final Context context; //initialising context

    public VisualRecyclerHorizontalAdapter(ArrayList<VisualHistoryItem> visHist, OnVisualHistoryItemListener listener, Context context) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so getItemCount and every bind read
        // whatever that list holds at that moment.
        mVisualHistoryItem = visHist; // data is passed from the fragment
        mItemListener = listener; // set to the listener
    }

    public interface OnVisualHistoryItemListener{
        void onItemClicked(int position);
    }

    //Initialise viewholder and listener
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageViewTopCrop ivVisualHistory; //image of the visual history
        TextView tvPageName, tvPageUrl; // title of the http webpage and url link
        ImageView ivClose; // close button to delete the visual history
        OnVisualHistoryItemListener itemListener;

        public ViewHolder(@NonNull View itemView, OnVisualHistoryItemListener itemListener) {
            super(itemView);

            this.itemListener = itemListener;
            ivVisualHistory = itemView.findViewById(R.id.ivVisualHistory);
            tvPageName = itemView.findViewById(R.id.tvPageName);
            tvPageUrl = itemView.findViewById(R.id.tvPageUrl);
            ivClose = itemView.findViewById(R.id.ivClose);

            // Every onBindViewHolder replaces this listener on itemView with one that opens
            // BookmarkActivity, so once a row is bound its clicks no longer reach itemListener.
            itemView.setOnClickListener(this); // set on click listener to each itemview
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or the adapter is updating, so receivers must handle -1.
            itemListener.onItemClicked(this.getAdapterPosition()); // passing the the position of the clicked visual history item in the array through the interface
        }
    }

    //viewholder onCreate method
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row's layout params be resolved.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_vis_history_horizontal, viewGroup, false);
        return new ViewHolder(view, mItemListener);
    }

    // Called when the viewholder is bound to an item
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        viewHolder.tvPageUrl.setText(mVisualHistoryItem.get(position).getUrl()); // getting the actual url from the array and display it in the textview
        viewHolder.tvPageName.setText(mVisualHistoryItem.get(position).getTitle()); // getting the actual title of the webpage from the array and display it in the textview
        // A new repository is created on every bind; the close listener reads this field at click
        // time, so it uses the instance from the latest bind.
        mVisHistoryRepo = new VisualHistoryRepository(context); // initialising the repository

        // this onload defines the display of the visual history's photo
        byte[] img = mVisualHistoryItem.get(position).getImage(); // retrieve the image from the arraylist
        // img must not be null, or img.length throws. decodeByteArray returns null when the bytes
        // are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length); // convert byte array to bitmap
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),bitmap); // convert the bitmap to a drawable object

        if (bitmap == null) { // if the image cannot be decoded, display a greyscale image
            Glide.with(context)
                    .load(R.drawable.vh_smile_gray)
                    .into(viewHolder.ivVisualHistory);
        } else { // otherwise load the image
            Glide.with(context)
                    .load(drawable)
                    .into(viewHolder.ivVisualHistory);
        }


        // on click listener to re open the webpage in bookmark activity, pass the url through the intent
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than the one captured at bind, so the
                // url still matches the row after items shift.
                String urlFromVisHistory = mVisualHistoryItem.get(viewHolder.getAdapterPosition()).getUrl();
                Intent bookmarkIntent = new Intent(context,BookmarkActivity.class);
                bookmarkIntent.putExtra("urlFromVisHistory",urlFromVisHistory);
                view.getContext().startActivity(bookmarkIntent);
            }
        });

        //when the close button is clicked, delete the visual history
        viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is found with the position captured when this row was bound. The entry
                // is deleted through the repository only; mVisualHistoryItem itself is not changed
                // here.
                mVisHistoryRepo.deleteVisualHistoryTask(mVisualHistoryItem.get(position));
                // Rebinds every visible row from the current contents of mVisualHistoryItem.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return mVisualHistoryItem.size(); // returns the size of the array
    }
}
