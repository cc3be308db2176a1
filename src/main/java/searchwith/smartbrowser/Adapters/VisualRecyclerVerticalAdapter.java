package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.interfaces.getDominantColor;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

/**
 * Adapter for the vertical visual history list. Each row's background is tinted with the dominant
 * colour of the page screenshot.
 */
public class VisualRecyclerVerticalAdapter extends RecyclerView.Adapter<VisualRecyclerVerticalAdapter.ViewHolder>{

    private ArrayList<VisualHistoryItem> mVisualHistoryItem = new ArrayList<>(); //array list variable to hold all entries in database (visual history item contains the url,title and image of the page)
    private OnVisualHistoryItemListener mItemListener; // listener to detect for click on specific visual history
    private VisualHistoryRepository mVisHistoryRepo; // variable to delete the visual history from the database
    private final Context context; //initialising context

    public VisualRecyclerVerticalAdapter(ArrayList<VisualHistoryItem> visHist, OnVisualHistoryItemListener listener, Context ctx) {
        this.context = ctx;
        // The caller's list is kept by reference, not copied, so counts and binds always reflect
        // its current contents.
        mVisualHistoryItem = visHist; // data is passed from the fragment
        mItemListener = listener; // set to the listener
    }

    public interface OnVisualHistoryItemListener{
        public void onItemClicked(int position);
    }

    //Initialise viewholder and listener
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView ivVisualHistory, ivClose; //image of the visual history and close button
        RelativeLayout visFragmentMain; // relative layout that snaps on the background colour of the visual history
        TextView tvPageName, tvPageUrl; // title of the http webpage and url link
        OnVisualHistoryItemListener itemListener;

        public ViewHolder(@NonNull View itemView, OnVisualHistoryItemListener itemListener) {
            super(itemView);

            this.itemListener = itemListener;

            ivVisualHistory = itemView.findViewById(R.id.ivVisualHistory);
            visFragmentMain = itemView.findViewById(R.id.visFragmentMain);
            tvPageName = itemView.findViewById(R.id.tvPageName);
            tvPageUrl = itemView.findViewById(R.id.tvPageUrl);
            ivClose = itemView.findViewById(R.id.ivClose);

            // onBindViewHolder sets a separate listener on visFragmentMain, which takes clicks
            // inside that layout. Only clicks that reach itemView itself go to itemListener.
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
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_visual_history, viewGroup, false);
        return new ViewHolder(view, mItemListener);
    }

    // Called when the viewholder is bound to an item
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        Resources resource = viewHolder.itemView.getContext().getResources();
        // A new repository is created on every bind; deleteNote uses the instance from the most
        // recent bind.
        mVisHistoryRepo = new VisualHistoryRepository(context); // initialising the repository
        viewHolder.visFragmentMain.setBackgroundColor(resource.getColor(R.color.blue_text)); // set to a blue background
        viewHolder.tvPageUrl.setText(mVisualHistoryItem.get(position).getUrl()); // getting the actual url from the array and display it in the textview
        viewHolder.tvPageName.setText(mVisualHistoryItem.get(position).getTitle()); // getting the actual title of the webpage from the array and display it in the textview


        // this onload defines the display of the visual history's photo
        byte[] img = mVisualHistoryItem.get(position).getImage(); // retrieve the image from the arraylist
        // decodeByteArray returns null for bytes it cannot decode. The same bitmap feeds both
        // Glide and getDominantColor, so the image is decoded only once per bind.
        Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length); // convert byte array to bitmap
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),bitmap); // convert the bitmap to a drawable object

        //load the image in the view
        Glide.with(context)
                .load(drawable)
                .into(viewHolder.ivVisualHistory);

        // To get the dominant color of the image (method from interface)
        viewHolder.visFragmentMain.setBackgroundColor(getDominantColor.getDominantColor(bitmap));

        // on click listener to re open the webpage in bookmark activity, pass the url through the intent
        viewHolder.visFragmentMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position passed to this bind, which matches the row only until items
                // before it move without a rebind.
                String urlFromVisHistory = mVisualHistoryItem.get(position).getUrl();
                Intent bookmarkIntent = new Intent(context,BookmarkActivity.class);
                bookmarkIntent.putExtra("urlFromVisHistory",urlFromVisHistory);
                view.getContext().startActivity(bookmarkIntent);
            }
        });

        //when the close button is clicked, delete the visual history
        viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes through the repository only; mVisualHistoryItem is not changed here.
                deleteNote(mVisualHistoryItem.get(position));
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mVisualHistoryItem.size(); // returns the size of the array
    }

    /**
     * Relies on mVisHistoryRepo, which is first set in onBindViewHolder. Before any row is bound,
     * the field is still null.
     */
    public void deleteNote(VisualHistoryItem item){ // delete the visual history through the repository
        mVisHistoryRepo.deleteVisualHistoryTask(item);
    }

}
