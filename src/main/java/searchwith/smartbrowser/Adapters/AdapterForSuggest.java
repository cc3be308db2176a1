/*
 * Adapts a list of suggestion strings for an AdapterView: it inflates suggest_item rows and marks
 * the leading history entries with an icon.
 */
package searchwith.smartbrowser.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import searchwith.smartbrowser.R;

class AdapterForSuggest extends BaseAdapter {
    private final List<String> mList;
    private final Context mContext;
    private final EditText mEditText;
    private final int historyCount;
    private final LayoutInflater mLayoutInflater;

    public AdapterForSuggest(List<String> list, Context context, EditText editText, int historyCount) {
        this.mList = list;
        this.mContext = context;
        this.mEditText = editText;
        this.historyCount = historyCount;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when one is offered and inflates only when convertView is null.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.suggest_item, parent, false);
        }

        TextView mTextView = view.findViewById(R.id.tvSuggest);
        mTextView.setText((String) getItem(position));

        // The first historyCount entries come from history
        if (position < historyCount) {
            // Visibility is set in both branches because a recycled row keeps the icon state from
            // its last use. With historyCount 2, positions 0 and 1 show the icon and position 2
            // hides it.
            view.findViewById(R.id.ivHistory).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ivHistory).setVisibility(View.GONE);
        }

        return view;
    }
}
