/*
 * Shows a two-column table for one inventory document: each bin code with how many records it
 * holds, loaded from Realm and drawn in pages of up to 30 rows. onCreate reads the document number
 * and search flag, binds views and listeners, then calls getBins. getBins uses an async query
 * listener to build the summary list and redraw the table through clearTable, InsertItemsToTable
 * and SetTableWidth. Reaching the bottom of the scroll view appends the next page, and a floating
 * header row is shown once the body scrolls. EventBus edit events query again, and onStop detaches
 * the Realm listeners.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.EventBusObjects.EditItemEvent;
import com.quavitec.UltimateInventory.Model.BinInvSummery;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.TableTextView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BinInvSummeryActivity extends BaseActivity {

    Context context;
    ScrollView mScrollView;
    TableRow mRowHeader;
    EditText edKeyword;
    ImageView ivSearch;
    TableLayout mTableLayout;
    RelativeLayout DataLayout;
    ProgressBar progressBar;
    boolean FlagInvSearch = false;
    /**
     * ResultSize is the number of rows to page through, StartIndex and Size describe the next page
     * to append, and PageSize caps each page at 30 rows.
     */
    int ResultSize = 0, StartIndex = 0, Size = 0, PageSize = 30 ;
    /**
     * Reset to null each time the bin list is reloaded.
     */
    private Object SelectedRowTag;
    private int DocNo, Screenwidth;
    RealmResults<Tbl_INV_Machine_Dtl> binsLists, invItmesLists;
    private DisplayMetrics displayMetrics;
    /**
     * Built by the getBins listener and read by both the first page and every later page, so it
     * must be set before any rows are filled.
     */
    private List<BinInvSummery> binInvSummeries;
    HorizontalScrollView HeaderHorizontalScroll, BodyHorizontalScroll;
    ProgressDialog progressDialog;
    TextView ErrorMsg;
    CardView llSearchKeyword;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_bin_inv_summery);
        // Registration is paired with the unregister in onDestroy and lets getEditItemEvent
        // receive events while the activity exists.
        EventBus.getDefault().register(this);
        context = this;
        // Without these extras the flag defaults to false and the document number to 0, and
        // getBins then runs no query.
        this.FlagInvSearch = getIntent().getBooleanExtra("invSrch", false);
        this.DocNo = getIntent().getIntExtra("docNo", 0);
        DefineToolbar(getString(R.string.mnu_titl_inv_summery), false);
        DefineViews();
        SetOnClickListeners();
        getScreenWidth();
        SetScrollViewListner();
        // Must run after DefineViews, because the query listener writes into the table, header and
        // progress bar found there.
        getBins(FlagInvSearch);
    }

    private void SetOnClickListeners() {
        edKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's search key is routed through the search icon's click, and true
                // marks the action as handled.
                if(id == EditorInfo.IME_ACTION_SEARCH)
                {
                    ivSearch.performClick();
                    return true;
                }
                return false;
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void getBins( boolean invSearch) {
        // Only the inventory-search mode queries here; with the flag false nothing is loaded and
        // the table stays empty.
        if(invSearch){
            invItmesLists = InventoryControllers.getInvMachineDtl(realm).where()
                    .notEqualTo("B_CODE", "0")
                    .equalTo("Doc_No", DocNo)
                    .findAllAsync();
            // Narrows the document's records to one result per bin code, so each bin appears once
            // in the summary.
            invItmesLists =  invItmesLists.where().distinct("B_CODE").findAllAsync();
            // The listener fires when the async query finishes loading and again whenever matching
            // records change, so the table is rebuilt on each change.
            invItmesLists.addChangeListener(new RealmChangeListener<RealmResults<Tbl_INV_Machine_Dtl>>() {
                @Override
                public void onChange( RealmResults<Tbl_INV_Machine_Dtl> invMachineDtls) {

                    if(invMachineDtls.size() > 0) {
                        binInvSummeries = new ArrayList<>();
                        for (int i=0; i < invMachineDtls.size(); i++){
                            BinInvSummery binInvSummery = new BinInvSummery();
                            // The label joins the code and its name, for example a code "A1" with
                            // name "Shelf" shows as "A1 - Shelf".
                            binInvSummery.setName(invMachineDtls.get(i).getB_CODE() + " - " + InventoryControllers.getB_CodeName(realm, invMachineDtls.get(i).getB_CODE(), getLanguageId() ));
                            // Counts this document's records with the bin code.
                            binInvSummery.setCount(realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", DocNo).equalTo("B_CODE",invMachineDtls.get(i).getB_CODE()).count());
                            binInvSummeries.add(binInvSummery);
                        }

                        SelectedRowTag = null;
                        // Keeps the distinct per-bin results, so the scroll listener's ResultSize
                        // equals the number of summary rows.
                        invItmesLists = invMachineDtls;
                        // The table is emptied and counters reset before the header and first page
                        // are inserted; the order matters because paging counts table children.
                        clearTable();

                        InsertItemsToTable();
                        SetTableWidth();
                        hideKeybord();
                    }
                    else{
                        clearTable();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.msg_err_no_inv_items, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Shows the progress bar, which stays visible until FillTableRows finishes adding rows, and
     * hides the floating header until the user scrolls.
     */
    private void clearTable() {

        ResultSize = 0;
        progressBar.setVisibility(View.VISIBLE);
        mTableLayout.removeAllViews();
        mRowHeader.removeAllViews();
        mRowHeader.setVisibility(View.GONE);
        StartIndex = 0;
        mScrollView.smoothScrollTo(0, 0);
    }

    private void DefineViews() {
        edKeyword = findViewById(R.id.ed_itemKeyword);
        ivSearch = findViewById(R.id.ivSearchItems);
        mRowHeader = findViewById(R.id.header_row);
        mScrollView = findViewById(R.id.scroll);
        DataLayout = findViewById(R.id.data_layout);
        mTableLayout = findViewById(R.id.table_layout);
        mTableLayout.setStretchAllColumns(true);
        progressBar = findViewById(R.id.progressbar);
        HeaderHorizontalScroll = findViewById(R.id.horizontal_scrollview_header);
        BodyHorizontalScroll = findViewById(R.id.horizontal_scrollview);
        // Keeps the floating header scrolled sideways along with the table body.
        BodyHorizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = BodyHorizontalScroll.getScrollX();
                HeaderHorizontalScroll.setScrollX(scrollX);
            }
        });
        llSearchKeyword = findViewById(R.id.llSearchKeyword);

        // The keyword search card is hidden on this screen.
        llSearchKeyword.setVisibility(View.GONE);
    }

    private void SetScrollViewListner() {
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Picks the result list for the current mode and stops early while it is missing
                // or empty, so no paging runs before data is loaded.
                if(!FlagInvSearch){
                    if(binsLists == null || binsLists.size() == 0)
                        return;
                    else
                        ResultSize = binsLists.size();
                }
                else {
                    if(invItmesLists == null || invItmesLists.size() == 0)
                        return;
                    else
                        ResultSize = invItmesLists.size();
                }
                // The floating header appears only once the body has scrolled down, with its cell
                // widths first matched to the table.
                if (mScrollView.getScrollY() > 0) {
                    SetHeaderWidth();
                    mRowHeader.setVisibility(View.VISIBLE);
                }
                // Load the next page once the bottom of the scroll view is reached
                View view = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                // diff is 0 only when the last child's bottom exactly meets the visible bottom
                // edge of the scroll view.
                int diff = (view.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY()));
                if (diff == 0) {
                    // Child 0 of the table is the header row, so the number of data rows already
                    // drawn is childCount minus 1. With 75 bins and 31 children, StartIndex is 30
                    // and Size is 45, capped to 30; with 61 children, Size is 15; with 76
                    // children, Size is 0 and nothing is added.
                    StartIndex = mTableLayout.getChildCount() - 1;
                    Size = ResultSize - (mTableLayout.getChildCount() - 1);

                    if(Size > PageSize)
                        Size = PageSize;
                    FillTableRows(binInvSummeries, StartIndex, Size);
                }
            }
        });
    }

    private void InsertItemsToTable() {
        // This header row becomes child 0 of the table, which is why paging subtracts 1 and the
        // event loops start at index 1.
        TableRow binRow = new TableRow(context);
        binRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));


        TableTextView BinDocID = new TableTextView(context, TableTextView.TextHeaderType);
        BinDocID.setText(R.string.tv_lbl_bin);
        binRow.addView(BinDocID);

        TableTextView BinCount = new TableTextView(context, TableTextView.TextHeaderType);
        BinCount.setText(R.string.tv_count);
        binRow.addView(BinCount);
        binRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A second copy of the column titles goes into the separate floating header row, which
        // SetHeaderWidth later aligns to the table.
        TableTextView HeaderBinDocID = new TableTextView(context, TableTextView.TextHeaderType);
        HeaderBinDocID.setText(R.string.tv_bin);
        mRowHeader.addView(HeaderBinDocID);

        TableTextView HeaderBinCount = new TableTextView(context, TableTextView.TextHeaderType);
        HeaderBinCount.setText(R.string.tv_count);
        mRowHeader.addView(HeaderBinCount);


        mTableLayout.addView(binRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // The first page holds at most PageSize rows: 45 bins draw 30 now and the rest on scroll,
        // while 12 bins draw all 12.
        ResultSize = invItmesLists.size();
        if(ResultSize > PageSize) {
            ResultSize = PageSize;
        }

        FillTableRows(binInvSummeries, StartIndex, ResultSize);
        DataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The parameters shadow the fields of the same names, so incrementing StartIndex here moves
     * only the local copy. The caller must keep StartIndex plus Size within the list's size, or
     * get() throws. Rows are only built when FlagInvSearch is set.
     */
    private void FillTableRows( List<BinInvSummery> binsLists, int StartIndex, int Size) {

        for (int i = 0; i < Size; i++) {

            if(FlagInvSearch){
                BinInvSummery binInvSummery = binsLists.get(StartIndex);

                TableRow binRow = new TableRow(context);
                binRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

                TableTextView BinDocID = new TableTextView(context, TableTextView.TextDetailType);
                BinDocID.setText(binInvSummery.getName());
                binRow.addView(BinDocID);

                TableTextView BinCount = new TableTextView(context, TableTextView.TextDetailType);
                BinCount.setText( String.valueOf(binInvSummery.getCount()));
                binRow.addView(BinCount);

                // Each data row is tagged with its BinInvSummery, not with a database record.
                binRow.setTag(binInvSummery);

                mTableLayout.addView(binRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                StartIndex++;
                mRowHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                binRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
        // Hides the progress bar that clearTable showed, even when Size is 0 and no rows were
        // added.
        progressBar.setVisibility(View.GONE);
    }

    private void ShowHideColumn() {

        if(FlagInvSearch){

        }
        else {

        }
    }

    private void getScreenWidth() {

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is in pixels and is the target SetTableWidth stretches a narrow table to.
        Screenwidth = displayMetrics.widthPixels;
    }

    private void SetHeaderWidth() {

        // Without a header row in the table there is nothing to measure against.
        if (mTableLayout.getChildCount() == 0) {
            return;
        }

        TableRow myRow = (TableRow) mTableLayout.getChildAt(0);

        int rowWidth = myRow.getMeasuredWidth();
        int headerWidth = mRowHeader.getMeasuredWidth();

        // Header cells are resized only when total widths differ; each header cell i takes the
        // measured size of table cell i, so the header needs at least as many cells as row 0.
        if (rowWidth != headerWidth) {
            for (int i = 0; i < myRow.getChildCount(); i++) {

                View v = myRow.getChildAt(i);
                int layoutWidth = v.getMeasuredWidth();
                int layoutHeight = v.getMeasuredHeight();
                mRowHeader.getChildAt(i).setLayoutParams(new TableRow.LayoutParams(layoutWidth, layoutHeight));

            }
            mRowHeader.requestLayout();
        }
    }

    private void SetTableWidth() {

        if (mTableLayout.getChildCount() == 0) {
            return;
        }

        ViewTreeObserver observer = mTableLayout.getViewTreeObserver();
        // Widths are read inside a global layout callback because measured sizes are only valid
        // after layout. The listener removes itself first so the stretch happens once per call.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mTableLayoutWidth = mTableLayout.getWidth();
                Log.e("mTableLayoutWidth", "" + mTableLayout.getWidth());
                if (mTableLayoutWidth < Screenwidth) {
                    // Spread the remaining screen width evenly over the columns
                    int additionalWidth = Screenwidth - mTableLayoutWidth;
                    int totalItemCount = ((TableRow) mTableLayout.getChildAt(0)).getChildCount();
                    int additionalItemWidth = additionalWidth / totalItemCount;

                    for (int i = 0; i < mTableLayout.getChildCount(); i++) {
                        TableRow row = (TableRow) mTableLayout.getChildAt(i);
                        for (int j = 0; j < totalItemCount; j++) {
                            View v = row.getChildAt(j);
                            int layoutWidth = v.getMeasuredWidth();
                            int layoutHeight = v.getMeasuredHeight();
                            row.getChildAt(j).setLayoutParams(new TableRow.LayoutParams(layoutWidth + additionalItemWidth, layoutHeight));
                        }
                    }
                    // The floating header instead gets the whole extra width added to its last
                    // cell, 380 in the example above.
                    View v = mRowHeader.getChildAt(mRowHeader.getChildCount() - 1);
                    int layoutWidth = v.getMeasuredWidth();
                    int layoutHeight = v.getMeasuredHeight();
                    mRowHeader.getChildAt(mRowHeader.getChildCount() - 1).setLayoutParams(new TableRow.LayoutParams(layoutWidth + additionalWidth, layoutHeight));
                    mTableLayout.invalidate();
                    mTableLayout.requestLayout();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void getEditItemEvent( EditItemEvent editItemEvent) {

        // A new quantity of "-1" means the record was removed: the bin list is queried again, and
        // a known record number also drops its row. Rows tagged with a BinInvSummery stand for a
        // bin, not a record, so no event matches them; the new query redraws their counts.
        if(editItemEvent.getNewQunt().equalsIgnoreCase("-1")){
            getBins(true);
            if (editItemEvent.getRcrdNo() == -1){
                getBins(true);
            }else {
                // Starts at 1 to skip the header row at child 0.
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    // Only rows tagged with a Tbl_INV_Machine_Dtl are compared; FillTableRows tags
                    // rows with BinInvSummery.
                    if (mTableLayout.getChildAt(i).getTag() instanceof Tbl_INV_Machine_Dtl
                            && ((Tbl_INV_Machine_Dtl) mTableLayout.getChildAt(i).getTag()).getRecNo() == editItemEvent.getRcrdNo()) {
                        TableRow row = (TableRow) mTableLayout.getChildAt(i);
                        mTableLayout.removeView(row);
                    }
                }
            }
        }else {
            // A record number of -1 names no particular row, so a quantity change without one
            // updates nothing.
            if (editItemEvent.getRcrdNo() != -1){
                for (int i = 1; i < mTableLayout.getChildCount(); i++) {
                    // A quantity change leaves each bin's count of records as it is, and the
                    // BinInvSummery rows built here never match.
                    if (mTableLayout.getChildAt(i).getTag() instanceof Tbl_INV_Machine_Dtl
                            && ((Tbl_INV_Machine_Dtl) mTableLayout.getChildAt(i).getTag()).getRecNo() == editItemEvent.getRcrdNo()) {
                        TableRow row = (TableRow) mTableLayout.getChildAt(i);
                        TextView qty = (TextView) row.getChildAt(3);
                        qty.setText(editItemEvent.getNewQunt());
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listeners are removed only from results that have finished loading; after that, async
        // loads and later changes no longer redraw the table while the activity is stopped.
        if(binsLists != null){
            if(binsLists.isLoaded())
                binsLists.removeAllChangeListeners();
        }
        if(invItmesLists != null){
            if(invItmesLists.isLoaded())
                invItmesLists.removeAllChangeListeners();
        }
    }
}
