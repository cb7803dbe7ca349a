// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), which no registry serves:
// a plain dialog with a title, a search field and the list of the items' titles. Typing runs the
// filter; its results reach the list through getFilterResultListener() and getAdapter().
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This stub is a concrete dialog that builds its views in code around a ListView, so getAdapter()
 * returns a BaseAdapter; in the library the base dialog is abstract, a subclass supplies its
 * layout and view ids, and the list is a RecyclerView.
 */
public class BaseSearchDialogCompat<T extends Searchable> extends Dialog {

    private final ArrayList<T> shown = new ArrayList<>();
    private Filter filter;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public T getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setText(shown.get(position).getTitle());
            return row;
        }
    };

    /**
     * The listener only swaps the shown items and never notifies the adapter, so the list changes
     * on screen only after a call to getAdapter().notifyDataSetChanged().
     */
    private final FilterResultListener<T> filterResultListener = items -> {
        if (items != shown) {
            shown.clear();
            shown.addAll(items);
        }
    };

    public BaseSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                  ArrayList<T> items, final SearchResultListener<T> listener) {
        super(context);
        this.filter = filter;
        if (items != null) {
            shown.addAll(items);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(titleView);
        EditText search = new EditText(context);
        search.setHint(searchHint);
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (BaseSearchDialogCompat.this.filter != null) {
                    BaseSearchDialogCompat.this.filter.filter(s.toString());
                }
            }
        });
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onSelected(this, shown.get(position), position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(480)));
    }

    public FilterResultListener<T> getFilterResultListener() {
        return filterResultListener;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
