/*
 * Shows the browsing history in a RecyclerView list that is kept in step with a LiveData query
 * from HistoryRepository. onCreateView builds the view, sets up the list and adapter, then starts
 * observing. Every change refills the shared mHistoryItems list that the adapter reads, then tells
 * the adapter to redraw. When a saved preference marks incognito mode, the list is left empty and
 * the empty-state panel shows a private-mode icon and text instead. MainActivity can ask for a
 * refresh, which detaches and reattaches this fragment so its view is rebuilt and observation
 * starts again.
 */
package searchwith.smartbrowser.Fragments;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import searchwith.smartbrowser.Adapters.HistoryAdapter;
import searchwith.smartbrowser.MainActivity;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.HistoryItem;
import searchwith.smartbrowser.persistence.HistoryRepository;

public class HistoryFragment2 extends Fragment implements HistoryAdapter.OnHistoryItemListener {

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each update, so
     * the adapter keeps reading the same list object.
     */
    private ArrayList<HistoryItem> mHistoryItems = new ArrayList<>();
    private HistoryAdapter mHistoryAdapter;
    private HistoryItem historyItem;
    LinearLayout linLayoutEmptyList;
    View rootView;
    private Context mContext;
    RecyclerView mRecyclerView;
    private HistoryRepository mHistoryRepository;
    ImageView ivHistoryPage;
    TextView tvHistoryPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for reading preferences and resources inside the observer callback.
        mContext=context;
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        mHistoryRepository = new HistoryRepository(getActivity());
        mRecyclerView = rootView.findViewById(R.id.lvHistory);
        linLayoutEmptyList = rootView.findViewById(R.id.linLayoutEmptyList);
        ivHistoryPage = rootView.findViewById(R.id.ivHistoryPage);
        tvHistoryPage = rootView.findViewById(R.id.tvHistoryPage);
        ((MainActivity)getActivity()).setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                // Detaching and reattaching recreates this fragment's view, which runs
                // onCreateView again and so re-reads the history and the incognito setting.
                getFragmentManager().beginTransaction().detach(HistoryFragment2.this).attach(HistoryFragment2.this).commit();
            }
        });

        // The observer calls notifyDataSetChanged on mHistoryAdapter, so the adapter is created
        // before observation starts.
        initRecyclerView();
        retrieveHistory();

        return rootView;
    }


    private void initRecyclerView() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mHistoryAdapter = new HistoryAdapter(mHistoryItems, this,mContext);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), mLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mHistoryAdapter);
    }

    @Override
    public void onHistoryItemClicked(int position) {

    }

    private void retrieveHistory(){

        LiveData<List<HistoryItem>> historyList = mHistoryRepository.retrieveHistoryTask();
        // The observer is tied to this fragment's view, so updates arrive only while it is active
        // and it goes away with the view that a refresh replaces.
        historyList.observe(getViewLifecycleOwner(), new Observer<List<HistoryItem>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onChanged(@Nullable List<HistoryItem> historyItems) {

                // Mode 1 means incognito; a missing key reads as 0, which is handled as normal
                // mode.
                int mode  = mContext.getSharedPreferences("Change_Color",Context.MODE_PRIVATE).getInt("incognito_mode",0);
                if (mHistoryItems.size() > 0)
                    mHistoryItems.clear();
                // In incognito mode the list stays empty after the clear above, so only the
                // empty-state panel with the private-mode icon and text is seen.
                if(mode == 1){
                    linLayoutEmptyList.setVisibility(View.VISIBLE);
                    ivHistoryPage.setImageDrawable(mContext.getDrawable(R.drawable.incognito_icon_history));
                    tvHistoryPage.setText(mContext.getResources().getString(R.string.SVSearchPrivateMode));
                }else{
                    // When the LiveData delivers null the list stays cleared and the empty panel's
                    // visibility is left as it was.
                    if(historyItems!=null) {
                        // A fresh item with view type 1 is appended after the real entries as an
                        // extra trailing row for the adapter.
                        historyItem = new HistoryItem();
                        historyItem.setViewType(1);
                        mHistoryItems.addAll(historyItems);
                        mHistoryItems.add(historyItem);
                        // Size 1 means only the trailing row is present: 0 stored entries give
                        // size 1 and show the empty panel, while 3 entries give size 4 and hide
                        // it.
                        if (mHistoryItems.size() == 1) {
                            linLayoutEmptyList.setVisibility(View.VISIBLE);

                        } else {
                            linLayoutEmptyList.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs in every branch, so the adapter redraws after the clear even when nothing
                // was added.
                mHistoryAdapter.notifyDataSetChanged();

            }
        });
    }

}
