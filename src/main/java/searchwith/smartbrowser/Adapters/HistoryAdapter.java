/*
 * Lists history entries as tappable rows plus a clear-all row, chosen for each item by
 * getViewType. Binding a history row sets its text and a color taken from the stored preference. A
 * tap on the name opens the search screen, and a tap elsewhere on the row goes to the
 * OnHistoryItemListener with the adapter position. Binding the clear row creates the
 * HistoryRepository that both the clear row and the per-row delete button use, so the delete
 * handlers depend on a clear row having been bound first.
 */
package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import searchwith.smartbrowser.Activity.ActivitySearchEngine;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.HistoryItem;
import searchwith.smartbrowser.persistence.HistoryRepository;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnHistoryItemListener mItemListener;
    private HistoryRepository deleteHistory;
    private int selectedItem;
    private ArrayList<HistoryItem> arrayList = new ArrayList<>();
    private Context mContext;
    private static final int ITEM_TYPE_ONE = 0;
    private static final int ITEM_TYPE_TWO = 1;

    public HistoryAdapter(ArrayList<HistoryItem> arrayList, OnHistoryItemListener listener, Context context) {
        this.mContext = context;
        this.mItemListener = listener;
        this.arrayList = arrayList;
    }

    /**
     * Callback for a tap on a history row outside its name text. It receives getAdapterPosition at
     * tap time, not the position the row was bound at.
     */
    public interface OnHistoryItemListener {
        void onHistoryItemClicked(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 gets a history_item row and 1 gets a btn_clear row. getItemViewType returns
        // only these two, so the trailing null return is not reached through it.
        if (viewType == ITEM_TYPE_ONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.history_item, parent, false);
            return new ViewHolder(view, mItemListener);

        } else if (viewType == ITEM_TYPE_TWO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.btn_clear, parent, false);
            return new TextViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_ONE) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // The row is read by the bound position; the adapter position can be -1 while a
            // change is pending.
            viewHolder.tvName.setText(arrayList.get(position).getName());

            final String name = arrayList.get(position).getName();

            // The delete button is hidden and the set-query image shown on every bind, so a
            // recycled row does not keep another row's state.
            viewHolder.tvDelete.setVisibility(View.GONE);
            viewHolder.imgViewSetQuery.setVisibility(View.VISIBLE);

            // true, which is the default when the preference is unset, gives black text, and false
            // gives white.
            if (getChangeColor()) {
                viewHolder.tvName.setTextColor(Color.parseColor("#000000"));
            } else
                viewHolder.tvName.setTextColor(Color.parseColor("#FFFFFF"));

            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivitySearchEngine.class);
                    intent.putExtra("name", name);
                    mContext.startActivity(intent);
                }
            });
            // Consuming the long press without acting keeps it from also counting as a tap on the
            // name.
            viewHolder.tvName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // Deletes the entry at the holder's current position through the repository and
            // redraws every row. deleteHistory is set only once a clear row has been bound.
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteHistory.deleteHistoryTask(arrayList.get(holder.getAdapterPosition()));
                    notifyDataSetChanged();
                }
            });
        } else if (viewType == ITEM_TYPE_TWO) {
            // A new repository is created on each bind of the clear row, and it replaces the one
            // the row delete buttons use.
            deleteHistory = new HistoryRepository(mContext);
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears all stored history through the repository, then rebinds every row.
                    deleteHistory.deleteHistory();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (arrayList.get(position).getViewType() == 0) {
            return ITEM_TYPE_ONE;
        } else return ITEM_TYPE_TWO;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView tvName;
        final TextView tvDelete;
        final ImageView imgViewSetQuery;

        ViewHolder(@NonNull View itemView, OnHistoryItemListener listener) {
            super(itemView);
            // Reassigns the adapter's listener field to the one passed in, which is the same
            // listener the constructor stored.
            mItemListener = listener;
            tvName = itemView.findViewById(R.id.historyName);
            tvDelete = itemView.findViewById(R.id.btnDeleteHistory);
            imgViewSetQuery = itemView.findViewById(R.id.imgViewSetQuery);
            // Clicks on the row outside the name reach onClick below. tvName has its own click
            // listener and takes the taps that land on it.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            mItemListener.onHistoryItemClicked(getAdapterPosition());
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads change_color from the Color preferences file, the same key MyAdapter reads, and
     * defaults to true.
     */
    private boolean getChangeColor() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Color", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("Color.change_color", true);
    }
}
