/*
 * Shows the same visual history as a reversed vertical list with dividers, deleted by swiping
 * right. It extends FragmentVisualHistoryHorizontal but declares its own fields, initRecyclerView
 * and retrieveVisualHistory. Its onCreateView does not call super, so the parent's view setup
 * never runs. The parent's onAttach still runs through super. deleteNote overrides the parent's
 * method, so each swipe deletes using this class's list, adapter and repository.
 */
package searchwith.smartbrowser.Fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import searchwith.smartbrowser.Adapters.VisualRecyclerVerticalAdapter;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

public class FragmentVisualHistoryVertical extends FragmentVisualHistoryHorizontal implements VisualRecyclerVerticalAdapter.OnVisualHistoryItemListener {

    /**
     * These fields hide the parent's fields of the same names, and the code in this class uses
     * only its own copies.
     */
    private VisualRecyclerVerticalAdapter mVisualHistoryRecyclerAdapter;
    private RecyclerView mRecyclerView;
    public View rootView;
    private ArrayList<VisualHistoryItem> mVisualHistoryItems = new ArrayList<>();
    private Context mContext;

    private VisualHistoryRepository mVisualHistoryRepository;

    @Override
    public void onAttach(Context context) {
        // The parent's onAttach also stores the context in its own private mContext.
        super.onAttach(context);

        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_vis_history_vertical,container,false);

        mRecyclerView  = rootView.findViewById(R.id.rvWebHistory);

        initRecyclerView();

        mVisualHistoryRepository = new VisualHistoryRepository(getActivity());

        retrieveVisualHistory();

        return rootView;
    }

    private void initRecyclerView(){

        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // A reverse layout puts list index 0 at the bottom and the last item at the top.
        layoutManager.setReverseLayout(true);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        mVisualHistoryRecyclerAdapter = new VisualRecyclerVerticalAdapter(mVisualHistoryItems, this, mContext);

        // The divider follows the layout manager's vertical orientation, so lines are drawn
        // between rows.
        DividerItemDecoration dividerItemDecoration = new  DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation());

        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mRecyclerView.setAdapter(mVisualHistoryRecyclerAdapter);
    }

    private void retrieveVisualHistory(){

        // Observed with this fragment as lifecycle owner. Each emission replaces this class's list
        // and refreshes this class's adapter.
        mVisualHistoryRepository.retrieveVisualHistoryTask().observe(this, new Observer<List<VisualHistoryItem>>() {
            @Override
            public void onChanged(@Nullable List<VisualHistoryItem> visualHistoryItems) {

                if (mVisualHistoryItems.size() > 0) {

                    mVisualHistoryItems.clear();
                }
                if (visualHistoryItems != null) {
                    mVisualHistoryItems.addAll(visualHistoryItems);
                }
                mVisualHistoryRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Overrides the parent's deleteNote, so any call to it, including from the parent's swipe
     * callback, acts on this class's list, adapter and repository.
     */
    @Override
    public void deleteNote(VisualHistoryItem item){

        mVisualHistoryItems.remove(item);
        mVisualHistoryRecyclerAdapter.notifyDataSetChanged();

        mVisualHistoryRepository.deleteVisualHistoryTask(item);
    }

    @Override
    public void onItemClicked(int position) {

    }

    /**
     * Only right swipes delete an item, and dragging is disabled.
     */
    ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT){
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            // The adapter was built on this class's mVisualHistoryItems, so the adapter position
            // indexes that list directly.
            deleteNote(mVisualHistoryItems.get(viewHolder.getAdapterPosition()));
        }
    };
}
