/*
 * Lists saved reading-list pages, loaded from ReadingListDB, in a RecyclerView where swiping a row
 * left removes it from the shown list. onCreateView builds the view, adapter and swipe handling.
 * onResume reloads every row from the database cursor into the shared arrayList, then switches
 * between the list and an empty-state panel. The swipe callback paints a red background and a
 * delete icon under the row as it moves, and on a completed swipe removes the matching entry from
 * arrayList.
 */
package searchwith.smartbrowser.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import searchwith.smartbrowser.Adapters.ReadingListAdapter;
import searchwith.smartbrowser.Databases.ReadingListDB;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.ReadingList;

public class ReadingListFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Shared by the adapter, the loader and the swipe callback; swipe positions index into it, so
     * it must match the adapter's rows.
     */
    private final ArrayList<ReadingList> arrayList = new ArrayList<>();
    private ReadingListAdapter readingListAdapter;
    private LinearLayout linLayoutEmptyList;
    private View rootView;
    private ReadingListDB readingListDB;
    /**
     * Reused for every swipe frame rather than allocating a Paint on each draw.
     */
    private final Paint p = new Paint();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reading_list, container, false);
        linLayoutEmptyList = rootView.findViewById(R.id.linLayoutEmptyListReading);
        mRecyclerView = rootView.findViewById(R.id.lvReading);
        readingListAdapter = new ReadingListAdapter(getContext(), arrayList);
        readingListDB = new ReadingListDB(getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), mLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(itemDecoration);
        // Attaching the helper turns on the left-swipe handling defined in
        // itemTouchHelperCallback.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Fills the list now so the first view already has data; the lifecycle calls onResume
        // again when the fragment resumes, and the clear at its start keeps rows from doubling.
        onResume();
        return rootView;
    }

    private void deleteReadingList(final ReadingList readingList) {
        // Removes the first entry equal to the swiped item and redraws all rows.
        arrayList.remove(readingList);
        readingListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first makes each reload replace the list rather than append to it.
        arrayList.clear();
        final Cursor cursor = readingListDB.getData();
        while (cursor.moveToNext()) {
            final ReadingList readingList = new ReadingList();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so the
            // result must have the name, URL and icon columns.
            final String name = cursor.getString(cursor.getColumnIndexOrThrow(ReadingListDB.COL_NAME));
            final String url = cursor.getString(cursor.getColumnIndexOrThrow(ReadingListDB.COL_URL));
            final String icon = cursor.getString(cursor.getColumnIndexOrThrow(ReadingListDB.COL_ICON));
            readingList.setPageTitle(name);
            readingList.setUrl(url);
            readingList.setIcon(icon);
            arrayList.add(readingList);
        }

        readingListAdapter.notifyDataSetChanged();

        // The adapter is attached only when rows exist; with zero rows the list is hidden and the
        // empty panel is shown instead.
        if (cursor.getCount() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            linLayoutEmptyList.setVisibility(View.GONE);
            mRecyclerView.setAdapter(readingListAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            linLayoutEmptyList.setVisibility(View.VISIBLE);
        }
        // Closed only after getCount has been read, since that call needs the cursor still open.
        cursor.close();

    }


    /**
     * Drag flags are 0 and only LEFT swipes are allowed.
     */
    private final ItemTouchHelper.SimpleCallback itemTouchHelperCallback =
            new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                      RecyclerView.ViewHolder target) {
                    // Returning false rejects every move, so rows cannot be reordered.
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    // getAdapterPosition maps the swiped view holder back to its index in
                    // arrayList.
                    deleteReadingList(arrayList.get(viewHolder.getAdapterPosition()));
                }

                @Override
                public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    // Custom painting happens only while swiping; in other states only the default
                    // drawing below runs.
                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                        final View itemView = viewHolder.itemView;

                        final float height = (float) itemView.getBottom() - (float) itemView.getTop();

                        // The icon is a square one third of the row height, inset by the same
                        // amount: a 150 px row gives 50, so the icon spans right-100 to right-50
                        // and top+50 to bottom-50.
                        final float LESS_WIDTH = height / 3;
                        p.setColor(Color.parseColor("#D32F2F"));

                        // Draw Rect with varying left side, equal to displacement dX
                        c.drawRect(new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom()), p);

                        // Draw the delete icon near the right edge
                        c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete), null, new RectF(itemView.getRight() - 2 * LESS_WIDTH, (float) itemView.getTop() + LESS_WIDTH, itemView.getRight() - LESS_WIDTH,
                                (float) itemView.getBottom() - LESS_WIDTH), p);

                    }
                    // The default drawing shifts the row by dX over the red background painted
                    // above.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
}
