/*
 * Shows visual history entries as a horizontal paging strip with a dot indicator, fed by LiveData
 * from VisualHistoryRepository. onCreateView builds the RecyclerView and an adapter around
 * mVisualHistoryItems, then subscribes to the repository. Each emission replaces the list contents
 * and refreshes the adapter. Swiping an item up or down removes it from the list at once and asks
 * the repository to delete it from storage.
 */
package searchwith.smartbrowser.Fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import searchwith.smartbrowser.Adapters.VisualRecyclerHorizontalAdapter;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.interfaces.CirclePagerIndicatorDecoration;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

public class FragmentVisualHistoryHorizontal extends Fragment implements VisualRecyclerHorizontalAdapter.OnVisualHistoryItemListener {

    private VisualRecyclerHorizontalAdapter mVisualHistoryRecyclerAdapter;
    private RecyclerView mRecyclerView;
    public View rootView;
    /**
     * Shared by reference with the adapter and only ever changed in place, so adapter positions
     * index straight into it.
     */
    private ArrayList<VisualHistoryItem> mVisualHistoryItems = new ArrayList<>();
    private Context mContext;

    private VisualHistoryRepository mVisualHistoryRepository;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_vis_history_horizontal_layout,container,false);

        mRecyclerView  = rootView.findViewById(R.id.vpHistory);

        // initRecyclerView installs a reversed vertical LinearLayoutManager, but the next line
        // replaces it, so the strip is horizontal and not reversed.
        initRecyclerView();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper stops each fling on a single item, giving page-by-page movement.
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);

        // The repository must exist before retrieveVisualHistory subscribes to it.
        mVisualHistoryRepository = new VisualHistoryRepository(getActivity());

        retrieveVisualHistory();

        return rootView;
    }

    private void initRecyclerView(){

        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        layoutManager.setReverseLayout(true);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        mVisualHistoryRecyclerAdapter = new VisualRecyclerHorizontalAdapter(mVisualHistoryItems, this, mContext);

        CirclePagerIndicatorDecoration circleIndicator = new CirclePagerIndicatorDecoration();

        mRecyclerView.addItemDecoration(circleIndicator);

        mRecyclerView.setAdapter(mVisualHistoryRecyclerAdapter);
    }

    private void retrieveVisualHistory(){

        // Uses the fragment as lifecycle owner. Updates arrive only while it is started, and the
        // observer is removed when it is destroyed.
        mVisualHistoryRepository.retrieveVisualHistoryTask().observe(this, new Observer<List<VisualHistoryItem>>() {
            @Override
            public void onChanged(@Nullable List<VisualHistoryItem> visualHistoryItems) {

                if (mVisualHistoryItems.size() > 0) {

                    mVisualHistoryItems.clear();
                }
                // A null emission leaves the list empty rather than keeping the old items.
                if (visualHistoryItems != null) {
                    mVisualHistoryItems.addAll(visualHistoryItems);
                }
                mVisualHistoryRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes the item from the list first, so the swiped row disappears immediately; the storage
     * delete and the LiveData update that follows come afterwards. remove(Object) matches the item
     * using equals.
     */
    public void deleteNote(VisualHistoryItem item){

        mVisualHistoryItems.remove(item);
        mVisualHistoryRecyclerAdapter.notifyDataSetChanged();

        mVisualHistoryRepository.deleteVisualHistoryTask(item);
    }

    @Override
    public void onItemClicked(int position) {

    }

    /**
     * The 0 disables dragging, so onMove is never used for reordering; only up and down swipes are
     * handled.
     */
    ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN){
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            // The adapter was built on mVisualHistoryItems, so the adapter position picks the same
            // item from this list.
            deleteNote(mVisualHistoryItems.get(viewHolder.getAdapterPosition()));
        }
    };
}
